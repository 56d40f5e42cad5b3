/*
 * Submits a user's questionnaire answers from a background thread. Three integer answers and an
 * integer array are sent as skin_tone, race, skin_type and skin_problem in a JSON POST to the
 * user's questionnaire endpoint, authorized by the token. A 200 reply's error_code sets the error
 * code and the success flag. The activity must implement UserQuestionnaireCreateTaskCompleted, and
 * it is called back only when the status phrase is "OK"; other results only clear the flag.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserQuestionnaireCreateTask extends AsyncTask<String, Void, String> {
    private String TAG= "UserQuestionnaireCreateTask";
    private UserQuestionnaireCreateTaskCompleted userQuestionnaireCreateTaskCompleted;
    private boolean isStatus=false;
    private int userid;
    private String token;
    private int questResult01;
    private int questResult02;
    private int questResult03;
    /**
     * Must not be null, since buidJsonObject iterates it; its order becomes the order of the
     * skin_problem array.
     */
    private int [] questResult04;
    private int error_code;

    public UserQuestionnaireCreateTask(Activity activity,int user_id, String token,int questResult01,int questResult02,int questResult03,int [] questResult04){
        // The cast fails at construction if the activity does not implement the listener.
        userQuestionnaireCreateTaskCompleted=(UserQuestionnaireCreateTaskCompleted)activity;
        this.userid=user_id;
        this.token=token;
        this.questResult01=questResult01;
        this.questResult02=questResult02;
        this.questResult03=questResult03;
        this.questResult04=questResult04;
        Log.i(TAG,"userID:"+this.userid);

    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG,"AsyncTask Results:"+result);
        // Only "OK" reaches the listener; fixed error strings and other status phrases are dropped
        // after the flag is cleared.
        if (result.equals("OK")) {
            userQuestionnaireCreateTaskCompleted.UserQuestionnaireCreateTaskCompleted(result);
        }else{
            setUserQuestionnaireCreateTaskStatus(false);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The execute() arguments are ignored. An IOException returns the fixed message, and a
        // JSONException falls through to "Error!".
        try {
            return HttpPost();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }
        return "Error!";
    }

    private String HttpPost() throws IOException, JSONException {
        String result = "";
        String urlString = "https://service-host.example/api/user/"+String.valueOf(userid)+"/questionnaire";

        // Connect to site
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type", "application/json");

        // Preparing for sending message
        setPostRequestContent(conn, buidJsonObject());

        // getOutputStream above has already opened the connection, so getResponseCode can read the
        // reply without a separate connect() call.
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
                // '\r' replaces each stripped line break and is whitespace to the JSON parser.
                stringBuffer.append('\r');
            }
            in.close();
            // the messages are sent to the fetch data function
            Log.i(TAG, "Response="+ stringBuffer);
            processResponse(stringBuffer.toString());
        }else{
            setUserQuestionnaireCreateTaskStatus(false);
            Log.i(TAG,"Status not 200");
        }
        // The reason phrase, for example "OK", is the task result rather than the body.
        result += conn.getResponseMessage();
        return result;
    }

    private JSONObject buidJsonObject(){

        JSONArray array=new JSONArray();
        // Each value is copied in order, so {2, 5} becomes [2,5], and an empty array sends [].
        for(int val:this.questResult04) {
            array.put(val);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The three single answers go as JSON numbers; for example, 1, 3 and 2 become
            // "skin_tone":1, "race":3 and "skin_type":2.
            jsonObject.put("skin_tone", questResult01)
                    .put("race", questResult02)
                    .put("skin_type",questResult03)
                    .put("skin_problem",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG,"JESON:"+jsonObject.toString());
        return jsonObject;
    }

    private void processResponse(String rp) {
        try{
            JSONObject rpObj=new JSONObject(rp);
            // A parse failure is caught below and leaves both the code and the flag as they were.
            int err=Integer.valueOf(rpObj.getString("error_code"));
            setErrCode(err);
            if(err==0){
                setUserQuestionnaireCreateTaskStatus(true);
            }else{
                setUserQuestionnaireCreateTaskStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setErrCode(int code){
        this.error_code=code;
    }

    public int getErrCode(){
        return this.error_code;
    }

    private  void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    private void setUserQuestionnaireCreateTaskStatus(boolean statue){
        this.isStatus=statue;
    }

    /**
     * Meaningful only after onPostExecute; false before then and after any failure.
     */
    public boolean getUserQuestionnaireCreateTaskStatus(){
        return this.isStatus;
    }

    /**
     * Callback interface to handle process after task completed.
     */
    public interface UserQuestionnaireCreateTaskCompleted {

        /**
         * Runs on the UI thread, and only with an "OK" result.
         */
        void UserQuestionnaireCreateTaskCompleted(String result);
    }
}
