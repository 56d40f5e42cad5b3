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
 * AsyncTask for get user information on api server
 */
public class UserGetTask extends AsyncTask<String, Void, String>
{
    private final String TAG = "UserGetTask";
    private OnUserGetTaskCompleted onUserGetTaskCompleted;
    private String token;
    private int user_id;
    private boolean isStatus = false;
    private int error_code;
    private String photo;
    private String username;
    private String fnmae;
    private String lname;
    private String birthday;
    private String country;
    private int gender;

    //Provide the interface communication to the calling activity
    public interface OnUserGetTaskCompleted
    {
        public void OnUserGetTaskCompleted(String result);
    }

    /**
     * constructor function, initialize OnUserGetTaskCompleted, token and user id
     * @param activity, activity implementing OnUserGetTaskCompleted
     * @param user_id, user id
     * @param token, user login access token
     */
    public UserGetTask(Activity activity, int user_id, String token)
    {
        this.onUserGetTaskCompleted = (OnUserGetTaskCompleted)activity;
        this.token = token;
        this.user_id = user_id;
    }

    /**
     * Check result return from doInBackground function
     * @param result, return from doInBackground function
     */
    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        onUserGetTaskCompleted.OnUserGetTaskCompleted(result);
    }

    /**
     * In the background thread to execute the HttpGet function, return ack message
     * @param params, AsyncTask parameters
     */
    @Override
    protected String doInBackground(String... params) {
        try
        {
            return HttpGet();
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
     * get user information
     * @return return message from server
     * @throws IOException
     * @throws JSONException
     */
    private String HttpGet() throws IOException, JSONException {
        URL url = new URL("https://api-server.example/api/user/"+String.valueOf(user_id));
        HttpURLConnection conn= (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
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
            setUserGetTaskStatus(false);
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
        JSONObject userObject = null;
        try
        {
            //get error code
            jsonObject = new JSONObject(response);
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            setErrCode(errCode);

            if(errCode == 0)
            {
                setUserGetTaskStatus(true);

                userObject = jsonObject.getJSONObject("user");
                user_id = Integer.valueOf(userObject.getString("id"));
                photo = userObject.getString("photo");
                username = userObject.getString("username");
                fnmae = userObject.getString("first_name");
                lname = userObject.getString("last_name");
                birthday = userObject.getString("birthday");
                country = userObject.getString("country");
                gender = userObject.getInt("gender");

            }
            else
                setUserGetTaskStatus(false);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * set error code
     * @param errCode, error code
     */
    private void setErrCode(int errCode) { this.error_code = errCode; }

    /**
     * get error code
     */
    public int getErrCode() { return error_code; }

    /**
     * As long as get the user information success
     * @param status, true or false
     */
    private void setUserGetTaskStatus(boolean status) { this.isStatus = status; }

    /**
     * return this function whether sever has received user get command successfully
     */
    public boolean getUserGetTaskStatus() { return isStatus; }

    /**
     * Set user photo to local
     * @param photo, photo data
     */
    private void setPhoto(String photo) { this.photo = photo; }

    /**
     * get user Photo
     */
    public String getPhoto() { return photo; }

    /**
     * Set user name to local
     * @param username, user name
     */
    private void setUsername(String username) { this.username = username; }

    /**
     * get user name
     */
    public String getUsername() { return username; }

    /**
     * set user first name to local
     * @param fnmae, user first name
     */
    private void setFNmae(String fnmae) { this.fnmae = fnmae; }

    /**
     * get user first name
     */
    public String getFNmae() { return fnmae; }

    /**
     * set user last name to local
     * @param lname, user last name
     */
    private void setLNmae(String lname) { this.lname = lname; }

    /**
     * get user last name
     */
    public String getLNmae() { return lname; }

    /**
     * set user birthday to local
     * @param birthday, user birthday
     */
    private void setBirthday(String birthday) { this.birthday = birthday; }

    /**
     * get user user birthday
     */
    public String getBirthday() { return birthday; }

    /**
     * set user country to local
     * @param country, user country
     */
    private void setCountry(String country) { this.country = country; }

    /**
     * get user user country
     */
    public String getCountry() { return country; }

    /**
     * set user gender to local
     * @param gender, user gender
     */
    private void setGender(int gender) { this.gender = gender; }

    /**
     * get user user gender
     */
    public int getGender() { return gender; }
}
