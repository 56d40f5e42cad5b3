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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask watering the rose on api server with the three readings of the day
 */
public class IrrigationCreateTask extends AsyncTask<String, Void, String> {
    private String TAG = "IrrigationCreateTask";
    private int[] parameter;
    private String token;
    private boolean isStatus = false;
    private int errorCode;
    private int[] proportion = new int[2];
    private int upgrade;
    private OnIrrigationCreateTaskCompleted onIrrigationCreateTaskCompleted;

    //Provide the interface communication to the calling activity
    public interface OnIrrigationCreateTaskCompleted {
        void OnIrrigationCreateTaskCompleted(String msg);
    }

    /**
     * @param activity, activity implementing OnIrrigationCreateTaskCompleted
     * @param parameter, user id, proportion, left, forehead and right record ids, rose id
     * @param token, current user login user access token
     */
    public IrrigationCreateTask(Activity activity, int[] parameter, String token) {
        this.onIrrigationCreateTaskCompleted = (OnIrrigationCreateTaskCompleted) activity;
        this.parameter = parameter;
        this.token = token;
    }

    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        if(result.equals("OK"))
            onIrrigationCreateTaskCompleted.OnIrrigationCreateTaskCompleted(result);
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
        URL url = new URL(Constants.API_IRRIGATION_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", token);

        JSONObject job = new JSONObject();
        job.put("user_id", parameter[0])
                .put("proportion", parameter[1])
                .put("record_ids", new JSONArray().put(parameter[2]).put(parameter[3]).put(parameter[4]))
                .put("rose_id", parameter[5]);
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
            errorCode = Integer.valueOf(jsonObject.getString("error_code"));
            isStatus = errorCode == 0;
            if (errorCode != 0) return;
            JSONObject irrigation = jsonObject.getJSONObject("irrigation");
            proportion[0] = Integer.valueOf(irrigation.getString("serum"));
            proportion[1] = Integer.valueOf(irrigation.getString("cream"));
            upgrade = Integer.valueOf(irrigation.getString("upgrade"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getErrCode() { return errorCode; }

    public boolean getIrrigationCreateStatus() { return isStatus; }

    /**
     * @return serum drops, cream drops
     */
    public int[] getProportion() { return proportion; }

    /**
     * @return 0, or the level the rose has just reached
     */
    public int getUpgrade() { return upgrade; }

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
