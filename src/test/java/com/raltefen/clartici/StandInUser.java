/*
 * Builds a ready backend user for tests over HTTP, following the calls the app's sign-up, mail
 * verification and login make. logIn creates the account, opens the verification link from the
 * mail and logs in, optionally filling the questionnaire and creating a rose before logging in
 * again so the reply reflects them. The id, token and questionnaire flag from the last reply are
 * kept, and store writes them where LoginActivity would, so app screens start already logged in.
 * Every request goes through call, which fails on any reply whose error_code is not 0.
 */
package com.raltefen.clartici;

import android.content.Context;

import com.raltefen.clartici.Application.AppApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;

/**
 * A user of the backend stand-in, signed up, verified and logged in through its API the way
 * SignUpActivity, the verification mail and LoginActivity do it.
 */
final class StandInUser {
    /**
     * nanoTime keeps addresses apart between users made in one run.
     */
    final String email = "rose" + System.nanoTime() + "@test.example";
    final String password = "abc12345";
    int id;
    String token;
    private String digest;
    boolean questionnaireDone;

    /** signs up, verifies and logs in; a user who filled the questionnaire also has a rose */
    static StandInUser logIn(boolean withQuestionnaireAndRose) throws Exception {
        StandInUser user = new StandInUser();
        // The password goes out as a salted SHA-1 digest in hex; %040x pads with zeros so a digest
        // with leading zero bits still has 40 digits.
        String digest = user.digest = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1")
                .digest(("PASSWORD_SALT_PLACEHOLDER" + user.password + "PASSWORD_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8))));
        JSONObject account = new JSONObject().put("username", user.email).put("password", digest)
                .put("first_name", "Rose").put("last_name", "Tester").put("birthday", "1990-01-01");
        call("POST", "https://api-tunnel.example/api/user/", null, account);
        Screens.verifyByMail(user.email);
        // Logs in after the address has been verified by mail.
        JSONObject reply = user.logInAgain().getJSONObject("user");
        if (withQuestionnaireAndRose) {
            String base = "https://api.example/api/user/" + reply.getInt("id");
            // Questionnaire and rose need the token from the first login.
            call("POST", base + "/questionnaire", reply.getString("token"), new JSONObject()
                    .put("skin_tone", 1).put("race", 1).put("skin_type", 1).put("skin_problem", new JSONArray()));
            call("POST", base + "/rose", reply.getString("token"), null);
            // Logging in again makes user_status include the completed questionnaire.
            reply = user.logInAgain().getJSONObject("user");
        }
        user.id = reply.getInt("id");
        user.token = reply.getString("token");
        user.questionnaireDone = reply.getJSONObject("user_status").getInt("questionnaires_completed") == 1;
        return user;
    }

    /** the stand-in's reply to a log in with this user's email and password */
    JSONObject logInAgain() throws Exception {
        return call("POST", "https://service-host.example/api/login", null, new JSONObject().put("username", email).put("password", digest));
    }

    /** what LoginActivity keeps after a successful log in */
    void store(Context context) {
        // Sets the app's questionnaire flag and the same preference keys LoginActivity writes,
        // with ISLOGOUT false so the session counts as active.
        AppApplication.getAppApplication().setisWriteQuestionnaires(questionnaireDone);
        context.getSharedPreferences("USER_INFO_STREAM", Context.MODE_PRIVATE).edit()
                .putString("USEREMAIL", email).putString("USERPASSWORD", password)
                .putInt("USERID", id).putString("TOKEN", token).putBoolean("ISLOGOUT", false).commit();
    }

    /** the stand-in's control path: ages the current rose, e.g. "created_days_ago=28&irrigation_times=5" */
    JSONObject setRose(String query) throws Exception {
        // A control call with no token; the query is appended as given.
        return call("POST", "https://backend.example/_stub/rose?email=" + email + "&" + query, null, null).getJSONObject("rose");
    }

    /** the current rose as the server has it */
    JSONObject rose() throws Exception {
        return call("GET", "https://api.example/api/user/" + id + "/rose", token, null).getJSONObject("rose");
    }

    /**
     * Sends JSON with the raw token as Authorization and returns the parsed reply; an HTTP error
     * status makes getInputStream throw, and a reply with non-zero error_code throws
     * IllegalStateException holding the reply.
     */
    static JSONObject call(String method, String url, String token, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        if (token != null) conn.setRequestProperty("Authorization", token);
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes next() return the whole body at once; an empty body throws.
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JSONObject reply = new JSONObject(in.next());
            if (reply.getInt("error_code") != 0) throw new IllegalStateException(method + " " + url + ": " + reply);
            return reply;
        }
    }
}
