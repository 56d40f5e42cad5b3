/*
 * Robolectric tests for the device scan screen. With Tracker installed, the scan stores its
 * address, name and the user id in the USER_INFO_STREAM preferences and moves on to RoseActivity.
 * With nothing installed, a single not-found message dialog appears. With Bluetooth off, the
 * screen first asks to enable it and scans once the result arrives.
 */
package com.raltefen.clartici;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;

import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.ScanDeviceActivity;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;
import com.raltefen.clartici.host.AppHost;
import com.raltefen.clartici.host.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanDeviceActivityTest {
    @Before
    public void setUp() {
        AppHost.install();
    }

    @Test
    public void scanStoresTrackerAndOpensRose() {
        // Installed only in the tests that expect a device to be found; its ADDRESS is what the
        // preferences must hold afterwards.
        Tracker.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanDeviceActivity.class)
                .putExtra("EXTRAS_USERID", 7).putExtra("EXTRAS_TOKEN", "t7");
        ScanDeviceActivity activity = Robolectric.buildActivity(ScanDeviceActivity.class, intent).setup().get();
        // Runs what the scan posted to the main looper before its results are checked.
        ShadowLooper.idleMainLooper();
        SharedPreferences prefs = activity.getSharedPreferences("USER_INFO_STREAM", 0);
        assertEquals(Tracker.ADDRESS, prefs.getString("DEVICEADDRESS", null));
        assertEquals("Clartici", prefs.getString("DEVICENAME", null));
        assertEquals(7, prefs.getInt("USERID", 0));
        assertEquals(RoseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingAnswersShowsNotFound() {
        ActivityController<ScanDeviceActivity> controller = Robolectric.buildActivity(ScanDeviceActivity.class).setup();
        ScanDeviceActivity activity = controller.get();
        // the screen comes back to the front while it scans: still one scan
        controller.pause().resume();
        // Advances the main looper clock by ten seconds so the scan runs out; then exactly one
        // message dialog may be showing and no activity has been started.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_content_notfound_device), dialog.getMessage());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MessageDialog && d.isShowing()).count());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bluetoothOffIsTurnedOnFirstThenTheScanFindsTheTracker() {
        Tracker.install();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        ActivityController<ScanDeviceActivity> controller = Robolectric.buildActivity(ScanDeviceActivity.class).setup();
        ScanDeviceActivity activity = controller.get();
        // With Bluetooth off, setup asks for ACTION_REQUEST_ENABLE instead of scanning.
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // The adapter is enabled before RESULT_OK is delivered, and the pause and resume that
        // follow bring the screen back to the front so it can scan and find the tracker.
        adapter.enable();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(RoseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
