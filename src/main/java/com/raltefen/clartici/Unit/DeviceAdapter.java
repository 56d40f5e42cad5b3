package com.raltefen.clartici.Unit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List of the devices found by a BLE scan, one entry per device address
 */
public class DeviceAdapter extends BaseAdapter {
    private ArrayList<DeviceScanResult> mDevices = new ArrayList<>();

    public void addDevice(DeviceScanResult result) {
        for (DeviceScanResult d : mDevices) {
            if (d.getAddress().equals(result.getAddress())) return;
        }
        mDevices.add(result);
    }

    public void clear() {
        mDevices.clear();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public DeviceScanResult getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setText(getItem(position).getAddress());
        return view;
    }
}
