/*
 * Loads a user's rose and its attached quote with an authorized GET and keeps the parsed values in
 * fields for the calling activity. doInBackground runs HttpGet, which reads the body only on HTTP
 * 200 and passes it to processResponse; that method stores the error code, then copies the rose's
 * numbers, dates and quote text when the code is 0. The status flag is false after a non-200
 * reply, a non-zero code or a JSON failure. onPostExecute notifies the activity only when the HTTP
 * reason phrase is "OK", and the activity then reads the getters from this instance.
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

public class UserRoseGetTask  extends AsyncTask<String, Void, String> {
    public interface OnUserRoseGetTaskCompleted{
        /**
         * The activity receives only "OK" here and must take the rose data from the task's
         * getters.
         */
        void OnUserRoseGetTaskCompleted(String result);
    }

    private final String TAG = "UserRoseGetTask";
    /**
     * Set once from the activity cast in the constructor; a ClassCastException is thrown there if
     * the activity lacks this interface.
     */
    OnUserRoseGetTaskCompleted onUserRoseGetTaskCompleted;
    private int user_id;
    private String token;
    private int error_code;

    /**
     * The fields below are filled only from a reply with error code 0; before that, ints read 0
     * and strings null.
     */
    private boolean isUesrRoseGetSuccess = false;
    private int id;
    private String created_date;
    private String latest_irrigation_date;
    private int irrigation_times;
    private int rose_level;
    private int state;
    private String content;
    private String author;

    public UserRoseGetTask(Activity activity, int user_id, String token){
        this.onUserRoseGetTaskCompleted = (OnUserRoseGetTaskCompleted) activity;
        this.token = token;
        this.user_id = user_id;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG, "AsyncTask Results:" + result);
        if (result.equals("OK")) {
            onUserRoseGetTaskCompleted.OnUserRoseGetTaskCompleted(result);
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

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    private String HttpGet() throws IOException, JSONException {
        InputStream is;
        String domain = "https://api.example/";
        // Singular rose path, for user 7 giving api/user/7/rose; UserRoseCreateTask sends POST to
        // the same path.
        String url = domain + "api/user/" + String.valueOf(this.user_id) + "/rose";

        URL objUrl = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Authorization", token);
        // This header also names UTF-8, while the reader below decodes with the platform default
        // charset.
        conn.setRequestProperty("Content-Type","application/json; charset=utf-8");
        conn.connect();
        Log.i(TAG, "connStatus:"+ String.valueOf(conn.getResponseCode()));

        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            is = conn.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder response = new StringBuilder();

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
                // Joining with '\r' keeps the body one JSON text; the parser treats the character
                // as whitespace.
                response.append('\r');
            }
            br.close();
            Log.i(TAG, "Response="+response);
            processResponse(response.toString());
        }else{
            setGetRoseStatus(false);
            Log.i(TAG, "Status not 200");
        }

        // Normally "OK" on success; a null message becomes the text "null" through the
        // concatenation.
        return ""+conn.getResponseMessage();
    }

    private void processResponse(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            this.setErrCode(errCode);

            if(errCode == 0){
                setGetRoseStatus(true);

                JSONObject roseJsonObject = jsonObject.getJSONObject("rose");
                // getString coerces numbers to text, so "id": 12 and "id": "12" both give id 12.
                id = Integer.valueOf(roseJsonObject.getString("id"));
                created_date = roseJsonObject.getString("created_date");
                // Dates are kept exactly as the server sends them, with no parsing or time zone
                // handling.
                latest_irrigation_date = roseJsonObject.getString("latest_irrigation_date");
                irrigation_times = Integer.valueOf(roseJsonObject.getString("irrigation_times"));
                rose_level = Integer.valueOf(roseJsonObject.getString("rose_level"));
                state = Integer.valueOf(roseJsonObject.getString("state"));

                // A missing quote object or quote field throws JSONException, which ends parsing
                // in the catch below.
                JSONObject quoteJsonObject = roseJsonObject.getJSONObject("quote");
                content = quoteJsonObject.getString("content");
                author = quoteJsonObject.getString("author");

            }else{
                setGetRoseStatus(false);
            }
        } catch (JSONException e) {
            // Fields assigned before the failing key keep their new values even though the status
            // turns false.
            setGetRoseStatus(false);
            e.printStackTrace();
        }
    }

    private void setErrCode(int errCode){
        this.error_code = errCode;
    }

    public int getErrCode() {
        return error_code;
    }

    private void setGetRoseStatus(boolean isUesrRoseGetSuccess){
        this.isUesrRoseGetSuccess = isUesrRoseGetSuccess;
    }

    public boolean getGetRoseStatus(){
        return isUesrRoseGetSuccess;
    }

    public int getID() {
        return id;
    }

    public String getCreated_date() {
        return created_date;
    }

    public String getLatest_irrigation_date() {
        return latest_irrigation_date;
    }

    public int getIrrigation_times() {
        return irrigation_times;
    }

    public int getRose_level() {
        return rose_level;
    }

    public int getState() {
        return state;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }
}
