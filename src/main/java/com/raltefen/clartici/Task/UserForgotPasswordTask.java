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
 * AsyncTask for user forgot password on api server
 */
public class UserForgotPasswordTask extends AsyncTask<String, Void, String>
{
    private final String TAG = "UserForgotPasswordTask";
    OnUserForgotPasswordTaskCompleted onUserForgotPasswordTaskCompleted;
    private String email;
    private String birthday;
    private boolean isUesrRequestSuccess = false;
    private int error_code;

    //Provide the interface communication to the calling activity
    public interface OnUserForgotPasswordTaskCompleted
    {
        public void OnUserForgotPasswordTaskCompleted(String result);
    }

    /**
     * constructor function, initialize UserForgotPasswordTask, user email, user birthday
     * @param activity, activity implementing OnUserForgotPasswordTaskCompleted
     * @param email, user email
     * @param birthday, user birthday
     */
    public UserForgotPasswordTask(Activity activity, String email, String birthday)
    {
        this.onUserForgotPasswordTaskCompleted = (OnUserForgotPasswordTaskCompleted)activity;
        this.email = email;
        this.birthday = birthday;
    }

    /**
     * Check result return from doInBackground function
     * @param result, return from doInBackground function
     */
    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        onUserForgotPasswordTaskCompleted.OnUserForgotPasswordTaskCompleted(result);

    }

    /**
     * In the background thread to execute the HttpPost function, return ack message
     * @param params, AsyncTask parameters
     */
    @Override
    protected String doInBackground(String... params) {
        try
        {
            return HttpPost();
        }
        catch (IOException e)
        {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "Error!";

    }

    /**
     * send user request to api server, server will receive this change request.
     * @return return message from server
     * @throws IOException
     * @throws JSONException
     */
    private String HttpPost() throws IOException, JSONException {
        //init URL and parameters
        URL url = new URL("https://api-server.example/api/forgot_password");
        HttpURLConnection conn= (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

        //init json data and send the parameters to server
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
            setUserRequertStatus(false);
        }

        return conn.getResponseMessage() + "";
    }

    /**
     * as long as user request successfully, then set true
     * @param isUserRequest, true or false
     */
    private void setUserRequertStatus(boolean isUserRequest) { this.isUesrRequestSuccess = isUserRequest; }

    /**
     * return this function whether sever has received user request successfully
     * @return true or false
     */
    public boolean getUserRequertStatus() { return isUesrRequestSuccess; }

    /**
     * set error_code value
     * @param errCode, error code
     */
    private void setErrCode(int errCode) { this.error_code = errCode; }

    /**
     * return error_code value
     */
    public int getErrCode() { return error_code; }

    /**
     * Processes the response data from server
     *
     * @param response, Response data from server
     */
    private void processResponse(String response)
    {
        JSONObject jsonObject = null;
        try
        {
            //get error code
            jsonObject = new JSONObject(response);
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            setErrCode(errCode);

            if(errCode == 0)
                setUserRequertStatus(true);
            else
                setUserRequertStatus(false);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fill in the user request data here
     * @return json object
     */
    private JSONObject buidJsonObject()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("username", email)
                    .put("birthday", birthday);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.i(TAG, "JESON:" + object.toString());
        return object;
    }

    /**
     * Send data to server, need to set the fields type of json, otherwise server cannot read
     * @param urlConnection, user forgot password post URL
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
