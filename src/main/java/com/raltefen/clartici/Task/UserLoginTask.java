/*
 * Logs a user in from a background thread. The constructor takes the calling activity as the
 * completion listener, plus a username and password pair. doInBackground POSTs a JSON body whose
 * password is a salted SHA-1 hex digest. A 200 reply is parsed into the error code, user id, token
 * and three status flags, and onPostExecute then passes the HTTP reason phrase, or a fixed error
 * string, to the listener on the UI thread. The getters read fields written on the worker thread,
 * so they hold parsed values only once the callback has run; until then, or after a non-200 reply,
 * they keep their defaults of 0, null and false.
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
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask extends AsyncTask<String, Void, String> {
    private final String TAG = "UserLoginTask";
    private String[] parameter;
    /**
     * Set true only when a 200 reply carries error_code 0; every other outcome leaves it false or
     * sets it false.
     */
    private boolean isUesrLoginSuccess=false;

 /**
  * Copied from the reply's error_code; stays 0 if no 200 body was parsed.
  */
 private int error_code;
    private int id;
    private String token;
    /**
     * These three hold the server's status flags, and only the value 1 makes the matching getter
     * return true; 0 or any other value gives false.
     */
    private int questionnaires_completed;
    private int user_verified;
    private int test_record;


    OnUserLoginTaskCompleted onUserLoginTaskCompleted;
    /**
     * The activity must implement OnUserLoginTaskCompleted or this cast throws ClassCastException.
     * param[0] is the username and param[1] the plain password; both are read later on the worker
     * thread, so the array needs at least two entries.
     */
    public  UserLoginTask(Activity activity,String[] param){
        onUserLoginTaskCompleted=(OnUserLoginTaskCompleted)activity;
        this.parameter=param;

    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG,"AsyncTask Results:"+result);
        // The listener gets the result whether or not login succeeded, so it must check
        // getUserLoginStatus and getErrCode rather than the string alone.
        onUserLoginTaskCompleted.OnUserLoginTaskCompleted(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected String doInBackground(String... params) {
        // The execute() arguments are ignored because the request is built from the constructor's
        // array. An IOException, including a failed connection, returns the fixed message, while a
        // JSONException falls through to "Error!".
        try {
            return HttpPost();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }
        return "Error!";
    }

    private String HttpPost() throws IOException, JSONException {
        String result = "";
        String urlString = "https://service-host.example/api/login";

        // Connect to site
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

        // Preparing for sending message
        setPostRequestContent(conn, buidJsonObject());
        // Writing the body through getOutputStream has already opened the connection, so this
        // connect() call has no further effect.
        conn.connect();

        Log.i(TAG,"connStatus:"+String.valueOf(conn.getResponseCode()));
        int responseCode=conn.getResponseCode();
        // Fetching message
        if(responseCode == HttpURLConnection.HTTP_OK){
            InputStream inputStream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String tempStr;
            StringBuilder stringBuffer = new StringBuilder();
            while ((tempStr = in.readLine()) != null) {
                stringBuffer.append(tempStr);
                // Each stripped line break is replaced by '\r', which the JSON parser treats as
                // whitespace.
                stringBuffer.append('\r');
            }
            in.close();
            // the messages are sent to the fetch data function
            processResponse(stringBuffer.toString());
        }else{
            Log.i(TAG,"Status not 200");
            setUserLoginStatus(false);
        }

        // The task result is the status reason phrase, for example "OK" for 200, not the response
        // body.
        result += conn.getResponseMessage();
        return result;
    }

    private void processResponse(String rp) {
        try{
            JSONObject rpObj=new JSONObject(rp);
            // getString turns a numeric value into text, so error_code may arrive as a number or
            // as a quoted number.
            int err=Integer.valueOf(rpObj.getString("error_code"));
            setErrCode(err);
            if(err==0){
                setUserLoginStatus(true);
                // The user fields are read only on success. If one is missing, the JSONException
                // is caught below: fields assigned before it keep their values, and the success
                // flag is already true.
                JSONObject userObj=rpObj.getJSONObject("user");
                this.id=Integer.valueOf(userObj.getString("id"));
                this.token=userObj.getString("token");
                JSONObject userStatusObj=userObj.getJSONObject("user_status");
                this.questionnaires_completed=Integer.valueOf(userStatusObj.getString("questionnaires_completed"));
                this.user_verified=Integer.valueOf(userStatusObj.getString("user_verified"));
                this.test_record=Integer.valueOf(userStatusObj.getString("test_record"));
            }else{
                setUserLoginStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private  void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    private JSONObject buidJsonObject(){

        JSONObject jsonObject = new JSONObject();

        try {
            // The password is wrapped in the same fixed string on both sides before hashing, so
            // only the hex digest goes into the body.
            jsonObject.put("username", parameter[0])
                    .put("password", encrypt("PASSWORD_SALT_PLACEHOLDER"+parameter[1]+"PASSWORD_SALT_PLACEHOLDER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    private void setUserLoginStatus(boolean statue){
        this.isUesrLoginSuccess=statue;
    }

    private void setErrCode(int code){
        this.error_code=code;
    }

    public int getErrCode(){
        return this.error_code;
    }


    /**
     * Hashes the salted password with SHA-1 and returns it as lowercase hex.
     */
    public static String encrypt(String str) {
        MessageDigest sha1 = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so non-ASCII passwords hash the bytes of
            // that encoding.
            sha1.update(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            // On failure an empty string is returned, and it is sent as the password instead of an
            // exception being raised.
            return "";
        }

        byte[] crypt = sha1.digest();
        // A SHA-1 digest is 20 bytes, so a successful call yields 40 hex characters.
        return byte2hex(crypt);
    }

    private static String byte2hex(byte[] b) {
        StringBuilder hs = new StringBuilder();
        String stmp;

        for (byte aB : b) {

            // %02x prints a negative byte as its unsigned value, so each byte becomes exactly two
            // digits: (byte)-1 gives "ff" and 10 gives "0a".
            stmp = String.format("%02x", aB);
            hs.append(stmp);
        }

        return hs.toString();
    }

    public boolean isWriteQuestionnaires(){
        if(this.questionnaires_completed==1)
            return true;
        else
            return false;
    }

    public boolean isVarified(){
        if(this.user_verified==1)
            return true;
        else
            return false;
    }

    public boolean isTestRecord(){
        if(this.test_record==1)
            return true;
        else
            return false;
    }

    public boolean getUserLoginStatus(){
        return this.isUesrLoginSuccess;
    }

    public String getToken(){
        return this.token;
    }

    public int getID(){
        return this.id;
    }

    /**
     * Callback interface to handle process after task completed.
     */
    public interface OnUserLoginTaskCompleted {

        /**
         * Invoked from onPostExecute on the UI thread with the reason phrase or error string.
         */
        void OnUserLoginTaskCompleted(String result);
    }
}
