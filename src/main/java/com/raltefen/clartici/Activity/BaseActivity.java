/*
 * Base for the app's activities. On creation it records the screen density, chooses the last
 * stored coordinates, or fixed fallback ones when both are 0.0, and starts an OpenWeatherMapTask
 * whose result goes to the AppApplication singleton as integer temperature and humidity. It then
 * prompts for network, Bluetooth or location settings, and one shared isShowDialog flag lets only
 * one such dialog show at a time. While started it binds LocationService, and while resumed it
 * listens for network-status and location broadcasts. A move of more than 1000 km fetches the
 * weather again.
 */
package com.raltefen.clartici.Activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.R;
import com.raltefen.clartici.Service.LocationService;
import com.raltefen.clartici.Task.OpenWeatherMapTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BaseActivity extends AppCompatActivity implements OpenWeatherMapTask.OnOpenWeatherMapTaskCompleted {

    /**
     * Public so subclasses can read the density once super.onCreate has returned; it is also
     * copied to the application.
     */
    public int mDpi;
    public Context mContext;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The field initializer runs at construction, before onCreate, and every activity shares this
     * single application object.
     */
    public AppApplication mAppApplication = AppApplication.getAppApplication();
    private final int REQUEST_ENABLE_BT = 1;
    public OpenWeatherMapTask openWeatherMapTask;
    /**
     * Never reset, so each activity instance retries a failed weather request at most once in its
     * lifetime, whichever failure path used the retry.
     */
    private boolean isWeatherRetried = false;
    public String temperature;
    public String humidity;
    public double latitude;
    public double longitude;


    /**
     * Static, so every activity shares one reference. It is set when a binding connects and
     * cleared on disconnect or when any subclass instance is destroyed.
     */
    public static LocationService mLocationService;

    private Intent locationServiceIntent;
    private final ServiceConnection mLocationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            mLocationService = ((LocationService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            mLocationService = null;

        }
    };


    /**
     * Shared by the network, Bluetooth and location dialogs; each sets it before showing and
     * clears it from its button, so none of them opens while another is up.
     */
    public boolean isShowDialog = false;
    public Calendar calendar = Calendar.getInstance();

    private final BroadcastReceiver internalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.NETWORK_STATUS.equals(intent.getAction())) {
                //If No internet connection
                if (!intent.getExtras().getBoolean("NetworkStatus")) {
                    showNetRequest(context);
                }
            }
        }
    };


    private void showNetRequest(final Context context) {

        if (!isShowDialog) {
            isShowDialog = true;
            final MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setTitle("No Internet Connection");
            messageDialog.setMessage("Make sure that your mobile device is connected to WiFi or collular notwork.");
            messageDialog.setSingle(true);
            messageDialog.setPositive(getResources().getString(R.string.txt_ok));
            messageDialog.setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                public void onPositiveClick() {
                    messageDialog.dismiss();
                    isShowDialog = false;

                    // After OK, the Bluetooth prompt follows when there is no adapter or it is
                    // off; the location prompt is not chained from here.
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        showBTRequest(context);
                    }
                }

                public void onNegtiveClick() {

                }
            }).show();
        }
    }

    //Show Use Location dialog requests
    public void showGPSRequest(final Context context) {

        // Uses mContext, so this needs onCreate to have run. Each provider is checked in its own
        // try, so a failure on one leaves only that one reported as off.
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean locationNetwork = false;
        boolean locationGPS = false;
        try {
            locationGPS = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            locationNetwork = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog appears only when both the GPS and network providers are off; either one on
        // is enough.
        if (!locationGPS && !locationNetwork) {
            if (!isShowDialog) {
                isShowDialog = true;
                final MessageDialog messageDialog = new MessageDialog(context);
                messageDialog.setTitle("");
                messageDialog.setMessage("Location information is needed to provide the most relevant skincare essentials based on environmental information.");
                messageDialog.setSingle(true);
                messageDialog.setPositive(getResources().getString(R.string.txt_ok));
                messageDialog.setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onPositiveClick() {
                        messageDialog.dismiss();
                        isShowDialog = false;

                        Intent it = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(it);
                    }

                    public void onNegtiveClick() {
                    }
                }).show();
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this activity and is used for system service lookups.
        mContext = BaseActivity.this.getApplicationContext();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDpi = dm.densityDpi;
        mAppApplication.setDIP(mDpi);
        Log.i("BaseActivity", "mDpi" + String.valueOf(mDpi));

        // A stored 0.0/0.0 pair counts as unset and is replaced by fixed fallback coordinates.
        // These are written back, so later activities take the else branch until a location update
        // arrives.
        if (mAppApplication.getLat() == 0.0 && mAppApplication.getLon() == 0.0) {
            latitude = 58.265384;
            longitude = -134.318802;
            mAppApplication.setLat(latitude);
            mAppApplication.setLon(longitude);
        } else {
            latitude = mAppApplication.getLat();
            longitude = mAppApplication.getLon();
        }
        Log.i("BaseActivity", "lat:" + mAppApplication.getLat());
        Log.i("BaseActivity", "lon:" + mAppApplication.getLon());

        // The weather is requested on every onCreate, so each new activity starts its own request.
        executegetWeather(latitude, longitude);

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A device without Bluetooth can give a null adapter; every later check treats null the
        // same as Bluetooth off.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // No active network info counts as offline, and a connection still being set up counts as
        // online.
        boolean netstatus = info != null && info.isConnectedOrConnecting();
        // Prompts are tried in order: network first, Bluetooth only when online, and location only
        // when both network and Bluetooth are available.
        if (!netstatus) {
            showNetRequest(this);
        } else {
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                showBTRequest(this);
            } else {
                showGPSRequest(this);
            }
        }
    }

    private boolean isBound = false;

    @Override
    protected void onStart() {
        super.onStart();

        locationServiceIntent = new Intent(this, LocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The result is kept so
        // unbindService is only called after a successful bind.
        isBound = bindService(locationServiceIntent, mLocationServiceConnection, BIND_AUTO_CREATE);


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so the two calls stay paired; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(internalReceiver, Constants.deviceStustUpdateIntentFilter());
        registerReceiver(mLocationUpdateReceiver, Constants.makeLocationUpdateIntentFilter());
        // Today's date is set once per application as "yyyy-MM-dd" text and only while the stored
        // value is empty.
        if (mAppApplication.getTodayDate().equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            mAppApplication.setTodayDate(formatter.format(new Date()));
        }
    }

    //Show open Bluetooth dialog
    private void showBTRequest(final Context context) {
        if (!isShowDialog) {
            isShowDialog = true;
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle("");
            messageDialog.setMessage("Turn On Bluetootn to Allow \"Clartici\" to Connect Accessories.");
            messageDialog.setSingle(true);
            messageDialog.setPositive(getResources().getString(R.string.txt_settings));
            messageDialog.setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                public void onPositiveClick() {
                    Intent it = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The system Bluetooth enable request is launched, and the dialog is closed
                    // right away without waiting for its result.
                    startActivityForResult(it, REQUEST_ENABLE_BT);
                    messageDialog.dismiss();
                    isShowDialog = false;
                }

                public void onNegtiveClick() {
                }


            }).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(internalReceiver);
        unregisterReceiver(mLocationUpdateReceiver);

    }


    @Override
    protected void onStop() {
        super.onStop();
        // The service is stopped as well as unbound, and isBound is reset so onDestroy does not
        // unbind a second time.
        if (locationServiceIntent != null) {
            stopService(locationServiceIntent);
        }
        if (isBound) {
            unbindService(mLocationServiceConnection);
            isBound = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        calendar = null;
        if (isBound) {
            unbindService(mLocationServiceConnection);
            isBound = false;
        }
        if (mLocationService != null) {
            mLocationService = null;
        }
        if (locationServiceIntent != null) {
            locationServiceIntent = null;
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
        // Cancelling the weather task and clearing the field stops a late result from being stored
        // for a destroyed activity.
        if (openWeatherMapTask != null) {
            openWeatherMapTask.cancel(true);
            openWeatherMapTask = null;
        }
    }

    /**
     * The coordinates are saved before the request, and the task reference is kept so the callback
     * can read its results.
     */
    private void executegetWeather(double lat, double lon) {
        mAppApplication.setLat(lat);
        mAppApplication.setLon(lon);
        openWeatherMapTask = (OpenWeatherMapTask) new OpenWeatherMapTask(this, lat, lon).execute();
    }

    @Override
    public void OnOpenWeatherMapTaskCompleted(String output) {
        if (output.equals("OK")) {

            // The field is cleared in onDestroy, so a result arriving afterwards is dropped.
            if (openWeatherMapTask == null) {
                return;
            }
            if (openWeatherMapTask.getOpenWeatherApiStatus()) {
                temperature = openWeatherMapTask.getTemop();
                humidity = openWeatherMapTask.getHumidity();
                // The task's strings must be whole-number text, because Integer.valueOf throws
                // NumberFormatException for anything else, for example "21.5".
                mAppApplication.setTemperaturen(Integer.valueOf(temperature));
                mAppApplication.setHumidity(Integer.valueOf(humidity));
                Log.i("BaseActivity", "temperature:" + mAppApplication.getTemperaturen());
                Log.i("BaseActivity", "humidity:" + mAppApplication.getHumidity());
            } else if (!isWeatherRetried) {
                // A failed request is tried again once, not in a loop.
                isWeatherRetried = true;
                // The retry uses the application's coordinates, which location updates may have
                // changed since the first request.
                executegetWeather(mAppApplication.getLat(), mAppApplication.getLon());
            }
        } else {
            // Any output other than "OK" cancels the task. The retry then uses the coordinates
            // chosen in onCreate, not any newer location.
            openWeatherMapTask.cancel(true);
            if (!isWeatherRetried) {
                isWeatherRetried = true;
                executegetWeather(latitude, longitude);
            }
        }

    }


    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.i("BaseActivity", "Running Service:" + service.service.getClassName());
        }
        return false;
    }


    public BroadcastReceiver mLocationUpdateReceiver = new BroadcastReceiver() {

        private String TAG = "BaseActivity";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i(TAG, "Action:" + action);
            if (Constants.ACTION_LOCATION_CHANGED.equals(action)) {
                // The extra is read as a two-element array, latitude at index 0 and longitude at
                // index 1.
                double[] location = intent.getDoubleArrayExtra(Constants.ACTION_LOCATION_CHANGED);

                // distance from the previously stored position to the new one
                double distance = getDistance(mAppApplication.getLat(), mAppApplication.getLon(), location[0], location[1]);

                mAppApplication.setLat(location[0]);
                mAppApplication.setLon(location[1]);

                Log.i(TAG, "lat:" + mAppApplication.getLat());
                Log.i(TAG, "lon:" + mAppApplication.getLon());
                Log.i(TAG, "Distance" + String.valueOf(distance));

                // distanceBetween gives metres, so the threshold is 1000 km. For example, a 500 km
                // move updates the stored position but keeps the current weather.
                if (distance > 1000000) {
                    executegetWeather(location[0], location[1]);
                }
            } else {
                if (Constants.ACTION_LOCATION_PROVIDER.equals(action)) {

                } else if (Constants.ACTION_LOCATION_PROVIDERDISABLE.equals(action)) {
                    // A disabled provider shows the location prompt, which still checks both
                    // providers and opens only if both are off; the other actions are received but
                    // ignored.
                    showGPSRequest(context);
                } else if (Constants.ACTION_LOCATION_PROVIDERENABLE.equals(action)) {

                } else if (Constants.ACTION_LOCATION_STATUSCHANGED.equals(action)) {

                }
            }
        }
    };


    public double getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {

        float[] results = new float[1];
        try {
            Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If distanceBetween throws, results[0] keeps its initial 0, so the failure reads as no
        // movement and never triggers a new weather request.
        return results[0];
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
