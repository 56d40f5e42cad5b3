/*
 * Robolectric tests that drive the four-page skin questionnaire through its views. `page` finds
 * the fragment view the pager currently shows, `answer` taps list rows on that page and presses
 * its next control, and `chosen` reads back which rows are highlighted by comparing each row's
 * background with colorLightBrown. One test enters through the prompt on RoseActivity, answers the
 * pages, checks the return to the rose screen and the answers read back by `stored`, then logs in
 * again to see the prompt gone. The other posts answers first and reopens the questionnaire from
 * settings to check they are preloaded and saved unchanged.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltefen.clartici.Activity.LoginActivity;
import com.raltefen.clartici.Activity.MainMenuActivity;
import com.raltefen.clartici.Activity.QuestionnaireActivity;
import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.SettingsActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.Fragment.Adapter.QuestionnaireAdapter;
import com.raltefen.clartici.Unit.QuestPager;
import com.raltefen.clartici.host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {
    /**
     * Shared application state that the tests read through waits and change directly; the first
     * test clears its questionnaire flag before the second log in.
     */
    private final AppApplication state = AppApplication.getAppApplication();

    @Before
    public void setUp() {
        AppHost.install();
    }

    /** the page the questionnaire shows */
    private static View page(QuestionnaireActivity quest) {
        QuestPager pager = quest.findViewById(R.id.ques_viewpager);
        // Takes the fragment at the pager's current index, so every lookup follows page changes
        // made by `answer` or the back button; the cast requires the pager's adapter to be a
        // QuestionnaireAdapter.
        return ((QuestionnaireAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** taps these rows (1-based) of the page, then Next or Save */
    private static void answer(QuestionnaireActivity quest, int... rows) {
        ListView list = page(quest).findViewById(R.id.quest_list);
        // performItemClick takes a 0-based position and id, so row 3 taps position 2; with no rows
        // given nothing is tapped and only the next control is pressed.
        for (int row : rows) list.performItemClick(null, row - 1, row - 1);
        // The page is looked up again rather than reused, and idling the main looper afterwards
        // runs whatever the click posted, such as the page change or a toast.
        page(quest).findViewById(R.id.quest_next_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the rows (1-based) the page shows chosen */
    private static List<Integer> chosen(QuestionnaireActivity quest) {
        ListView list = page(quest).findViewById(R.id.quest_list);
        int brown = quest.getResources().getColor(R.color.colorLightBrown);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row view fresh from the adapter instead of reading on-screen children,
            // so every position below getCount is checked, visible or not.
            View row = list.getAdapter().getView(i, null, list);
            // A row counts as chosen only when its background is a ColorDrawable of exactly the
            // light brown colour; the stored number is 1-based, so position 0 becomes 1.
            if (((ColorDrawable) row.findViewById(R.id.que_item_bg).getBackground()).getColor() == brown) rows.add(i + 1);
        }
        return rows;
    }

    private static JSONObject stored(StandInUser user) throws Exception {
        // Fetches the user's saved questionnaire with the user's token and returns its
        // questionnaires object, which the tests read by key.
        return StandInUser.call("GET", "https://api.example/api/user/" + user.id + "/questionnaire", user.token, null)
                .getJSONObject("questionnaires");
    }

    @Test
    public void answersFromTheRosePromptAreSavedAndThePromptStops() throws Exception {
        StandInUser user = StandInUser.logIn(false);
        user.store(RuntimeEnvironment.getApplication());
        RoseActivity rose = Robolectric.buildActivity(RoseActivity.class).setup().get();
        // Waits for the prompt on the rose screen and confirms it, which starts
        // QuestionnaireActivity.
        RoseActivityTest.dialog("Tell us about your skin!").findViewById(R.id.positive_bt).performClick();
        QuestionnaireActivity quest = MainMenuActivityTest.next(rose, QuestionnaireActivity.class);

        answer(quest, 2);
        ListView races = page(quest).findViewById(R.id.quest_list);
        // Position 4 is the fifth row, so the following answer(quest, 5) picks the row labelled
        // Black.
        assertEquals("Black", ((TextView) races.getAdapter().getView(4, null, races).findViewById(R.id.que_list_tv)).getText().toString());
        answer(quest, 5);
        // The third page is left blank on this pass and only filled after going back.
        answer(quest);
        // With the third page still empty, this save shows the toast asserted next, and the back
        // steps below count from this last page.
        answer(quest, 1, 4, 9);
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
        // back two pages and forward again: the skin problems stay chosen
        for (int i = 0; i < 2; i++) {
            page(quest).findViewById(R.id.quest_back_img).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        answer(quest);
        answer(quest, 3);
        assertEquals(Arrays.asList(1, 4, 9), chosen(quest));
        answer(quest);
        // Saving finishes the screen and returns to RoseActivity; each stored value is the 1-based
        // row tapped: 2, 5, 3 and then 1, 4 and 9.
        assertTrue(Wait.until(() -> quest.isFinishing()));
        assertEquals(RoseActivity.class.getName(), shadowOf(quest).getNextStartedActivity().getComponent().getClassName());
        JSONObject saved = stored(user);
        assertEquals(2, saved.getInt("skin_tone"));
        assertEquals(5, saved.getInt("race"));
        assertEquals(3, saved.getInt("skin_type"));
        // Sorted before comparing, since the order in which skin problems are saved is not part of
        // what is checked.
        assertEquals("[1,4,9]", sorted(saved.getJSONArray("skin_problem")));

        // the next log in learns the questionnaire is done: the rose screen no longer asks
        state.setisWriteQuestionnaires(false);
        // Clears recorded dialogs so the null check below only sees dialogs shown after the new
        // log in.
        ShadowDialog.reset();
        // Logs in with the same user's email and password, passed as intent extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("EXTRAS_EMAIL", user.email).putExtra("EXTRAS_PASSWORD", user.password)).setup().get();
        login.findViewById(R.id.c_action_img).performClick();
        assertTrue(Wait.until(login::isFinishing));
        Robolectric.buildActivity(RoseActivity.class).setup();
        // No dialog on a freshly built rose screen shows the log in stored that the questionnaire
        // is done.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reopenedFromSettingsShowsTheSavedAnswersAndSavingAgainKeepsThem() throws Exception {
        StandInUser user = StandInUser.logIn(true);
        user.store(RuntimeEnvironment.getApplication());
        // Saves answers on the server before any screen opens; the wait on skin tone 6 below makes
        // sure the menu loaded them into shared state before settings is opened.
        StandInUser.call("POST", "https://service-host.example/api/user/" + user.id + "/questionnaire", user.token, new JSONObject()
                .put("skin_tone", 6).put("race", 8).put("skin_type", 4).put("skin_problem", new JSONArray().put(2).put(5).put(9)));
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertTrue(Wait.until(() -> state.getSkintone() == 6));
        menu.findViewById(R.id.memu_setting_tv).performClick();
        SettingsActivity settings = MainMenuActivityTest.next(menu, SettingsActivity.class);
        settings.findViewById(R.id.settings_questionnaire_tv).performClick();
        QuestionnaireActivity quest = MainMenuActivityTest.next(settings, QuestionnaireActivity.class);

        List<List<Integer>> shown = new ArrayList<>();
        // Records the highlighted rows of each of the four pages, then presses next without
        // tapping, so the final press saves exactly the preloaded answers.
        for (int p = 0; p < 4; p++) {
            shown.add(chosen(quest));
            answer(quest);
        }
        assertEquals(Arrays.asList(Arrays.asList(6), Arrays.asList(8), Arrays.asList(4), Arrays.asList(2, 5, 9)), shown);
        assertTrue(Wait.until(() -> quest.isFinishing()));
        JSONObject saved = stored(user);
        assertEquals(6, saved.getInt("skin_tone"));
        assertEquals(8, saved.getInt("race"));
        assertEquals(4, saved.getInt("skin_type"));
        assertEquals("[2,5,9]", sorted(saved.getJSONArray("skin_problem")));
    }

    /**
     * Turns, for example, [9,1,4] into "[1,4,9]": Arrays.toString gives "[1, 4, 9]" and the spaces
     * are removed to match the expected strings.
     */
    private static String sorted(JSONArray values) throws Exception {
        int[] v = new int[values.length()];
        for (int i = 0; i < v.length; i++) v[i] = values.getInt(i);
        Arrays.sort(v);
        return Arrays.toString(v).replace(" ", "");
    }
}
