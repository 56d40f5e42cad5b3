/*
 * Runs a three-spot skin measurement screen (left, top and right) driven by Bluetooth LE
 * broadcasts, uploads each reading with MeasureRecordTask and then sends all three result ids with
 * IrrigationCreateTask. A tap on a spot sets measureClass, and the next indication broadcast opens
 * the loading dialog and arms a 7-second timeout. The service's chained replies then fill the
 * config strings, the battery level and the serial number, and the device-info reply either
 * uploads the reading or shows a recheck dialog. Every view change goes through uiUpdate's integer
 * state codes on the UI thread, and the shared isShowDialog flag keeps message dialogs from
 * stacking.
 */
package com.raltefen.clartici.Activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import com.raltefen.clartici.Task.IrrigationCreateTask;
import com.raltefen.clartici.Task.MeasureRecordTask;
import com.raltefen.clartici.Task.Object.MeasureResultObject;
import com.raltefen.clartici.Task.UserRoseStateChangeTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.CustomLoadDialog;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;
import com.raltefen.clartici.Widgets.Loader.Dialog.SuggestDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the click listener and the three task callbacks itself, so each task is built with
 * this and reports back to the matching method below; everything a later callback needs is kept in
 * instance fields between calls.
 */
public class MeasureActivity extends BluetoothBaseActivity implements View.OnClickListener,
        MeasureRecordTask.OnMeasureTaskCompleted, IrrigationCreateTask.OnIrrigationCreateTaskCompleted,
        UserRoseStateChangeTask.UserRoseStateChangeTaskCompleted{
    private final String TAG = "MeasureActivity";
    /**
     * Four rows of title, value and state labels; in uiUpdate the oil row shows sebum, the soil
     * oxygen row skin health, the soil colour row melanin and the water row hydration of the
     * selected spot's result, and when nothing is shown the values read "0" and the state labels
     * are hidden.
     */
    private TextView oiltitltv, soiloxytitltv, soilcoltitltv, watertitltv, oilvaltv, soiloxyvaltv,
            soilcolvaltv, watervaltv, oilstatv, soiloxystatv, soilcolstatv, waterstatv, resettv;
    /**
     * Left, right and top are the three spot buttons, whose icon reflects selection, measurement
     * and erythema level; irrigimgv sends the irrigation and is clickable only after uiUpdate
     * enables it; previousimgv leads back to RoseActivity.
     */
    private ImageView leftimgv, rightimgv, topimgv, irrigimgv,previousimgv;

    /**
     * Set true when an irrigation request is sent and false again on reset; while it is true,
     * leaving through previous_img does not send the automatic proportion-1 irrigation a second
     * time.
     */
    private boolean isTodayIrrigation = false;
    /**
     * Set true after an irrigation or rose state change succeeds; afterwards taps on the
     * irrigation button return at once, and result states 11, 21 and 31 no longer re-enable it
     * until a reset clears the flag.
     */
    private boolean isexecutIrrig = false;

    /**
     * Loading dialog shown while a reading is taken; it is closed by the timeout, by the upload
     * callback, or just before a recheck dialog.
     */
    private CustomLoadDialog dialog;
    /**
     * Each flag turns true only after a successful upload for its spot and back to false on reset;
     * uiUpdate and the irrigation paths read a spot's measureResultObjects slot only while its
     * flag is true, and all three must be true before irrigation is offered.
     */
    private boolean isleftcheck, isrightcheck, isforecheck;
    /**
     * Limits the watering hint of state 1 to once per round of measurements; state 3 also sets it,
     * so the reset hint takes the watering hint's place, and state -1 clears it.
     */
    private boolean isShowIrrigDialog = false;
    /**
     * Shared guard for every message or suggest dialog: a dialog is built only while it is false,
     * sets it true, and the button that closes the dialog sets it back, so a second dialog
     * requested meanwhile is dropped rather than queued.
     */
    private boolean isShowDialog = false;
    /**
     * True from the indication that starts a measurement until the device-info reply or the
     * timeout; while it is true, further indication broadcasts are ignored, so one measurement
     * yields one upload.
     */
    private boolean isMeasureing = false;
    /**
     * Set when a timeout is posted and cleared only when that timeout fires with a measurement
     * still running; detectionMeasure skips posting a new timeout when this is set and all three
     * spots are already measured.
     */
    private boolean isOpenMeasureDetection = false;
    /**
     * Created anew for each measurement to carry the 7-second timeout; the device-info branch and
     * onDestroy remove its callbacks and drop it, so a stale timeout cannot raise the error
     * dialog.
     */
    private Handler detection_handler;

    private MeasureRecordTask measureRecordTask;
    private IrrigationCreateTask irrigationCreateTask;
    private UserRoseStateChangeTask userRoseStateChangeTask;


    /**
     * Raw payloads gathered from the broadcasts and passed unchanged to the upload in
     * execMeasureAction; str0B, str0C and str0E start as empty strings because the config-reply
     * branch uses emptiness to decide which one comes next, str4D holds the indication payload and
     * strB7 the auto-read payload.
     */
    private String clartici_serial_no, clartici_serial_no_hex, str0B = "", str0C = "", str0E = "", str4D, strB7;
    private int clartici_current_battery;

    /**
     * Holds the char default until a spot is first tapped and 'C' after a reset; indications are
     * acted on only while it is 'L', 'R' or 'T'.
     */
    private char measureClass;//L:left, T:top, R:right, C:clean;
    /**
     * position is derived from measureClass just before an upload (L gives 1, T gives 2, R gives
     * 3, one more than the spot's slot index); type stays 1 and is sent as is.
     */
    private int position, type = 1;
    private int erythema_initial_value, calibrated_frequency_initial_value;
    /**
     * One slot per spot in the order left [0], top [1], right [2]; a slot is filled by a
     * successful upload or by onRestoreInstanceState, and the ids go into the irrigation request
     * in the same order.
     */
    private MeasureResultObject[] measureResultObjects = new MeasureResultObject[3];
    /**
     * Set by onNewIntent and consumed by showRecheckDialog, which then skips exactly one recheck
     * dialog.
     */
    private boolean isNewIntent = false;
    private int rose_id;

    /**
     * Receives the Bluetooth service broadcasts while the activity is resumed; it is registered
     * without a handler, so onReceive runs on the main thread and may touch views and fields
     * directly.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "Action:" + action);
            // Service discovery needs no action on this screen.
            if (Constants.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {

            } else if (Constants.AUTOREAD_DATA_AVAILABLE.equals(action)) {
                // Reply to the auto-read requested in the indication branch; it only stores the
                // payload for the next upload.
                String data = intent.getStringExtra(Constants.AUTOREAD_DATA_AVAILABLE);
                strB7 = data;
                Log.i(TAG, "AUTO_DATA=" + data);
            } else if (Constants.INDICACTION_DATA_AVAILABLE.equals(action)) {
                // A second indication during a running measurement returns before anything else,
                // so neither the auto-read request nor the stored payload is repeated.
                if (isMeasureing)
                    return;
                // Requested before the payload is stored; its reply arrives later as
                // AUTOREAD_DATA_AVAILABLE and fills strB7.
                mAppApplication.getmBluetoothLeService().AutoReadData();
                String data = intent.getStringExtra(Constants.INDICACTION_DATA_AVAILABLE);
                // Kept for the upload that follows once the device-info reply arrives.
                str4D = data;
                Log.i(TAG, "INDIC_DATA=" + data);
                // The char is turned into a String only for the comparison; with no spot chosen or
                // after a reset the payload is still stored and the auto-read still requested, but
                // no loader is shown and no timeout is armed.
                String measurePosition = String.valueOf(measureClass);
                if(measurePosition.equals("L")||measurePosition.equals("R")||measurePosition.equals("T")){
                    if (!isShowDialog) {//否则会导致第二次收到消息时重复show dialog，而且dialog的消失需要等很久
                        // The loading dialog's window background is made transparent each time,
                        // just before it is shown.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                    // A new handler is created before detectionMeasure, which posts on it;
                    // isMeasureing is set afterwards, which is fine because the posted runnable
                    // reads it only 7000 ms later.
                    detection_handler = new Handler();
                    detectionMeasure();
                    isMeasureing = true;
                }else {
                    return;
                }
            } else if (Constants.BATTERY_DATA_AVAILABLE.equals(action)) {
                String data = intent.getStringExtra(Constants.BATTERY_DATA_AVAILABLE);
                // Integer.valueOf throws NumberFormatException when the payload is not a decimal
                // integer; a payload of "85" is stored as 85 and later uploaded as text.
                clartici_current_battery = Integer.valueOf(data);
                Log.i(TAG, "BATTERY_DATA=" + data);
                // The battery reply carries the chain on by requesting device info, whose reply
                // below triggers the upload.
                mAppApplication.getmBluetoothLeService().ReadDeviceInfo();
            } else if (Constants.DEVICEINFO_DATA_AVAILABLE.equals(action)) {
                String data = intent.getStringExtra(Constants.DEVICEINFO_DATA_AVAILABLE);
                // Device info is the last reply of a measurement: the timeout is cancelled first
                // so it cannot later show the error dialog, and isMeasureing is cleared so the
                // next indication can start a new measurement.
                clartici_serial_no = data;
                Log.i(TAG, "DEVICEINFO_DATA=" + data);
                if (detection_handler != null) {
                    detection_handler.removeCallbacksAndMessages(null);
                    detection_handler = null;
                }
                isMeasureing = false;
                // A spot that is already measured gets the recheck dialog and no upload, while an
                // unmeasured one is uploaded; any other measureClass matches no case and nothing
                // is sent.
                switch (measureClass) {
                    case 'L':
                        if (isleftcheck) {
                            showRecheckDialog();
                        } else {
                            execMeasureAction();
                        }
                        break;
                    case 'R':
                        if (isrightcheck) {
                            showRecheckDialog();
                        } else {
                            execMeasureAction();
                        }
                        break;
                    case 'T':
                        if (isforecheck) {
                            showRecheckDialog();
                        } else {
                            execMeasureAction();
                        }
                        break;
                }
            }else if (Constants.DEVICEINFO_DATA_HEX_AVAILABLE.equals(action)) {
                // Only stored; execMeasureAction sends whatever value is held when the upload
                // starts.
                clartici_serial_no_hex = intent.getStringExtra(Constants.DEVICEINFO_DATA_HEX_AVAILABLE);
            } else if (Constants.CONFIGINDEXACTION_DATA_AVAILABLE.equals(action)) {
                // The config replies form a small state machine keyed on which strings are still
                // empty: the first fills str0B and writes "0C", the second fills str0C and writes
                // "0E", and the third fills str0E and asks for the battery level. A fourth reply
                // finds all three filled, so the block below clears them and that reply becomes
                // the str0B of a fresh round.
                String data = intent.getStringExtra(Constants.CONFIGINDEXACTION_DATA_AVAILABLE);
                if (!str0B.equals("") && !str0C.equals("") && !str0E.equals("")) {//all indexes already read, start a new round
                    str0B = "";
                    str0C = "";
                    str0E = "";
                }
                if (str0B.equals("") && str0C.equals("") && str0E.equals("")) {//如果没有配置过
                    str0B = data;
                    Log.i(TAG, "INDEX0B_DATA=" + data);
                    mAppApplication.getmBluetoothLeService().writeData("0C", 1);//继续配置
                } else if (str0C.equals("") && str0E.equals("") && !str0B.equals("")) {
                    str0C = data;
                    Log.i(TAG, "INDEX0C_DATA=" + data);
                    mAppApplication.getmBluetoothLeService().writeData("0E", 1);
                } else if (str0E.equals("") && !str0C.equals("") && !str0B.equals("")) {
                    str0E = data;
                    Log.i(TAG, "INDEX0E_DATA=" + data);
                    mAppApplication.getmBluetoothLeService().ReadBatteryLevel();
                }
            }
        }
    };

    /**
     * Arms the measurement timeout and needs detection_handler to be non-null. It returns without
     * posting only when all three spots are measured and a timeout was opened earlier; otherwise
     * it marks one as open and posts a runnable that runs 7000 ms later.
     */
    private void detectionMeasure() {
        if (isforecheck && isleftcheck && isrightcheck && isOpenMeasureDetection) {
            return;
        } else {
            isOpenMeasureDetection = true;
        }
        detection_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Still measuring after 7 s means no device-info reply came: the loader closes,
                // state 2 shows the error dialog for the selected spot, and the flags are reset so
                // the next indication starts fresh.
                if (isMeasureing) {
                    dialog.dismiss();
                    uiUpdate(2);//wrong
                    isMeasureing = false;
                    isOpenMeasureDetection = false;
                    detection_handler = null;
                }
            }
        }, 7000);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "__onCreate");
        setContentView(R.layout.measure_page_layout);
        // initView finds and styles every view the other methods use, so it has to run after
        // setContentView and before any click or broadcast arrives; the loading dialog is made
        // here once and reused for every measurement.
        initView();
        dialog = new CustomLoadDialog(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "__onNewIntent");
        // Only marks the flag; because of it the next recheck dialog is skipped once.
        isNewIntent = true;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "__onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "__onStart");
        // On a day matching the latest irrigation date, the application flag decides whether the
        // soil-wet suggestion (SuggestDialog style 4) appears each time the activity becomes
        // visible; isShowDialog keeps it from opening twice or on top of another dialog.
        if (mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())) {
            if (mAppApplication.getShowSoilWetDialog() && !isShowDialog) {
                isShowDialog = true;
                SuggestDialog suggestDialog = new SuggestDialog(this, 4);
                suggestDialog.setMessage("Your soil is still wet!",
                        "Too much water is as harmful to your rose as not getting enough. Please come back tomorrow for the next watering.\nYou can still check on the status of your soil after clearing all your current soil test results.\n")
                        .setPositive(getResources().getString(R.string.txt_ok))
                        .setOnClickBottomListener(new SuggestDialog.OnClickBottomListener() {

                            @Override
                            public void onPositiveClick() {
                                // The listener can capture suggestDialog because the local is
                                // never reassigned, which makes it effectively final.
                                suggestDialog.dismiss();
                                isShowDialog = false;
                            }

                        }).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "__onResume");
        // Registered in onResume and unregistered in onPause, so the calls stay paired; broadcasts
        // sent while paused are not received, and a measurement under way then ends only through
        // its timeout.
        registerReceiver(mGattUpdateReceiver, Constants.makeGattUpdateIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "__onPause");
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "__onStop");
    }

    @Override
    protected void onDestroy() {
        // Cancels the three tasks with cancel(true), removes any pending timeout and drops the
        // references to views, dialog and result slots.
        super.onDestroy();
        Log.i(TAG, "__onDestroy");
        oiltitltv = null;
        soiloxytitltv = null;
        soilcoltitltv = null;
        watertitltv = null;
        oilvaltv = null;
        soiloxyvaltv = null;
        soilcolvaltv = null;
        watervaltv = null;
        soiloxystatv = null;
        soilcolstatv = null;
        waterstatv = null;
        resettv = null;
        leftimgv = null;
        rightimgv = null;
        topimgv = null;
        irrigimgv = null;
        previousimgv = null;
        dialog = null;
        if (measureRecordTask != null) {
            measureRecordTask.cancel(true);
            measureRecordTask = null;
        }
        if (irrigationCreateTask != null) {
            irrigationCreateTask.cancel(true);
            irrigationCreateTask = null;
        }
        if (userRoseStateChangeTask != null) {
            userRoseStateChangeTask.cancel(true);
            userRoseStateChangeTask = null;
        }
        measureResultObjects = null;
        if (detection_handler != null) {
            detection_handler.removeCallbacksAndMessages(null);
        }
        detection_handler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // A spot tap only selects and redraws it: states 11, 21 and 31 show the stored result of a
        // measured spot, and states 10, 20 and 30 highlight an unmeasured one with empty values;
        // the reading itself starts when the device sends its indication.
        switch (v.getId()) {
            case R.id.leftchk_img:
                measureClass = 'L';
                if (isleftcheck) {
                    uiUpdate(11);
                } else {
                    uiUpdate(10);
                }
                break;
            case R.id.rightchk_img:
                measureClass = 'R';
                if (isrightcheck) {
                    uiUpdate(31);
                } else {
                    uiUpdate(30);
                }
                break;
            case R.id.foreheadchk_img:
                measureClass = 'T';
                if (isforecheck) {
                    uiUpdate(21);
                } else {
                    uiUpdate(20);
                }
                break;
            case R.id.irrig_img:
                // After a successful irrigation the button does nothing; the confirmation is
                // offered only with all three spots measured, and OK sends proportion 2.
                if (isexecutIrrig) {
                    return;
                }
                if (isleftcheck&&isrightcheck&&isforecheck) {
                    final MessageDialog irrigmessageDialog = new MessageDialog(this);
                    irrigmessageDialog.setTitle(getResources().getString(R.string.msg_title_nurture))
                            .setMessage(getResources().getString(R.string.msg_content_nurture)).setSingle(false)
                            .setPositive(getResources().getString(R.string.txt_ok)).setNegtive(getResources().getString(R.string.txt_cancel))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    irrigmessageDialog.dismiss();
                                    executeIrrigation(2);
                                    isShowDialog = false;
                                }

                                @Override
                                public void onNegtiveClick() {
                                    irrigmessageDialog.dismiss();
                                    isShowDialog = false;
                                }
                            })
                            .show();
                }
                break;
            case R.id.previous_img:
                // Leaving through the top button with all three spots measured, on a day matching
                // the latest irrigation date and with no irrigation yet sent from this screen,
                // first sends proportion 1; RoseActivity is started in every case and this
                // activity is not finished.
                if (isleftcheck&&isrightcheck&&isforecheck&&mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())&&!isTodayIrrigation) {
                    executeIrrigation(1);
                }
                Intent it = new Intent();
                it.setClass(this, RoseActivity.class);
                startActivity(it);
                break;
            case R.id.reset_tv:
                if (!isShowDialog) {
                    isShowDialog = true;
                    final MessageDialog resetmessageDialog = new MessageDialog(this);
                    resetmessageDialog.setTitle("").setMessage("Are you sure you want to clear all your current soil test results?")
                            .setSingle(false).setPositive("Cancel").setNegtive("Yes, I'm sure")
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    resetmessageDialog.dismiss();
                                    isShowDialog = false;
                                }

                                @Override
                                public void onNegtiveClick() {
                                    resetmessageDialog.dismiss();
                                    uiUpdate(-1);
                                    isShowDialog = false;
                                    isTodayIrrigation = false;
                                }
                            })
                            .show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends user_id, the proportion, the ids of the left, top and right results and the rose id,
     * in that order. Callers check all three measured flags first, since an empty slot would throw
     * a NullPointerException here; isTodayIrrigation is set before the request, whatever its
     * outcome.
     */
    private void executeIrrigation(int proportion) {
        isTodayIrrigation = true;
        int[] params = new int[]{user_id, proportion, measureResultObjects[0].getId(),
                measureResultObjects[1].getId(), measureResultObjects[2].getId(), mAppApplication.getRoseID()};
        // The task reports to OnIrrigationCreateTaskCompleted; the kept reference lets that
        // callback read status, proportion, upgrade and error code, and lets onDestroy cancel it.
        irrigationCreateTask = (IrrigationCreateTask) new IrrigationCreateTask(this, params, token).execute();
    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent();
        it.setClass(this, RoseActivity.class);
        startActivity(it);
    }

    /**
     * Reads a boolean from the named private preferences file, giving false when the key is
     * absent; the callers skip a hint dialog when it is true.
     */
    private boolean isCheckBoxStatus(String filename, String key) {
        SharedPreferences preferences = getSharedPreferences(filename, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    @Override
    public void OnMeasureTaskCompleted(MeasureResultObject measureResultObject) {
        if (measureResultObject.getMeasureStatus()) {
            if (measureResultObject.getIsSuccess().equals("1")) {
                // The threshold is strict: a level of 2 counts as an alert, a level of 1 does not,
                // and the same rule picks the result icons in uiUpdate.
                boolean isalert = measureResultObject.getErythemalevel() > 1;//>1危险
                switch (measureClass) {
                    case 'L':
                        isleftcheck = true;
                        measureResultObjects[0] = measureResultObject;
                        // The alert sets isShowDialog, so the watering hint that the result state
                        // tries next is suppressed; the alert's OK button calls uiUpdate(1) to
                        // offer it again.
                        if (isalert) showAllergiesDialog();
                        uiUpdate(11);
                        break;
                    case 'R':
                        isrightcheck = true;
                        measureResultObjects[2] = measureResultObject;
                        if (isalert) showAllergiesDialog();
                        uiUpdate(31);
                        break;
                    case 'T':
                        isforecheck = true;
                        measureResultObjects[1] = measureResultObject;
                        if (isalert) showAllergiesDialog();
                        uiUpdate(21);
                        break;
                }
            } else {
                uiUpdate(2);//wrong dialog
            }
        } else {
            uiUpdate(2);//wrong dialog
            // Error codes other than the three listed get only the error dialog, with no toast.
            int errcode = measureRecordTask.getErrCode();
            switch (errcode) {
                case -1:
                    UIUtil.showToast(this, "Operation failed");
                    break;
                case -4:
                    UIUtil.showToast(this, "Field cannot be empty");
                    break;
                case -7:
                    UIUtil.showToast(this, "Verify token failed");
                    // A session-expired reply leads to LoginActivity and finishes this activity
                    // once OK is pressed; with another dialog already open only the toast appears.
                    if (!isShowDialog) {
                    isShowDialog = true;
                    final MessageDialog err7messageDialog = new MessageDialog(this);
                    err7messageDialog.setTitle("Session Expired").setMessage("Please log in again.")
                            .setSingle(true).setPositive("OK")
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    err7messageDialog.dismiss();
                                    isShowDialog = false;
                                    Intent it = new Intent();
                                    it.setClass(MeasureActivity.this, LoginActivity.class);
                                    startActivity(it);
                                    finish();
                                }

                                @Override
                                public void onNegtiveClick() {

                                }
                            })
                            .show();
                    }
                    break;
            }
        }
        dialog.dismiss();
    }

    @Override
    public void OnIrrigationCreateTaskCompleted(String msg) {
        if (msg.equals("OK")) {
            if (irrigationCreateTask.getIrrigationCreateStatus()) {

                mAppApplication.setProportionValue(irrigationCreateTask.getProportion()[0],irrigationCreateTask.getProportion()[1]);
                // An upgrade value of zero leaves the application's upgrade state as it was.
                if(irrigationCreateTask.getUpgrade()!=0){
                    mAppApplication.setisUpgrade(true);
                    mAppApplication.setUpgradelevel(irrigationCreateTask.getUpgrade());
                }
                // On the harvest path the button is not locked here;
                // UserRoseStateChangeTaskCompleted locks it after the rose state change succeeds,
                // and Later leaves the screen unchanged.
                if(Judging28Day()) {

                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.setTitle("Celebrate the Rose Harvest").setMessage("Congratulations! You've been personalizing and controlling your skincare journey for 28 days. Celebrate with us by harvesting your rose and rebooting your Clartici skincare routine for the next 28 days.")
                                .setSingle(false).setPositive("Let's Go").setNegtive("Later")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        messageDialog.dismiss();
                                        isShowDialog = false;
                                        executeChangeRoseStatus();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                        messageDialog.dismiss();
                                        isShowDialog = false;
                                    }
                                })
                                .show();
                    }
                }else {
                    // A matching latest irrigation date leads to RoseActivity, otherwise to
                    // ProportionActivity; the same choice is made after a rose state change.
                    if(mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())){
                        Intent it = new Intent();
                        it.setClass(this, RoseActivity.class);
                        startActivity(it);
                    }else {
                        Intent it = new Intent();
                        it.setClass(this, ProportionActivity.class);
                        startActivity(it);
                    }

                    // Locking the button and setting isexecutIrrig stop further irrigation from
                    // this screen until a reset.
                    irrigimgv.setImageResource(R.drawable.wat_d_ic);
                    irrigimgv.setClickable(false);
                    isexecutIrrig = true;
                }
            } else {
                switch (irrigationCreateTask.getErrCode()) {
                    case -1:
                        UIUtil.showToast(this, "Operation failed");
                        break;
                    case -4:
                        UIUtil.showToast(this, "Field cannot be empty");
                        // An empty-field error also wipes all three measurements, so the user has
                        // to measure again before irrigating.
                        uiUpdate(-1);
                        break;
                    case -7:
                        UIUtil.showToast(this, "Verify token failed");

                        if (!isShowDialog) {
                            isShowDialog = true;
                            final MessageDialog err7messageDialog = new MessageDialog(this);
                            err7messageDialog.setTitle("Session Expired").setMessage("Please log in again.")
                                    .setSingle(true).setPositive("OK")
                                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            err7messageDialog.dismiss();
                                            isShowDialog = false;
                                            Intent it = new Intent();
                                            it.setClass(MeasureActivity.this, LoginActivity.class);
                                            startActivity(it);
                                            finish();
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                        }
                                    })
                                    .show();
                        }
                        break;
                    // Error -6 only shows a toast; measurements, flags and the button are left as
                    // they are.
                    case -6:
                        UIUtil.showToast(this, "Irrigate only once a day");
                        break;
                }
            }
        }
    }


    /**
     * Sends the state change for the current rose; the reply comes back in
     * UserRoseStateChangeTaskCompleted.
     */
    private void executeChangeRoseStatus() {
        userRoseStateChangeTask = (UserRoseStateChangeTask) new UserRoseStateChangeTask(this, user_id, token, mAppApplication.getRoseID()).execute();
    }

    /**
     * Applies a numbered screen state on the UI thread: 0 clears the values, -1 resets the whole
     * round, 1 and 3 are hint dialogs, 2 is the measurement error dialog, 10/20/30 select the
     * left, top or right spot and 11/21/31 show that spot's stored result. Nested calls from
     * inside the runnable are already on the UI thread, where runOnUiThread runs them at once, so
     * 11 runs 10, which runs 0, before it fills in the left result.
     */
    private void uiUpdate(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 0:
                        oilstatv.setText("");
                        soiloxystatv.setText("");
                        soilcolstatv.setText("");
                        waterstatv.setText("");
                        oilvaltv.setText("0");
                        soiloxyvaltv.setText("0");
                        soilcolvaltv.setText("0");
                        watervaltv.setText("0");
                        oilstatv.setVisibility(View.INVISIBLE);
                        soiloxystatv.setVisibility(View.INVISIBLE);
                        soilcolstatv.setVisibility(View.INVISIBLE);
                        waterstatv.setVisibility(View.INVISIBLE);
                        break;
                    // Full reset: flags, hint guard and irrigation lock are cleared and
                    // measureClass becomes 'C', so indications are ignored until a spot is tapped;
                    // the result slots keep their objects but are no longer read, because every
                    // measured flag is false.
                    case -1:
                        leftimgv.setImageResource(R.drawable.left_hd_ic);
                        rightimgv.setImageResource(R.drawable.right_hd_ic);
                        topimgv.setImageResource(R.drawable.forehead_hd_ic);
                        irrigimgv.setImageResource(R.drawable.wat_d_ic);
                        isforecheck = false;
                        isrightcheck = false;
                        isleftcheck = false;
                        isShowIrrigDialog = false;
                        isMeasureing = false;
                        measureClass = 'C';
                        isexecutIrrig = false;
                        uiUpdate(0);
                        irrigimgv.setClickable(false);
                        break;
                    case 1:
                        // The watering hint needs every condition at once: a day not matching the
                        // latest irrigation date, the preference not set, not yet shown this
                        // round, all three spots measured and no other dialog open.
                        if (mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())) {
                            return;
                        }
                        if (isCheckBoxStatus(getResources().getString(R.string.key_showdialod), getResources().getString(R.string.isWateringDialog))) {
                            return;
                        }
                        if (isShowIrrigDialog) {
                            return;
                        }
                            if (isleftcheck && isforecheck && isrightcheck) {
                                if (!isShowDialog) {
                                    isShowDialog = true;
                                    isShowIrrigDialog = true;
                                    SuggestDialog suggestDialog = new SuggestDialog(MeasureActivity.this, 0);
                                    suggestDialog.setMessage("Click on ", R.drawable.wat_l_ic,
                                            " to find out how to nurture your rose and skin.")
                                            .setPositive(getResources().getString(R.string.txt_ok))
                                            .setOnClickBottomListener(new SuggestDialog.OnClickBottomListener() {

                                                @Override
                                                public void onPositiveClick() {
                                                    suggestDialog.dismiss();
                                                    isShowDialog = false;
                                                }

                                            })
                                            .show();
                                }

                        }
                        break;
                    case 2:
                        // The error dialog appears only while a spot is selected, so after a reset
                        // ('C') or before any selection it stays silent.
                        if (String.valueOf(measureClass).equals("R")||String.valueOf(measureClass).equals("T")||String.valueOf(measureClass).equals("L")) {
                        } else {
                            return;
                        }
                        if (!isShowDialog) {
                            isShowDialog = true;
                            final MessageDialog messageDialog = new MessageDialog(MeasureActivity.this);
                            messageDialog.setTitle(getResources().getString(R.string.msg_title_measure_wrog))
                                    .setMessage(getResources().getString(R.string.msg_content_measure_wrog)).setSingle(true)
                                    .setPositive(getResources().getString(R.string.txt_tryagain))
                                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                        @Override
                                        public void onPositiveClick() {
                                            messageDialog.dismiss();
                                            isShowDialog = false;
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                        }
                                    })
                                    .show();
                        }
                        break;
                    case 3:
                        // Reset hint, reached from the result states when all three spots are
                        // measured on a day matching the latest irrigation date; it is skipped
                        // when its preference is set, and it sets isShowIrrigDialog so the
                        // watering hint stays away.
                        if (isCheckBoxStatus(getResources().getString(R.string.key_showdialod), getResources().getString(R.string.isRestMeasureDialog))) {
                            return;
                        }
                        if (!isShowDialog) {
                            isShowDialog = true;
                            isShowIrrigDialog = true;
                            SuggestDialog suggestDialog = new SuggestDialog(MeasureActivity.this, 1);
                            suggestDialog.setMessage("Click on ",
                                    R.drawable.top_ic, " to go back to your garden. Please follow the numbers next to", R.drawable.di_dar_ic,
                                    R.drawable.di_cch_ic, " to create your customized Soin Hydratant.")
                                    .setPositive(getResources().getString(R.string.txt_ok))
                                    .setOnClickBottomListener(new SuggestDialog.OnClickBottomListener() {

                                        @Override
                                        public void onPositiveClick() {
                                            suggestDialog.dismiss();
                                            isShowDialog = false;
                                        }

                                    })
                                    .show();
                        }
                        break;
                    // The selected spot gets its highlight icon, and each other spot shows one of
                    // three icons: not measured, measured with erythema level above 1, or measured
                    // with level 1 or below; a right result with level 2, for example, gives
                    // right_ld_ic.
                    case 10:
                        uiUpdate(0);
                        leftimgv.setImageResource(R.drawable.left_hl_ic);
                        if (isrightcheck) {
                            if (measureResultObjects[2].getErythemalevel() > 1) {
                                rightimgv.setImageResource(R.drawable.right_ld_ic);
                            } else {
                                rightimgv.setImageResource(R.drawable.right_md_ic);
                            }
                        } else {
                            rightimgv.setImageResource(R.drawable.right_hd_ic);
                        }
                        if (isforecheck) {
                            if (measureResultObjects[1].getErythemalevel() > 1) {
                                topimgv.setImageResource(R.drawable.forehead_ld_ic);
                            } else {
                                topimgv.setImageResource(R.drawable.forehead_md_ic);
                            }
                        } else {
                            topimgv.setImageResource(R.drawable.forehead_hd_ic);
                        }
                        break;
                    case 11:
                        // Starts from state 10, then fills values and state labels from slot 0 and
                        // swaps the highlight for a result icon chosen by the same erythema rule.
                        uiUpdate(10);
                        oilstatv.setVisibility(View.VISIBLE);
                        soiloxystatv.setVisibility(View.VISIBLE);
                        soilcolstatv.setVisibility(View.VISIBLE);
                        waterstatv.setVisibility(View.VISIBLE);
                        oilvaltv.setText(String.valueOf(measureResultObjects[0].getSebumlevel()));
                        soiloxyvaltv.setText(String.valueOf(measureResultObjects[0].getSkinhealthvalue()));
                        soilcolvaltv.setText(String.valueOf(measureResultObjects[0].getMelaninvalue()));
                        watervaltv.setText(String.valueOf(measureResultObjects[0].getHydrationvalue()));

                        oilstatv.setText(String.valueOf(measureResultObjects[0].getSebum()));
                        soiloxystatv.setText(String.valueOf(measureResultObjects[0].getSkinhealth()));
                        soilcolstatv.setText(String.valueOf(measureResultObjects[0].getMelanin()));
                        waterstatv.setText(String.valueOf(measureResultObjects[0].getHydration()));
                        if (measureResultObjects[0].getErythemalevel() > 1) {
                            leftimgv.setImageResource(R.drawable.left_ll_ic);
                        } else {
                            leftimgv.setImageResource(R.drawable.left_ml_ic);
                        }
                        // Once all three spots are measured and no irrigation has succeeded, the
                        // button is locked and the reset hint shown on a day matching the latest
                        // irrigation date, and unlocked on any other day; the watering hint is
                        // then tried unless its preference is set, and on a locked day it returns
                        // at its first check.
                        if(isleftcheck&&isrightcheck&&isforecheck&&!isexecutIrrig) {
                            if (mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())) {
                                irrigimgv.setImageResource(R.drawable.wat_d_ic);
                                irrigimgv.setClickable(false);
                                uiUpdate(3);
                            } else {
                                irrigimgv.setImageResource(R.drawable.wat_l_ic);
                                irrigimgv.setClickable(true);
                            }

                            if (!isCheckBoxStatus(getResources().getString(R.string.key_showdialod), getResources().getString(R.string.isWateringDialog)))
                                uiUpdate(1);
                        }
                        break;

                    // Same as state 10 with the top spot selected, reading slot 0 for left and
                    // slot 2 for right.
                    case 20:
                        uiUpdate(0);
                        topimgv.setImageResource(R.drawable.forehead_hl_ic);
                        if (isleftcheck) {
                            if (measureResultObjects[0].getErythemalevel() > 1) {
                                leftimgv.setImageResource(R.drawable.left_ld_ic);
                            } else {
                                leftimgv.setImageResource(R.drawable.left_md_ic);
                            }
                        } else {
                            leftimgv.setImageResource(R.drawable.left_hd_ic);
                        }
                        if (isrightcheck) {
                            if (measureResultObjects[2].getErythemalevel() > 1) {
                                rightimgv.setImageResource(R.drawable.right_ld_ic);
                            } else {
                                rightimgv.setImageResource(R.drawable.right_md_ic);
                            }
                        } else {
                            rightimgv.setImageResource(R.drawable.right_hd_ic);
                        }
                        break;
                    // Same as state 11 for slot 1, the top spot, including the irrigation lock and
                    // hint logic.
                    case 21:
                        uiUpdate(20);
                        oilstatv.setVisibility(View.VISIBLE);
                        soiloxystatv.setVisibility(View.VISIBLE);
                        soilcolstatv.setVisibility(View.VISIBLE);
                        waterstatv.setVisibility(View.VISIBLE);
                        oilvaltv.setText(String.valueOf(measureResultObjects[1].getSebumlevel()));
                        soiloxyvaltv.setText(String.valueOf(measureResultObjects[1].getSkinhealthvalue()));
                        soilcolvaltv.setText(String.valueOf(measureResultObjects[1].getMelaninvalue()));
                        watervaltv.setText(String.valueOf(measureResultObjects[1].getHydrationvalue()));
                        oilstatv.setText(String.valueOf(measureResultObjects[1].getSebum()));
                        soiloxystatv.setText(String.valueOf(measureResultObjects[1].getSkinhealth()));
                        soilcolstatv.setText(String.valueOf(measureResultObjects[1].getMelanin()));
                        waterstatv.setText(String.valueOf(measureResultObjects[1].getHydration()));
                        if (measureResultObjects[1].getErythemalevel() > 1) {
                            topimgv.setImageResource(R.drawable.forehead_ll_ic);
                        } else {
                            topimgv.setImageResource(R.drawable.forehead_ml_ic);
                        }
                        if(isleftcheck&&isrightcheck&&isforecheck&&!isexecutIrrig) {
                            if (mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())) {
                                irrigimgv.setImageResource(R.drawable.wat_d_ic);
                                irrigimgv.setClickable(false);
                                uiUpdate(3);
                            } else {
                                irrigimgv.setImageResource(R.drawable.wat_l_ic);
                                irrigimgv.setClickable(true);
                            }

                            if (!isCheckBoxStatus(getResources().getString(R.string.key_showdialod), getResources().getString(R.string.isWateringDialog)))
                                uiUpdate(1);
                        }
                        break;
                    // Same as state 10 with the right spot selected, reading slot 0 for left and
                    // slot 1 for top.
                    case 30:
                        uiUpdate(0);
                        rightimgv.setImageResource(R.drawable.right_hl_ic);
                        if (isleftcheck) {
                            if (measureResultObjects[0].getErythemalevel() > 1) {
                                leftimgv.setImageResource(R.drawable.left_ld_ic);
                            } else {
                                leftimgv.setImageResource(R.drawable.left_md_ic);
                            }
                        } else {
                            leftimgv.setImageResource(R.drawable.left_hd_ic);
                        }
                        if (isforecheck) {
                            if (measureResultObjects[1].getErythemalevel() > 1) {
                                topimgv.setImageResource(R.drawable.forehead_ld_ic);
                            } else {
                                topimgv.setImageResource(R.drawable.forehead_md_ic);
                            }
                        } else {
                            topimgv.setImageResource(R.drawable.forehead_hd_ic);
                        }
                        break;
                    // Same as state 11 for slot 2, the right spot.
                    case 31:
                        uiUpdate(30);
                        oilstatv.setVisibility(View.VISIBLE);
                        soiloxystatv.setVisibility(View.VISIBLE);
                        soilcolstatv.setVisibility(View.VISIBLE);
                        waterstatv.setVisibility(View.VISIBLE);
                        oilvaltv.setText(String.valueOf(measureResultObjects[2].getSebumlevel()));
                        soiloxyvaltv.setText(String.valueOf(measureResultObjects[2].getSkinhealthvalue()));
                        soilcolvaltv.setText(String.valueOf(measureResultObjects[2].getMelaninvalue()));
                        watervaltv.setText(String.valueOf(measureResultObjects[2].getHydrationvalue()));
                        oilstatv.setText(String.valueOf(measureResultObjects[2].getSebum()));
                        soiloxystatv.setText(String.valueOf(measureResultObjects[2].getSkinhealth()));
                        soilcolstatv.setText(String.valueOf(measureResultObjects[2].getMelanin()));
                        waterstatv.setText(String.valueOf(measureResultObjects[2].getHydration()));
                        if (measureResultObjects[2].getErythemalevel() > 1) {
                            rightimgv.setImageResource(R.drawable.right_ll_ic);
                        } else {
                            rightimgv.setImageResource(R.drawable.right_ml_ic);
                        }
                        if(isleftcheck&&isrightcheck&&isforecheck&&!isexecutIrrig) {
                            if (mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())) {
                                irrigimgv.setImageResource(R.drawable.wat_d_ic);
                                irrigimgv.setClickable(false);
                                uiUpdate(3);
                            } else {
                                irrigimgv.setImageResource(R.drawable.wat_l_ic);
                                irrigimgv.setClickable(true);
                            }
                            if (!isCheckBoxStatus(getResources().getString(R.string.key_showdialod), getResources().getString(R.string.isWateringDialog)))
                                uiUpdate(1);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Shows the spot-specific alert text for the spot in measureClass, only when no other dialog
     * is open; its OK button gives the watering hint the chance that the open alert took away.
     */
    private void showAllergiesDialog() {
        switch (measureClass) {
            case 'L':
                if (!isShowDialog) {
                    isShowDialog = true;
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setTitle(getResources().getString(R.string.msg_title_skinsos))
                            .setMessage(getResources().getString(R.string.msg_content_measure_leftalert)).setSingle(true)
                            .setPositive(getResources().getString(R.string.txt_ok))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    messageDialog.dismiss();
                                    isShowDialog = false;
                                    uiUpdate(1);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            })
                            .show();
                }
                break;
            case 'R':
                if (!isShowDialog) {
                    isShowDialog = true;
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setTitle(getResources().getString(R.string.msg_title_skinsos))
                            .setMessage(getResources().getString(R.string.msg_content_measure_rightalert)).setSingle(true)
                            .setPositive(getResources().getString(R.string.txt_ok))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    messageDialog.dismiss();
                                    isShowDialog = false;
                                    uiUpdate(1);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            })
                            .show();
                }
                break;
            case 'T':
                if (!isShowDialog) {
                    isShowDialog = true;
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setTitle(getResources().getString(R.string.msg_title_skinsos))
                            .setMessage(getResources().getString(R.string.msg_content_measure_topalert)).setSingle(true)
                            .setPositive(getResources().getString(R.string.txt_ok))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    messageDialog.dismiss();
                                    isShowDialog = false;
                                    uiUpdate(1);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            })
                            .show();
                }
                break;
        }
    }


    /**
     * Tells the user the selected spot was already measured, in place of a second upload. When
     * isNewIntent is set it only clears the flag and returns, which also leaves the loading dialog
     * open; otherwise it closes the loader and shows the spot's text if no other dialog is up.
     */
    private void showRecheckDialog() {
        if (isNewIntent) {
            isNewIntent = false;
            return;
        }
        dialog.dismiss();
        if (!isShowDialog) {
            isShowDialog = true;
            final MessageDialog messageDialog = new MessageDialog(this);
            switch (measureClass) {
                case 'L':
                    messageDialog.setMessage(getResources().getString(R.string.msg_content_measure_leftrepeat))
                            .setSingle(true).setPositive(getResources().getString(R.string.txt_ok))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    messageDialog.dismiss();
                                    isShowDialog = false;
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            })
                            .show();
                    break;
                case 'R':
                    messageDialog.setMessage(getResources().getString(R.string.msg_content_measure_rightrepeat))
                            .setSingle(true).setPositive(getResources().getString(R.string.txt_ok))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    messageDialog.dismiss();
                                    isShowDialog = false;
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            })
                            .show();
                    break;
                case 'T':
                    messageDialog.setMessage(getResources().getString(R.string.msg_content_measure_toprepeat))
                            .setSingle(true).setPositive(getResources().getString(R.string.txt_ok))
                            .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                @Override
                                public void onPositiveClick() {
                                    messageDialog.dismiss();
                                    isShowDialog = false;
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            })
                            .show();
                    break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        oilstatv = (TextView) findViewById(R.id.oil_state_tv);
        oiltitltv = (TextView) findViewById(R.id.oil_title_tv);
        oilvaltv = (TextView) findViewById(R.id.oil_value_tv);
        // Sizes are given in pixels and turned into sp by DensityUtil.px2sp with mDpi: 36 for
        // state labels (38 for soil oxygen and the reset label), 48 for titles and 56 for values.
        oilstatv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        oiltitltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 48, mDpi));
        oilvaltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 56, mDpi));

        soilcoltitltv = (TextView) findViewById(R.id.soilcolor_title_tv);
        soilcolvaltv = (TextView) findViewById(R.id.soilcolor_value_tv);
        soilcolstatv = (TextView) findViewById(R.id.soilcolor_state_tv);
        soilcolstatv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        soilcoltitltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 48, mDpi));
        soilcolvaltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 56, mDpi));

        soiloxystatv = (TextView) findViewById(R.id.soiloxygen_state_tv);
        soiloxytitltv = (TextView) findViewById(R.id.soiloxygen_title_tv);
        soiloxyvaltv = (TextView) findViewById(R.id.soiloxygen_value_tv);
        soiloxystatv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 38, mDpi));
        soiloxytitltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 48, mDpi));
        soiloxyvaltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 56, mDpi));

        waterstatv = (TextView) findViewById(R.id.water_state_tv);
        watertitltv = (TextView) findViewById(R.id.water_title_tv);
        watervaltv = (TextView) findViewById(R.id.water_value_tv);
        waterstatv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36, mDpi));
        watertitltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 48, mDpi));
        watervaltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 56, mDpi));

        resettv = (TextView) findViewById(R.id.reset_tv);
        resettv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 38, mDpi));

        leftimgv = (ImageView) findViewById(R.id.leftchk_img);
        rightimgv = (ImageView) findViewById(R.id.rightchk_img);
        topimgv = (ImageView) findViewById(R.id.foreheadchk_img);
        irrigimgv = (ImageView) findViewById(R.id.irrig_img);
        previousimgv = (ImageView) findViewById(R.id.previous_img);
        leftimgv.setImageResource(R.drawable.left_hd_ic);
        rightimgv.setImageResource(R.drawable.right_hd_ic);
        topimgv.setImageResource(R.drawable.forehead_hd_ic);

        // Both typefaces load from assets whose paths come from string resources; titles use the
        // demi face, values and state labels the regular one.
        Typeface regular = Typeface.createFromAsset(this.getAssets(), getResources().getString(R.string.font_regular));
        Typeface demi = Typeface.createFromAsset(this.getAssets(), getResources().getString(R.string.font_demi));
        oiltitltv.setTypeface(demi);
        soiloxytitltv.setTypeface(demi);
        soilcoltitltv.setTypeface(demi);
        watertitltv.setTypeface(demi);
        oilvaltv.setTypeface(regular);
        soiloxyvaltv.setTypeface(regular);
        soilcolvaltv.setTypeface(regular);
        watervaltv.setTypeface(regular);
        oilstatv.setTypeface(regular);
        soilcolstatv.setTypeface(regular);
        soiloxystatv.setTypeface(regular);
        waterstatv.setTypeface(regular);


        // Only irrigimgv starts unclickable; uiUpdate enables it once all three spots are measured
        // on a day that allows irrigation.
        irrigimgv.setClickable(false);
        previousimgv.setClickable(true);
        resettv.setClickable(true);
        leftimgv.setClickable(true);
        rightimgv.setClickable(true);
        topimgv.setClickable(true);



        leftimgv.setOnClickListener(this);
        rightimgv.setOnClickListener(this);
        topimgv.setOnClickListener(this);
        resettv.setOnClickListener(this);
        previousimgv.setOnClickListener(this);
        irrigimgv.setOnClickListener(this);


        // The reset label is underlined by adding the flag to its existing paint flags, so other
        // flags are kept.
        resettv.setLineSpacing(25.0f, 0.8f);
        resettv.setPaintFlags(resettv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//Lollipop or above
            oiltitltv.setLetterSpacing(0.05f);
            soiloxytitltv.setLetterSpacing(0.05f);
            soilcoltitltv.setLetterSpacing(0.05f);
            watertitltv.setLetterSpacing(0.05f);
            oilvaltv.setLetterSpacing(0.05f);
            soiloxyvaltv.setLetterSpacing(0.05f);
            soilcolvaltv.setLetterSpacing(0.05f);
            watervaltv.setLetterSpacing(0.05f);
            oilstatv.setLetterSpacing(0.05f);
            soilcolstatv.setLetterSpacing(0.05f);
            soiloxystatv.setLetterSpacing(0.05f);
            waterstatv.setLetterSpacing(0.05f);
            resettv.setLetterSpacing(0.05f);

        } else {
            // Devices below Lollipop get no letter spacing; the horizontal scale is set to the
            // normal 1.0.
            oiltitltv.setTextScaleX(1.0f);
            soiloxytitltv.setTextScaleX(1.0f);
            soilcoltitltv.setTextScaleX(1.0f);
            watertitltv.setTextScaleX(1.0f);
            oilvaltv.setTextScaleX(1.0f);
            soiloxyvaltv.setTextScaleX(1.0f);
            soilcolvaltv.setTextScaleX(1.0f);
            watervaltv.setTextScaleX(1.0f);
            oilstatv.setTextScaleX(1.0f);
            soilcolstatv.setTextScaleX(1.0f);
            soiloxystatv.setTextScaleX(1.0f);
            waterstatv.setTextScaleX(1.0f);
            resettv.setTextScaleX(1.0f);

        }

        // Start state with no spot measured, values "0" and empty state labels, the same values
        // state 0 restores later.
        isforecheck = false;
        isleftcheck = false;
        isrightcheck = false;
        oilvaltv.setText("0");
        soiloxyvaltv.setText("0");
        soilcolvaltv.setText("0");
        watervaltv.setText("0");
        oilstatv.setText("");
        soiloxystatv.setText("");
        soilcolstatv.setText("");
        waterstatv.setText("");


        irrigimgv.setImageResource(R.drawable.wat_d_ic);
        previousimgv.setImageResource(R.drawable.top_ic);
    }

    /**
     * Weather values are read from openWeatherMapTask when the upload starts, so the upload
     * carries whatever that task holds at that moment.
     */
    private void execMeasureAction() {
        temperature = openWeatherMapTask.getTemop();
        humidity = openWeatherMapTask.getHumidity();
        // Maps the spot to position 1, 2 or 3; any other measureClass keeps the previous position,
        // though the receiver calls this only for L, R and T.
        switch (measureClass) {
            case 'L':
                position = 1;
                break;
            case 'R':
                position = 3;
                break;
            case 'T':
                position = 2;
                break;
        }
        // Seventeen strings in a fixed order: user, type, position, two initial values, the three
        // config strings, the indication and auto-read payloads, the serial number as text and
        // hex, battery, latitude, longitude, temperature and humidity.
        String[] params = new String[]{String.valueOf(user_id), String.valueOf(type), String.valueOf(position),
                String.valueOf(erythema_initial_value), String.valueOf(calibrated_frequency_initial_value),
                str0B, str0C, str0E, str4D, strB7, clartici_serial_no, clartici_serial_no_hex,
                String.valueOf(clartici_current_battery), String.valueOf(latitude),
                String.valueOf(longitude), temperature, humidity};
        // The reply arrives in OnMeasureTaskCompleted, which also closes the loading dialog.
        measureRecordTask = (MeasureRecordTask) new MeasureRecordTask(this, params, token).execute();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Refills the three slots from the left, top and right keys in slot order; the measured
        // flags are not restored, so a restored slot is read only after its flag turns true again.
        super.onRestoreInstanceState(savedInstanceState);
        measureResultObjects[0] = savedInstanceState.getParcelable("MEASURERESULT_OBJECT_L");
        measureResultObjects[1] = savedInstanceState.getParcelable("MEASURERESULT_OBJECT_T");
        measureResultObjects[2] = savedInstanceState.getParcelable("MEASURERESULT_OBJECT_R");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Counts whole days from the rose creation date to today, both parsed as yyyy-MM-dd in the
     * default time zone, and returns true from 28 upward. The millisecond gap is divided by 1000
     * before the int cast and then by 3600 and 24 with truncation: 28 full days is 2,419,200,000
     * ms, giving 2,419,200 s, 672 h and 28 days. If either string fails to parse, differ stays 0
     * and the result is false.
     */
    private boolean Judging28Day(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int differ = 0;
        try {
            Date date1 = simpleDateFormat.parse(mAppApplication.getTodayDate());
            Date date2 = simpleDateFormat.parse(mAppApplication.getRoseCreatetimes());
            differ = (int)((date1.getTime()-date2.getTime())/1000)/3600/24;//days since the rose was created
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(differ>=28)
            return true;
        else
            return false;
    }


    @Override
    public void UserRoseStateChangeTaskCompleted(String msg) {
        if (msg.equals("OK")) {
            if (userRoseStateChangeTask.getUserRoseStateChangeTaskCompletedStatus()) {

                if(mAppApplication.getTodayDate().equals(mAppApplication.getLatesIrrigationDate())){
                    Intent it = new Intent();
                    it.setClass(this, RoseActivity.class);
                    startActivity(it);
                }else {
                    Intent it = new Intent();
                    it.setClass(this, ProportionActivity.class);
                    startActivity(it);
                }

                // Applies the same lock as a plain irrigation, because the harvest path did not
                // lock the button when the irrigation reply came in.
                irrigimgv.setImageResource(R.drawable.wat_d_ic);
                irrigimgv.setClickable(false);
                isexecutIrrig = true;
            } else {
                int errcode = userRoseStateChangeTask.getErrCode();
                switch (errcode) {
                    case -1:
                        UIUtil.showToast(this, "Operation failed");
                        break;
                    case -4:
                        UIUtil.showToast(this, "Field cannot be empty");
                        break;
                    case -7:
                        UIUtil.showToast(this, "Verify token failed");
                        break;
                }
            }
        }
    }
}
