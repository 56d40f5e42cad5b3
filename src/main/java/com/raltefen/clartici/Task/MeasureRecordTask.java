package com.raltefen.clartici.Task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.raltefen.clartici.Task.Object.MeasureResultObject;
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
 * AsyncTask uploading one tracker reading to the api server, which works out the skin values
 */
public class MeasureRecordTask extends AsyncTask<String, Void, String> {
    private String TAG = "MeasureRecordTask";
    private String[] parameter;
    private String token;
    private MeasureResultObject measureResultObject = new MeasureResultObject();
    private int errorCode;
    private OnMeasureTaskCompleted onMeasureTaskCompleted;

    //Provide the interface communication to the calling activity
    public interface OnMeasureTaskCompleted {
        void OnMeasureTaskCompleted(MeasureResultObject result);
    }

    /**
     * @param activity, activity implementing OnMeasureTaskCompleted
     * @param parameter, user id, type, position, erythema and calibrated frequency initial values,
     *                   config 0B, 0C, 0E, indication data, auto read data, serial no, serial no hex,
     *                   battery, latitude, longitude, temperature, humidity
     * @param token, current user login user access token
     */
    public MeasureRecordTask(Activity activity, String[] parameter, String token) {
        this.onMeasureTaskCompleted = (OnMeasureTaskCompleted) activity;
        this.parameter = parameter;
        this.token = token;
    }

    /**
     * The caller waits with a dialog, so it is called back on every outcome; a failed upload
     * leaves the measure status false.
     */
    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        onMeasureTaskCompleted.OnMeasureTaskCompleted(measureResultObject);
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
        URL url = new URL(Constants.API_RECORD_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", token);

        setPostRequestContent(conn, buidJsonObject());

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
            measureResultObject.setMeasureStatus(errorCode == 0);
            if (errorCode != 0) return;
            JSONObject r = jsonObject.getJSONObject("record");
            measureResultObject.setMeasureData(r.getInt("id"), r.getInt("sebumlevel"), r.getInt("hydrationvalue"),
                    r.getInt("hydrationlevel"), r.getInt("melaninvalue"), r.getInt("melaninlevel"),
                    r.getInt("skinhealthvalue"), r.getInt("skinhealthlevel"), r.getInt("erythemavalue"),
                    r.getInt("erythemalevel"), r.getInt("cream"), r.getInt("serum"), r.getInt("uv"),
                    r.getDouble("ps1"), r.getDouble("ps2"), r.getDouble("ps3"), r.getInt("irfc1"),
                    r.getInt("irfc2"), r.getInt("irfc3"), r.getInt("lvac1"), r.getInt("lvac2"),
                    r.getInt("lvac3"), r.getInt("wc1"), r.getInt("wc2"), r.getInt("wc3"),
                    r.getInt("calibratedfrequency"), r.getInt("airhydrationfrequencycalibrated"),
                    r.getInt("version"), r.getString("is_success"), r.getString("sebum"),
                    r.getString("hydration"), r.getString("melanin"), r.getString("skinhealth"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getErrCode() { return errorCode; }

    /**
     * a number parameter, or JSON null when it is not known yet (e.g. weather still loading)
     */
    private Object number(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException | NullPointerException e) {
            return JSONObject.NULL;
        }
    }

    private JSONObject buidJsonObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("user_id", number(parameter[0]))
                .put("type", number(parameter[1]))
                .put("position", number(parameter[2]))
                .put("erythema_initial_value", number(parameter[3]))
                .put("calibrated_frequency_initial_value", number(parameter[4]))
                .put("config_0b", parameter[5])
                .put("config_0c", parameter[6])
                .put("config_0e", parameter[7])
                .put("indication_data", parameter[8])
                .put("autoread_data", parameter[9])
                .put("device_info", new JSONObject().put("clartici_serial_no", parameter[10])
                        .put("clartici_serial_no_hex", parameter[11])
                        .put("clartici_current_battery", number(parameter[12])))
                .put("gps", new JSONObject().put("latitude", number(parameter[13]))
                        .put("longitude", number(parameter[14])))
                .put("weather", new JSONObject().put("temperature", number(parameter[15]))
                        .put("humidity", number(parameter[16])));
        Log.i(TAG, "JSON:" + obj.toString());
        return obj;
    }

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
