/*
 * Robolectric smoke test: after AppHost.install, the launcher builds, stays open and offers both
 * the sign-up button and the log-in button.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.raltefen.clartici.Activity.HomeActivity;

import com.raltefen.clartici.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() {
        AppHost.install();
    }

    @Test
    public void launcherShowsSignUpAndLogIn() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A launcher that finished itself, for example by redirecting away, would fail here.
        assertFalse(activity.isFinishing());
        assertNotNull(activity.findViewById(R.id.singin_imb));
        assertNotNull(activity.findViewById(R.id.login_imb));
    }
}
