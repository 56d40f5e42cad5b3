package com.raltefen.clartici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.raltefen.clartici.Activity.HomeActivity;
import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    // a static holder that outlives each test's application: start from "no position, no weather"
    private final AppApplication app = AppApplication.getAppApplication();

    @Before
    public void setUp() {
        AppHost.install();
        app.setLat(0);
        app.setLon(0);
        app.setTemperaturen(0);
        app.setHumidity(0);
    }

    @Test
    public void screenGetsWeatherAtDefaultPosition() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Wait.until(() -> app.getHumidity() != 0));
        // the stand-in's weather at 58.265384, -134.318802
        assertEquals(4, app.getTemperaturen());
        assertEquals(75, app.getHumidity());
    }

    @Test
    public void fixFarAwayFetchesWeatherAgain() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(Wait.until(() -> app.getHumidity() != 0));
        int temperature = app.getTemperaturen(), humidity = app.getHumidity();

        Location taipei = new Location(LocationManager.GPS_PROVIDER);
        taipei.setLatitude(25.03);
        taipei.setLongitude(121.56);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(taipei);

        assertTrue(Wait.until(() -> app.getTemperaturen() != temperature));
        assertEquals(25.03, app.getLat(), 1e-9);
        assertEquals(121.56, app.getLon(), 1e-9);
        assertNotEquals(humidity, app.getHumidity());
    }
}
