/*
 * Robolectric tests for the rose screen. Each logs in a StandInUser, gives it a rose described by
 * query-style settings (days since creation, days since watering, irrigation count) and opens
 * RoseActivity. They check the level text, counts and drawables, the status screen opened from the
 * level area, a new rose for a user without one, the wilted and dead states with revive, the
 * harvest at 28 days, the questionnaire prompt, going back home and the expired-session dialog.
 * `dialog`, `drawableOf` and `drawable` are static, so other test classes reuse them to find a
 * shown dialog by title and to compare images by resource id.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.Activity.HomeActivity;
import com.raltefen.clartici.Activity.LoginActivity;
import com.raltefen.clartici.Activity.QuestionnaireActivity;
import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.StatusActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.host.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoseActivityTest {
    private final AppApplication state = AppApplication.getAppApplication();

    @Before
    public void setUp() {
        AppHost.install();
    }

    private RoseActivity openRose(StandInUser user) {
        // Stores the user before building the activity so RoseActivity starts with that user's
        // data; setup runs create, start and resume.
        user.store(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(RoseActivity.class).setup().get();
    }

    /** the app's MessageDialog with this title, once it shows */
    static Dialog dialog(final String title) throws InterruptedException {
        // A one-element array lets the lambda record what it finds, since locals captured by a
        // lambda must be effectively final.
        final Dialog[] found = new Dialog[1];
        Wait.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView tv = d.findViewById(R.id.title_tv);
                // Keeps only a showing dialog with a title_tv whose text matches exactly; if
                // several match, the last in the shown list wins.
                if (d.isShowing() && tv != null && title.equals(tv.getText().toString())) found[0] = d;
            }
            return found[0] != null;
        });
        // If the wait ends without a match, the test fails here with the title in the message
        // instead of returning null.
        assertNotNull("dialog " + title, found[0]);
        return found[0];
    }

    static int drawableOf(ImageView view) {
        // Compares images by the resource id Robolectric's shadow recorded when the drawable was
        // created.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static int drawable(String name) {
        // Looks up a drawable by name at run time; getIdentifier returns 0 when no drawable has
        // that name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "drawable", "com.raltefen.clartici");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void roseScreenShowsTheRoseAndTheLevelAreaOpensItsStatus() throws Exception {
        StandInUser user = StandInUser.logIn(true);
        // Three days old, watered today and watered nine times; with setProportionValue(2, 3),
        // amount01 shows 3, amount02 shows 2 and both images are the day 9 versions.
        user.setRose("created_days_ago=3&watered_days_ago=0&irrigation_times=9");
        state.setProportionValue(2, 3);
        RoseActivity rose = openRose(user);

        // Waits until the rose data reaches shared state before reading the views.
        assertTrue(Wait.until(() -> state.getIrrigationTimes() == 9));
        assertEquals("Lv. 2", text(rose, R.id.level_tv));
        assertEquals("3", text(rose, R.id.amount01_tv));
        assertEquals("2", text(rose, R.id.amount02_tv));
        assertEquals(drawable("flowerbig_day9_ic"), drawableOf(rose.findViewById(R.id.level_img)));
        assertEquals(drawable("rosenormal09"), drawableOf(rose.findViewById(R.id.rose_status_imgv)));

        rose.findViewById(R.id.level_llayout).performClick();
        // The level area starts StatusActivity for a result, so the test builds that activity
        // itself from the captured intent.
        Intent intent = shadowOf(rose).getNextStartedActivityForResult().intent;
        assertEquals(StatusActivity.class.getName(), intent.getComponent().getClassName());
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class, intent).setup().get();
        // The irrigation count is shown zero-padded to two digits, so 9 appears as "09".
        assertEquals("09", text(status, R.id.irrigContent_tv));
        assertEquals("24", text(status, R.id.dayContent_tv));
        assertEquals(status.getString(R.string.txt_lv2), text(status, R.id.level_tv));
        JSONObject quote = user.rose().getJSONObject("quote");
        // The status text is the quote's content, a newline, then the author set between dashes.
        assertEquals(quote.getString("content") + "\n-" + quote.getString("author") + "-", text(status, R.id.suggention_tv));
    }

    @Test
    public void userWithoutRoseGetsANewOne() throws Exception {
        StandInUser user = StandInUser.logIn(false);
        state.setisWriteQuestionnaires(true);
        RoseActivity rose = openRose(user);

        // A rose id above zero shows the screen created a rose, and it must equal the id the
        // server now reports for the user.
        assertTrue(Wait.until(() -> state.getRoseID() > 0));
        assertEquals(user.rose().getInt("id"), state.getRoseID());
        assertEquals("Lv. 1", text(rose, R.id.level_tv));
        assertEquals(drawable("flowerbig_day0_ic"), drawableOf(rose.findViewById(R.id.level_img)));
    }

    @Test
    public void unwateredRoseWiltsThenDiesAndReviveStartsANewOne() throws Exception {
        StandInUser user = StandInUser.logIn(true);
        // Watered two days ago, which brings up the dying notice and the grey image for irrigation
        // count 3.
        user.setRose("created_days_ago=5&watered_days_ago=2&irrigation_times=3");
        RoseActivity rose = openRose(user);
        assertTrue(Wait.until(() -> rose.findViewById(R.id.unwatered_title) != null));
        assertEquals("Save your dying rose!", text(rose, R.id.unwatered_title));
        assertEquals(drawable("rosegray03"), drawableOf(rose.findViewById(R.id.rose_status_imgv)));
        rose.findViewById(R.id.unwatered_ok).performClick();
        // The ok button removes the notice from the layout, so the lookup returns null.
        assertNull(rose.findViewById(R.id.unwatered_title));

        // last watered in an earlier month, whatever today's date
        int oldRose = user.setRose("created_days_ago=45&watered_days_ago=40").getInt("id");
        // Each openRose builds a new activity, which loads the rose just changed on the server.
        RoseActivity dead = openRose(user);
        assertTrue(Wait.until(() -> dead.findViewById(R.id.unwatered_title) != null));
        assertEquals("You've killed your rose!", text(dead, R.id.unwatered_title));
        assertEquals("Revive", text(dead, R.id.unwatered_ok));
        dead.findViewById(R.id.unwatered_ok).performClick();

        // Revive replaces the dead rose: the wait needs a different id and an irrigation count
        // reset to 0, and the id must be the server's new rose.
        assertTrue(Wait.until(() -> state.getRoseID() != oldRose && state.getIrrigationTimes() == 0));
        assertEquals(user.rose().getInt("id"), state.getRoseID());
        // After revive, rose_llayout no longer holds the notice and is left empty.
        assertEquals(0, ((ViewGroup) dead.findViewById(R.id.rose_llayout)).getChildCount());
    }

    @Test
    public void roseOf28DaysIsHarvestedAndANewOneStarts() throws Exception {
        StandInUser user = StandInUser.logIn(true);
        // Created 28 days ago with 27 waterings, which brings up the harvest dialog.
        int oldRose = user.setRose("created_days_ago=28&watered_days_ago=0&irrigation_times=27").getInt("id");
        RoseActivity rose = openRose(user);

        Dialog harvest = dialog("Celebrate the Rose Harvest");
        harvest.findViewById(R.id.positive_bt).performClick();
        // Confirming the harvest starts a new rose, shown by the changed id and zero irrigation
        // count, and the level image returns to day 0.
        assertTrue(Wait.until(() -> state.getRoseID() != oldRose && state.getIrrigationTimes() == 0));
        assertEquals(user.rose().getInt("id"), state.getRoseID());
        assertEquals(drawable("flowerbig_day0_ic"), drawableOf(rose.findViewById(R.id.level_img)));
    }

    @Test
    public void questionnairePromptLeadsToTheQuestionnaire() throws Exception {
        StandInUser user = StandInUser.logIn(false);
        RoseActivity rose = openRose(user);

        Dialog prompt = dialog("Tell us about your skin!");
        prompt.findViewById(R.id.positive_bt).performClick();
        assertEquals(QuestionnaireActivity.class.getName(),
                shadowOf(rose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesHome() throws Exception {
        RoseActivity rose = openRose(StandInUser.logIn(true));

        // Back starts HomeActivity; the bit mask checks FLAG_ACTIVITY_CLEAR_TOP while allowing
        // other flags to be set.
        rose.onBackPressed();
        Intent home = shadowOf(rose).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void badTokenAsksToLogInAgain() throws Exception {
        StandInUser user = StandInUser.logIn(true);
        // Replacing the token before it is stored makes the rose screen's requests use a token the
        // server answers as expired.
        user.token = "expired";
        RoseActivity rose = openRose(user);

        Dialog expired = dialog("Session Expired");
        expired.findViewById(R.id.positive_bt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(rose).getNextStartedActivity().getComponent().getClassName());
        // Confirming sends the user to LoginActivity and finishes the rose screen.
        assertTrue(rose.isFinishing());
    }
}
