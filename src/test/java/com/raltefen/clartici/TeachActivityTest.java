package com.raltefen.clartici;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TeachActivityTest {
    private TeachActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        AppHost.install();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO_STREAM", 0).edit()
                .putInt("USERID", 1).putString("TOKEN", "t").putString("USEREMAIL", "a@b.c").apply();
        // the app keeps these in statics, which outlive a test
        AppApplication.serial_no = null;
        AppApplication.getAppApplication().setBattery(0);
        AppApplication.getAppApplication().setisDeviceConnectStatus(false);
    }

    private void start(int flow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class).putExtra("initViewTyple", flow);
        activity = Robolectric.buildActivity(TeachActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.teach_vp);
    }

    /** presses the event button of the page on screen */
    private void next(int times) {
        for (int i = 0; i < times; i++) {
            ((TeachAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.teach_event_img).performClick();
            idle(0);
        }
    }

    private void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private void assertOpensRose() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoseActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        idle(0);
        AppApplication app = AppApplication.getAppApplication();
        assertTrue(app.getisDeviceConnectStatus());
        assertEquals(87, app.getBattery());
        assertEquals(Tracker.SERIAL, AppApplication.serial_no);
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

    @Test
    public void repairingFindsTrackerAndOpensRose() {
        Tracker.install();
        start(1);
        idle(2000);
        assertEquals(1, pager.getCurrentItem());
        next(1);
        assertOpensRose();
    }

    @Test
    public void tutorialReplayPagesThroughAndRepairs() {
        Tracker.install();
        start(2);
        next(3);
        assertEquals(3, pager.getCurrentItem());
        idle(2000);
        assertEquals(4, pager.getCurrentItem());
        next(6);
        assertEquals(10, pager.getCurrentItem());
        next(1);
        assertOpensRose();
    }
}
