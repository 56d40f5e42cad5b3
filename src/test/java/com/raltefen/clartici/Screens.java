package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.raltefen.clartici.Activity.HomeActivity;
import com.raltefen.clartici.Activity.LoginActivity;
import com.raltefen.clartici.Activity.SignUpActivity;
import com.raltefen.clartici.Activity.TeachActivity;
import com.raltefen.clartici.Activity.VerifyEmailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the screens as a user would, for the tests: typing, tapping, waiting for the backend
 * stand-in, following started activities, reading the stand-in's outbox.
 */
final class Screens {
    static final String PASSWORD = "rose2024ok";
    static final String BIRTHDAY = "03/15/1990";

    static String newEmail() {
        return "u" + System.nanoTime() + "@clartici.example";
    }

    /** runs the main looper until done holds (AsyncTasks call back there), at most 10 s */
    static void waitUntil(BooleanSupplier done) {
        try {
            assertTrue("timed out", Wait.until(done));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** waits for the next activity that from starts and returns its intent */
    static Intent started(Activity from) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** waits for the next activity that from starts, checks its class and opens it */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static AutoCompleteTextView field(Activity screen, int inputViewId) {
        return (AutoCompleteTextView) screen.findViewById(inputViewId).findViewById(R.id.input_edt);
    }

    static void type(Activity screen, int inputViewId, String text) {
        field(screen, inputViewId).setText(text);
    }

    static void tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
    }

    /** the mails the stand-in has sent to email, oldest first */
    static List<String> mails(String email) {
        List<String> list = new ArrayList<>();
        try {
            Path outbox = Path.of("stubs/backend/outbox.txt");
            if (!Files.exists(outbox)) return list;
            for (String mail : Pattern.compile("(?m)(?=^To: )").split(Files.readString(outbox))) {
                if (mail.startsWith("To: " + email + "\n")) list.add(mail);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return list;
    }

    /** the first match of group 1 of regex in the latest mail to email */
    static String fromLatestMail(String email, String regex) {
        List<String> list = mails(email);
        Matcher m = Pattern.compile(regex).matcher(list.get(list.size() - 1));
        assertTrue(m.find());
        return m.group(1);
    }

    /** opens the link of the latest verification mail, as the user's mail app would */
    static void verifyByMail(String email) throws Exception {
        try (InputStream in = new URL(fromLatestMail(email, "(https://\\S+/verify\\S*)")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("verified"));
        }
    }

    /** starts the app from the launcher, for a user who has granted the permissions it asks for */
    static HomeActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** from the launcher, fills in the sign-up form and taps sign up */
    static SignUpActivity signUpForm(String email) {
        HomeActivity home = launch();
        tap(home, R.id.singin_imb);
        SignUpActivity signUp = next(home, SignUpActivity.class);
        type(signUp, R.id.e_view, email);
        type(signUp, R.id.p_view, PASSWORD);
        type(signUp, R.id.cp_view, PASSWORD);
        type(signUp, R.id.n_view, "Taiwanese");
        type(signUp, R.id.f_view, "Ann");
        type(signUp, R.id.l_view, "Lee");
        type(signUp, R.id.d_view, BIRTHDAY);
        tap(signUp, R.id.c_action_img);
        return signUp;
    }

    /** signs up a new user from the launcher and returns the verify screen it opens */
    static VerifyEmailActivity signUp(String email) {
        return next(signUpForm(email), VerifyEmailActivity.class);
    }

    /** taps log in on the login screen and returns the intent of the screen it opens */
    static Intent logIn(LoginActivity login, String email, String password) {
        type(login, R.id.login_e_view, email);
        type(login, R.id.login_p_view, password);
        tap(login, R.id.c_action_img);
        return started(login);
    }

    /** a new user who signed up, verified the address and logged in: the app holds the session */
    static void loggedIn(String email) throws Exception {
        VerifyEmailActivity verify = signUp(email);
        verifyByMail(email);
        tap(verify, R.id.c_imgv);
        LoginActivity login = next(verify, LoginActivity.class);
        tap(login, R.id.c_action_img);
        assertEquals(TeachActivity.class.getName(), started(login).getComponent().getClassName());
    }
}
