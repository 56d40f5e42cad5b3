/*
 * Robolectric test of a watering that raises the rose to level 2. It seeds the shared
 * AppApplication state as MeasureActivity would, runs ProportionActivity's pour animation, opens
 * RoseActivity for the result, and counts growth frames that come from the mounted expansion file.
 * Finally it checks that the level-up screen shows the new level, clears the upgrade flag and
 * sends the user back to the rose. Time moves only when play advances the paused main looper.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.Activity.ProportionActivity;
import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.UpgradeActvity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.host.AppHost;
import com.raltefen.clartici.host.ShadowObbStorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GrowthAndLevelUpTest {
    /**
     * The same singleton the screens read, so values written here are seen by ProportionActivity
     * and RoseActivity.
     */
    private final AppApplication state = AppApplication.getAppApplication();

    @Before
    public void setUp() {
        AppHost.install();
    }

    /**
     * Runs every main-looper task that falls due within ms of simulated time, which is how delayed
     * animation steps get executed.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void wateringThatRaisesTheLevelGrowsTheRoseAndShowsTheLevelUp() throws Exception {
        play(1100); // AppApplication mounts the expansion file 1 s after the start
        // An empty path would mean the mount never happened and no growth frames could be found.
        assertNotEquals("", AppApplication.obbMainpath);
        StandInUser user = StandInUser.logIn(true);
        // A rose created 7 days ago, watered today, 8 waterings so far; the Wait below holds until
        // the screen has fetched that count.
        user.setRose("created_days_ago=7&watered_days_ago=0&irrigation_times=8");
        user.store(RuntimeEnvironment.getApplication());
        // what MeasureActivity keeps from a watering that reached level 2
        state.setProportionValue(1, 2);
        state.setisUpgrade(true);
        state.setUpgradelevel(2);

        ProportionActivity proportion = Robolectric.buildActivity(ProportionActivity.class).setup().get();
        assertTrue(Wait.until(() -> state.getIrrigationTimes() == 8));
        ImageView action = proportion.findViewById(R.id.action_img);
        // The first tap starts the pour animation; after 3 s the button must accept taps again,
        // and the second tap opens the rose screen for a result.
        action.performClick();
        play(3000);
        assertTrue(action.isClickable());
        action.performClick();
        Intent intent = shadowOf(proportion).getNextStartedActivityForResult().intent;
        assertEquals(RoseActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<RoseActivity> controller = Robolectric.buildActivity(RoseActivity.class, intent);
        // The calling activity is set so RoseActivity sees that ProportionActivity started it for
        // a result.
        shadowOf(controller.get()).setCallingActivity(proportion.getComponentName());
        RoseActivity rose = controller.setup().get();
        ImageView roseImage = rose.findViewById(R.id.rose_status_imgv);
        int growthFrames = 0;
        // 35 steps of 100 ms cover 3.5 s. A frame counts as growth when its top-left pixel matches
        // stageColor(8), the colour tied to 8 waterings, and more than 20 such frames are
        // required.
        for (int i = 0; i < 35; i++) {
            play(100);
            Drawable frame = roseImage.getDrawable();
            if (frame instanceof BitmapDrawable && ((BitmapDrawable) frame).getBitmap().getPixel(0, 0)
                    == ShadowObbStorageManager.stageColor(8)) growthFrames++;
        }
        assertTrue("growth frames shown: " + growthFrames, growthFrames > 20);

        // Once the growth has played, the rose screen opens the level-up screen on its own.
        Intent levelUp = shadowOf(rose).getNextStartedActivity();
        assertEquals(UpgradeActvity.class.getName(), levelUp.getComponent().getClassName());
        UpgradeActvity upgrade = Robolectric.buildActivity(UpgradeActvity.class, levelUp).setup().get();
        assertEquals("Congratulations! Your rose has entered Lv.2 — Blooming. Keep the perseverance to reach your skincare goals!",
                ((TextView) upgrade.findViewById(R.id.upgrade_content_txt)).getText().toString());
        assertEquals(RoseActivityTest.drawable("flowerbig_lv2_ic"),
                RoseActivityTest.drawableOf(upgrade.findViewById(R.id.upgrade_level_img)));
        // Showing the level-up screen clears the flag, so it is not shown a second time.
        assertFalse(state.getisUpgrade());
        upgrade.findViewById(R.id.ok_txt).performClick();
        // OK goes back to the rose screen and closes the level-up screen.
        assertEquals(RoseActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
        assertTrue(upgrade.isFinishing());
    }
}
