/*
 * Robolectric tests of the main menu reached from the rose screen: tracker status and battery,
 * weather, the questionnaire, disconnecting through Home, the floral library of past and current
 * roses, and log-out. Each test starts with a logged-in user stored in the app. pairedTracker
 * connects the installed Tracker through the app's BluetoothLeService, rose waits until the rose
 * screen has its roses, and next builds whichever screen an activity started. Wait.until polls for
 * work that finishes off the main thread.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltefen.clartici.Activity.FloralLibraryActivity;
import com.raltefen.clartici.Activity.HomeActivity;
import com.raltefen.clartici.Activity.LoginActivity;
import com.raltefen.clartici.Activity.MainMenuActivity;
import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.Service.BluetoothLeService;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.host.AppHost;
import com.raltefen.clartici.host.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * Shared singleton; the menu and rose screens fill it, and the tests read it.
     */
    private final AppApplication state = AppApplication.getAppApplication();
    private StandInUser user;

    @Before
    public void setUp() throws Exception {
        AppHost.install();
        user = StandInUser.logIn(true);
        // Stored before any screen is built, so every screen starts logged in.
        user.store(RuntimeEnvironment.getApplication());
    }

    /** the tracker paired and connected, as the tutorial leaves it */
    private BluetoothLeService pairedTracker() throws InterruptedException {
        Tracker.install();
        BluetoothLeService service = state.getmBluetoothLeService();
        // initialize comes before connect; the wait then holds until the app records the
        // connection.
        service.initialize();
        service.connect(Tracker.ADDRESS);
        assertTrue(Wait.until(state::getisDeviceConnectStatus));
        return service;
    }

    /** the rose screen as after logging in, once it has its roses */
    private RoseActivity rose() throws InterruptedException {
        RoseActivity rose = Robolectric.buildActivity(RoseActivity.class).setup().get();
        // A non-null rose id means the rose list has been fetched.
        assertTrue(Wait.until(() -> state.getRose_id() != null));
        return rose;
    }

    /** the screen that activity started, created and shown */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent; if nothing was started it returns null and
        // the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void menuShowsTrackerAndWeatherAndFetchesTheQuestionnaire() throws Exception {
        // The questionnaire is stored on the server first; the checks at the end show that opening
        // the menu loads it into the shared state.
        StandInUser.call("POST", "https://service-host.example/api/user/" + user.id + "/questionnaire", user.token, new JSONObject()
                .put("skin_tone", 4).put("race", 2).put("skin_type", 5).put("skin_problem", new JSONArray().put(3).put(7)));
        // Asks the tracker for its battery level, which it reports as 87.
        pairedTracker().ReadBatteryLevel();
        RoseActivity rose = rose();
        // Waits until both the battery and the weather are in before the menu is opened, so its
        // labels have values to show.
        assertTrue(Wait.until(() -> state.getBattery() == 87 && state.getHumidity() != 0));

        rose.findViewById(R.id.menu_imgv).performClick();
        MainMenuActivity menu = next(rose, MainMenuActivity.class);
        View screen = menu.getWindow().getDecorView();
        assertEquals("Device Status: Connected", text(screen, R.id.memu_status_tv));
        assertEquals("Battery: 87%", text(screen, R.id.memu_battery_tv));
        // the weather stand-in at the app's default position
        assertEquals("Temperaturre: 4\u00B0C", text(screen, R.id.memu_temperature_tv));
        assertEquals("Humidity: 75", text(screen, R.id.memu_humidity_tv));
        assertTrue(Wait.until(() -> state.getSkintone() == 4));
        assertEquals(2, state.getRace());
        assertEquals(5, state.getSkintype());
        assertArrayEquals(new int[]{3, 7}, state.getSkinproblem());
    }

    @Test
    public void homeDisconnectsTheTrackerAndReturnsToTheRose() throws Exception {
        pairedTracker();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        menu.findViewById(R.id.memu_home_tv).performClick();
        // Home triggers a disconnect broadcast; the check scans every broadcast sent so far, since
        // it may not be the latest one.
        assertTrue(Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Constants.ACTION_GATT_DISCONNECTED.equals(i.getAction()))));
        assertEquals(RoseActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void floralLibraryListsThePastAndTheCurrentRose() throws Exception {
        // A past rose 29 days old with its latest watering yesterday and 27 waterings is set to
        // state 4, then a new rose is created through POST and watered today, 3 times.
        int past = user.setRose("created_days_ago=29&watered_days_ago=1&irrigation_times=27").getInt("id");
        String roses = "https://api.example/api/user/" + user.id + "/rose";
        StandInUser.call("PUT", roses + "/" + past + "/state", user.token, new JSONObject().put("state", 4));
        StandInUser.call("POST", roses, user.token, null);
        user.setRose("watered_days_ago=0&irrigation_times=3");
        RoseActivity rose = rose();

        rose.findViewById(R.id.menu_imgv).performClick();
        MainMenuActivity menu = next(rose, MainMenuActivity.class);
        menu.findViewById(R.id.memu_library_tv).performClick();
        ListView list = next(menu, FloralLibraryActivity.class).findViewById(R.id.floral_list);
        assertEquals(2, list.getCount());
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("MM / dd / yyyy");
        // Rows run oldest first: date of the latest watering, level with a leading space, and the
        // watering count padded to two digits, so 3 shows as 03.
        String[][] expected = {{LocalDate.now().minusDays(1).format(shown), " 4", "27"}, {LocalDate.now().format(shown), " 1", "03"}};
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter build each row fresh.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.subdate_tv));
            assertEquals(expected[i][1], text(row, R.id.sublevel_tv));
            assertEquals(expected[i][2], text(row, R.id.subcount_tv));
        }
    }

    @Test
    public void logOutEndsTheSessionAndOpensLogin() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The same preferences file the app writes its log-out flag to.
        SharedPreferences prefs = menu.getSharedPreferences("USER_INFO_STREAM", 0);

        menu.findViewById(R.id.memu_logout_tv).performClick();
        assertTrue(Wait.until(() -> prefs.getBoolean("ISLOGOUT", false)));
        // The login screen is started only after a delay, so 1.5 s of main-looper time is run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to the
        // logged-out menu.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(menu.isFinishing());
        // The old token is refused afterwards; the server answers with error_code -7.
        IllegalStateException expired = assertThrows(IllegalStateException.class, () -> StandInUser.call("GET",
                "https://api.example/api/user/" + user.id + "/rose", user.token, null));
        assertTrue(expired.getMessage().contains("\"error_code\":-7"));

        // the next start of the app stays on the home screen
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Twenty rounds of a looper drain and 50 ms of real sleep give background work time to
        // post its results. Every started intent is then drained, and each must lack a component,
        // so the only thing allowed is the implicit permission request and no automatic log-in
        // happens.
        for (int i = 0; i < 20; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull("only the permission request", started.getComponent());
        }
    }
}
