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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask reading the current weather at a position from OpenWeatherMap
 */
public class OpenWeatherMapTask extends AsyncTask<String, Void, String> {
    private String TAG = "OpenWeatherMapTask";
    private static final String API_KEY = "OPENWEATHERMAP_API_KEY";
    private double lat;
    private double lon;
    private boolean isStatus = false;
    private String temperature;
    private String humidity;
    private OnOpenWeatherMapTaskCompleted onOpenWeatherMapTaskCompleted;

    //Provide the interface communication to the calling activity
    public interface OnOpenWeatherMapTaskCompleted {
        void OnOpenWeatherMapTaskCompleted(String output);
    }

    public OpenWeatherMapTask(Activity activity, double lat, double lon) {
        this.onOpenWeatherMapTaskCompleted = (OnOpenWeatherMapTaskCompleted) activity;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    protected void onPostExecute(String result)
    {
        Log.i(TAG, "AsyncTask Results:" + result);
        if(result.equals("OK"))
            onOpenWeatherMapTaskCompleted.OnOpenWeatherMapTaskCompleted(result);
    }

    @Override
    protected String doInBackground(String... params)
    {
        try {
            return HttpGet();
        } catch (IOException e) {
            return "Unable to retrieve web page. URL may be invalid.";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Error!";
    }


    private String HttpGet() throws IOException, JSONException {
        URL url = new URL("https://api.openweathermap.org/data/2.5/weather?units=metric&lat=" + lat
                + "&lon=" + lon + "&appid=" + API_KEY);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");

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
            JSONObject main = new JSONObject(response).getJSONObject("main");
            temperature = String.valueOf(Math.round(main.getDouble("temp")));
            humidity = String.valueOf(Math.round(main.getDouble("humidity")));
            isStatus = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getOpenWeatherApiStatus() { return isStatus; }

    /**
     * @return temperature in degrees Celsius, as an integer string
     */
    public String getTemop() { return temperature; }

    /**
     * @return relative humidity in percent, as an integer string
     */
    public String getHumidity() { return humidity; }
}
