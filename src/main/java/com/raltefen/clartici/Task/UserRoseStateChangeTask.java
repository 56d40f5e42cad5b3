/*
 * Changes the state of one rose belonging to a user by sending an authorized PUT with a fixed JSON
 * body, run off the UI thread through AsyncTask. doInBackground builds the URL from the user id
 * and rose id and writes the body. On HTTP 200 it reads the reply and stores the server's error
 * code and a success flag in fields. onPostExecute then hands the HTTP reason phrase to the
 * hosting Activity through the nested callback interface. Callers should read
 * getUserRoseStateChangeTaskCompletedStatus and getErrCode from inside that callback, because the
 * fields are written only once the request has finished.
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 参数:
 1. 跟用户资料相关的目标Activity
 2. UserID
 3. Token
 4. Rose ID

 输出:
 boolean isStatus(成功true/失败false) -> getUserRoseStateChangeTaskCompletedStatus()

 */
public class UserRoseStateChangeTask extends AsyncTask<String, Void, String> {
    private String TAG = "UserRoseStateChangeTask";
    private UserRoseStateChangeTaskCompleted userRoseStateChangeTaskCompleted;
    private int userid;
    private String token;
    private int roseid;
    /**
     * Stays false unless a 200 reply carries error_code 0.
     */
    private boolean isStatus = false;
    /**
     * Stays 0 until a 200 reply with a parseable error_code arrives, so 0 can also mean that no
     * reply was parsed.
     */
    private int error_code;



    public UserRoseStateChangeTask(Activity activity,int id, String tk,int ro){
        // The Activity must implement UserRoseStateChangeTaskCompleted, or this cast throws
        // ClassCastException when the task is constructed.
        userRoseStateChangeTaskCompleted = (UserRoseStateChangeTaskCompleted) activity;
        userid = id;
        token = tk;
        roseid = ro;
    };
    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "AsyncTask Results:" + result);
        // Runs on the UI thread after doInBackground for every outcome that returns a string,
        // passing either the HTTP reason phrase or one of the fixed error strings.
        userRoseStateChangeTaskCompleted.UserRoseStateChangeTaskCompleted(result);
    }
    @Override
    protected String doInBackground(String... params) {
        // The varargs given to execute are ignored, because the request takes everything it needs
        // from the constructor. IO and JSON failures become fixed strings instead of propagating.
        try {
            return HttpPUT();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
            return "Error!";
        }
    }



    private String HttpPUT() throws IOException, JSONException{
        InputStream is = null;
        // For user 12 and rose 5 this gives .../api/user/12/rose/5/state.
        String url = "https://api-tunnel.example/api/user/" + userid+
                "/rose/"+roseid+"/state";
        URL objUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
        conn.setRequestMethod("PUT");
        conn.setRequestProperty("Authorization",token);
        conn.setRequestProperty("Content-Type", "application/json");
        // The body is written before connect and getResponseCode, so it goes out with the PUT.
        setPostRequestContent(conn, buidJsonObject());
        conn.connect();
        int status = conn.getResponseCode();
        Log.i(TAG, "connStatus:" + String.valueOf(conn.getResponseCode()));

        // Only a 200 reply is read. Any other code sets the flag to false and leaves the error
        // code as it was.
        if (status == HttpURLConnection.HTTP_OK){
            is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                builder.append(line);
                // A carriage return is appended after each line, which is only whitespace for the
                // JSON parser.
                builder.append('\r');
            }
            rd.close();
            Log.i(TAG, "Response=" + builder);
            processResponse(builder.toString());
        }else{
            setUserRoseStateChangeTaskCompletedStatus(false);
            Log.i(TAG, "Status not 200");
        }
        // The reason phrase of the status line, such as "OK" for 200, reaches onPostExecute, not
        // the response body.
        return "" + conn.getResponseMessage();
    }
    // Parses the server response and records the error code and status.
    private void processResponse(String result){

        try {
            JSONObject request_json = new JSONObject(result);
            // error_code is read as a string and then parsed, so both "0" and 0 count as success.
            // A missing key throws JSONException, which is printed and leaves both fields
            // untouched. This local variable shadows the field, and setErrCode writes the field.
            int error_code = Integer.valueOf(request_json.getString("error_code"));
            setErrCode(error_code);
            if( error_code == 0){
                setUserRoseStateChangeTaskCompletedStatus(true);
            }else{
                setUserRoseStateChangeTaskCompletedStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private JSONObject buidJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is always {"state":4}, whatever rose id was passed in.
            jsonObject.put("state",4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"JESON:"+jsonObject.toString());
        return jsonObject;
    }
    private void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        // The writer encodes the JSON text as UTF-8, and closing it flushes the whole body before
        // the response is requested.
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    //Get getUserRoseStateChangeTaskCompleted Status
    public boolean getUserRoseStateChangeTaskCompletedStatus(){
        return isStatus;
    }
    private void setUserRoseStateChangeTaskCompletedStatus(boolean s){
        isStatus = s;
    }
    public int getErrCode(){
        return error_code;
    }
    private void setErrCode(int s){
        error_code = s;
    }
    //Define UserRoseStateChangeTask Complete Time Event
    public interface UserRoseStateChangeTaskCompleted {
        /**
         * Receives the same string that onPostExecute was given.
         */
        void UserRoseStateChangeTaskCompleted(String result);
    }

}
