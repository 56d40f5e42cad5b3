/*
 * Runs a single Bluetooth LE scan for a device and, once one is found, hands off to RoseActivity.
 * onResume either asks the user to turn Bluetooth on or starts the scan through ScanFunction.
 * ScanFunction shows a loader, arms a 10-second timeout and starts a filtered scan that reports to
 * the shared scanCallback. The first result whose device has both a name and an address stores the
 * login data and that device in preferences, then opens RoseActivity. If nothing qualifies before
 * the timeout, a retry dialog starts the whole scan again.
 */
package com.raltefen.clartici.Activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.support.annotation.Nullable;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DeviceAdapter;
import com.raltefen.clartici.Unit.DeviceScanResult;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;
import com.raltefen.clartici.Widgets.Loader.LoaderView;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceActivity extends Activity {

    private final String TAG = ScanDeviceActivity.class.getName();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Obtained from the adapter each time a scan starts; onDestroy stops it only if it was ever
     * obtained.
     */
    private BluetoothLeScanner mBluetoothLeScanner;
    private DeviceAdapter mDeviceAdapter;
    private LoaderView mLoaderView;
    /**
     * Created only when an adapter exists; it runs the 10-second scan timeout and is cleared on
     * destroy.
     */
    private Handler mHandler;
    /**
     * user_id, token, email and password come from the launching intent's extras and are saved
     * only when a device is found; without extras they stay 0 or null.
     */
    private int user_id;
    private String token;
    private String email;
    private String password;
    /**
     * Set by the first usable scan result so the handoff happens once; the timeout checks it to
     * choose between doing nothing and showing the retry dialog.
     */
    private boolean isgetDevice = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_device_pape_layout);
        new LoaderView(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user_id = extras.getInt(Constants.EXTRAS_USERID);
            token = extras.getString(Constants.EXTRAS_TOKEN);
            email = extras.getString(Constants.EXTRAS_EMAIL);
            password = extras.getString(Constants.EXTRAS_PASSWORD);

        }

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Without a Bluetooth adapter, setup stops here, so mDeviceAdapter and mHandler stay null
        // and onResume falls into the enable-request branch.
        if (mBluetoothAdapter == null) {
            return;
        }
        mDeviceAdapter = new DeviceAdapter();
        mHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request code 1 asks the user to turn Bluetooth on; when that screen closes, onResume
        // runs again and, with Bluetooth on and no loader yet, starts the scan.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else if (mLoaderView == null) {
            // The scan starts once Bluetooth is on, and only once: a retry comes from the
            // not-found dialog.
            ScanFunction(true);
        }
    }

    /**
     * Only the true case does anything: it shows a loader, arms the timeout and starts a filtered
     * scan with scanCallback, the same object the timeout and onDestroy pass to stopScan.
     */
    private void ScanFunction(final boolean enable) {
        if (enable) {
            mLoaderView = new LoaderView(this);
            mLoaderView.show();
            // Touch-outside and back cancelling are off, so the loader stays until a device is
            // found or the timeout dismisses it.
            mLoaderView.setCanceledOnTouchOutside(false);
            mLoaderView.setCancelable(false);
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            // Stop scanning after 10 seconds and offer a retry if nothing was found
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The scan stops whether or not a device turned up; the dialog appears only
                    // when none did.
                    mBluetoothLeScanner.stopScan(scanCallback);
                    if (!isgetDevice) {
                        mLoaderView.dismiss();
                        final MessageDialog messageDialog = new MessageDialog(ScanDeviceActivity.this);
                        messageDialog.setTitle(getResources().getString(R.string.msg_title_measure_wrog))
                                .setMessage(getResources().getString(R.string.msg_content_notfound_device))
                                .setSingle(true)
                                .setPositive(getResources().getString(R.string.txt_tryagain))
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // Retry empties the device list and starts a fresh scan
                                        // with a new loader and a new 10-second timeout.
                                        messageDialog.dismiss();
                                        mDeviceAdapter.clear();
                                        ScanFunction(true);
                                        isgetDevice = false;
                                    }

                                    @Override
                                    public void onNegtiveClick() {

                                    }
                                }).show();
                    }

                }
            }, 10000L);
            // Below Android N (API 24) the filter matches the advertised device name; from N on it
            // matches by service UUID instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                final ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName("Clartici").build();

                final List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                scanFilters.add(scanFilter);

                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .build();

                mBluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);
            } else {
                final ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(Constants.SERVICE_UUID_Str)).setServiceUuid(ParcelUuid.fromString(Constants.GENERIC_ACCESS_STRING_UUID_Str)).setServiceUuid(ParcelUuid.fromString(Constants.ENVIRONMENTAL_SENSING_STRING_UUID_Str)).setServiceUuid(ParcelUuid.fromString(Constants.CUSTOMSERVICE_UUID_Str)).build();

                final List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                scanFilters.add(scanFilter);

                ScanSettings scanSettings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .build();

                mBluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback);

            }
        }
    }


    /**
     * One callback instance is shared by startScan and stopScan, because stopping needs the same
     * object that started the scan.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);

            // Every result is added to the list, even after a device has been chosen.
            DeviceScanResult deviceScanResult = new DeviceScanResult(result);

            mDeviceAdapter.addDevice(deviceScanResult);
            mDeviceAdapter.notifyDataSetChanged();
            deviceScanResult.getAddress();
            if (!isgetDevice) {
                BluetoothDevice device = deviceScanResult.getDevice();

                // A result counts only when its device reports both an address and a name;
                // otherwise the flag stays false and scanning goes on until the timeout.
                if (device.getAddress() == null || device.getName() == null) {
                    isgetDevice = false;
                } else {
                    isgetDevice = true;
                    mLoaderView.dismiss();
                    // Saves the login data from the extras together with the chosen device's name
                    // and address in private preferences; apply writes in the background.
                    getSharedPreferences(Constants.USER_INFO_STREAM, Activity.MODE_PRIVATE).edit()
                            .putString(Constants.USEREMAIL, email)
                            .putString(Constants.USERPASSWORD, password)
                            .putString(Constants.DEVICENAME, device.getName())
                            .putString(Constants.DEVICEADDRESS, device.getAddress())
                            .putInt(Constants.USERID, user_id)
                            .putString(Constants.TOKEN, token).apply();

                    // Finishing after the switch keeps back navigation from returning to the scan.
                    Intent intent = new Intent(ScanDeviceActivity.this, RoseActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);

            for (ScanResult result : results) {
                DeviceScanResult deviceScanResult = new DeviceScanResult(result);
                mDeviceAdapter.addDevice(deviceScanResult);
                if (!isgetDevice) {
                    BluetoothDevice device = deviceScanResult.getDevice();

                    if (device.getAddress() == null || device.getName() == null) {
                        isgetDevice = false;
                    } else {
                        isgetDevice = true;
                        mLoaderView.dismiss();
                        getSharedPreferences(Constants.USER_INFO_STREAM, Activity.MODE_PRIVATE).edit()
                                .putString(Constants.USEREMAIL, email)
                                .putString(Constants.USERPASSWORD, password)
                                .putString(Constants.DEVICENAME, device.getName())
                                .putString(Constants.DEVICEADDRESS, device.getAddress())
                                .putInt(Constants.USERID, user_id)
                                .putString(Constants.TOKEN, token).apply();

                        Intent intent = new Intent(ScanDeviceActivity.this, RoseActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            }


        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing pending callbacks keeps the 10-second timeout from running after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The scanner exists only if a scan was started; stopScan is skipped when Bluetooth is
        // off.
        if (mBluetoothLeScanner != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothLeScanner.stopScan(scanCallback);
        }
        mLoaderView = null;
        mHandler = null;
    }
}
