/*
 * Requests updates from the network and GPS providers when created, and removes them when
 * destroyed. For each provider that accepts the request, it broadcasts the provider name. Each fix
 * is broadcast as a {latitude, longitude} double array under the change action's own key. Status
 * and enable changes are broadcast with no data.
 */
package com.raltefen.clartici.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.raltefen.clartici.Unit.Constants;

/**
 * Bound service that listens to the location providers and broadcasts each change to the screens
 */
public class LocationService extends Service implements LocationListener {
    private String TAG = "LocationService";
    /**
     * A fix is delivered at most once per 60000 ms and only after a move of 1000 m.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 1000;
    private final IBinder mBinder = new LocalBinder();
    private LocationManager mLocationManager;

    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                // A missing permission or unknown provider throws here. The catch logs it and
                // moves on, so GPS is still tried when the network provider fails, and no provider
                // broadcast is sent for the failed one.
                mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
                Intent intent = new Intent(Constants.ACTION_LOCATION_PROVIDER);
                intent.putExtra(Constants.ACTION_LOCATION_PROVIDER, provider);
                sendBroadcast(intent);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.i(TAG, "provider " + provider + " unavailable: " + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One call removes the updates of both providers, since both were registered with this
        // same listener.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(Constants.ACTION_LOCATION_CHANGED);
        // Receivers read index 0 as the latitude and index 1 as the longitude.
        intent.putExtra(Constants.ACTION_LOCATION_CHANGED, new double[]{location.getLatitude(), location.getLongitude()});
        sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        sendBroadcast(new Intent(Constants.ACTION_LOCATION_STATUSCHANGED));
    }

    @Override
    public void onProviderEnabled(String provider) {
        sendBroadcast(new Intent(Constants.ACTION_LOCATION_PROVIDERENABLE));
    }

    @Override
    public void onProviderDisabled(String provider) {
        sendBroadcast(new Intent(Constants.ACTION_LOCATION_PROVIDERDISABLE));
    }
}
