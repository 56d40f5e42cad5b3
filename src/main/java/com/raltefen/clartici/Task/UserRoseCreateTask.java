/*
 * Asks the backend to create a rose for one user with an authorized POST, then records whether the
 * server accepted it. doInBackground runs HttpPost; on HTTP 200 the body is read, and
 * processResponse stores the numeric error code and sets the status true only when that code is 0.
 * The reason phrase becomes the task result; onPostExecute notifies the activity only for "OK" and
 * otherwise sets the status false. After the callback, the activity reads
 * getUserRoseCreateTaskStatus and getErrCode to tell a created rose from a request the server
 * refused.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UserRoseCreateTask extends AsyncTask<String, Void, String>{

    private String TAG = "UserRoseCreateTask";
    private boolean isStatus = false;
    private UserRoseCreateTaskCompleted userRoseCreateTaskCompleted;
    private int userid;
    private String token;
    private int error_code;

    public UserRoseCreateTask(Activity activity, int userid, String token){
        // Throws ClassCastException here if the activity does not implement
        // UserRoseCreateTaskCompleted.
        this.userRoseCreateTaskCompleted = (UserRoseCreateTaskCompleted) activity;
        this.userid = userid;
        this.token = token;
    }

    public interface UserRoseCreateTaskCompleted{
        void UserRoseCreateTaskCompleted(String result);
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return HttpPost();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }catch (JSONException e){
            e.printStackTrace();
            return "Error!";
        }
    }

    private String HttpPost() throws IOException, JSONException {
        InputStream is;
        String domain = "https://api.example/";

        // The user id in the path is the only input; no request body is written before connect.
        String targetURL = domain + "api/user/" + String.valueOf(userid) + "/rose";

        URL url;
        HttpURLConnection urlConnection;
        url = new URL(targetURL);
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Authorization", token);
        urlConnection.setRequestProperty("Content-Type","application/json");
        urlConnection.connect();
        Log.i(TAG, "connStatus:"+ String.valueOf(urlConnection.getResponseCode()));

        if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
            is = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
                // '\r' keeps line boundaries without breaking JSON parsing, since the parser
                // treats it as whitespace.
                response.append('\r');
            }
            br.close();
            Log.i(TAG, "Response="+response);
            processResponse(response.toString());
        }else{
            setUserRoseCreateTaskStatus(false);
            Log.i(TAG, "Status not 200");
        }

        // A 200 reply normally gives "OK"; a null message becomes "null" through the
        // concatenation.
        return ""+urlConnection.getResponseMessage();
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "AsyncTask Results:" + result);
        if(result.equals("OK")) {
            userRoseCreateTaskCompleted.UserRoseCreateTaskCompleted(result);
        }else{
            // Any result other than "OK", including the IOException text, leaves the status false.
            this.setUserRoseCreateTaskStatus(false);
        }
    }

    private void processResponse(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A reply such as {"error_code": 3} stores 3 and sets the status false even though the
            // HTTP status was 200.
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            this.setErrCode(errCode);
            if(errCode == 0){
                this.setUserRoseCreateTaskStatus(true);
            }else{
                this.setUserRoseCreateTaskStatus(false);
            }
        } catch (JSONException e) {
            // A body that is not JSON or lacks error_code is only logged; the status and error
            // code keep their earlier values, false and 0 for a fresh task.
            e.printStackTrace();
        }
    }

    public int getErrCode() {
        return error_code;
    }

    private void setErrCode(int errCode){
        this.error_code = errCode;
    }

    private void setUserRoseCreateTaskStatus(boolean isStatus){
        this.isStatus = isStatus;
    }

    public boolean getUserRoseCreateTaskStatus(){
        return isStatus;
    }
}
