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

/**
 * AsyncTask for user feed back on api server
 */
public class UserFeedbackCreateTask extends AsyncTask<String, Void, String>{
    private final String TAG = "UserFeedbackCreateTask";
    private int userId;
    private String token;
    private String parameter[];
    private boolean isUserFeedbackCreateSuccess;
    private UserFeedbackCreateTaskCompleted userFeedbackCreateTaskCompleted;
    private int errorCode;

    //Provide the interface communication to the calling activity
    public interface UserFeedbackCreateTaskCompleted
    {
        public void UserFeedbackCreateTaskCompleted(String result);
    }

    /**
     * constructor function, initialize UserFeedbackCreateTaskCompleted, userid, token and parameter
     * @param activity, activity implementing UserFeedbackCreateTaskCompleted
     * @param userId, User Id
     * @param token, Current user login access token
     * @param parameter, feed back content
     */
    public UserFeedbackCreateTask(Activity activity, int userId, String token, String parameter[]) {
        this.userFeedbackCreateTaskCompleted = (UserFeedbackCreateTaskCompleted) activity;
        this.userId = userId;
        this.token = token;
        this.parameter = parameter;
    }

    /**
     * Check result return from doInBackground function
     * @param result, return from doInBackground function
     */
    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        userFeedbackCreateTaskCompleted.UserFeedbackCreateTaskCompleted(result);

    }

    /**
     * In the background thread to execute the HttpPost function, return ack message
     * @param params, AsyncTask parameters
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            return HttpPost();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Error!";
    }

    /**
     * send feedback data to api server, server will add this feedback.
     * @return return message from server
     * @throws IOException
     * @throws JSONException
     */
    private String HttpPost() throws IOException, JSONException {
        //init URL and parameters
        URL url = new URL("https://api-server.example/api/feedback");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type", "application/json");

        //fill json and sends the parameters to server
        JSONObject job = buidJsonObject();
        setPostRequestContent(conn, job);

        conn.connect();
        Log.i(TAG, "connStatus:" + conn.getResponseCode());
        //get response from server
        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            //get response from server, read lines from buffer
            InputStream byteStream = conn.getInputStream();
            BufferedReader inBuf = new BufferedReader(new InputStreamReader(byteStream));
            StringBuilder response = new StringBuilder();
            String inputStr;
            while ((inputStr = inBuf.readLine()) != null) {
                response.append(inputStr);
                response.append('\r');
            }
            inBuf.close();

            //processes the response data from server
            Log.i(TAG, "Response=" + response);
            processResponse(response.toString());
        }else{
            Log.i(TAG, "Status not 200");
        }

        return conn.getResponseMessage() + "";
    }

    /**
     * fill in data, filling json object
     * @return Json object
     */
    private JSONObject buidJsonObject()
    {
        JSONObject jsonObject;
        JSONObject systemObject = new JSONObject();
        try {
            systemObject.put("app_version",parameter[5]);
            systemObject.put("phone_os",parameter[6]);
            systemObject.put("phone_model", parameter[7]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject deviceObject = new JSONObject();
        try {
            deviceObject.put("clartici_serial_no",parameter[8]);
            deviceObject.put("clartici_serial_no_hex",parameter[9]);
            deviceObject.put("clartici_current_battery",Integer.valueOf(parameter[10]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject gpsObject = new JSONObject();
        try {
            gpsObject.put("latitude",Double.valueOf(parameter[11]));
            gpsObject.put("longitude",Double.valueOf(parameter[12]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject weatherObject = new JSONObject();
        try {
            weatherObject.put("temperature",Integer.valueOf(parameter[13]));
            weatherObject.put("humidity",Integer.valueOf(parameter[14]));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",userId)
                    .put("username",parameter[0])
                    .put("first_name",parameter[1])
                    .put("last_name",parameter[2])
                    .put("location",parameter[3])
                    .put("comments",parameter[4])
                    .put("system_info",systemObject)
                    .put("device_info",deviceObject)
                    .put("gps",gpsObject)
                    .put("weather",weatherObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"JESON:"+jsonObject.toString());
        return jsonObject;
    }

    /**
     * Processes the response data from server
     *
     * @param response, Response data from server
     */
    private void processResponse(String response) {
        JSONObject jsonObject = null;
        try {
            //get error code
            jsonObject = new JSONObject(response);
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            setErrCode(errCode);

            if(errCode == 0)
                setUserFeedbackCreateStatus(true);
            else
                setUserFeedbackCreateStatus(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * return this function whether sever has created a user feedback successfully
     * @return true or false
     */
    public boolean getUserFeedbackCreateStatus() { return isUserFeedbackCreateSuccess; }

    /**
     * if server add new feedback successfully, then set true
     * @param isUserFeedbackCreateSuccess, true or false
     */
    private void setUserFeedbackCreateStatus(boolean isUserFeedbackCreateSuccess) { this.isUserFeedbackCreateSuccess = isUserFeedbackCreateSuccess; }

    /**
     * get error code
     */
    public int getErrCode() { return errorCode; }

    /**
     * set error code
     * @param errCode, Error code
     */
    private void setErrCode(int errCode) { this.errorCode = errCode; }

    /**
     * Send data to server, need to set the fields type of json, otherwise server cannot read
     * @param urlConnection, user feed back URL
     * @param jsonObject, Json object
     * @throws IOException
     */
    private void setPostRequestContent(HttpURLConnection urlConnection, JSONObject jsonObject) throws IOException {
        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }
}
