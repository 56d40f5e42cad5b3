/*
 * Registers a new user by POSTing profile fields from a string array as JSON, on a background
 * thread through AsyncTask. The password is wrapped in fixed text on both sides and sent only as a
 * lowercase hex SHA-1 digest. On HTTP 200 the reply's error_code is stored. When that code is 0,
 * the success flag and the new user id are also set. onPostExecute notifies the Activity only when
 * the HTTP reason phrase is "OK", so status, error code and user id are read from that callback.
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

/*
 参数:
 1. 跟用户资料相关的目标Activity
 2. Signup User数据String Array
 （0:Username,1:Password,2:First Name,3:Last Name,4:Birthday,5:Country,6:Gender）

 输出:
 User ID(Int)-> getUserId()
 错误码(Int) -> getErrCode()
 boolean is_success -> getUserSignUpStatus()

 */
public class UserSignUpTask extends AsyncTask<String, Void, String>{
    private final String TAG = "UserSignUpTask";
    private UserSignUpTaskCompleted userSignUpTaskCompleted;
    private String[] parameter;
    /**
     * False until a 200 reply carries error_code 0.
     */
    private boolean isUesrSignupSuccess;
    /**
     * Set only on success, so it stays 0 otherwise.
     */
    private int userId;
    private int errorCode;
    public UserSignUpTask(Activity activity,String[] data){

        // The Activity must implement UserSignUpTaskCompleted, or this cast throws
        // ClassCastException.
        userSignUpTaskCompleted = (UserSignUpTaskCompleted) activity;
        // The array itself is stored and is read later on the background thread by buidJsonObject.
        // It needs at least seven entries, in the order username, password, first name, last name,
        // birthday, country, gender.
        parameter = data;
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    /**
     * Hashes the input's bytes in the platform default charset with SHA-1 and returns 40 lowercase
     * hex characters. Any exception, including a null input, is printed and yields an empty
     * string.
     */
    public static String encrypt(String strSrc) {
        MessageDigest md = null;
        String strDes = null;

        try {
            byte[] bt = strSrc.getBytes();
            md = MessageDigest.getInstance("SHA-1");
            md.update(bt);
            strDes = bytes2Hex(md.digest()); // to HexString
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return strDes;
    }
    /**
     * Formats each byte with %02x, so 0x0a becomes "0a" and -1 becomes "ff", giving two characters
     * per byte.
     */
    private static String bytes2Hex(byte[] bts) {
        String des = "";
        for (byte bt : bts) {
            des += String.format("%02x", bt);
        }
        return des;
    }
    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG,"AsyncTask Results:"+result);
        // Only a reason phrase of exactly "OK" reaches the listener. Error strings and other
        // phrases end here after logging.
        if(result.equals("OK")){
            userSignUpTaskCompleted.OnUserSignUpTaskCompleted(result);
        }
    }
    @Override
    protected String doInBackground(String... params) {
        // The execute arguments are ignored, because the data comes from the constructor.
        try {
            return HttpPost();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
            return "Error!";
        }
    }


    // Posts the signup data and returns the HTTP response message.
    private String HttpPost() throws IOException, JSONException {
        InputStream is = null;
        URL objUrl = new URL("https://api-tunnel.example/api/user/");
        HttpURLConnection conn = (HttpURLConnection) objUrl.openConnection();
        conn.setRequestMethod("POST");
        // The charset named in the header matches the UTF-8 writer that is used for the body.
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        setPostRequestContent(conn, buidJsonObject());
        conn.connect();
        int status = conn.getResponseCode();
        Log.i(TAG, "connStatus:" + String.valueOf(conn.getResponseCode()));

        // Any status other than 200 is only logged, so the flag, error code and user id keep their
        // earlier values.
        if (status == HttpURLConnection.HTTP_OK){
            is = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                builder.append(line);
                builder.append('\r');
            }
            rd.close();
            Log.i(TAG, "Response=" + builder);
            processResponse(builder.toString());

        }else{
            Log.i(TAG, "Status not 200");
        }
        // Returns the reason phrase, such as "OK", rather than the response body.
        return "" + conn.getResponseMessage();
    }
    // Parses the server response and records the error code, status and user id.
    private void processResponse(String result){
        try {
            JSONObject request_json = new JSONObject(result);
            // The code is read as a string and parsed. A missing key throws JSONException, which
            // is printed and leaves every field unchanged.
            int error_code = Integer.valueOf(request_json.getString("error_code"));
            setErrCode(error_code);
            if(error_code == 0){
                setUserSignUpStatus(true);
                // user_id is also parsed from a string. If it is absent, the exception comes after
                // the status is already true, so userId stays 0.
                setUserId(Integer.valueOf(request_json.getString("user_id")));
            }else{
                setUserSignUpStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //Get User SignUp Status
    public boolean getUserSignUpStatus(){
        return isUesrSignupSuccess;
    }
    private void setUserSignUpStatus(boolean s){
        isUesrSignupSuccess = s;
    }
    //Get Error Code
    public int getErrCode(){
        return errorCode;
    }
    private void setErrCode(int code){
        errorCode = code;
    }
    //Get User Id
    public int getUserId(){
        return userId;
    }
    private void setUserId(int uid){
        userId = uid;
    }
    private JSONObject buidJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // The password value is the SHA-1 hex of the fixed text, then the password, then the
            // same fixed text. Gender must be a decimal integer string because it is parsed here.
            jsonObject.put("username",parameter[0]).put("password",encrypt(("PASSWORD_SALT_PLACEHOLDER"+parameter[1])+"PASSWORD_SALT_PLACEHOLDER")).put("first_name",parameter[2])
                    .put("last_name",parameter[3]).put("birthday",parameter[4]).put("country",parameter[5]).put("gender",Integer.valueOf(parameter[6]));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the field names are logged so the password hash stays out of the log.
        Log.i(TAG,"JESON keys:"+jsonObject.names());
        return jsonObject;
    }
    private void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }
    //Define userSignUp Complete Time Event
    public interface UserSignUpTaskCompleted {
        /**
         * Receives "OK", the only value onPostExecute forwards.
         */
        void OnUserSignUpTaskCompleted(String userSignUpTaskResults);
    }

}
