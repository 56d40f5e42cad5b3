/*
 * Downloads the list of a user's roses with an authorized GET and keeps each list entry as a raw
 * JSONObject for the activity to read. doInBackground runs HttpGet, which reads the body only on
 * HTTP 200 and hands it to processResponse; that method stores the error code, then fills the rose
 * array when the code is 0. Any JSON failure during parsing resets the success flag. onPostExecute
 * calls the activity back only when the HTTP reason phrase is "OK", after which
 * getUserRoseGetAllTaskStatus, getErrCode and getRoseJsonObject give the outcome.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRoseGetAllTask extends AsyncTask<String, Void, String> {
    /**
     * Implemented by the launching activity; it receives only "OK", never the rose data itself.
     */
    public interface UserRoseGetAllTaskCompleted{
        void UserRoseGetAllTaskCompleted(String result);
    }

    private final String TAG = "UserRoseGetAllTask";
    private UserRoseGetAllTaskCompleted userRoseGetAllTaskCompleted;
    private int user_id;
    private String token;
    private boolean isSuccess = false;
    private int error_code;

    public UserRoseGetAllTask(Activity activity, int user_id, String token){
        // Throws ClassCastException if the activity does not implement
        // UserRoseGetAllTaskCompleted.
        this.userRoseGetAllTaskCompleted = (UserRoseGetAllTaskCompleted) activity;
        this.token = token;
        this.user_id = user_id;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "AsyncTask Results:" + result);
        if (result.equals("OK")) {
            userRoseGetAllTaskCompleted.UserRoseGetAllTaskCompleted(result);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            return HttpGet();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }catch (JSONException e){
            e.printStackTrace();
            return "Error!";
        }
    }

    private String HttpGet() throws IOException, JSONException {
        InputStream is;
        String domain = "https://api.example/";
        // Uses the plural path roses, for user 7 giving api/user/7/roses.
        String url = domain + "api/user/" + String.valueOf(this.user_id) + "/roses";

        URL objUrl = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type","application/json");
        conn.connect();
        Log.i(TAG, "connStatus:"+ String.valueOf(conn.getResponseCode()));

        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            is = conn.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
                // '\r' stands in for each line break; the JSON parser skips it as whitespace.
                response.append('\r');
            }
            br.close();
            Log.i(TAG, "Response="+response);
            processResponse(response.toString());
        }else{
            setUserRoseGetAllTaskStatus(false);
            Log.i(TAG, "Status not 200");
        }

        // Normally "OK" for a 200 reply, and only that value triggers the callback.
        return ""+conn.getResponseMessage();
    }

    private void processResponse(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getString coerces a number to text, so error_code 0 or "0" both count as success.
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            this.setErrCode(errCode);

            if(errCode == 0){
                setUserRoseGetAllTaskStatus(true);
                
                // A missing "roses" key throws JSONException, which is caught below and turns the
                // status to failure.
                JSONArray roseJsonArray = jsonObject.getJSONArray("roses");
                // Sized from the JSON array, so an empty roses array gives a zero-length array,
                // not null.
                roseodject = new JSONObject[roseJsonArray.length()];
                for(int i = 0; i < roseJsonArray.length(); ++i){
                    // optJSONObject returns null for an entry that is not an object, so slots may
                    // be null.
                    roseodject[i] = roseJsonArray.optJSONObject(i);
                }

            }else{
                setUserRoseGetAllTaskStatus(false);
            }
        } catch (JSONException e) {
            // Resets the status that was set true above, so a 200 reply with code 0 but unreadable
            // roses still reports failure.
            setUserRoseGetAllTaskStatus(false);
            e.printStackTrace();
        }
    }

    private void setUserRoseGetAllTaskStatus(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    public boolean getUserRoseGetAllTaskStatus(){
        return isSuccess;
    }

    private void setErrCode(int errCode){
        error_code = errCode;
    }

    public int getErrCode(){
        return error_code;
    }

    /**
     * Null until a successful parse; each element is the server's rose object, left unconverted.
     */
    private JSONObject []roseodject;
    public JSONObject[] getRoseJsonObject(){
        return roseodject;
    }

}
