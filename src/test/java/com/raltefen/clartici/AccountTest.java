/*
 * Robolectric tests that walk the account screens from the launcher using the Screens helpers:
 * sign-up and the mail that verifies it, log-in before and after verifying, a wrong password, a
 * repeated registration, forgotten passwords, automatic log-in, the privacy and terms links, and
 * the hints for each bad field. Mails sent to an address are read back through mails and
 * fromLatestMail. waitUntil polls for results that arrive after a tap returns.
 */
package com.raltefen.clartici;

import static com.raltefen.clartici.Screens.BIRTHDAY;
import static com.raltefen.clartici.Screens.field;
import static com.raltefen.clartici.Screens.launch;
import static com.raltefen.clartici.Screens.fromLatestMail;
import static com.raltefen.clartici.Screens.logIn;
import static com.raltefen.clartici.Screens.loggedIn;
import static com.raltefen.clartici.Screens.mails;
import static com.raltefen.clartici.Screens.newEmail;
import static com.raltefen.clartici.Screens.next;
import static com.raltefen.clartici.Screens.signUp;
import static com.raltefen.clartici.Screens.signUpForm;
import static com.raltefen.clartici.Screens.started;
import static com.raltefen.clartici.Screens.tap;
import static com.raltefen.clartici.Screens.type;
import static com.raltefen.clartici.Screens.verifyByMail;
import static com.raltefen.clartici.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.raltefen.clartici.Activity.ForgotPasswordActivity;
import com.raltefen.clartici.Activity.HomeActivity;
import com.raltefen.clartici.Activity.LoginActivity;
import com.raltefen.clartici.Activity.PrivacyPolicyActivity;
import com.raltefen.clartici.Activity.SignUpActivity;
import com.raltefen.clartici.Activity.TeachActivity;
import com.raltefen.clartici.Activity.TermsofUseActivity;
import com.raltefen.clartici.Activity.VerifyEmailActivity;
import com.raltefen.clartici.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Account jobs from the launcher: sign up, verify, log in, forgot password, automatic log in,
 * privacy and terms, and the hints for bad input.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit builds a new instance for each test, so every test signs up under its own address; the
     * duplicate-registration test depends on signing up the same address twice within one test.
     */
    private final String email = newEmail();

    @Before
    public void setUp() {
        // Runs before each test, ahead of every screen that test builds.
        AppHost.install();
    }

    /**
     * The id must name a TextView, otherwise the cast throws.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reaches the login screen by the launcher's login button, as a user would.
     */
    private static LoginActivity loginScreen() {
        HomeActivity home = launch();
        tap(home, R.id.login_imb);
        return next(home, LoginActivity.class);
    }

    private static void assertTutorial(Intent intent) {
        // The extra is read with a default of -1, so a missing extra fails the check instead of
        // being read as the tutorial's 0.
        assertEquals(TeachActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("initViewTyple", -1));
    }

    @Test
    public void signUpShowsTheVerifyScreenWithTheEmail() {
        VerifyEmailActivity verify = signUp(email);
        assertEquals("Verify Your Email Address", text(verify, R.id.h_tv));
        assertEquals(email, text(verify, R.id.des02_tv));
        // Exactly one mail after sign-up; the resend test expects the count to reach two.
        assertEquals(1, mails(email).size());
    }

    @Test
    public void resendSendsTheVerificationMailAgain() {
        VerifyEmailActivity verify = signUp(email);
        tap(verify, R.id.ev_img);
        // The resent mail can arrive after the tap returns, so the count is polled rather than
        // asserted once.
        waitUntil(() -> mails(email).size() == 2);
    }

    @Test
    public void logInBeforeVerifyingShowsTheVerifyScreen() {
        VerifyEmailActivity verify = signUp(email);
        tap(verify, R.id.c_imgv);
        LoginActivity login = next(verify, LoginActivity.class);
        // Nothing is typed: the login screen opened from the verify screen is expected to arrive
        // already filled in, as the next test checks for the email.
        tap(login, R.id.c_action_img);
        assertEquals(email, text(next(login, VerifyEmailActivity.class), R.id.des02_tv));
    }

    @Test
    public void verifiedUserLogsInToTheTutorial() throws Exception {
        VerifyEmailActivity verify = signUp(email);
        // The account is verified through the mailed link before the verify screen is left, so the
        // same log-in now reaches the tutorial.
        verifyByMail(email);
        tap(verify, R.id.c_imgv);
        LoginActivity login = next(verify, LoginActivity.class);
        assertEquals(email, field(login, R.id.login_e_view).getText().toString());
        tap(login, R.id.c_action_img);
        assertTutorial(started(login));
    }

    @Test
    public void wrongPasswordShowsTheRedError() throws Exception {
        signUp(email);
        verifyByMail(email);
        LoginActivity login = loginScreen();
        type(login, R.id.login_e_view, email);
        type(login, R.id.login_p_view, "wrong2024pw");
        tap(login, R.id.c_action_img);
        TextView error = login.findViewById(R.id.logoin_error_tv);
        // The error appears only after the log-in request answers, so its visibility is polled.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith("Email address or password is either incorrect"));
        assertEquals(Color.RED, error.getCurrentTextColor());
        // A failed log-in must not start any screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpWithARegisteredEmailSaysSo() {
        signUp(email);
        SignUpActivity again = signUpForm(email);
        // A rejected email is reported by replacing the field's text with this hint, so the hint
        // is polled and the empty text is then checked.
        waitUntil(() -> "This email is already registered".equals(String.valueOf(field(again, R.id.e_view).getHint())));
        assertEquals("", field(again, R.id.e_view).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordMailsANewPasswordThatLogsIn() throws Exception {
        signUp(email);
        verifyByMail(email);
        LoginActivity login = loginScreen();
        tap(login, R.id.logoin_forgotpassword_tv);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        type(forgot, R.id.forget_e_tv, email);
        // A birthday that differs from the one used at sign-up, so the first request is refused
        // and the form stays open.
        type(forgot, R.id.forget_d_tv, "04/16/1991");
        tap(forgot, R.id.forget_send_img);
        waitUntil(() -> text(forgot, R.id.forget_dos_tv).startsWith("The information that you have provided does not match our records."));

        type(forgot, R.id.forget_e_tv, email);
        // BIRTHDAY is the birthday the record was created with, so this second request succeeds.
        type(forgot, R.id.forget_d_tv, BIRTHDAY);
        tap(forgot, R.id.forget_send_img);
        VerifyEmailActivity check = next(forgot, VerifyEmailActivity.class);
        assertEquals("Check your Email", text(check, R.id.h_tv));
        assertEquals(email, text(check, R.id.des02_tv));
        tap(check, R.id.ev_img);
        LoginActivity again = next(check, LoginActivity.class);
        // The pattern takes the word after "password is", allowing an optional colon and spaces;
        // in a mail reading "password is: abc123" it captures abc123, which must then log in.
        assertTutorial(logIn(again, email, fromLatestMail(email, "password is:? *(\\w+)")));
    }

    @Test
    public void startingTheAppAgainLogsInByItself() throws Exception {
        // A stored session is enough for the launcher to go straight to the tutorial with no taps.
        loggedIn(email);
        HomeActivity home = launch();
        assertTutorial(started(home));
    }

    @Test
    public void privacyAndTermsOpenFromTheFootersAndClose() {
        LoginActivity login = loginScreen();
        openPrivacyAndTerms(login);
        TextView signUpLink = login.findViewById(R.id.c_singincontent_tv);
        // Picks the clickable span over character 23 of the login screen's sign-up text; getSpans
        // covers [at, at+1), and [0] throws if no link sits there.
        link(signUpLink, 23).onClick(signUpLink);
        // The same footer links are checked again on the sign-up screen.
        openPrivacyAndTerms(next(login, SignUpActivity.class));
    }

    private static ClickableSpan link(TextView view, int at) {
        return ((Spanned) view.getText()).getSpans(at, at + 1, ClickableSpan.class)[0];
    }

    private static void openPrivacyAndTerms(Activity screen) {
        TextView footer = screen.findViewById(R.id.c_content_tv);
        // Characters 38 and 57 of the footer carry the privacy link and the terms link.
        link(footer, 38).onClick(footer);
        Activity privacy = next(screen, PrivacyPolicyActivity.class);
        // More than 1000 characters shows that the full text was loaded, not just a heading.
        assertTrue(text(privacy, R.id.pp_tv).length() > 1000);
        tap(privacy, R.id.ppclose_img);
        assertTrue(privacy.isFinishing());
        link(footer, 57).onClick(footer);
        Activity terms = next(screen, TermsofUseActivity.class);
        assertTrue(text(terms, R.id.pp_tv).length() > 1000);
        tap(terms, R.id.ppclose_img);
        assertTrue(terms.isFinishing());
    }

    @Test
    public void emptyOrMalformedFieldsGetTheirHints() {
        HomeActivity home = launch();
        tap(home, R.id.singin_imb);
        SignUpActivity signUp = next(home, SignUpActivity.class);
        // Each field breaks a different rule: an address with nothing after @, a short password
        // with no capital-free length, a confirmation that differs, a birthday whose first part is
        // 13 and so cannot be a month, and a too-short first name; the last name is left empty.
        type(signUp, R.id.e_view, "ann@");
        type(signUp, R.id.p_view, "ab12");
        type(signUp, R.id.cp_view, "other");
        type(signUp, R.id.d_view, "13/01/1990");
        type(signUp, R.id.f_view, "123");
        tap(signUp, R.id.c_action_img);
        // A bad email is shown by clearing the field instead of setting a hint.
        assertEquals("", field(signUp, R.id.e_view).getText().toString());
        assertEquals("Must be at least 8 characters, contain letters and numbers", field(signUp, R.id.p_view).getHint().toString());
        assertEquals("Passwords do not match", field(signUp, R.id.cp_view).getHint().toString());
        assertEquals("mm / dd / yyyy", field(signUp, R.id.d_view).getHint().toString());
        assertEquals("Require", field(signUp, R.id.f_view).getHint().toString());
        assertEquals("Please enter a valid last name", field(signUp, R.id.l_view).getHint().toString());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        LoginActivity login = loginScreen();
        // An empty log-in also shows the error line.
        tap(login, R.id.c_action_img);
        TextView error = login.findViewById(R.id.logoin_error_tv);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);

        tap(login, R.id.logoin_forgotpassword_tv);
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // An address without @ and a birthday with only a year are both rejected: the two fields
        // are emptied, the date field gets its format hint, and nothing is sent.
        type(forgot, R.id.forget_e_tv, "ann.example");
        type(forgot, R.id.forget_d_tv, "1990");
        tap(forgot, R.id.forget_send_img);
        assertEquals("", field(forgot, R.id.forget_e_tv).getText().toString());
        assertEquals("", field(forgot, R.id.forget_d_tv).getText().toString());
        assertEquals("mm/dd/yy", field(forgot, R.id.forget_d_tv).getHint().toString());
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }
}
