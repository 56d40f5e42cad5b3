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

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * Stand-in for the parts of the Android host that Robolectric leaves out: it creates the app's
 * services and hands their binders to bindService, as the system would; it gives URL Android's
 * HttpURLConnection (OkHttp's), and makes sure the backend stand-in (stubs/backend/Backend.java)
 * runs. Used by the start and the tests; not part of the app.
 *
 * TLS: Robolectric installs Conscrypt as the first security provider (its default conscryptMode ON).
 * The JDK's TLS code then gets Conscrypt's "EC" AlgorithmParameters, which reject the JDK's binary
 * (ECFieldF2m) curves, so the JDK's SSL classes fail to initialise. src/test/resources/robolectric.properties
 * sets conscryptMode=OFF, which leaves the JDK's providers in place.
 */
public class AppHost {
    private static final String FACTORY_SET = "com.raltefen.clartici.host.urlFactory";
    private static Process backend;

    /**
     * call once per test (each test gets a new application)
     */
    public static void install() {
        // the factory is JVM-wide, but this class may be loaded once per Robolectric sandbox
        if (System.getProperty(FACTORY_SET) == null) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
            System.setProperty(FACTORY_SET, "true");
        }
        startBackend();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, LocationService.class);
        bind(app, BluetoothLeService.class);
        // Bluetooth is on, as on a phone in use; Tracker puts a tracker in range
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * starts the backend stand-in as its own process when nothing listens on 127.0.0.1:443, waits
     * until it listens, and stops it when this JVM exits
     */
    private static synchronized void startBackend() {
        if (listening()) return;
        if (backend == null || !backend.isAlive()) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            try {
                new File("target").mkdirs();
                backend = new ProcessBuilder(java, "stubs/backend/Backend.java").redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/backend.log"))).start();
            } catch (IOException e) {
                throw new IllegalStateException("cannot start stubs/backend/Backend.java", e);
            }
            Process started = backend;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        }
        for (int i = 0; i < 300; i++) {
            if (listening()) return;
            if (!backend.isAlive()) break;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new IllegalStateException("the backend stand-in does not listen on 127.0.0.1:443, see target/backend.log");
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static <S extends Service> void bind(Application app, Class<S> serviceClass) {
        Intent intent = new Intent(app, serviceClass);
        S service = Robolectric.buildService(serviceClass, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
    }
}
