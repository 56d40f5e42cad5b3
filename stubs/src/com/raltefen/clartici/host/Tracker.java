package com.raltefen.clartici.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.raltefen.clartici.Unit.Constants;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the Clartici Bluetooth tracker for the Robolectric host; not part of the app.
 * Once installed it advertises as "Clartici" with the config service UUID, so BLE scans find it
 * (Robolectric's ShadowBluetoothLeScanner), and it answers GATT connections to its address
 * (ShadowBluetoothGatt does the reads and writes; this peer passes every answer back to the app's
 * callback on the main looper). Without install() no tracker is in range.
 * Peer: main service with the indication (1 byte: 0x01 good skin contact, other bad) and the
 * auto-read value (four uint16 big-endian raw readings 0..1023: hydration, sebum, melanin,
 * erythema); config service where the value read is the one for the last index written
 * (0B calibrated frequency, 0C air-hydration frequency calibrated, 0E firmware version, uint16
 * big-endian); battery level; serial number (ASCII).
 */
public class Tracker {
    public static final String NAME = "Clartici";
    public static final String ADDRESS = "C1:A7:71:C1:00:01";
    public static final String SERIAL = "CLT0001234";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothGattService[] services = {
            new BluetoothGattService(Constants.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY),
            new BluetoothGattService(Constants.CONFIGSETSERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY),
            new BluetoothGattService(Constants.BATTERYSERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY),
            new BluetoothGattService(Constants.DEVICEINFO_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)};
    private final BluetoothGattCharacteristic indication = add(0, Constants.INDICATION_UUID, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    private final BluetoothGattCharacteristic autoRead = add(0, Constants.AUTOREAD_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
    private final BluetoothGattCharacteristic configValue = add(1, Constants.CONFIGVALUE_UUID, BluetoothGattCharacteristic.PROPERTY_READ);
    private final Map<Integer, Integer> configs = new HashMap<>();
    private int[] readings = {600, 300, 400, 200};
    private byte contact = 1;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean subscribed;

    private Tracker() {
        indication.addDescriptor(new BluetoothGattDescriptor(Constants.CLIENT_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        add(1, Constants.CONFIGINDEX_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE);
        add(2, Constants.BUTTERYLEVEL_UUID, BluetoothGattCharacteristic.PROPERTY_READ).setValue(new byte[]{87});
        add(3, Constants.SERIALNUMBER_UUID, BluetoothGattCharacteristic.PROPERTY_READ).setValue(SERIAL.getBytes(StandardCharsets.US_ASCII));
        configs.put(0x0B, 32000);
        configs.put(0x0C, 31500);
        configs.put(0x0E, 0x0102);
    }

    /**
     * puts a tracker in range of the phone and returns it
     */
    public static Tracker install() {
        final Tracker tracker = new Tracker();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                tracker.connected(gatt);
            }
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50, SystemClock.elapsedRealtimeNanos()));
        return tracker;
    }

    /**
     * raw readings 0..1023 served after the next presses
     */
    public void setReadings(int hydration, int sebum, int melanin, int erythema) {
        readings = new int[]{hydration, sebum, melanin, erythema};
    }

    public void setSkinContact(boolean good) {
        contact = (byte) (good ? 1 : 0);
    }

    /**
     * the tracker is pressed on the skin: indication, then the readings wait for the auto read;
     * nothing reaches a phone that is not connected and subscribed
     */
    public void press() {
        if (!subscribed) return;
        ByteBuffer value = ByteBuffer.allocate(8);
        for (int r : readings) value.putShort((short) r);
        autoRead.setValue(value.array());
        final byte[] status = {contact};
        post(new Runnable() {
            @Override
            public void run() {
                indication.setValue(status);
                app.onCharacteristicChanged(gatt, indication, status);
            }
        });
    }

    private BluetoothGattCharacteristic add(int service, UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        services[service].addCharacteristic(c);
        return c;
    }

    private static byte[] advertisement() {
        ByteBuffer b = ByteBuffer.allocate(31);
        b.put(new byte[]{2, 0x01, 0x06, 17, 0x07});
        UUID uuid = UUID.fromString(Constants.CUSTOMSERVICE_UUID_Str);
        b.putLong(Long.reverseBytes(uuid.getLeastSignificantBits())).putLong(Long.reverseBytes(uuid.getMostSignificantBits()));
        b.put((byte) (NAME.length() + 1)).put((byte) 0x09).put(NAME.getBytes(StandardCharsets.US_ASCII));
        return Arrays.copyOf(b.array(), b.position());
    }

    /**
     * the phone opened a GATT connection: the shadow's answers now go through this peer
     */
    private void connected(BluetoothGatt gatt) {
        ShadowBluetoothGatt peer = shadowOf(gatt);
        this.gatt = gatt;
        app = peer.getGattCallback();
        for (BluetoothGattService s : services) peer.addDiscoverableService(s);
        peer.allowCharacteristicNotification(indication);
        peer.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt g, final int status, final int state) {
                if (state == BluetoothProfile.STATE_DISCONNECTED) subscribed = false;
                post(new Runnable() {
                    public void run() { app.onConnectionStateChange(g, status, state); }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt g, final int status) {
                post(new Runnable() {
                    public void run() { app.onServicesDiscovered(g, status); }
                });
            }

            @Override
            public void onCharacteristicRead(final BluetoothGatt g, final BluetoothGattCharacteristic c, final byte[] value, final int status) {
                post(new Runnable() {
                    public void run() { app.onCharacteristicRead(g, c, value, status); }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic c, final int status) {
                if (Constants.CONFIGINDEX_UUID.equals(c.getUuid())) {
                    byte[] index = c.getValue();
                    Integer v = configs.get(index[index.length - 1] & 0xFF);
                    configValue.setValue(ByteBuffer.allocate(2).putShort((short) (v == null ? 0 : v)).array());
                }
                post(new Runnable() {
                    public void run() { app.onCharacteristicWrite(g, c, status); }
                });
            }

            @Override
            public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
                if (Constants.CLIENT_CONFIG_UUID.equals(d.getUuid()))
                    subscribed = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                post(new Runnable() {
                    public void run() { app.onDescriptorWrite(g, d, status); }
                });
            }
        });
        peer.notifyConnection(ADDRESS);
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
