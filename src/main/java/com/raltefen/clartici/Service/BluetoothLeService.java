/*
 * Keeps one GATT connection to the tracker and runs its requests strictly one after another.
 * Public calls such as AutoReadData, writeData, ReadBatteryLevel and ReadDeviceInfo only queue
 * Runnables. enqueue starts one at once when idle, and the read, write and descriptor-write
 * callbacks call nextOperation to start the next, so a single request is outstanding at a time. On
 * connection the service discovers services and queues the indication enable. After a drop it
 * reconnects unless the application has stopped auto-connect. Reads also update the battery and
 * serial fields kept in AppApplication.
 */
package com.raltefen.clartici.Service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.Unit.Constants;

import java.util.LinkedList;
import java.util.UUID;

/**
 * Talks GATT to the Clartici tracker. Every read and write is queued and run one at a time; each
 * value read is sent to the screens as a broadcast whose String extra has the action as its key.
 * One measurement runs: indication, auto read, config 0B (asked for here), then the screens ask
 * for 0C, 0E, the battery and the serial number.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = "BluetoothLeService";
    private final IBinder mBinder = new LocalBinder();
    /**
     * Every queued operation is posted to the main looper, whichever thread called enqueue or
     * nextOperation.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Runnable> mOperations = new LinkedList<>();
    /**
     * True while an operation is posted or awaiting its GATT callback. It is guarded together with
     * mOperations, because GATT callbacks and screen calls can run on different threads.
     */
    private boolean isOperating = false;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    private AppApplication mAppApplication = AppApplication.getAppApplication();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers itself as soon as it is created, so screens can reach the service before their
        // own binding completes.
        mAppApplication.setmBluetoothLeService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mAppApplication.setisDeviceConnectStatus(false);
        // Clears the application's reference only if it still points here, so a newer instance is
        // not erased.
        if (mAppApplication.getmBluetoothLeService() == this) mAppApplication.setmBluetoothLeService(null);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                mAppApplication.setisDeviceConnectStatus(true);
                broadcastUpdate(Constants.ACTION_GATT_CONNECTED, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                mAppApplication.setisDeviceConnectStatus(false);
                // Pending operations belong to the lost link. Resetting the busy flag matters: if
                // it stayed true, every later enqueue would only add to the list and nothing would
                // run again.
                synchronized (mOperations) {
                    mOperations.clear();
                    isOperating = false;
                }
                broadcastUpdate(Constants.ACTION_GATT_DISCONNECTED, null);
                // Only the current gatt reconnects. A gatt closed because connect switched to
                // another address is left alone.
                if (!mAppApplication.getIsStopAutoConnect() && mBluetoothGatt == gatt) gatt.connect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure nothing is broadcast and indications stay off.
            if (status != BluetoothGatt.GATT_SUCCESS) return;
            broadcastUpdate(Constants.ACTION_GATT_SERVICES_DISCOVERED, null);
            enableIndication();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                UUID uuid = characteristic.getUuid();
                byte[] value = characteristic.getValue();
                if (Constants.AUTOREAD_UUID.equals(uuid)) {
                    broadcastUpdate(Constants.AUTOREAD_DATA_AVAILABLE, toHex(value));
                    // Each auto read chains a request for config index 0B. It waits behind this
                    // read because isOperating is still true.
                    writeData("0B", 1);
                } else if (Constants.CONFIGVALUE_UUID.equals(uuid)) {
                    broadcastUpdate(Constants.CONFIGINDEXACTION_DATA_AVAILABLE, toHex(value));
                } else if (Constants.BUTTERYLEVEL_UUID.equals(uuid)) {
                    // The mask gives the unsigned byte value, so a raw byte of -100 reports 156.
                    int battery = value[0] & 0xFF;
                    mAppApplication.setBattery(battery);
                    broadcastUpdate(Constants.BATTERY_DATA_AVAILABLE, String.valueOf(battery));
                } else if (Constants.SERIALNUMBER_UUID.equals(uuid)) {
                    AppApplication.serial_no_hex = toHex(value);
                    // The same bytes are kept as hex and as text decoded with the platform default
                    // charset.
                    AppApplication.serial_no = new String(value);
                    broadcastUpdate(Constants.DEVICEINFO_DATA_HEX_AVAILABLE, AppApplication.serial_no_hex);
                    broadcastUpdate(Constants.DEVICEINFO_DATA_AVAILABLE, AppApplication.serial_no);
                }
            }
            // Runs whatever the status, so a failed read does not stall the queue.
            nextOperation();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            nextOperation();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            nextOperation();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Indications are broadcast directly; they are not part of the queue and do not
            // advance it.
            if (Constants.INDICATION_UUID.equals(characteristic.getUuid())) {
                broadcastUpdate(Constants.INDICACTION_DATA_AVAILABLE, toHex(characteristic.getValue()));
            }
        }
    };

    private void broadcastUpdate(String action, String data) {
        Intent intent = new Intent(action);
        // Receivers read the payload under the action string as key; connection events carry no
        // extra.
        if (data != null) intent.putExtra(action, data);
        sendBroadcast(intent);
    }

    private static String toHex(byte[] value) {
        StringBuilder sb = new StringBuilder();
        if (value != null) {
            // For example, bytes {0x0B, -1} give "0BFF", and a null value gives "".
            for (byte b : value) sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * @return false when the device has no Bluetooth adapter
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) return false;
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * @param address, tracker address found by the scan
     * @return false when there is no adapter or address
     */
    public boolean connect(String address) {
        if (mBluetoothAdapter == null || address == null) return false;
        // Any connect request turns auto-reconnect back on.
        mAppApplication.setIsStopAutoConnect(false);
        // For the same address, the existing gatt is reused. Any other address closes the old gatt
        // first, so only one connection is kept.
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            return mBluetoothGatt.connect();
        }
        if (mBluetoothGatt != null) mBluetoothGatt.close();
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // autoConnect is false, so this is a direct attempt; the results arrive in mGattCallback.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        // Only requests a disconnect. The gatt stays open, and the disconnect callback reconnects
        // unless auto-connect is stopped.
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    /**
     * read the reading that the last indication announced
     */
    public void AutoReadData() {
        enqueueRead(Constants.SERVICE_UUID, Constants.AUTOREAD_UUID);
    }

    /**
     * ask for one config value: the index is written, then the value read back
     * @param index, config index as hex, e.g. "0C"
     * @param n, number of bytes the index is written with
     */
    public void writeData(String index, int n) {
        // n must be at least 1; the index byte goes last and any leading bytes stay zero. For
        // example, writeData("0C", 2) writes {0x00, 0x0C}.
        final byte[] value = new byte[n];
        value[n - 1] = (byte) Integer.parseInt(index, 16);
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = getCharacteristic(Constants.CONFIGSETSERVICE_UUID, Constants.CONFIGINDEX_UUID);
                if (c == null) {
                    // A missing characteristic or a rejected request gets no callback, so the
                    // queue is advanced here.
                    nextOperation();
                    return;
                }
                c.setValue(value);
                if (!mBluetoothGatt.writeCharacteristic(c)) nextOperation();
            }
        });
        // Queued right after the write, so the value read back answers this index.
        enqueueRead(Constants.CONFIGSETSERVICE_UUID, Constants.CONFIGVALUE_UUID);
    }

    public void ReadBatteryLevel() {
        enqueueRead(Constants.BATTERYSERVICE_UUID, Constants.BUTTERYLEVEL_UUID);
    }

    public void ReadDeviceInfo() {
        enqueueRead(Constants.DEVICEINFO_UUID, Constants.SERIALNUMBER_UUID);
    }

    private void enableIndication() {
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = getCharacteristic(Constants.SERVICE_UUID, Constants.INDICATION_UUID);
                if (c == null) {
                    nextOperation();
                    return;
                }
                // This enables local delivery; the descriptor write below asks the tracker itself
                // to send indications.
                mBluetoothGatt.setCharacteristicNotification(c, true);
                BluetoothGattDescriptor descriptor = c.getDescriptor(Constants.CLIENT_CONFIG_UUID);
                if (descriptor == null) {
                    nextOperation();
                    return;
                }
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                if (!mBluetoothGatt.writeDescriptor(descriptor)) nextOperation();
            }
        });
    }

    private void enqueueRead(final UUID service, final UUID characteristic) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic c = getCharacteristic(service, characteristic);
                if (c == null || !mBluetoothGatt.readCharacteristic(c)) nextOperation();
            }
        });
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID service, UUID characteristic) {
        if (mBluetoothGatt == null) return null;
        BluetoothGattService gattService = mBluetoothGatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    private void enqueue(Runnable operation) {
        synchronized (mOperations) {
            if (isOperating) {
                mOperations.add(operation);
                return;
            }
            isOperating = true;
        }
        // Posted outside the lock. Later operations only run when a callback calls nextOperation.
        mHandler.post(operation);
    }

    private void nextOperation() {
        Runnable next;
        synchronized (mOperations) {
            next = mOperations.poll();
            // An empty queue leaves isOperating false, so the next enqueue posts immediately.
            isOperating = next != null;
        }
        if (next != null) mHandler.post(next);
    }
}
