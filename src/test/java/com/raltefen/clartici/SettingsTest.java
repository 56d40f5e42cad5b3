/*
 * Each test starts from a new user who has signed up, verified the address by mail and logged in,
 * then walks the Settings screens the way a user taps through them. The settings helper opens
 * Settings from a fresh main menu and waits for the user load, and profile builds ProfileActivity
 * from the intent Settings started, so later steps act on the real screen chain. Native graphics
 * mode lets pictures be encoded, decoded and read pixel by pixel, which the photo test needs to
 * tell a red picture from a blue one.
 */
package com.raltefen.clartici;

import static com.raltefen.clartici.Screens.PASSWORD;
import static com.raltefen.clartici.Screens.field;
import static com.raltefen.clartici.Screens.logIn;
import static com.raltefen.clartici.Screens.loggedIn;
import static com.raltefen.clartici.Screens.newEmail;
import static com.raltefen.clartici.Screens.next;
import static com.raltefen.clartici.Screens.started;
import static com.raltefen.clartici.Screens.tap;
import static com.raltefen.clartici.Screens.type;
import static com.raltefen.clartici.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltefen.clartici.Activity.AccountSettingsActivity;
import com.raltefen.clartici.Activity.ExplainActivity;
import com.raltefen.clartici.Activity.FeedbackActivity;
import com.raltefen.clartici.Activity.LoginActivity;
import com.raltefen.clartici.Activity.MainMenuActivity;
import com.raltefen.clartici.Activity.PrivacyPolicyActivity;
import com.raltefen.clartici.Activity.ProfileActivity;
import com.raltefen.clartici.Activity.RoseActivity;
import com.raltefen.clartici.Activity.SettingsActivity;
import com.raltefen.clartici.Activity.StatusActivity;
import com.raltefen.clartici.Activity.TeachActivity;
import com.raltefen.clartici.Activity.TermsofUseActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.host.AppHost;
import com.raltefen.clartici.host.ShadowImagesMedia;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Settings jobs of a logged-in user, from the menu: profile, photo, account, password, delete,
 * give up, feedback, and the pages Settings opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowImagesMedia.class)
public class SettingsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own address and account.
     */
    private final String email = newEmail();
    private AppApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.install();
        app = AppApplication.getAppApplication();
        // Ends once login has started TeachActivity; the session is then stored for the screens
        // below.
        loggedIn(email);
    }

    /** opens Settings from the menu and waits until it has loaded the user */
    private SettingsActivity settings() {
        // Built fresh each visit, so every call starts from the menu rather than from whatever
        // screen an earlier step left open.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        tap(menu, R.id.memu_setting_tv);
        // Without clearing it, a username left from an earlier visit already equals email and the
        // wait would return before this visit's load.
        app.setUsername(""); // so that the wait below sees this visit's load
        SettingsActivity settings = next(menu, SettingsActivity.class);
        waitUntil(() -> email.equals(app.getUsername()));
        return settings;
    }

    /**
     * Opens Settings anew and then the profile, so the profile screen reads the user as loaded on
     * this visit.
     */
    private ActivityController<ProfileActivity> profile() {
        return profile(settings());
    }

    /**
     * Returns the controller, not the activity, so callers can later drive the screen through
     * pause, stop and destroy.
     */
    private static ActivityController<ProfileActivity> profile(SettingsActivity settings) {
        tap(settings, R.id.settings_profile_tv);
        return Robolectric.buildActivity(ProfileActivity.class, started(settings)).setup();
    }

    private static String text(Activity screen, int inputViewId) {
        return field(screen, inputViewId).getText().toString();
    }

    /**
     * Validation messages on these screens show up as field hints; String.valueOf gives "null"
     * when no hint is set.
     */
    private static String hint(Activity screen, int inputViewId) {
        return String.valueOf(field(screen, inputViewId).getHint());
    }

    /**
     * Names, birthday and nationality are what signUpForm typed; gender is never typed there.
     */
    @Test
    public void profileShowsTheUsersDetails() {
        ProfileActivity profile = profile().get();
        assertEquals("Ann", text(profile, R.id.profile_f_view));
        assertEquals("Lee", text(profile, R.id.profile_l_view));
        assertEquals("Female", text(profile, R.id.profile_g_view));
        assertEquals(Screens.BIRTHDAY, text(profile, R.id.profile_d_view));
        assertEquals("Taiwanese", text(profile, R.id.profile_n_view));
    }

    /**
     * Saves edits, waits for the screen to close, then checks the values on two reopened screens.
     */
    @Test
    public void editedNamesAndNationalityAreSaved() {
        SettingsActivity settings = settings();
        ProfileActivity profile = profile(settings).get();
        type(profile, R.id.profile_f_view, "Anna");
        type(profile, R.id.profile_l_view, "Lea");
        type(profile, R.id.profile_n_view, "Japanese");
        tap(profile, R.id.profile_edit_img);
        waitUntil(profile::isFinishing);
        // opened again from the same Settings screen, and after the stand-in's user is loaded anew
        for (ProfileActivity again : new ProfileActivity[]{profile(settings).get(), profile().get()}) {
            assertEquals("Anna", text(again, R.id.profile_f_view));
            assertEquals("Lea", text(again, R.id.profile_l_view));
            assertEquals("Japanese", text(again, R.id.profile_n_view));
        }
    }

    /** the file behind a Uri that the app's FileProvider hands out, or a file Uri */
    private static File fileOf(Uri uri) {
        // A file Uri maps straight to its path.
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        // Other Uris have their leading "/external/" cut and the rest resolved under external
        // storage, e.g. "/external/Pictures/a.png" becomes Pictures/a.png there.
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    /**
     * Draws a solid square and saves it as lossless PNG, so the colour comes back exactly and the
     * centre pixel identifies the picture.
     */
    private static void writePicture(File file, int color, int size) throws Exception {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Registers an activity that answers the CROP action for images, so the app finds a crop app;
     * a second package gives two candidates and makes the app show a chooser.
     */
    private static void installCropApp(String packageName) throws Exception {
        ComponentName cropApp = new ComponentName(packageName, packageName + ".CropActivity");
        IntentFilter cropFilter = new IntentFilter("com.android.camera.action.CROP");
        cropFilter.addCategory(Intent.CATEGORY_DEFAULT);
        cropFilter.addDataType("image/*");
        // The activity must be known to the package manager before an intent filter can be
        // attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropApp, cropFilter);
    }

    /** taps the photo and picks entry i (0 camera, 1 gallery) of the list that opens */
    private static IntentForResult pick(ProfileActivity profile, int i) {
        tap(profile, R.id.profile_people_img);
        // The list is the first child of the dialog's content view; clicking entry i starts the
        // camera or gallery request read back below.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        shadowOf((ListView) content.getChildAt(0)).performItemClick(i);
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** the crop app: crops the picture to the size asked for, writes it out and answers with it */
    private static void crop(ProfileActivity profile) throws Exception {
        // Fails if the app started something other than a crop request.
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = BitmapFactory.decodeFile(fileOf(crop.intent.getData()).getPath());
        // The picture is scaled to a square of outputX; with no outputX the size is 0 and scaling
        // fails.
        int size = crop.intent.getIntExtra("outputX", 0);
        try (OutputStream out = new FileOutputStream(fileOf(output))) {
            Bitmap.createScaledBitmap(picture, size, size, true).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the crop request with RESULT_OK and the output Uri as data, as a crop app would.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
    }

    private static int shownColor(ProfileActivity profile) {
        Drawable shown = ((ImageView) profile.findViewById(R.id.profile_people_img)).getDrawable();
        // Returns 0 when no bitmap is shown yet; 0 equals neither RED nor BLUE, so the waits keep
        // polling.
        if (!(shown instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** saves the profile: the screen closes and the system destroys it */
    private static void save(ActivityController<ProfileActivity> profile) {
        tap(profile.get(), R.id.profile_edit_img);
        waitUntil(profile.get()::isFinishing);
        // Destroying the screen makes the next profile() build a new one that must fetch the photo
        // again instead of keeping it in memory.
        profile.pause().stop().destroy();
    }

    @Test
    public void photosFromTheCameraAndTheGalleryAreCroppedUploadedAndShownAgain() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // With only one crop app installed, the camera path goes straight to the crop request with
        // no chooser.
        installCropApp("com.android.gallery3d");

        ActivityController<ProfileActivity> profile = profile();
        IntentForResult camera = pick(profile.get(), 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes into the file the app named in EXTRA_OUTPUT, so the result carries no
        // data intent.
        writePicture(fileOf(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.RED, 640);
        shadowOf(profile.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(profile.get());
        assertEquals(Color.RED, shownColor(profile.get()));
        save(profile);

        profile = profile();
        ProfileActivity shown = profile.get();
        // The red photo reappears only after a round trip through the backend, since the earlier
        // screen was destroyed.
        waitUntil(() -> shownColor(shown) == Color.RED);
        // A second crop app, so the gallery pick below must go through a chooser of two.
        installCropApp("com.example.photoeditor");
        IntentForResult gallery = pick(profile.get(), 1);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = new File(pictures, "garden.png");
        writePicture(picked, Color.BLUE, 480);
        // The gallery answers with a file Uri for a 480-pixel blue picture.
        shadowOf(profile.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the user first cancels the list of crop apps: the gallery's picture stays
        ShadowDialog.getLatestDialog().cancel();
        // Runs the main-looper work queued by the cancel before the file is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picked.exists());
        // Picks again from the gallery, now to crop for real.
        gallery = pick(profile.get(), 1);
        shadowOf(profile.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // with two crop apps the user picks one from a list
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, apps.getAdapter().getCount());
        // Choosing entry 1 starts the crop request that crop() reads next.
        shadowOf(apps).performItemClick(1);
        crop(profile.get());
        assertEquals(Color.BLUE, shownColor(profile.get()));
        // the crop is the app's own file: the gallery's picture keeps its size
        assertEquals(480, BitmapFactory.decodeFile(picked.getPath()).getWidth());
        // The blue photo must survive the same save, destroy and reload as the red one.
        save(profile);

        ProfileActivity again = profile().get();
        waitUntil(() -> shownColor(again) == Color.BLUE);
    }

    /**
     * Opens the account screen through a fresh Settings visit.
     */
    private AccountSettingsActivity accountSettings() {
        SettingsActivity settings = settings();
        tap(settings, R.id.settings_accountsetting_tv);
        return next(settings, AccountSettingsActivity.class);
    }

    @Test
    public void accountViewShowsTheEmail() {
        AccountSettingsActivity account = accountSettings();
        assertEquals(email, text(account, R.id.account_ec_view));
        tap(account, R.id.account_event_img);
        assertTrue(account.isFinishing());
    }

    /**
     * Fills current, new and repeated password, then taps the action; errors appear as hints.
     */
    private static void changePassword(AccountSettingsActivity screen, String current, String next, String again) {
        type(screen, R.id.account_ec_view, current);
        type(screen, R.id.account_pn_view, next);
        type(screen, R.id.account_r_view, again);
        tap(screen, R.id.account_event_img);
    }

    /**
     * Bad entries are tried in turn: wrong current password, mismatch, no digits, too short; none
     * of them may open another screen.
     */
    @Test
    public void changePasswordRefusesBadEntriesAndSavesAGoodOne() {
        AccountSettingsActivity account = accountSettings();
        tap(account, R.id.account_changpassword_tv);
        AccountSettingsActivity change = next(account, AccountSettingsActivity.class);
        changePassword(change, "wrong2024pw", "tulip2024ok", "tulip2024ok");
        assertEquals("Please enter a valid Current Password", hint(change, R.id.account_ec_view));
        changePassword(change, PASSWORD, "tulip2024ok", "tulip2025ok");
        assertEquals("Passwords do not match", hint(change, R.id.account_r_view));
        changePassword(change, PASSWORD, "tulipgarden", "tulipgarden");
        assertEquals("Password must contain letters and numbers", hint(change, R.id.account_pn_view));
        changePassword(change, PASSWORD, "tulip", "tulip");
        assertEquals("Must be at least 8 characters, contain letters and numbers", hint(change, R.id.account_pn_view));
        // Proves none of the four refusals moved on to another screen.
        assertNull(shadowOf(change).getNextStartedActivity());

        changePassword(change, PASSWORD, "tulip2024ok", "tulip2024ok");
        // A good change sends the user to login, where the new password must open TeachActivity.
        LoginActivity login = next(change, LoginActivity.class);
        Intent opened = logIn(login, email, "tulip2024ok");
        assertEquals(TeachActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Cancel closes the confirmation and starts nothing; confirming deletes the account, after
     * which the old credentials show the login error.
     */
    @Test
    public void deleteAccountAfterYesRemovesTheUserAndCancelKeepsIt() {
        AccountSettingsActivity account = accountSettings();
        tap(account, R.id.account_deleteaccount_tv);
        ExplainActivity explain = next(account, ExplainActivity.class);
        tap(explain, R.id.messagecancel_tv);
        assertTrue(explain.isFinishing());
        assertNull(shadowOf(explain).getNextStartedActivity());

        tap(account, R.id.account_deleteaccount_tv);
        explain = next(account, ExplainActivity.class);
        TextView sure = explain.findViewById(R.id.messageyorsure_tv);
        assertEquals("Yes,I'm sure", sure.getText().toString());
        // underlined and still smooth
        assertEquals(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, sure.getPaintFlags() & (Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
        tap(explain, R.id.messageyorsure_tv);
        LoginActivity login = next(explain, LoginActivity.class);
        type(login, R.id.login_e_view, email);
        type(login, R.id.login_p_view, PASSWORD);
        tap(login, R.id.c_action_img);
        waitUntil(() -> login.findViewById(R.id.logoin_error_tv).getVisibility() == View.VISIBLE);
    }

    /**
     * RoseActivity replaces the app's rose id once its load arrives; the test waits for that
     * before giving up the rose.
     */
    @Test
    public void giveUpFromTheStatusScreenReplacesTheRose() {
        RoseActivity rose = Robolectric.buildActivity(RoseActivity.class).setup().get();
        int before = app.getRoseID();
        waitUntil(() -> app.getRoseID() != before);
        int given = app.getRoseID();
        tap(rose, R.id.level_llayout);
        StatusActivity status = next(rose, StatusActivity.class);
        tap(status, R.id.giveup_tv);
        ExplainActivity explain = next(status, ExplainActivity.class);
        tap(explain, R.id.messageyorsure_tv);
        next(explain, RoseActivity.class);
        // A new rose must differ from the given one and be non-zero, so neither the old value nor
        // an unset one passes.
        waitUntil(() -> app.getRoseID() != given && app.getRoseID() != 0);
    }

    /**
     * Sending an empty comment only shows a toast; a real comment is sent with device, location,
     * battery and weather values, read back from the stub backend.
     */
    @Test
    public void feedbackIsSentWithTheDeviceAndWeatherValues() throws Exception {
        SettingsActivity settings = settings();
        tap(settings, R.id.settings_feebback_tv);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        tap(feedback, R.id.feedback_send_tv);
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.feedback_comment_edt)).setText("The rose loves the rain " + email);
        tap(feedback, R.id.feedback_send_tv);
        waitUntil(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        JSONArray stored;
        // Asks the stub backend for what it stored under this username; exactly one entry must be
        // there.
        try (InputStream in = new URL("https://backend.example/_stub/feedback?username=" + email).openStream()) {
            stored = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("feedback");
        }
        assertEquals(1, stored.length());
        JSONObject sent = stored.getJSONObject(0);
        assertEquals("The rose loves the rain " + email, sent.getString("comments"));
        assertEquals("Ann", sent.getString("first_name"));
        assertEquals(Build.MODEL, sent.getJSONObject("system_info").getString("phone_model"));
        // Latitude is a double, compared within 1e-6.
        assertEquals(app.getLat(), sent.getJSONObject("gps").getDouble("latitude"), 1e-6);
        assertEquals(app.getBattery(), sent.getJSONObject("device_info").getInt("clartici_current_battery"));
        // the stand-in's weather at the app's place
        assertTrue(app.getHumidity() > 0);
        assertEquals(app.getTemperaturen(), sent.getJSONObject("weather").getInt("temperature"));
        assertEquals(app.getHumidity(), sent.getJSONObject("weather").getInt("humidity"));
    }

    @Test
    public void tutorialsPrivacyAndTermsOpenFromSettings() {
        SettingsActivity settings = settings();
        tap(settings, R.id.settings_tutorials_tv);
        // The tutorial entry opens TeachActivity with flow 2; -1 shows a missing extra.
        assertEquals(2, next(settings, TeachActivity.class).getIntent().getIntExtra("initViewTyple", -1));
        tap(settings, R.id.settings_privacy_tv);
        Activity privacy = next(settings, PrivacyPolicyActivity.class);
        tap(privacy, R.id.ppclose_img);
        assertTrue(privacy.isFinishing());
        tap(settings, R.id.settings_terms_tv);
        Activity terms = next(settings, TermsofUseActivity.class);
        tap(terms, R.id.ppclose_img);
        assertTrue(terms.isFinishing());
    }
}
