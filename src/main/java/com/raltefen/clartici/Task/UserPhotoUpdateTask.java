/*
 * Uploads a user's photo from a background thread. The image file is decoded, re-encoded as PNG
 * and Base64-encoded behind a data-URI-style prefix, then sent as the "photo" field of a JSON PUT
 * to the user's photo endpoint, authorized by the token. A 200 reply sets the error code, and its
 * error_code sets the success flag. The activity's listener is called only when the status phrase
 * is "OK"; any other result only clears the flag, so the activity gets no callback on failure.
 */
package com.raltefen.clartici.Task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoUpdateTask extends AsyncTask<String, Void, String> {
    private String TAG="UserPhotoUpdateTask";
    private UserPhotoUpdateTaskCompleted userPhotoUpdateTaskCompleted;
    /**
     * True only after a 200 reply whose error_code is 0.
     */
    private boolean isStatus=false;
    private int userid;
    private String token;
    private String photo_path;
    private int error_code;

    /**
     * The path is read on the worker thread when the body is built, so the file must still exist
     * at that point.
     */
    public UserPhotoUpdateTask(Activity activity,int user_id, String token,String photo_path){
        userPhotoUpdateTaskCompleted=(UserPhotoUpdateTaskCompleted)activity;
        this.userid=user_id;
        this.token=token;
        this.photo_path=photo_path;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i(TAG,"AsyncTask Results:"+result);
        // The fixed error strings from doInBackground and all non-"OK" phrases stop here; the
        // listener only ever receives "OK".
        if (result.equals("OK")) {
            userPhotoUpdateTaskCompleted.UserPhotoUpdateTaskCompleted(result);
        }else{
            setUserPhotoUpdateTaskCompletedStatus(false);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // The arguments to execute() are ignored. An IOException returns the fixed message,
            // and a JSONException falls through to "Error!".
            return HttpPUT();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        }
        return "Error!";
    }

    private String HttpPUT() throws IOException, JSONException {
        String result = "";
        String urlString = "https://service-host.example/api/user/"+String.valueOf(userid)+"/photo";

        // Connect to site
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("PUT");
        // The token is the raw Authorization header value.
        conn.setRequestProperty("Authorization", token);
        conn.setRequestProperty("Content-Type", "application/json");

        // Preparing for sending message
        setPostRequestContent(conn, buidJsonObject());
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
                // '\r' replaces each stripped line break; JSON treats it as whitespace.
                stringBuffer.append('\r');
            }
            in.close();
            // the messages are sent to the fetch data function
            Log.i(TAG, "Response="+ stringBuffer);
            processResponse(stringBuffer.toString());
        }else{
            setUserPhotoUpdateTaskCompletedStatus(false);
            Log.i(TAG,"Status not 200");
        }

        // The result is the reason phrase, such as "OK", which onPostExecute tests.
        result += conn.getResponseMessage();
        return result;
    }

    /**
     * building JSON Object to connect
     * @return JSONObject
     */
    private JSONObject buidJsonObject(){

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("photo", encodeToBase64(this.photo_path) );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The logged JSON includes the whole Base64 image text.
        Log.i(TAG,"JESON:"+jsonObject.toString());
        return jsonObject;
    }

    /**
     * If the file is missing or cannot be decoded, bm stays null and the stream stays empty, so
     * only the prefix is returned, with no image data.
     */
    private String encodeToBase64(String imagePath) {
        Bitmap bm = null;
        File file = new File(imagePath);

        if (file.exists())
            bm = BitmapFactory.decodeFile(file.getAbsolutePath());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bm != null)
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        // Base64.DEFAULT wraps long output with line breaks; JSONObject escapes them as \n when
        // the body is serialized.
        String encodedImage = Base64.encodeToString(byteArrayImage,Base64.DEFAULT);

        // For an empty image this yields just "data:image/png;,".
        return "data:image/png;,"+encodedImage;
    }

    private void processResponse(String rp) {
        try{
            JSONObject rpObj=new JSONObject(rp);
            // getString accepts a number or a numeric string. A JSONException leaves the code and
            // the flag as they were.
            int err=Integer.valueOf(rpObj.getString("error_code"));
            setErrCode(err);
            if(err==0){
                setUserPhotoUpdateTaskCompletedStatus(true);
            }else{
                setUserPhotoUpdateTaskCompletedStatus(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getErrCode(){
        return this.error_code;
    }
    private void setErrCode(int code){
        this.error_code=code;
    }

    private  void setPostRequestContent(HttpURLConnection conn, JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    private void setUserPhotoUpdateTaskCompletedStatus(boolean status){
        this.isStatus=status;
    }

    public boolean getUserPhotoUpdateTaskCompletedStatus(){
        return this.isStatus;
    }
    /**
     * Callback interface to handle process after task completed.
     */
    public interface UserPhotoUpdateTaskCompleted {

        /**
         * Called on the UI thread, and only with an "OK" result.
         */
        void UserPhotoUpdateTaskCompleted(String result);
    }
}
