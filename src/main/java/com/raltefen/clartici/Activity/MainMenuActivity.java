/*
 * Builds a menu screen with navigation to other activities, the app version and the device status,
 * battery, temperature and humidity readings held on mAppApplication. Each time the activity
 * starts it runs a questionnaire fetch with the stored user id and token, and the completion
 * callback copies the skin tone, type, race and problem answers onto mAppApplication. Logout runs
 * a separate task. On success its callback clears the stored credentials, then later disconnects
 * Bluetooth and moves to LoginActivity. Both callbacks answer error code -7 with a session-expired
 * dialog, and they share the isShowDialog flag so only one such dialog is open at a time.
 */
package com.raltefen.clartici.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserLogoutTask;
import com.raltefen.clartici.Task.UserQuestionnaireGetTak;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

import java.util.Arrays;

@SuppressWarnings("deprecation")
public class MainMenuActivity extends BluetoothBaseActivity implements View.OnClickListener, UserLogoutTask.UserLogoutTaskCompleted, UserQuestionnaireGetTak.UserQuestionnaireGetTaskCompleted {
    private ImageView backImg;
    private TextView homeTv;
    private TextView libraryTv;
    private TextView settingsTv;
    private TextView versionTv;
    private TextView statusTv;
    private TextView batteryTv;
    private TextView humidityTv;
    private TextView temperatureTv;
    private TextView logoutTv;
    /**
     * Read once in onCreate from the package info. If the lookup fails it stays null, and string
     * concatenation then shows the label as "Version: null".
     */
    private String versionName;
    /**
     * Kept so UserLogoutTaskCompleted can read the task's status and error code, and so onDestroy
     * can cancel it.
     */
    private UserLogoutTask userLogoutTask;
    /**
     * Replaced on every onStart. The completion callback reads status, error code and answers from
     * whichever task this field holds at that moment.
     */
    private UserQuestionnaireGetTak userQuestionnaireGetTak;
    /**
     * Shared by both completion callbacks. It is set when a session-expired dialog opens and
     * cleared only when its OK button is pressed, so a second -7 result meanwhile shows a toast
     * but no second dialog.
     */
    private boolean isShowDialog = false;

    public MainMenuActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu_pager_layout);
        PackageManager packageManager = getPackageManager();
        try {
            // Passing 0 as flags asks for the basic package info only, which is enough to read
            // versionName.
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Must run after versionName is read, because initView writes it into the version label.
        initView();

    }

    @SuppressLint({"SetTextI18n", "NewApi"})
    private void initView() {
        backImg = (ImageView) findViewById(R.id.memu_back_img);
        homeTv = (TextView) findViewById(R.id.memu_home_tv);
        libraryTv = (TextView) findViewById(R.id.memu_library_tv);
        settingsTv = (TextView) findViewById(R.id.memu_setting_tv);
        versionTv = (TextView) findViewById(R.id.memu_version_tv);
        statusTv = (TextView) findViewById(R.id.memu_status_tv);
        batteryTv = (TextView) findViewById(R.id.memu_battery_tv);
        logoutTv = (TextView) findViewById(R.id.memu_logout_tv);
        temperatureTv = (TextView) findViewById(R.id.memu_temperature_tv);
        humidityTv = (TextView) findViewById(R.id.memu_humidity_tv);
        //字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
        homeTv.setTypeface(typeface);
        libraryTv.setTypeface(typeface);
        settingsTv.setTypeface(typeface);
        versionTv.setTypeface(typeface);
        statusTv.setTypeface(typeface);
        batteryTv.setTypeface(typeface);
        logoutTv.setTypeface(typeface);
        temperatureTv.setTypeface(typeface);
        humidityTv.setTypeface(typeface);

        // setLetterSpacing exists only from API 21. Older devices take the else branch, where a
        // scale of 1 leaves glyph widths unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            homeTv.setLetterSpacing(0.05f);
            libraryTv.setLetterSpacing(0.05f);
            settingsTv.setLetterSpacing(0.05f);
            versionTv.setLetterSpacing(0.05f);
            statusTv.setLetterSpacing(0.05f);
            batteryTv.setLetterSpacing(0.05f);
            temperatureTv.setLetterSpacing(0.05f);
            humidityTv.setLetterSpacing(0.05f);
            logoutTv.setLetterSpacing(0.05f);
        } else {
            homeTv.setTextScaleX(1f);
            libraryTv.setTextScaleX(1f);
            settingsTv.setTextScaleX(1f);
            versionTv.setTextScaleX(1f);
            statusTv.setTextScaleX(1f);
            batteryTv.setTextScaleX(1f);
            humidityTv.setTextScaleX(1f);
            temperatureTv.setTextScaleX(1f);
            logoutTv.setTextScaleX(1f);
        }
        // Back, home, library, settings and logout get this activity as their click listener.
        // Version, status and battery are made clickable but get no listener here, so taps on them
        // do nothing in onClick.
        backImg.setClickable(true);
        backImg.setOnClickListener(this);
        homeTv.setClickable(true);
        homeTv.setOnClickListener(this);
        libraryTv.setClickable(true);
        libraryTv.setOnClickListener(this);
        settingsTv.setClickable(true);
        settingsTv.setOnClickListener(this);
        versionTv.setClickable(true);
        statusTv.setClickable(true);
        batteryTv.setClickable(true);
        logoutTv.setClickable(true);
        logoutTv.setOnClickListener(this);
        // The underline is added to the paint's other flags.
        logoutTv.setPaintFlags(logoutTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        homeTv.setText("Home");
        libraryTv.setText("Floral Library");
        settingsTv.setText("Settings");
        logoutTv.setText("Log out");
        versionTv.setText("Version: " + versionName);//软件版本
        // These readings are written once here and again in refershView on every resume, so values
        // that change while another screen is in front show up on return.
        batteryTv.setText("Battery: " + mAppApplication.getBattery() + "%");
        temperatureTv.setText("Temperaturre: " + mAppApplication.getTemperaturen() + "\u00B0" + "C");
        humidityTv.setText("Humidity: " + mAppApplication.getHumidity());
        // Title items use a 66 px base size and info lines use 36 px. Both go through
        // DensityUtil.px2sp with mDpi, so the sp value passed to setTextSize depends on that
        // density.
        homeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 66, mDpi));
        libraryTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 66, mDpi));
        settingsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 66, mDpi));
        versionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        statusTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        batteryTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        temperatureTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        humidityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        logoutTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the connection status and readings match
        // mAppApplication after returning from settings or the library.
        refershView();

    }

    @SuppressLint("SetTextI18n")
    private void refershView() {
        // Colour and wording are both chosen from the single connect flag, so the two always
        // switch together.
        if (mAppApplication.getisDeviceConnectStatus()) {
            statusTv.setTextColor(getResources().getColor(R.color.colorDodgerblue));
            statusTv.setText("Device Status: Connected");
        } else {
            statusTv.setTextColor(getResources().getColor(R.color.colorDarkBrowe));
            statusTv.setText("Device Status: Not Connected");
        }
        versionTv.setText("Version: " + versionName);
        batteryTv.setText("Battery: " + mAppApplication.getBattery() + "%");
        temperatureTv.setText("Temperaturre: " + mAppApplication.getTemperaturen() + "\u00B0" + "C");
        humidityTv.setText("Humidity: " + mAppApplication.getHumidity());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // temperatureTv and humidityTv are not cleared here, unlike the other views.
        backImg = null;
        homeTv = null;
        libraryTv = null;
        settingsTv = null;
        versionTv = null;
        statusTv = null;
        batteryTv = null;
        logoutTv = null;
        // Any task still referenced is cancelled and its field set to null, so neither task is
        // left referenced once the activity is destroyed.
        if (userLogoutTask != null) {
            userLogoutTask.cancel(true);
            userLogoutTask = null;
        }
        if (userQuestionnaireGetTak != null) {
            userQuestionnaireGetTak.cancel(true);
            userQuestionnaireGetTak = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing id reads as 0 and a missing token as an empty string, and the fetch is still
        // started with those values.
        int userId = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getInt(Constants.USERID, 0);
        String token = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getString(Constants.TOKEN, "");
        // onStart runs each time the activity becomes visible. The previous fetch is cancelled
        // before the field is overwritten, so earlier and newer fetches are not left running side
        // by side.
        if (userQuestionnaireGetTak != null) {
            userQuestionnaireGetTak.cancel(true);
        }
        userQuestionnaireGetTak = (UserQuestionnaireGetTak) new UserQuestionnaireGetTak(this, userId, token).execute();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity, and RoseActivity is then started
        // without the slide animation that the on-screen back button uses.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setClass(this, RoseActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memu_back_img://返回按钮

                Intent intent = new Intent();
                intent.setClass(MainMenuActivity.this, RoseActivity.class);
                startActivity(intent);
                // overridePendingTransition is called right after startActivity and before finish,
                // which is when the platform applies the custom enter and exit animations.
                MainMenuActivity.this.overridePendingTransition(R.anim.slide_down_in, R.anim.zoomout);
                MainMenuActivity.this.finish();
                break;

            case R.id.memu_home_tv://首页

                // Unlike the back button, the home item disconnects the Bluetooth service before
                // returning to RoseActivity.
                mBluetoothLeService.disconnect();
                Intent intent_ = new Intent();
                intent_.setClass(MainMenuActivity.this, RoseActivity.class);
                startActivity(intent_);
                MainMenuActivity.this.finish();
                break;

            case R.id.memu_library_tv://花香库

                // FloralLibraryActivity opens only when getRose_id returns at least one entry.
                // With an empty array the tap does nothing.
                if (mAppApplication.getRose_id().length > 0) {
                    Intent intent_floralLibrary = new Intent();
                    intent_floralLibrary.setClass(MainMenuActivity.this, FloralLibraryActivity.class);
                    startActivity(intent_floralLibrary);
                }
                break;

            case R.id.memu_setting_tv://设置

                Intent intent_settings = new Intent();
                intent_settings.setClass(MainMenuActivity.this, SettingsActivity.class);
                startActivity(intent_settings);
                break;

            case R.id.memu_logout_tv://注销

                // Email and token fall back to empty strings when absent, and the logout request
                // is still sent.
                SharedPreferences userInfoStream = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
                String userEmail = userInfoStream.getString(Constants.USEREMAIL, "");
                String token = userInfoStream.getString(Constants.TOKEN, "");
                // Each tap starts a new task and overwrites the field without cancelling the
                // earlier one. The callback then reads status from the most recent task.
                userLogoutTask = (UserLogoutTask) new UserLogoutTask(MainMenuActivity.this, userEmail, token).execute();
                break;

            default:
                break;
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public void UserLogoutTaskCompleted(String result) {
        // Only the result "OK" is handled. Any other result string leaves the screen unchanged
        // with no message.
        if (result.equals("OK")) {
            if (userLogoutTask.getUserLogoutTaskCompletedStatus()) {
                // The auto-connect stop flag and the logout flag are set, and the saved email and
                // password are blanked, before the delayed disconnect. This means the cleared
                // state is already stored when LoginActivity opens.
                mAppApplication.setIsStopAutoConnect(true);
                SharedPreferences sharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean(Constants.ISLOGOUT, true);
                edit.putString(Constants.USEREMAIL, "");
                edit.putString(Constants.USERPASSWORD, "");
                edit.apply();
                // Disconnect, service stop and the move to login wait 1500 ms after the
                // preferences are applied. NEW_TASK with CLEAR_TASK puts LoginActivity on a cleared
                // stack, unlike the session-expired path, which starts it plainly.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mBluetoothLeService.disconnect();
                        StopBLEService();
                        Intent intent = new Intent();
                        intent.setClass(MainMenuActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        MainMenuActivity.this.finish();
                    }
                }, 1500);

            } else {
                // Error codes -1, -7 and -4 each show a toast, and -7 also opens the
                // session-expired dialog. Any other code gives no feedback.
                if (userLogoutTask.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");
                } else if (userLogoutTask.getErrCode() == -7) {
                    UIUtil.showToast(this, "Verify token failed");
                    // The guard stops a second dialog from opening over one already shown,
                    // including one opened by the questionnaire callback.
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog err7messageDialog = new MessageDialog(this);
                        err7messageDialog.setTitle("Session Expired")
                                .setMessage("Please log in again.")
                                .setSingle(true)
                                .setPositive("OK")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // The flag is reset before leaving, so a later -7 result
                                        // can show the dialog again. LoginActivity is started
                                        // without clearing the task, unlike the successful logout.
                                        err7messageDialog.dismiss();
                                        isShowDialog = false;
                                        Intent intent = new Intent();
                                        intent.setClass(MainMenuActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        MainMenuActivity.this.finish();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                    }
                                }).show();
                    }
                } else if (userLogoutTask.getErrCode() == -4) {
                    UIUtil.showToast(this, "Field cannot be empty");
                }
            }
        }
    }

    @Override
    public void UserQuestionnaireGetTaskCompleted(String result) {
        // Like the logout callback, any result string other than "OK" is ignored.
        if (result.equals("OK")) {
            if (userQuestionnaireGetTak.getUserQuestionnaireGetTaskStatus()) {
                // A successful status with a nonzero error code leaves the stored answers as they
                // were.
                if (userQuestionnaireGetTak.getErrCode() == 0) {
                    // The four answers are copied onto mAppApplication, where other screens can
                    // read them, and then logged under the tag "TAG".
                    mAppApplication.setSkintone(userQuestionnaireGetTak.getSkin_tone());
                    mAppApplication.setSkintype(userQuestionnaireGetTak.getSkin_type());
                    mAppApplication.setRace(userQuestionnaireGetTak.getRace());
                    mAppApplication.setSkinproblem(userQuestionnaireGetTak.getSkin_problem());
                    Log.i("TAG", "tone" + mAppApplication.getSkintone());
                    Log.i("TAG", "type" + mAppApplication.getSkintype());
                    Log.i("TAG", "race" + mAppApplication.getRace());
                    // Arrays.toString prints the problem entries, or "null" if the array is null.
                    Log.i("TAG", "problem" + Arrays.toString(mAppApplication.getSkinproblem()));

                }

            } else {

                // Codes -1 and -7 are handled the same way as in the logout callback and share the
                // same isShowDialog guard.
                if (userQuestionnaireGetTak.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");
                } else if (userQuestionnaireGetTak.getErrCode() == -7) {
                    UIUtil.showToast(this, "Verify token failed");
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog err7messageDialog = new MessageDialog(this);
                        err7messageDialog.setTitle("Session Expired")
                                .setMessage("Please log in again.")
                                .setSingle(true)
                                .setPositive("OK")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        err7messageDialog.dismiss();
                                        isShowDialog = false;
                                        Intent intent = new Intent();
                                        intent.setClass(MainMenuActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        MainMenuActivity.this.finish();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                    }
                                }).show();
                    }
                } else if (userQuestionnaireGetTak.getErrCode() == -5) {
                    // Code -5 resets tone, type and race to 0 and the problem list to null, so no
                    // answers from an earlier fetch stay on mAppApplication.
                    mAppApplication.setSkintone(0);
                    mAppApplication.setSkintype(0);
                    mAppApplication.setRace(0);
                    mAppApplication.setSkinproblem(null);
                }
            }
        }
    }
}
