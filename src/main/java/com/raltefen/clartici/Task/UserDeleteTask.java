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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask for delete user on api server
 */
public class UserDeleteTask extends AsyncTask<String, Void, String>
{
    private String TAG = "UserDeleteTask";
    private int userid;
    private String token;
    private boolean isStatus = false;
    private int error_code;
    private UserDeleteTaskCompleted userDeleteTaskCompleted;


    //Provide the interface communication to the calling activity
    public interface UserDeleteTaskCompleted
    {
        public void UserDeleteTaskCompleted(String result);
    }

    /**
     * constructor function, initialize UserDeleteTaskCompleted, userid and token
     * @param activity, activity implementing UserDeleteTaskCompleted
     * @param userid, User id
     */
    public UserDeleteTask(Activity activity, int userid, String token)
    {
        this.userDeleteTaskCompleted = (UserDeleteTaskCompleted)activity;
        this.userid = userid;
        this.token = token;
    }

    /**
     * Check result form doInBackground return the parameters to the callback function
     * @param result, return from doInBackground function
     */
    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        if(!result.equals("OK"))
            setUserDeleteTaskCompletedStatus(false);
        userDeleteTaskCompleted.UserDeleteTaskCompleted(result);

    }

    /**
     * In the background thread to execute the HttpDelete function, return ack message
     * @param params, AsyncTask parameters
     */
    @Override
    protected String doInBackground(String... params)
    {
        try {
            return HttpDelete();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Error!";

    }

    /**
     * Send delete user command to api server, server will delete this user.
     * @return return message from server
     * @throws IOException
     * @throws JSONException
     */
    private String HttpDelete() throws IOException, JSONException {
        URL   url = new URL("https://api-server.example/api/user/"+String.valueOf(userid));
        HttpURLConnection conn= (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("DELETE");
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.connect();
        Log.i(TAG, "connStatus:" + conn.getResponseCode());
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
            setUserDeleteTaskCompletedStatus(false);
            Log.i(TAG, "Status not 200");
        }

        return conn.getResponseMessage() + "";
    }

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
                setUserDeleteTaskCompletedStatus(true);
            else
                setUserDeleteTaskCompletedStatus(false);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * As long as the server receives a user delete command, it will be set to true
     * @param status, true or false
     */
    private void setUserDeleteTaskCompletedStatus(boolean status) { this.isStatus = status; }

    /**
     * return this function whether sever has received user delete command successfully
     * @return true or false
     */
    public boolean getUserDeleteTaskCompletedStatus() { return isStatus; }

    /**
     * return error_code value
     */
    public int getErrCode() { return error_code; }

    /**
     * update error_code value
     * @param errCode, error code
     */
    private void setErrCode(int errCode) { this.error_code = errCode; }

}
