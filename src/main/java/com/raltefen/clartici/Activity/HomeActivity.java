/*
 * Entry screen with sign-up and login buttons that also logs in by itself, using credentials saved
 * in the USER_INFO_STREAM preferences. onCreate starts UserLoginTask only when the ISLOGOUT flag
 * is false and a saved email exists. OnUserLoginTaskCompleted then stores the returned id and
 * token and routes to email verification or TeachActivity. Each onStart first checks for Bluetooth
 * LE support and closes the screen without it. It then requests missing runtime permissions on
 * Android 6.0 and later, or opens the location settings on older releases.
 */
package com.raltefen.clartici.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserLoginTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements UserLoginTask.OnUserLoginTaskCompleted {
    private final String TAG = HomeActivity.class.getSimpleName();
    private ImageButton signup_Imb, login_Imb;
    private UserLoginTask userLoginTask;
    /**
     * Read in executeUserLogin and kept so the callback can write the same values back and pass
     * them on to VerifyEmailActivity.
     */
    private String email, password;

    /**
     * Rebuilt on every onStart with only the permissions not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * One request code is used for every permission request, whatever permissions it contains.
     */
    private int PERMISSION_REQUEST_COARSE_LOCATION = 1;
    private boolean isLocationSettingsShown = false;
    /**
     * Checked at each start; any that are missing are requested together in a single call.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "__onCreate");
        setContentView(R.layout.home_page_layout);
        initView();
        SharedPreferences userinfoSharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
        // ISLOGOUT defaults to true, so with nothing saved, or with a stored true, the screen just
        // waits for a button; an empty saved email also skips the automatic login.
        if (!userinfoSharedPreferences.getBoolean(Constants.ISLOGOUT, true) && !userinfoSharedPreferences.getString(Constants.USEREMAIL, "").equals("")) {
            executeUserLogin();
        }
        // The selected state is switched between the two buttons so only the tapped one shows as
        // selected; neither handler finishes this screen, so back returns here.
        signup_Imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup_Imb.setSelected(true);
                login_Imb.setSelected(false);
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
        login_Imb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_Imb.setSelected(true);
                signup_Imb.setSelected(false);
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        signup_Imb = (ImageButton) findViewById(R.id.singin_imb);
        login_Imb = (ImageButton) findViewById(R.id.login_imb);
    }

    /**
     * The params array holds the email first, then the password, which is how UserLoginTask
     * receives them; missing values arrive as empty strings.
     */
    private void executeUserLogin() {
        SharedPreferences userinfoSharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
        email = userinfoSharedPreferences.getString(Constants.USEREMAIL, "");
        password = userinfoSharedPreferences.getString(Constants.USERPASSWORD, "");
        String params[] = new String[2];
        params[0] = email;
        params[1] = password;
        userLoginTask = new UserLoginTask(this, params);
        userLoginTask.execute();
    }

    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "__onRestart");
    }

    protected void onStart() {
        super.onStart();
        Log.i(TAG, "__onStart");
        // Devices without Bluetooth LE close the screen at once, and the return skips the
        // permission step.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Cleared first because onStart runs again each time the screen returns to the
            // foreground; without this, permissions would be added twice.
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (!mPermissionList.isEmpty()) {
                // Requires multiple permissions
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                // All missing permissions go out in one request under
                // PERMISSION_REQUEST_COARSE_LOCATION.
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_COARSE_LOCATION);
            }
        } else if (!isLocationSettingsShown) {
            // Once per screen: coming back from the settings starts this screen again.
            isLocationSettingsShown = true;
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    protected void onResume()
    {
        super.onResume();
        Log.i(TAG, "__onResume");
    }

    protected void onPause()
    {
        super.onPause();
        Log.i(TAG, "__onPause");
    }

    protected void onStop()
    {
        super.onStop();
        Log.i(TAG, "__onStop");
    }

    protected void onDestroy()
    {
        super.onDestroy();
        Log.i(TAG, "__onDestroy");
        signup_Imb = null;
        login_Imb = null;

        // The callback dereferences userLoginTask, so any pending automatic login is cancelled
        // before the field is cleared.
        if(userLoginTask != null){
            userLoginTask.cancel(true);
            userLoginTask = null;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void OnUserLoginTaskCompleted(String result) {
        // Results other than "OK" are dropped without feedback.
        if(result.equals("OK")){
            if (userLoginTask.getUserLoginStatus()) {
                boolean isTestRecord = userLoginTask.isTestRecord();
                boolean isVarified = userLoginTask.isVarified();
                boolean isWriteQuestionnaires = userLoginTask.isWriteQuestionnaires();
                // The questionnaire flag goes onto the inherited mAppApplication object instead of
                // this screen.
                mAppApplication.setisWriteQuestionnaires(isWriteQuestionnaires);
                SharedPreferences userinfoSharedPreferences = this.getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE);
                    // Saves the credentials that were sent, plus the id and token from the task,
                    // and clears the logged-out flag; with the email saved, the next onCreate logs
                    // in automatically again.
                    userinfoSharedPreferences.edit()
                        .putString(Constants.USEREMAIL, email)
                        .putString(Constants.USERPASSWORD, password)
                        .putInt(Constants.USERID, userLoginTask.getID())
                        .putString(Constants.TOKEN, userLoginTask.getToken())
                        .putBoolean(Constants.ISLOGOUT, false)
                        .apply();
                Intent intent = new Intent();
                // Unverified accounts go to VerifyEmailActivity with event code 1 and the
                // credentials; this screen is not finished, so back returns here.
                if (!isVarified) {
                    intent.setClass(this, VerifyEmailActivity.class);
                    intent.putExtra(Constants.EXTRAS_EMAIL, email);
                    intent.putExtra(Constants.EXTRAS_PASSWORD, password);
                    intent.putExtra(Constants.EXTRAS_EVENT, 1);
                    startActivity(intent);
                } else {
                    // Verified accounts open TeachActivity with initViewTyple 1 when the task
                    // reports a test record and 0 otherwise, and this screen then finishes.
                    if (isTestRecord) {
                        intent.setClass(this, TeachActivity.class);
                        intent.putExtra("initViewTyple", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        intent.setClass(this, TeachActivity.class);
                        intent.putExtra("initViewTyple", 0);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // Handled by error code: -1 shows a toast, -2 opens the login form, -3 does
                // nothing and -4 shows an empty-field toast; any other code is ignored.
                if (userLoginTask.getErrCode() == -1) {
                    UIUtil.showToast(HomeActivity.this, "Operation failed");
                } else if (userLoginTask.getErrCode() == -2) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                } else if (userLoginTask.getErrCode() == -3) {

                } else if (userLoginTask.getErrCode() == -4) {
                    UIUtil.showToast(this, "Field cannot be empty");
                }
            }
        }
    }
}
