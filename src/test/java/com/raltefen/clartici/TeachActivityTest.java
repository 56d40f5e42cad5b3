/*
 * Drives TeachActivity's pager flows for a user who has logged in but has no test record, with the
 * main looper run by hand so timed page changes and scan timeouts happen on demand. start picks
 * the flow through the initViewTyple extra, next presses the button of the page on screen, and
 * measure feeds tracker readings into the baseline page. Tests cover the first tutorial with its
 * baseline, the missing tracker, leaving mid-scan, re-pairing with Bluetooth off, recreation and
 * the replay. Tests that reach the end check that RoseActivity starts and that pairing state
 * outlives the activity.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.TeachActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.Fragment.Adapter.TeachAdapter;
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
public class TeachActivityTest {
    private StandInUser user;
    private ActivityController<TeachActivity> controller;
    private TeachActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        AppHost.install();
        // a new user without a test record, logged in and stored as LoginActivity does
        user = StandInUser.logIn(false);
        user.store(RuntimeEnvironment.getApplication());
    }

    private void start(int flow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class).putExtra("initViewTyple", flow);
        controller = Robolectric.buildActivity(TeachActivity.class, intent).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.teach_vp);
    }

    /** presses the event button of the page on screen */
    private void next(int times) {
        for (int i = 0; i < times; i++) {
            ((TeachAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.teach_event_img).performClick();
            // Runs work the click posted, so the page change is visible before the next press.
            idle(0);
        }
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** presses the tracker once per raw hydration reading; each reading fills the next slot */
    private void measure(Tracker tracker, int... hydration) throws Exception {
        int[] slots = {R.id.teach_value01_tv, R.id.teach_value02_tv, R.id.teach_value03_tv};
        for (int i = 0; i < hydration.length; i++) {
            // Only the first reading varies; each press sends one set of readings.
            tracker.setReadings(hydration[i], 300, 400, 200);
            tracker.press();
            TextView slot = TeachAdapter.teachSubFragment6.getView().findViewById(slots[i]);
            assertTrue(Wait.until(() -> !slot.getText().toString().equals("--")));
            // A raw reading is shown as round(h * 100 / 1023), e.g. 500 gives 48.9, shown as 49.
            assertEquals(String.valueOf(Math.round(hydration[i] * 100 / 1023.0)), slot.getText().toString());
        }
        // Gives the pager time to move on after the third reading.
        idle(1500);
    }

    private void assertOpensRose() throws Exception {
        assertTrue(Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(RoseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Destroys the screen first, so the checks below show that connection, battery and serial
        // number live on in app-wide state.
        controller.pause().stop().destroy();
        idle(0);
        AppApplication app = AppApplication.getAppApplication();
        assertTrue(app.getisDeviceConnectStatus());
        assertEquals(87, app.getBattery());
        assertEquals(Tracker.SERIAL, AppApplication.serial_no);
    }

    /**
     * Readings 200, 500 and 800 move to page 8, whose button returns to the measuring page; 600,
     * 610 and 590 move to page 7 and then to the rose.
     */
    @Test
    public void tutorialMeasuresBaselineUntilSteadyThenCreatesRose() throws Exception {
        Tracker tracker = Tracker.install();
        start(0);
        next(2);
        idle(2000);
        assertEquals(3, pager.getCurrentItem());
        next(3);
        assertEquals(6, pager.getCurrentItem());
        measure(tracker, 200, 500, 800);
        assertEquals(8, pager.getCurrentItem());
        next(1);
        assertEquals(6, pager.getCurrentItem());
        measure(tracker, 600, 610, 590);
        assertEquals(7, pager.getCurrentItem());
        next(1);
        assertOpensRose();
        assertEquals(1, user.logInAgain().getJSONObject("user").getJSONObject("user_status").getInt("test_record"));
        // Throws if the backend has no rose, so this line checks that one was created.
        user.rose();
    }

    @Test
    public void noTrackerInRangeShowsUnableToConnect() {
        start(0);
        next(2);
        assertEquals(2, pager.getCurrentItem());
        idle(10000);
        assertEquals("Unable to Connect to Your Tracker", ((MessageDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(2, pager.getCurrentItem());
    }

    /** no BLE scan is left running */
    private static void assertNotScanning() {
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty());
    }

    @Test
    public void leavingDuringAScanStopsIt() {
        start(0);
        next(2);
        // Destroys the screen while the scan started by the pairing page is still running.
        controller.pause().stop().destroy();
        idle(10000);
        assertNotScanning();
    }

    @Test
    public void repairingWithBluetoothOffTurnsItOnThenFindsTrackerAndOpensRose() throws Exception {
        Tracker.install();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // Flow 1 begins by asking for Bluetooth because the adapter is off.
        start(1);
        IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        adapter.enable();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle(2000);
        // After pairing the pager is on page 1 and no scan remains active.
        assertEquals(1, pager.getCurrentItem());
        assertNotScanning();
        next(1);
        assertOpensRose();
    }

    /** the page the pager shows */
    private View shown() {
        // The pager marks only its current page as visible to the user.
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page.getUserVisibleHint()) return page.getView();
        return null;
    }

    @Test
    public void aTurnedTutorialKeepsItsPageAndButtons() {
        start(2);
        next(1);
        String head = ((TextView) shown().findViewById(R.id.teach_head_tv)).getText().toString();
        // recreate rebuilds the activity as after a rotation; views must be looked up again.
        activity = controller.recreate().get();
        pager = activity.findViewById(R.id.teach_vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(head, ((TextView) shown().findViewById(R.id.teach_head_tv)).getText().toString());
        // The button must still move on after recreation.
        shown().findViewById(R.id.teach_event_img).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tutorialReplayPagesThroughAndRepairs() throws Exception {
        Tracker tracker = Tracker.install();
        start(2);
        next(3);
        assertEquals(3, pager.getCurrentItem());
        // Page 3 moves to page 4 on its own after a delay.
        idle(2000);
        assertEquals(4, pager.getCurrentItem());
        next(2);
        assertEquals(6, pager.getCurrentItem());
        // the replay has no measuring page: a press of the tracker is not taken as a reading
        idle(1000);
        // A tracker press on page 6 must not move the pager; four presses then reach page 10.
        tracker.press();
        idle(2000);
        next(4);
        assertEquals(10, pager.getCurrentItem());
        next(1);
        assertOpensRose();
    }
}
