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

/**
 * AsyncTask for create new baseline on api server
 */
public class UserBaseLineTask extends AsyncTask<String, Void, String>{
    private String TAG = "UserBaseLineTask";
    private int userId;
    private String token;
    private int parameter[];
    private boolean isStatus = false;
    private int errorCode;
    private UserBaseLineTaskCompleted userBaseLineTaskCompleted;


    //Provide the interface communication to the calling activity
    public interface UserBaseLineTaskCompleted
    {
        public void UserBaseLineTaskCompleted(String result);
    }

    /**
     * constructor function, initialize userBaseLineTaskCompleted, parameter, userId and token
     * @param activity, activity implementing UserBaseLineTaskCompleted
     * @param userId, current user login user id
     * @param token, current user login user access token
     * @param parameter, record ids of the new baseline
     */
    public UserBaseLineTask(Activity activity, int userId, String token, int[] parameter) {
        this.userBaseLineTaskCompleted = (UserBaseLineTaskCompleted) activity;
        this.parameter = parameter;
        this.userId = userId;
        this.token = token;
    }

    /**
     * Check result return from doInBackground function
     * @param result, return from doInBackground function
     */
    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        userBaseLineTaskCompleted.UserBaseLineTaskCompleted(result);
    }

    /**
     * In the background thread to execute the HttpPost function, return ack message
     * @param params, AsyncTask parameters
     */
    @Override
    protected String doInBackground(String... params)
    {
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
     * send new baseline record ID's and user ID to api server, server will add this baseline.
     * @return return message from server
     * @throws IOException
     * @throws JSONException
     */
    private String HttpPost() throws IOException, JSONException {
        //init URL and parameters
        URL url = new URL("https://api-server.example/api/baseline");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", token);

        //fill json
        JSONObject job = buidJsonObject();
        setPostRequestContent(conn, job);

        conn.connect();
        Log.i(TAG, "connStatus:" + conn.getResponseCode());
        //get response from server
        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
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
        }
        else
        {
            Log.i(TAG, "Status not 200");
        }

        return conn.getResponseMessage() + "";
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
                setUserBaseLineTaskStatus(true);
            else
                setUserBaseLineTaskStatus(false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * set error code
     * @param errCode, error code
     */
    private void setErrCode(int errCode) { this.errorCode = errCode; }

    /**
     * get error code
     */
    public int getErrCode() { return errorCode; }

    /**
     * if server add new baseline success, then set true
     * @param status, true or false
     */
    private void setUserBaseLineTaskStatus(boolean status) { this.isStatus = status; }

    /**
     * return this function whether sever has created a new baseline successfully
     * @return true or false
     */
    public boolean getUserBaseLineTaskStatus() { return isStatus; }

    /**
     * fill in data, filling json object
     * @return json object
     */
    private JSONObject buidJsonObject(){
        JSONArray recordid = new JSONArray();
        for(int i : parameter){
            recordid.put(i);
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id",userId)
                    .put("record_ids",recordid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"JESON:"+obj.toString());
        return obj;
    }

    /**
     * Send data to server, need to set the fields type of json, otherwise server cannot read
     * @param urlConnection, user baseline URL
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
