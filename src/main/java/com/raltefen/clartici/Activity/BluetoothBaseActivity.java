/*
 * Gives each tracker screen the saved login and a handle to BluetoothLeService. onCreate reads the
 * user id and token from the user-info preferences, takes any service instance the application
 * already holds, then starts and binds the service. Once binding completes, the connection
 * callback replaces that handle, calls initialize and stores the service back in the application.
 * Because the service is started as well as bound, it keeps running after screens unbind, until
 * StopBLEService stops it.
 */
package com.raltefen.clartici.Activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.raltefen.clartici.Service.BluetoothLeService;
import com.raltefen.clartici.Unit.Constants;

/**
 * Base of the screens that reach the tracker: keeps BluetoothLeService started and bound, and
 * holds the logged-in user's id and token.
 */
public class BluetoothBaseActivity extends BaseActivity {
    public BluetoothLeService mBluetoothLeService;
    public int user_id;
    public String token;
    /**
     * Records whether bindService succeeded, so onDestroy and StopBLEService only unbind a live
     * binding and never unbind twice.
     */
    private boolean isBLEBound = false;

    private final ServiceConnection mBLEServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
            mAppApplication.setmBluetoothLeService(mBluetoothLeService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
        user_id = sharedPreferences.getInt(Constants.USERID, 0);
        token = sharedPreferences.getString(Constants.TOKEN, "");
        // Until onServiceConnected fires, this is whatever instance the application holds, which
        // may be null.
        mBluetoothLeService = mAppApplication.getmBluetoothLeService();
        Intent intent = new Intent(this, BluetoothLeService.class);
        startService(intent);
        isBLEBound = bindService(intent, mBLEServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBLEBound) {
            unbindService(mBLEServiceConnection);
            isBLEBound = false;
        }
    }

    /**
     * unbind and stop the tracker service; safe when nothing is bound
     */
    public void StopBLEService() {
        if (isBLEBound) {
            unbindService(mBLEServiceConnection);
            isBLEBound = false;
        }
        stopService(new Intent(this, BluetoothLeService.class));
    }
}
