/*
 * Robolectric tests of the measuring screen. open ages the user's rose, pairs the Tracker through
 * the re-pairing tutorial and reaches MeasureActivity from the rose screen; press selects an area,
 * feeds raw readings to the tracker and waits until the load dialog closes. The tests check the
 * shown values and states, the icons, the alert, retry, repeat and reset dialogs, and the watering
 * flow into ProportionActivity. They also check the once-a-day limit and the harvest after 28
 * days. The shared AppApplication state and the server's rose record tie the screens together.
 */
package com.raltefen.clartici;

import static com.raltefen.clartici.RoseActivityTest.drawable;
import static com.raltefen.clartici.RoseActivityTest.drawableOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.Activity.MeasureActivity;
import com.raltefen.clartici.Activity.ProportionActivity;
import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.TeachActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.Unit.CustomTypefaceSpan;
import com.raltefen.clartici.Widgets.Loader.Dialog.CustomLoadDialog;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;
import com.raltefen.clartici.host.AppHost;
import com.raltefen.clartici.host.Tracker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeasureActivityTest {
    /** raw readings (hydration, sebum, melanin, erythema) per area and what the screen shows for them */
    private static final int[] LEFT = {600, 500, 400, 200}, FOREHEAD = {300, 800, 200, 300}, RIGHT = {900, 100, 800, 100};
    /**
     * Each array lines up with SHOWN: four values, then four state words. For example, the left
     * readings show 2, 70, 39, 59, Balanced, Good, Normal, Normal.
     */
    private static final String[] LEFT_SHOWN = {"2", "70", "39", "59", "Balanced", "Good", "Normal", "Normal"};
    private static final String[] FOREHEAD_SHOWN = {"4", "50", "20", "29", "Oily", "Fair", "Low", "Low"};
    private static final String[] RIGHT_SHOWN = {"1", "89", "78", "88", "Dry", "Good", "High", "High"};
    /**
     * Value views first and state views second, so expected[i] is compared with the view SHOWN[i].
     */
    private static final int[] SHOWN = {R.id.oil_value_tv, R.id.soiloxygen_value_tv, R.id.soilcolor_value_tv, R.id.water_value_tv,
            R.id.oil_state_tv, R.id.soiloxygen_state_tv, R.id.soilcolor_state_tv, R.id.water_state_tv};

    private final AppApplication state = AppApplication.getAppApplication();
    private StandInUser user;
    private Tracker tracker;
    /**
     * Kept so a test can recreate or destroy the screen in the middle of a flow.
     */
    private ActivityController<MeasureActivity> screen;
    private MeasureActivity measure;

    @Before
    public void setUp() throws Exception {
        AppHost.install();
        user = StandInUser.logIn(true);
        user.store(RuntimeEnvironment.getApplication());
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms; 0 runs only what is due now.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** ages the rose, pairs the tracker as the re-pairing tutorial does and opens the measure screen */
    private void open(String rose) throws Exception {
        user.setRose(rose);
        tracker = Tracker.install();
        // initViewTyple 1 opens the re-pairing tutorial, where the account tests expect 0 for the
        // first-run tutorial.
        Intent repair = new Intent(RuntimeEnvironment.getApplication(), TeachActivity.class).putExtra("initViewTyple", 1);
        ActivityController<TeachActivity> teach = Robolectric.buildActivity(TeachActivity.class, repair).setup();
        // Two seconds let pairing finish. The tutorial is then destroyed, and the connection must
        // outlast it.
        idle(2000);
        teach.pause().stop().destroy();
        assertTrue(state.getisDeviceConnectStatus());
        openFromRose();
    }

    /** the rose screen fetches the rose; its measure icon opens the measure screen */
    private void openFromRose() throws Exception {
        int roseId = user.rose().getInt("id");
        String watered = user.rose().getString("latest_irrigation_date");
        RoseActivity rose = Robolectric.buildActivity(RoseActivity.class).setup().get();
        // Waits until the rose screen holds the server's current rose id and latest watering date,
        // so the measure screen starts from up-to-date data.
        assertTrue(Wait.until(() -> state.getRoseID() == roseId && watered.equals(state.getLatesIrrigationDate())));
        rose.findViewById(R.id.measure_img).performClick();
        Intent intent = shadowOf(rose).getNextStartedActivity();
        assertEquals(MeasureActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(MeasureActivity.class, intent).setup();
        measure = screen.get();
    }

    /** picks an area (if given), presses the tracker with these raw readings and waits out the load dialog */
    private void press(int area, int[] raw) throws Exception {
        // An area of 0 measures whichever area is already selected.
        if (area != 0) measure.findViewById(area).performClick();
        tracker.setReadings(raw[0], raw[1], raw[2], raw[3]);
        tracker.press();
        // Runs the tasks posted by the press at once; the load dialog can then be polled until it
        // closes.
        idle(0);
        assertTrue(Wait.until(() -> !loading()));
    }

    private static boolean loading() {
        // Any CustomLoadDialog still showing counts, whichever screen opened it.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomLoadDialog && d.isShowing());
    }

    private void assertShown(String... expected) {
        // The expected values must have at least SHOWN.length entries, or indexing fails.
        for (int i = 0; i < SHOWN.length; i++)
            assertEquals(expected[i], ((TextView) measure.findViewById(SHOWN[i])).getText().toString());
    }

    private int icon(int id) {
        return drawableOf(measure.findViewById(id));
    }

    /** the latest dialog, a MessageDialog, shows this message; presses its positive or negative button */
    private static void answer(String message, boolean positive) {
        // Assumes the latest dialog uses the message layout, with message_tv, positive_bt and
        // negtive_bt.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(R.id.message_tv)).getText().toString());
        d.findViewById(positive ? R.id.positive_bt : R.id.negtive_bt).performClick();
    }

    /** measures all three areas and closes the hint to water the rose */
    private void measureAll() throws Exception {
        press(R.id.leftchk_img, LEFT);
        press(R.id.foreheadchk_img, FOREHEAD);
        press(R.id.rightchk_img, RIGHT);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("Click on \uFFFC to find out how to nurture your rose and skin.",
                ((TextView) hint.findViewById(R.id.suggmessage_tv)).getText().toString());
        hint.findViewById(R.id.suggpositive_bt).performClick();
    }

    /** taps the watering can and confirms; returns the started screen's intent */
    private Intent water() throws Exception {
        // The toast count is taken first so the wait can end on any of three outcomes: a started
        // screen, a new toast, or a dialog. A refused watering then returns null.
        int toasts = ShadowToast.shownToastCount();
        measure.findViewById(R.id.irrig_img).performClick();
        answer(measure.getString(R.string.msg_content_nurture), true);
        assertTrue(Wait.until(() -> shadowOf(measure).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts
                || ShadowDialog.getLatestDialog().isShowing()));
        return shadowOf(measure).getNextStartedActivity();
    }

    @Test
    public void eachAreaShowsItsValuesAndStateLines() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        assertShown("0", "0", "0", "0", "", "", "", "");

        // Each measured area's icon switches to its measured style; once the selection moves on,
        // the left icon changes to left_md. The watering can stays wat_d until all three areas are
        // measured, then becomes wat_l.
        press(R.id.leftchk_img, LEFT);
        assertShown(LEFT_SHOWN);
        assertEquals(drawable("left_ml_ic"), icon(R.id.leftchk_img));
        press(R.id.foreheadchk_img, FOREHEAD);
        assertShown(FOREHEAD_SHOWN);
        assertEquals(drawable("forehead_ml_ic"), icon(R.id.foreheadchk_img));
        assertEquals(drawable("left_md_ic"), icon(R.id.leftchk_img));
        assertEquals(drawable("wat_d_ic"), icon(R.id.irrig_img));
        press(R.id.rightchk_img, RIGHT);
        assertShown(RIGHT_SHOWN);
        assertEquals(drawable("wat_l_ic"), icon(R.id.irrig_img));

        // picking a measured area again shows its stored values
        measure.findViewById(R.id.leftchk_img).performClick();
        assertShown(LEFT_SHOWN);
    }

    @Test
    public void aTurnedScreenMeasuresAndLeavingDuringAReadingIsSafe() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        // Recreating the screen, as a rotation does, must leave it able to measure.
        measure = screen.recreate().get();
        press(R.id.leftchk_img, LEFT);
        assertShown(LEFT_SHOWN);

        // the screen closes while a reading is under way: its 7 s timeout must not run on the closed screen
        measure.findViewById(R.id.rightchk_img).performClick();
        tracker.press();
        // Runs one main-looper task at a time, up to 100, until the load dialog appears, so the
        // screen is destroyed mid-reading. The 8 s idle then passes the 7 s timeout, and the test
        // fails only if something throws.
        for (int task = 0; task < 100 && !loading(); task++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(loading());
        screen.pause().stop().destroy();
        idle(8000);
    }

    @Test
    public void inflamedSkinShowsTheAllergyAlert() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        // An erythema reading of 900 on the forehead raises the skin alert; confirming it leaves
        // the forehead icon as forehead_ll, and it changes to forehead_ld once another area is
        // picked.
        press(R.id.foreheadchk_img, new int[]{600, 500, 400, 900});

        MessageDialog alert = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(measure.getString(R.string.msg_title_skinsos), alert.getTitle());
        answer(measure.getString(R.string.msg_content_measure_topalert), true);
        assertEquals(drawable("forehead_ll_ic"), icon(R.id.foreheadchk_img));
        measure.findViewById(R.id.leftchk_img).performClick();
        assertEquals(drawable("forehead_ld_ic"), icon(R.id.foreheadchk_img));
    }

    @Test
    public void badSkinContactAsksToTryAgain() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        // With no skin contact the reading is refused, nothing is stored, and a second press on
        // the same area after contact returns shows the readings.
        tracker.setSkinContact(false);
        press(R.id.rightchk_img, RIGHT);

        assertEquals(measure.getString(R.string.msg_title_measure_wrog), ((MessageDialog) ShadowDialog.getLatestDialog()).getTitle());
        answer(measure.getString(R.string.msg_content_measure_wrog), true);
        assertShown("0", "0", "0", "0", "", "", "", "");
        tracker.setSkinContact(true);
        press(0, RIGHT);
        assertShown(RIGHT_SHOWN);
    }

    @Test
    public void measuringAnAreaTwiceAsksToRecheckIt() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        press(R.id.leftchk_img, LEFT);
        // Pressing again without choosing a new area asks to recheck the area just measured; after
        // confirming, the forehead values still show rather than the RIGHT readings.
        press(0, RIGHT);
        answer(measure.getString(R.string.msg_content_measure_leftrepeat), true);
        press(R.id.foreheadchk_img, FOREHEAD);
        press(0, RIGHT);
        answer(measure.getString(R.string.msg_content_measure_toprepeat), true);
        assertShown(FOREHEAD_SHOWN);
    }

    @Test
    public void resetClearsAllThreeAreas() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        measureAll();
        String question = "Are you sure you want to clear all your current soil test results?";
        measure.findViewById(R.id.reset_tv).performClick();
        // In this dialog the positive button keeps the results and the negative button clears
        // them, as the two answers show.
        answer(question, true);
        assertShown(RIGHT_SHOWN);

        measure.findViewById(R.id.reset_tv).performClick();
        answer(question, false);
        assertShown("0", "0", "0", "0", "", "", "", "");
        assertEquals(drawable("left_hd_ic"), icon(R.id.leftchk_img));
        assertEquals(drawable("forehead_hd_ic"), icon(R.id.foreheadchk_img));
        assertEquals(drawable("right_hd_ic"), icon(R.id.rightchk_img));
        assertEquals(drawable("wat_d_ic"), icon(R.id.irrig_img));
        measure.findViewById(R.id.leftchk_img).performClick();
        assertShown("0", "0", "0", "0", "", "", "", "");
    }

    @Test
    public void wateringShowsTheDropsThenTheRose() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        measureAll();
        Intent next = water();
        // Watering starts ProportionActivity, sets the can back to wat_d, raises irrigation_times
        // from 2 to 3 and records today as the latest watering.
        assertEquals(ProportionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(drawable("wat_d_ic"), icon(R.id.irrig_img));
        JSONObject rose = user.rose();
        assertEquals(3, rose.getInt("irrigation_times"));
        assertEquals(LocalDate.now().toString(), rose.getString("latest_irrigation_date"));

        // hydration 59+29+88 and sebum 49+78+10 of 300 give 2 drops of serum (Reiki) and 3 of cream (Sanguine)
        ProportionActivity proportion = Robolectric.buildActivity(ProportionActivity.class, next).setup().get();
        TextView reikiText = proportion.findViewById(R.id.content01_tv);
        assertEquals("Pump 2 drops of Reiki onto the palm of your hand.", reikiText.getText().toString());
        // "Pump " is five characters long, so character 5 is the drop count; a CustomTypefaceSpan
        // must cover it.
        assertEquals(1, ((Spanned) reikiText.getText()).getSpans(5, 6, CustomTypefaceSpan.class).length);
        assertEquals("Add 3 drops of Sanguine to your Reiki.", ((TextView) proportion.findViewById(R.id.content02_tv)).getText().toString());
        ImageView reiki = proportion.findViewById(R.id.reiki_img), sanguine = proportion.findViewById(R.id.sanguine_img);
        assertEquals(drawable("reiki_2"), drawableOf(reiki));
        assertEquals(drawable("sanguine_3"), drawableOf(sanguine));

        ImageView action = proportion.findViewById(R.id.action_img);
        action.performClick();
        assertFalse(action.isClickable());
        // Every 350 ms one more drop is shown: Reiki stops at 2 while Sanguine counts up to 3. One
        // more step makes the button clickable again, with the showme_ic background.
        for (int frame = 0; frame <= 3; frame++) {
            idle(frame == 0 ? 0 : 350);
            assertEquals(drawable("reiki_" + Math.min(frame, 2)), drawableOf(reiki));
            assertEquals(drawable("sanguine_" + frame), drawableOf(sanguine));
        }
        idle(350);
        assertTrue(action.isClickable());
        assertEquals(drawable("showme_ic"), shadowOf(action.getBackground()).getCreatedFromResId());
        action.performClick();
        // The second tap opens the rose screen for a result and closes this one.
        assertEquals(RoseActivity.class.getName(), shadowOf(proportion).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(proportion.isFinishing());
    }

    @Test
    public void wateringAgainTheSameDayIsRefused() throws Exception {
        open("created_days_ago=3&watered_days_ago=1&irrigation_times=2");
        measureAll();
        water();
        // back on this screen, cleared and measured again
        measure.findViewById(R.id.reset_tv).performClick();
        answer("Are you sure you want to clear all your current soil test results?", false);
        measureAll();
        // A second watering on the same day starts nothing, shows the toast and leaves the count
        // at 3.
        assertNull(water());
        assertEquals("Irrigate only once a day", ShadowToast.getTextOfLatestToast());
        assertEquals(3, user.rose().getInt("irrigation_times"));

        // a new visit after the rose screen learnt of today's watering
        openFromRose();
        Dialog wet = ShadowDialog.getLatestDialog();
        assertTrue(wet.isShowing());
        assertEquals("Your soil is still wet!", ((TextView) wet.findViewById(R.id.sugghead_tv)).getText().toString());
        wet.findViewById(R.id.suggpositive_bt).performClick();
        assertFalse(wet.isShowing());
    }

    @Test
    public void after28DaysTheHarvestIsCelebratedAndTheRoseHarvested() throws Exception {
        // A rose 28 days old with 27 waterings: watering it shows the harvest dialog instead of a
        // screen, confirming it leads to ProportionActivity, and afterwards the user has no
        // current rose, so user.rose() throws.
        open("created_days_ago=28&watered_days_ago=1&irrigation_times=27");
        measureAll();
        assertNull(water());
        MessageDialog harvest = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("Celebrate the Rose Harvest", harvest.getTitle());
        assertEquals("Later", harvest.getNegtive());
        harvest.findViewById(R.id.positive_bt).performClick();

        assertTrue(Wait.until(() -> shadowOf(measure).peekNextStartedActivity() != null));
        assertEquals(ProportionActivity.class.getName(), shadowOf(measure).getNextStartedActivity().getComponent().getClassName());
        assertEquals(drawable("wat_d_ic"), icon(R.id.irrig_img));
        assertThrows(IllegalStateException.class, user::rose);
    }
}
