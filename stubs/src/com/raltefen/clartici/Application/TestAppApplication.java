package com.raltefen.clartici.Application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the device, not part of the app: Robolectric runs this class in place of
 * AppApplication (it looks for "Test" + the manifest's application class). Before
 * AppApplication.onCreate it does what the phone and the Play store would have done: the phone
 * has Bluetooth LE, external storage is MOUNTED and holds the public folders (Pictures), the main
 * expansion file is in Android/obb/<package>/, and the app's static state is as at the start of a new process (Robolectric keeps statics from test to test).
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName()
                    + "/main." + versionCode + "." + getPackageName() + ".obb");
            obb.getParentFile().mkdirs();
            Files.write(obb.toPath(), new byte[]{0});
        } catch (PackageManager.NameNotFoundException | IOException e) {
            throw new IllegalStateException(e);
        }
        obbMainpath = "";
        mStorageManager = null;
        isShowSoilWetDialog = true;
        serial_no = null;
        serial_no_hex = null;
        mBluetoothLeService = null;
        super.onCreate();
    }
}
