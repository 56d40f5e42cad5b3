package com.raltefen.clartici.Unit;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * One device found by a BLE scan
 */
public class DeviceScanResult {
    private BluetoothDevice device;
    private int rssi;

    public DeviceScanResult(ScanResult result) {
        this.device = result.getDevice();
        this.rssi = result.getRssi();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
