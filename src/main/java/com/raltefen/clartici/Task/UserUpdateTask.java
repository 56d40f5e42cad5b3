/*
 * Updates a user's first name, last name and country with an authorized PUT of a JSON body, run
 * off the UI thread through AsyncTask. doInBackground targets the URL for the user id and writes
 * the three fields. On HTTP 200 it stores the reply's error_code and sets a success flag that is
 * true only for code 0. onPostExecute passes the HTTP reason phrase to the Activity's callback
 * when it is "OK". Otherwise it clears the flag without calling back. getErrCode and
 * getUserUpdateTaskCompletedStatus are meaningful once the callback has fired.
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
 4. Update User数据String Array
 （0:First_name,1:Last_name,2:Country）

 输出:
 错误码 -> getErrCode()
 boolean isStatus(成功true/失败false) -> getUserUpdateTaskCompletedStatus()

 */
public class UserUpdateTask extends AsyncTask<String, Void, String> {
   private String TAG = "UserUpdateTask";
    private UserUpdateTaskCompleted userUpdateTaskCompleted;
    private int userid;
    private String token;
    private String[] parameter;
    /**
     * True only after a 200 reply with error_code 0.
     */
    private boolean isStatus = false;
    /**
     * Stays 0 until a parseable 200 reply is processed.
     */
    private int error_code;




    public UserUpdateTask(Activity activity,int id,String tk,String[] data){
        // The Activity must implement UserUpdateTaskCompleted, or this cast throws
        // ClassCastException.
        userUpdateTaskCompleted = (UserUpdateTaskCompleted) activity;
        userid = id;
        token = tk;
        // Needs at least three entries: first name, last name and country.
        parameter = data;
    };

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG,"AsyncTask Results:"+result);
        // Error strings and any other reason phrase skip the listener, and the flag is forced
        // false on the UI thread.
        if(result.equals("OK")){
            userUpdateTaskCompleted.UserUpdateTaskCompleted(result);
        }
        else{
            setUserUpdateTaskCompletedStatus(false);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The execute arguments are ignored, because the URL, token and fields come from the
        // constructor.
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
        // For user 12 this targets .../api/user/12.
        String url = "https://api-tunnel.example/api/user/" + String.valueOf(userid);
        URL objUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
        conn.setRequestMethod("PUT");
        // The token becomes the whole Authorization value, with no scheme prefix added here.
        conn.setRequestProperty("Authorization",token);
        conn.setRequestProperty("Content-Type", "application/json");
        setPostRequestContent(conn, buidJsonObject());
        conn.connect();
        int status = conn.getResponseCode();
        Log.i(TAG, "connStatus:" + String.valueOf(conn.getResponseCode()));

        // Only a 200 reply is parsed. Other codes set the flag to false and keep the earlier error
        // code.
        if (status == HttpURLConnection.HTTP_OK){
            is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                builder.append(line);
                builder.append('\r');
            }
            rd.close();
            Log.i(TAG, "Response=" + builder);
            processResponse(builder.toString());
        }else{
            setUserUpdateTaskCompletedStatus(false);
            Log.i(TAG, "Status not 200");
        }
        // The reason phrase is what onPostExecute compares with "OK".
        return "" + conn.getResponseMessage();
    }
    // Parses the server response and records the error code and status.
    private void processResponse(String result){
        try {
            JSONObject request_json = new JSONObject(result);
            // The code is parsed from a string, so "0" and 0 both mean success. A missing key
            // leaves both fields unchanged.
            int error_code = Integer.valueOf(request_json.getString("error_code"));
            setErrCode(error_code);
            if( error_code == 0){
                setUserUpdateTaskCompletedStatus(true);
            }else{
                setUserUpdateTaskCompletedStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private JSONObject buidJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Only these three keys are sent in the body.
            jsonObject.put("first_name",parameter[0])
                    .put("last_name",parameter[1]).put("country",parameter[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full body, including the user's names and country.
        Log.i(TAG,"JESON:"+jsonObject.toString());
        return jsonObject;
    }
    private void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }
    public int getErrCode(){
        return error_code;
    }
    private void setErrCode(int s){
        error_code = s;
    }
    //Get UserUpdateTaskCompleted Status
    public boolean getUserUpdateTaskCompletedStatus(){
        return isStatus;
    }
    private void setUserUpdateTaskCompletedStatus(boolean s){
        isStatus = s;
    }
    //Define UserUpdateTaskCompleted Complete Time Event
    public interface UserUpdateTaskCompleted {
        /**
         * Called only when the reason phrase is "OK", so its argument is always that string.
         */
        void UserUpdateTaskCompleted(String result);
    }

}
