/*
 * Deletes one rose of one user with an authorized DELETE request and records whether the server
 * reported success. doInBackground runs HttpDelete, which reads the body only on HTTP 200 and
 * passes it to processResponse; that method stores the error code and sets the status true only
 * for code 0. The reason phrase is the task result, and onPostExecute calls the activity back only
 * when it is "OK", otherwise setting the status false. The callback passes no data, so the
 * activity reads getUserRoseDeleteTaskCompletedStatus and getErrCode from this instance
 * afterwards.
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

public class UserRoseDeleteTask extends AsyncTask<String, Void, String> {

    private String TAG = "UserRoseDeleteTask";
    private int userid;
    private int roseid;
    private String token;
    private boolean isStatus = false;
    private UserRoseDeleteTaskCompleted userRoseDeleteTaskCompleted;
    private int error_code;

    /**
     * The token comes before the rose id in this parameter list; the cast throws
     * ClassCastException if the activity lacks the callback interface.
     */
    public UserRoseDeleteTask(Activity activity, int userid, String token, int roseid){
        this.userRoseDeleteTaskCompleted = (UserRoseDeleteTaskCompleted) activity;
        this.userid = userid;
        this.token = token;
        this.roseid = roseid;
    }

    public interface UserRoseDeleteTaskCompleted{
        void UserRoseDeleteTaskCompleted(String result);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "AsyncTask Results:" + result);
        if (result.equals("OK")) {
         userRoseDeleteTaskCompleted.UserRoseDeleteTaskCompleted(result);
        }
        else{
            // Any result but "OK", such as the IOException message, leaves the status false.
            setUserRoseDeleteTaskCompletedStatus(false);
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return HttpDelete();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }catch (JSONException e){
            e.printStackTrace();
            return "Error!";
        }
    }

    private String HttpDelete() throws IOException, JSONException {
        InputStream is;
        String domain = "https://api.example/";

        // For userid 7 and roseid 42 the path becomes api/user/7/rose/42.
        String targetURL = domain + "api/user/" + String.valueOf(userid) + "/rose/" + String.valueOf(this.roseid);

        URL url;
        HttpURLConnection urlConnection;
        url = new URL(targetURL);
        urlConnection = (HttpURLConnection) url.openConnection();
        // HttpURLConnection accepts DELETE as a method name; nothing is written as a request body.
        urlConnection.setRequestMethod("DELETE");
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
                // Lines are joined with '\r', which the JSON parser skips as whitespace.
                response.append('\r');
            }
            br.close();
            Log.i(TAG, "Response="+response);
            processResponse(response.toString());
        }else{
            setUserRoseDeleteTaskCompletedStatus(false);
            Log.i(TAG, "Status not 200");
        }

        // Normally "OK" for a 200 reply; a null message turns into the text "null" through the
        // concatenation.
        return ""+urlConnection.getResponseMessage();
    }

    private void processResponse(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString coerces a numeric value to text first, so 0 and "0" both parse to errCode
            // 0 and count as success.
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            this.setErrCode(errCode);
            if(errCode == 0){
                this.setUserRoseDeleteTaskCompletedStatus(true);

            }else{
                this.setUserRoseDeleteTaskCompletedStatus(false);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing error_code is only logged, leaving the status and error
            // code unchanged.
            e.printStackTrace();
        }
    }

    private void setUserRoseDeleteTaskCompletedStatus(boolean isStatus){
        this.isStatus = isStatus;
    }

    public boolean getUserRoseDeleteTaskCompletedStatus(){
        return isStatus;
    }

    public int getErrCode() {
        return error_code;
    }

    private void setErrCode(int errCode){
        this.error_code = errCode;
    }
}
