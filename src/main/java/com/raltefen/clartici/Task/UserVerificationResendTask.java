package com.raltefen.clartici.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.raltefen.clartici.Unit.Constants;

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
 * AsyncTask asking the api server to send the verification email again
 */
public class UserVerificationResendTask extends AsyncTask<String, Void, String> {
    private String TAG = "UserVerificationResendTask";
    private String email;
    private boolean isStatus = false;
    private int errorCode;
    private UserVerificationResendTaskCompleted userVerificationResendTaskCompleted;

    //Provide the interface communication to the calling activity
    public interface UserVerificationResendTaskCompleted {
        void UserVerificationResendTaskCompleted(String result);
    }

    public UserVerificationResendTask(Activity activity, String email) {
        this.userVerificationResendTaskCompleted = (UserVerificationResendTaskCompleted) activity;
        this.email = email;
    }

    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        if(result.equals("OK"))
            userVerificationResendTaskCompleted.UserVerificationResendTaskCompleted(result);
    }

    @Override
    protected String doInBackground(String... params)
    {
        try {
            return HttpPost();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Error!";
    }

    private String HttpPost() throws IOException, JSONException {
        URL url = new URL(Constants.API_VERIFICATION_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");

        JSONObject job = new JSONObject();
        job.put("username", email);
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
        }

        return conn.getResponseMessage() + "";
    }

    private void processResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errCode = Integer.valueOf(jsonObject.getString("error_code"));
            errorCode = errCode;
            isStatus = errCode == 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getErrCode() { return errorCode; }

    public boolean getVerification() { return isStatus; }

    /**
     * Send data to server, need to set the fields type of json, otherwise server cannot read
     * @param urlConnection, URL connection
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
