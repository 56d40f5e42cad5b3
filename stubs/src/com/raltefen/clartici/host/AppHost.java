package com.raltefen.clartici.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import com.raltefen.clartici.Service.BluetoothLeService;
import com.raltefen.clartici.Service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the parts of the Android host that Robolectric leaves out: it creates the app's
 * services and hands their binders to bindService, as the system would. Used by the start and the
 * tests; not part of the app.
 */
public class AppHost {

    /**
     * call once per test (each test gets a new application)
     */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        bind(app, LocationService.class);
        bind(app, BluetoothLeService.class);
        // Bluetooth is on, as on a phone in use; Tracker puts a tracker in range
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static <S extends Service> void bind(Application app, Class<S> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        S service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
    }
}
