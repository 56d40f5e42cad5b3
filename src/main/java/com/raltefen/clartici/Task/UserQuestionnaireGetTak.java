/*
 * Fetches one user's questionnaire answers from the backend on a background thread and keeps them
 * in fields that the calling activity reads later. doInBackground runs HttpGet, which sends an
 * authorized GET, reads the body only on HTTP 200 and passes it to processResponse; that method
 * sets the status flag, the error code and the answer fields. The HTTP reason phrase comes back as
 * the task result, and onPostExecute calls the activity's callback only when that phrase is "OK".
 * The callback carries no data, so the activity must read this instance's getters after it fires.
 */
package com.raltefen.clartici.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuestionnaireGetTak extends AsyncTask<String, Void, String> {
    private String TAG = "UserQuestionnaireGetTask";
    private int user_id;
    private boolean isStatus = false;
    private UserQuestionnaireGetTaskCompleted userQuestionnaireGetTaskCompleted;
    private int race;
    private int skin_tone;
    private int skin_type;
    /**
     * Stays null until a reply with error code 0 is parsed; after that it holds one entry per
     * element of the skin_problem JSON array.
     */
    private int[] skin_problem;
    private int error_code;

    public int getSkin_tone() {
        return skin_tone;
    }

    public int getSkin_type() {
        return skin_type;
    }

    public int getRace() {
        return race;
    }

    public int[] getSkin_problem() {
        return skin_problem;
    }

    private String token;

    /**
     * Implemented by the launching activity; its single method only ever receives the string "OK".
     */
    public interface UserQuestionnaireGetTaskCompleted {
        void UserQuestionnaireGetTaskCompleted (String result);
    }

    public UserQuestionnaireGetTak(Activity activity, int user_id, String token){
        // The cast throws ClassCastException at construction if the activity does not implement
        // UserQuestionnaireGetTaskCompleted.
        this.userQuestionnaireGetTaskCompleted = (UserQuestionnaireGetTaskCompleted) activity;
        this.token = token;
        this.user_id = user_id;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "AsyncTask Results:" + result);
        // A non-200 reply or an IOException yields a different string, so the callback is not
        // called and the log line above is the only trace.
        if(result.equals("OK")) {
            userQuestionnaireGetTaskCompleted.UserQuestionnaireGetTaskCompleted(result);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return HttpGet();
        } catch (IOException e) {
            // This text never equals "OK", so onPostExecute does not notify the activity after a
            // network or URL failure.
            return "Unable to retrieve web page. URL may be invalid.";
        }catch (JSONException e){
            e.printStackTrace();
            return "Error!";
        }
    }

    private String HttpGet() throws IOException, JSONException {
        InputStream is;
        String domain = "https://api.example/";
        String url = domain + "api/user/" + String.valueOf(user_id) + "/questionnaire";

        URL objUrl = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
        conn.setRequestMethod("GET");
        // The token goes into the Authorization header exactly as given, with no scheme prefix
        // added here.
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type","application/json");
        conn.connect();
        Log.i(TAG, "connStatus:"+ String.valueOf(conn.getResponseCode()));

        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            is = conn.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
                // Line breaks become '\r', which the JSON parser treats as whitespace, so a
                // multi-line body still parses as one object.
                response.append('\r');
            }
            br.close();
            Log.i(TAG, "Response="+response);
            processResponse(response.toString());
        }else{
            setUserQuestionnaireGetTaskStatus(false);
            Log.i(TAG, "Status not 200");
        }

        // For a 200 reply this is normally the reason phrase "OK"; prefixing "" turns a null
        // message into the text "null", so onPostExecute can still call equals on it.
        return ""+conn.getResponseMessage();
    }

    private void processResponse(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString coerces a JSON number to text, so error_code may arrive as 5 or "5"; both
            // give errCode 5, which marks the call as failed.
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            this.setErrCode(errCode);
            if(errCode == 0){
                setUserQuestionnaireGetTaskStatus(true);
                JSONObject queJsonObject = jsonObject.getJSONObject("questionnaires");
                skin_tone = Integer.valueOf(queJsonObject.getString("skin_tone"));
                race = Integer.valueOf(queJsonObject.getString("race"));
                skin_type = Integer.valueOf(queJsonObject.getString("skin_type"));

                JSONArray jsonArray = queJsonObject.getJSONArray("skin_problem");
                skin_problem = new int[jsonArray.length()];
                for(int i = 0; i < jsonArray.length(); ++i){
                    // optInt gives 0 for an entry that is not a number, so [2, "x", 4] is stored
                    // as {2, 0, 4}.
                    skin_problem[i] = jsonArray.optInt(i);
                }

            }else{
                setUserQuestionnaireGetTaskStatus(false);
            }
        } catch (JSONException e) {
            // Only logged: the status and any fields assigned before the failing key keep their
            // values.
            e.printStackTrace();
        }
    }

    private void setUserQuestionnaireGetTaskStatus(boolean isStatus){
        this.isStatus = isStatus;
    }

    public boolean getUserQuestionnaireGetTaskStatus(){
        return isStatus;
    }

    private void setErrCode(int code){
        error_code = code;
    }

    public int getErrCode(){
        return error_code;
    }
}
