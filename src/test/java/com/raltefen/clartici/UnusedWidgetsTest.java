package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;

import android.content.ContextWrapper;
import android.widget.Button;
import android.widget.TextView;

import com.raltefen.clartici.Activity.HomeActivity;
import com.raltefen.clartici.Widgets.Loader.CustomView01;
import com.raltefen.clartici.Widgets.Loader.Dialog.NotiftyDialog;
import com.raltefen.clartici.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomView01 and NotiftyDialog have no user in the app: each builds from its layout and reports
 * taps.
 */
@RunWith(RobolectricTestRunner.class)
public class UnusedWidgetsTest {
    private final List<Integer> taps = new ArrayList<>();

    /** a host for CustomView01, which needs its context to take its taps */
    private class Host extends ContextWrapper implements CustomView01.OnClickViewListener01 {
        Host() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onClickView01(int id) {
            taps.add(id);
        }
    }

    @Before
    public void setUp() {
        AppHost.install();
    }

    @Test
    public void customView01AndNotiftyDialogBuildFromTheirLayouts() {
        CustomView01 footer = new CustomView01(new Host());
        assertEquals("Privacy Policy", ((TextView) footer.findViewById(R.id.c_pp_tv)).getText().toString());
        assertEquals("Terms of Use", ((TextView) footer.findViewById(R.id.c_tou_tv)).getText().toString());
        assertEquals(" Log in", ((TextView) footer.findViewById(R.id.c_li_tv)).getText().toString());
        footer.findViewById(R.id.c_pp_tv).performClick();
        footer.findViewById(R.id.c_li_img).performClick();

        NotiftyDialog dialog = new NotiftyDialog(Robolectric.buildActivity(HomeActivity.class).setup().get())
                .setTitle("Tracker").setMessage("Battery low").setAction("OK")
                .setOnClickBottomListener(() -> taps.add(R.id.notaction_bt));
        dialog.show();
        assertEquals("Tracker", ((TextView) dialog.findViewById(R.id.nottitle_tv)).getText().toString());
        assertEquals("Battery low", ((TextView) dialog.findViewById(R.id.notmessage_tv)).getText().toString());
        ((Button) dialog.findViewById(R.id.notaction_bt)).performClick();
        assertEquals(List.of(R.id.c_pp_tv, R.id.c_li_img, R.id.notaction_bt), taps);
    }
}
