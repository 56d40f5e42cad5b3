/*
 * Changes a user's password from a background thread. The current and new passwords are each
 * salted, SHA-1 hashed and sent as JSON in a PUT to the user's password endpoint, with the token
 * as the Authorization header. A 200 reply is parsed for error_code, and the success flag becomes
 * true only when that code is 0. onPostExecute clears the flag whenever the status phrase is not
 * "OK", then always passes that phrase or an error string to the activity, which must implement
 * UserPasswordEditTaskCompleted. The getters reflect the outcome only after that callback runs.
 */
package com.raltefen.clartici.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPasswordEditTask extends AsyncTask<String, Void, String> {
    private String TAG="UserPasswordEditTask";
    private UserPasswordEditTaskCompleted userPasswordEditTaskCompleted;
    /**
     * Starts false; only a 200 reply with error_code 0 sets it true.
     */
    private boolean isStatus=false;
    private int userid;
    private String token;
    private String current_password;
    private String new_password;
    /**
     * Stays 0 when no reply body is parsed.
     */
    private int error_code;

    /**
     * The cast here means an activity that does not implement the listener fails at construction.
     * The passwords stay in plain form until buidJsonObject hashes them on the worker thread.
     */
    public UserPasswordEditTask(Activity activity,int user_id, String token,String current_password,String new_password){
        userPasswordEditTaskCompleted=(UserPasswordEditTaskCompleted)activity;
        this.userid=user_id;
        this.token=token;
        this.current_password=current_password;
        this.new_password=new_password;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG,"AsyncTask Results:"+result);
        // Any phrase other than "OK" covers both non-200 replies and the fixed error strings, so
        // the flag is cleared for every failure before the listener runs.
        if (!result.equals("OK")) {
            setUserPasswordEditTaskCompletedStatus(false);
        }
        userPasswordEditTaskCompleted.UserPasswordEditTaskCompleted(result);
    }

    @Override
    protected String doInBackground(String... params) {
        // The arguments to execute() are unused. An IOException becomes a fixed message and a
        // JSONException falls through to "Error!", so neither result equals "OK".
        try {
            return HttpPUT();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }
        return "Error!";
    }

    private String HttpPUT() throws IOException, JSONException {
        String result = "";
        // The user id forms part of the path; for example, user 42 gives .../api/user/42/password.
        String urlString = "https://service-host.example/api/user/"+String.valueOf(userid)+"/password";

        // Connect to site
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("PUT");
        // The token is sent as the entire Authorization header value, with no scheme prefix added.
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type", "application/json");

        // Preparing for sending message
        setPostRequestContent(conn, buidJsonObject());
        conn.connect();

        Log.i(TAG,"connStatus:"+String.valueOf(conn.getResponseCode()));
        int responseCode=conn.getResponseCode();
        // Fetching message
        if(responseCode == HttpURLConnection.HTTP_OK){
            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String tempStr;
            StringBuilder stringBuffer = new StringBuilder();
            while ((tempStr = in.readLine()) != null) {
                stringBuffer.append(tempStr);
                // '\r' stands in for each stripped line break and is whitespace to the JSON
                // parser.
                stringBuffer.append('\r');
            }
            in.close();
            // the messages are sent to the fetch data function
            Log.i(TAG, "Response="+ stringBuffer);
            processResponse(stringBuffer.toString());
        }else{
            setUserPasswordEditTaskCompletedStatus(false);
            Log.i(TAG,"Status not 200");
        }

        // The reason phrase, such as "OK" for a 200, becomes the task result instead of the body.
        result += conn.getResponseMessage();
        return result;
    }

    private void processResponse(String rp) {
        try{
            JSONObject rpObj=new JSONObject(rp);
            // Only error_code is read. If parsing fails, the catch below leaves both the code and
            // the flag unchanged.
            int err=Integer.valueOf(rpObj.getString("error_code"));
            setErrCode(err);
            if(err==0){
                setUserPasswordEditTaskCompletedStatus(true);
            }else{
                setUserPasswordEditTaskCompletedStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private  void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * building JSON Object to connect
     * @return JSONObject
     */
    private JSONObject buidJsonObject(){

        JSONObject jsonObject = new JSONObject();

        try {
            // Both passwords go through the same salting and encrypt, so this body carries only
            // two 40-character hex digests.
            jsonObject.put("current_password", encrypt("PASSWORD_SALT_PLACEHOLDER"+current_password+"PASSWORD_SALT_PLACEHOLDER"))
                    .put("new_password", encrypt("PASSWORD_SALT_PLACEHOLDER"+new_password+"PASSWORD_SALT_PLACEHOLDER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Hashes the salted password with SHA-1 and returns it as lowercase hex.
     */
    public static String encrypt(String str) {
        MessageDigest sha1 = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an empty string is sent in place of the digest.
            return "";
        }

        byte[] crypt = sha1.digest();
        return byte2hex(crypt);
    }

    private static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;

        for (byte aB : b) {

            // Gives two lowercase hex digits per byte; for example, (byte)-16 gives "f0".
            stmp = String.format("%02x", aB);
            hs.append(stmp);
        }

        return hs.toString();
    }

    private void setUserPasswordEditTaskCompletedStatus(boolean status){
        this.isStatus=status;
    }

    public boolean getUserPasswordEditTaskCompletedStatus(){
        return this.isStatus;
    }

    public int getErrCode(){
        return this.error_code;
    }
    private void setErrCode(int code){
        this.error_code=code;
    }
    /**
     * Callback interface to handle process after task completed.
     */
    public interface UserPasswordEditTaskCompleted {

        /**
         * Runs on the UI thread with the task result string, for success and failure alike.
         */
        void UserPasswordEditTaskCompleted(String result);
    }
}
