/*
 * Checks how the app handles a stored session whose token the backend does not know: opening
 * Settings should end with a "Verify token failed" toast and a visible "Session Expired" dialog.
 */
package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.raltefen.clartici.Activity.SettingsActivity;
import com.raltefen.clartici.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Before
    public void setUp() {
        AppHost.install();
    }

    @Test
    public void unknownTokenEndsTheSession() throws Exception {
        // Writes a user id and an unknown token into the preferences file the app reads its
        // session from, so Settings opens as if logged in.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_INFO_STREAM", 0).edit()
                .putInt("USERID", 1).putString("TOKEN", "no-such-token").commit();
        Robolectric.buildActivity(SettingsActivity.class).setup();

        // The toast follows an asynchronous token check, so the test polls for it.
        assertTrue(Wait.until(() -> "Verify token failed".equals(ShadowToast.getTextOfLatestToast())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Session Expired", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
    }
}
