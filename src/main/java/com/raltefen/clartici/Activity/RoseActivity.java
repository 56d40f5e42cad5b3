/*
 * Runs the rose garden screen. It draws a rose whose image follows the watering count, along with
 * a level label and cream and serum counts, and its buttons lead to measuring, the main menu and
 * the status page. Each start fetches the current rose through UserRoseGetTask; that callback
 * stores the rose in the shared application object, starts UserRoseGetAllTask for the full list,
 * redraws the views and checks for an unwatered or harvest-ready rose. A harvest changes the
 * rose's state on the server, then creates a new rose, then fetches again. One isShowDialog flag
 * guards every dialog, and onDestroy cancels each task still held.
 */
package com.raltefen.clartici.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.storage.StorageManager;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserRoseCreateTask;
import com.raltefen.clartici.Task.UserRoseGetAllTask;
import com.raltefen.clartici.Task.UserRoseGetTask;
import com.raltefen.clartici.Task.UserRoseStateChangeTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.ImageAnimation;
import com.raltefen.clartici.Unit.ImageAnimation_2;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the four implemented callbacks receives a result string from its task. Only "OK" goes on
 * to read that task's status, data or error code; any other string is ignored.
 */
public class RoseActivity extends BluetoothBaseActivity implements
        UserRoseGetTask.OnUserRoseGetTaskCompleted,
        UserRoseCreateTask.UserRoseCreateTaskCompleted,UserRoseGetAllTask.UserRoseGetAllTaskCompleted,
        UserRoseStateChangeTask.UserRoseStateChangeTaskCompleted{
    private static final String TAG = "RoseActivity";
    /**
     * Task handles are kept so the completion callbacks can read the parsed results from them and
     * onDestroy can cancel them.
     */
    private UserRoseGetTask userRoseGetTask;
    private UserRoseCreateTask userRoseCreateTask;
    private UserRoseGetAllTask userRoseGetAllTask;
    private UserRoseStateChangeTask userRoseStateChangeTask;
    /**
     * View fields are looked up by id in initView and set to null in onDestroy.
     */
    public LinearLayout levelLayout;
    public TextView leveltv;
    public TextView amount01tv;
    public TextView amount02tv;

    private ImageView menuimgv;
    private ImageView roseimgv;
    private ImageView measureimgv;
    private ImageView levelimgv;
    /**
     * Cached counts are reloaded from the application object in onResume and shown by refreshView,
     * cream in amount01tv and serum in amount02tv.
     */
    private int serum = 0;
    private int cream = 0;
    /**
     * This is true while any of this screen's dialogs is open and cleared by the button that
     * closes it. Several triggers can fire close together (onCreate, onResume, the fetch
     * callbacks), so every dialog checks this flag first and a second dialog is not stacked on the
     * first.
     */
    private boolean isShowDialog = false;
    /**
     * This is true between the growth animation's start and end callbacks. onStart builds no new
     * animation while it is set.
     */
    private boolean isShowAnimation = false;
    /**
     * The growth animation is built in onStart when ProportionActivity started this screen for a
     * result, and it is released in onDestroy.
     */
    private  ImageAnimation_2 imageAnimation;

    @Override
    protected void onCreate(@Nullable Bundle b) {
        super.onCreate(b);
        // An instance that is not at the root of its task and was launched from the launcher with
        // ACTION_MAIN finishes at once. It returns before any layout or view lookup, so none of
        // the setup below runs for it.
        if (!isTaskRoot()) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // The layout must be set before initView, which finds every view by id.
        setContentView(R.layout.rose_page_layout);
        Log.i(TAG, "__onCreate");
        initView();
        // mAppApplication is provided by the base activity and is used throughout this class,
        // starting here.
        Log.i("mAppApplication",mAppApplication.toString());
        // The measure button opens MeasureActivity on top of this screen.
        measureimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RoseActivity.this, MeasureActivity.class);
                startActivity(intent);
            }
        });
        menuimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RoseActivity.this, MainMenuActivity.class);
                startActivity(intent);
            }
        });
        roseimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // This opens StatusActivity with request code 1 and a custom slide and zoom transition.
        // setClass makes the intent explicit, so StatusActivity is the target even though the
        // intent also carries ACTION_PICK and the contacts URI.
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setClass(RoseActivity.this, StatusActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_down_in, R.anim.zoomout);
            }
        });
        // The questionnaire flag is set to true before the dialog is shown, so the survey offer
        // appears only while the flag is still false. After that it is skipped even if the user
        // chose LATER. isShowDialog also keeps it from opening over another dialog.
        if (mAppApplication.getisWriteQuestionnaires() == false && mAppApplication.getisWriteQuestionnaires() == false && !isShowDialog) {
            mAppApplication.setisWriteQuestionnaires(true); //防止第一次多調用一次
            isShowDialog = true; //防止重複多調
            final MessageDialog messageDialog = new MessageDialog(this);
            // CONTINUE opens QuestionnaireActivity and LATER only closes the dialog. Both clear
            // isShowDialog so later dialogs can appear.
            messageDialog.setTitle("Tell us about your skin!").setMessage("These are just some of the questions we ask in our skincare survey to get a better understanding of your skincare needs. Please take a moment to complete our survey.").setSingle(false).setPositive("CONTINUE").setNegtive("LATER")
                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            messageDialog.dismiss();
                            isShowDialog = false;
                            Intent intent = new Intent();
                            intent.setClass(RoseActivity.this, QuestionnaireActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onNegtiveClick() {
                            messageDialog.dismiss();
                            isShowDialog = false;
                        }
                    }).show();
        }
    }

    /**
     * Reports whether the rose was created 28 or more whole days ago. For example, a creation date
     * 30 days back gives 30 and true, and 27 days gives false. If a date fails to parse, the count
     * is 0 and the result is false.
     */
    private boolean Judging28Day(){
        int days = daysUntilToday(mAppApplication.getRoseCreatetimes());
        boolean isAppend = false;
        if (days >= 28){
            isAppend = true;
        }
        return isAppend;
    }

    /**
     * Whole days from the given date to today, both read as yyyy-MM-dd; 0 when either fails to
     * parse.
     */
    private int daysUntilToday(String date){
        int days = 0;
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The millisecond difference is divided by 1000 to get seconds and then by 86400 to
            // get whole days. Integer division drops any remainder, and a date later than today
            // gives a negative count.
            days = (int) ((sim.parse(mAppApplication.getTodayDate()).getTime() -
                    sim.parse(date).getTime())/1000) / 86400;
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and days stays 0.
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Runs after each successful fetch of the current rose. An overdue watering shows the gray or
     * the dead overlay. Otherwise, a rose at least 28 days old offers the harvest dialog.
     */
    private void executeGetRoseirrigStatus(){
        // A yyyy-MM-dd date has 10 characters. Shorter or empty values skip every check, so
        // nothing is parsed.
        if (mAppApplication.getLatesIrrigationDate().length() > 9){
            // Whole days between the last watering and today. For example, last watered 3 days
            // ago gives 3, so the rose is shown as dead; 2 days ago gives 2, so the rose is
            // grayed. A difference of 0 or 1 falls through to the harvest check.
            int daysSinceWatering = daysUntilToday(mAppApplication.getLatesIrrigationDate());
            if (daysSinceWatering == 2){
                selectUnwateredStatus(2);
            }else if (daysSinceWatering >= 3){
                selectUnwateredStatus(3);
            } else {
                // The harvest dialog opens only when the last watering was 0 or 1 days ago and no
                // other dialog is open. Let's Go asks the server to change the rose's state, and a
                // successful reply then creates a new rose. The other button opens MeasureActivity
                // with FLAG_ACTIVITY_NEW_TASK.
                if (Judging28Day() && !isShowDialog){
                    isShowDialog = true;
                    final MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setTitle("Celebrate the Rose Harvest").setMessage("Congratulations! You've been personalizing and controlling your skincare journey for 28 days. Celebrate with us by harvesting your rose and rebooting your Clartici skincare routine for the next 28 days.").setSingle(false).setPositive("Let's Go").setNegtive(" watering rose")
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
                                    Intent intent = new Intent();
                                    intent.setClass(RoseActivity.this, MeasureActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Adds a message overlay to rose_llayout: status 2 on a dark gray background and status 3 on
     * black. For any other status the view is inflated but never added. The underlined button
     * removes the overlay. With status 3 it also asks the server to create a new rose.
     */
    private void selectUnwateredStatus(int status){
        final ViewGroup parent = (ViewGroup)findViewById(R.id.rose_llayout);
        // The view is inflated with no parent and attached later by addView.
        final View messageView = LayoutInflater.from(getBaseContext()).inflate(R.layout.unwatered_message_layout,null);
        LinearLayout linearLayout = (LinearLayout)messageView.findViewById(R.id.unwatered_llayout);
        TextView titletv = (TextView)messageView.findViewById(R.id.unwatered_title);
        TextView contenttv = (TextView)messageView.findViewById(R.id.unwatered_content);
        TextView oktv = (TextView)messageView.findViewById(R.id.unwatered_ok);

        // Both fonts are loaded from asset paths held in string resources, each time this method
        // runs.
        Typeface typeface = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_regular));
        Typeface typeface2 = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_demi));
        contenttv.setTypeface(typeface);
        titletv.setTypeface(typeface2);
        oktv.setTypeface(typeface2);

        // Sizes are given in pixels and converted to sp with the density mDpi from the base
        // activity: 66 for the title and the button, 42 for the body text.
        titletv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,66,mDpi));
        contenttv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,42,mDpi));
        oktv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,66,mDpi));
        // setLetterSpacing exists only from Lollipop (API 21). Older devices get a normal text
        // scale instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contenttv.setLetterSpacing(0.05F);
            titletv.setLetterSpacing(0.05F);
            oktv.setLetterSpacing(0.05F);
        } else {
            contenttv.setTextScaleX(1.0F);
            titletv.setTextScaleX(1.0F);
            oktv.setTextScaleX(1.0F);
        }
        // The line spacing adds 25 pixels and scales by 0.8.
        contenttv.setLineSpacing(25,0.8f);
        // OR-ing in the underline flag keeps the paint's other flags as they were.
        oktv.setPaintFlags(oktv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        oktv.setClickable(true);
        switch (status){
            case 2:
                linearLayout.setBackgroundColor(getResources().getColor(R.color.colorDarkgray));
                titletv.setText("Save your dying rose!");
                contenttv.setText("You haven't cared for your rose in 2 days. Give it an immediate care now to keep it from wilting.");
                oktv.setText("Let's Go");
                oktv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        parent.removeView(messageView);
                    }
                });
                parent.addView(messageView);
                // The dying case also switches the rose to its gray image for the current watering
                // count, for example rosegray05 for 5 waterings.
                setRoseImageView(2,mAppApplication.getIrrigationTimes());
                break;
            case 3:
                linearLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                titletv.setText("You've killed your rose!");
                contenttv.setText("Roses require some basic necessities to stay healthy and beautiful. To keep your rose alive and growing, be sure to visit your garden every day to nurture your rose.");
                oktv.setText("Revive");
                oktv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        parent.removeView(messageView);
                        executeCreateRoseTask();
                    }
                });
                // The dead case leaves the rose image unchanged. The new rose is drawn only after
                // the create request succeeds and the fetch that follows it completes.
                parent.addView(messageView);
                break;
        }
    }


    /**
     * Reads the stored user id and token, which default to 0 and an empty string, and starts a
     * request to create a rose. The reply arrives in UserRoseCreateTaskCompleted.
     */
    private void executeCreateRoseTask(){
        SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE);
        int id = preferences.getInt(Constants.USERID,0);
        String token = preferences.getString(Constants.TOKEN,"");
        userRoseCreateTask = (UserRoseCreateTask) new UserRoseCreateTask(this,id,token).execute();
    }

    /**
     * The persistable variant only logs and calls through to the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Log.i(TAG, "__onSaveInstanceState");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        Log.i(TAG, "__onRestoreInstanceState");
    }


    @Override
    protected void onRestart(){
        super.onRestart();
        Log.i(TAG, "__onRestart");
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        Log.i(TAG, "__onNewIntent");
    }

    /**
     * Every start fetches the rose again. When a calling activity is present and the expansion
     * file path is set, it also prepares the growth animation from the current watering count to
     * the next step.
     */
    @Override
    protected void onStart(){
        super.onStart();
        Log.i(TAG, "__onStart");
        // The credentials come from the same preferences file as in every other request; a missing
        // id gives 0 and a missing token an empty string.
        SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE);
        int id = preferences.getInt(Constants.USERID,0);
        String token = preferences.getString(Constants.TOKEN,"");
        // The fetch result arrives in OnUserRoseGetTaskCompleted, which starts the full-list fetch
        // and the overdue checks.
        userRoseGetTask = (UserRoseGetTask) new UserRoseGetTask(this,id,token).execute();
        getIntent();
        // getCallingActivity is non-null only when this activity was started with
        // startActivityForResult, so the animation branch runs only in that case.
        ComponentName callingActivity = getCallingActivity();
        if (callingActivity != null && AppApplication.obbMainpath != ""){
            if (callingActivity.getClassName().equals(ProportionActivity.class.getName())){
                if (!isShowAnimation){
                    StorageManager storageManager = AppApplication.mStorageManager;
                    String obbPath = AppApplication.obbMainpath;
                    // Watering count n selects the frames for step n to n+1, for example 5 gives
                    // "5_6". Count 28 uses "28_28". Any count outside 1 to 28 leaves
                    // imageAnimation as it was.
                    switch (mAppApplication.getIrrigationTimes()){
                        case 1:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("1_2",storageManager,obbPath),100,false);
                            break;
                        case 2:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("2_3",storageManager,obbPath),100,false);
                            break;
                        case 3:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("3_4",storageManager,obbPath),100,false);
                            break;
                        case 4:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("4_5",storageManager,obbPath),100,false);
                            break;
                        case 5:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("5_6",storageManager,obbPath),100,false);
                            break;
                        case 6:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("6_7",storageManager,obbPath),100,false);
                            break;
                        case 7:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("7_8",storageManager,obbPath),100,false);
                            break;
                        case 8:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("8_9",storageManager,obbPath),100,false);
                            break;
                        case 9:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("9_10",storageManager,obbPath),100,false);
                            break;
                        case 10:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("10_11",storageManager,obbPath),100,false);
                            break;
                        case 11:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("11_12",storageManager,obbPath),100,false);
                            break;
                        case 12:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("12_13",storageManager,obbPath),100,false);
                            break;
                        case 13:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("13_14",storageManager,obbPath),100,false);
                            break;
                        case 14:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("14_15",storageManager,obbPath),100,false);
                            break;
                        case 15:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("15_16",storageManager,obbPath),100,false);
                            break;
                        case 16:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("16_17",storageManager,obbPath),100,false);
                            break;
                        case 17:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("17_18",storageManager,obbPath),100,false);
                            break;
                        case 18:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("18_19",storageManager,obbPath),100,false);
                            break;
                        case 19:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("19_20",storageManager,obbPath),100,false);
                            break;
                        case 20:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("20_21",storageManager,obbPath),100,false);
                            break;
                        case 21:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("21_22",storageManager,obbPath),100,false);
                            break;
                        case 22:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("22_23",storageManager,obbPath),100,false);
                            break;
                        case 23:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("23_24",storageManager,obbPath),100,false);
                            break;
                        case 24:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("24_25",storageManager,obbPath),100,false);
                            break;
                        case 25:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("25_26",storageManager,obbPath),100,false);
                            break;
                        case 26:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("26_27",storageManager,obbPath),100,false);
                            break;
                        case 27:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("27_28",storageManager,obbPath),100,false);
                            break;
                        case 28:
                            imageAnimation = new ImageAnimation_2(roseimgv,getanimRes("28_28",storageManager,obbPath),100,false);
                            break;
                    }
                    // The listener updates isShowAnimation, which guards against replaying the
                    // animation. A count outside 1 to 28 has no animation.
                    if (imageAnimation != null) imageAnimation.setAnimationListener(new ImageAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            Log.d(TAG, "start");
                            isShowAnimation = true;
                        }

                        @Override
                        public void onAnimationEnd() {
                            isShowAnimation = false;
                            Log.d(TAG, "end");
                            if (mAppApplication.getisUpgrade()){
                                Intent intent = new Intent();
                                intent.setClass(RoseActivity.this,UpgradeActvity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onAnimationRepeat() {
                            Log.d(TAG, "repeat");
                        }
                    });
                }
            } else if(callingActivity.getClassName().equals(UpgradeActvity.class.getName())){

            }
            // The redraw runs whenever a calling activity is present, whichever activity it was.
            refreshView();
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "__onResume");
        super.onResume();
        serum = mAppApplication.getSerum();
        cream = mAppApplication.getCream();
        // The prompt fires only when the count equals 28; any other count skips it.
        if (mAppApplication.getIrrigationTimes() == 28){
            noticeUserPluckRose();
        }
        refreshView();
    }

    /**
     * This harvest prompt is reached from onResume. Let's Go! opens StatusActivity with request
     * code 1, and Later only closes the dialog; both clear isShowDialog. Unlike the dialog in
     * executeGetRoseirrigStatus, this one sends no state change itself.
     */
    private void noticeUserPluckRose(){
        if (!isShowDialog){
            isShowDialog = true;
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle("Celebrate the Rose Harvest").setMessage("Congratulations! You've been personalizing and controlling your skincare journey for 28 days. Celebrate with us by harvesting your rose and rebooting your Clartici skincare routine for the next 28 days.").setSingle(false).setPositive("Let's Go!").setNegtive("Later")
                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            messageDialog.dismiss();
                            isShowDialog = false;
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            intent.setClass(RoseActivity.this, StatusActivity.class);
                            startActivityForResult(intent, 1);
                        }

                        @Override
                        public void onNegtiveClick() {
                            messageDialog.dismiss();
                            isShowDialog = false;
                        }
                    }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "__onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "__onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "__onDestroy");
        levelLayout = null;
        amount01tv = amount02tv = leveltv = null;
        menuimgv = roseimgv = measureimgv = levelimgv = null;
        if (userRoseCreateTask != null){
            userRoseCreateTask.cancel(true);
            userRoseCreateTask = null;
        }
        if (userRoseGetTask != null){
            userRoseGetTask.cancel(true);
            userRoseGetTask = null;
        }
        if (userRoseGetAllTask != null){
            userRoseGetAllTask.cancel(true);
            userRoseGetAllTask = null;
        }
        if (userRoseStateChangeTask != null){
            userRoseStateChangeTask.cancel(true);
            userRoseStateChangeTask = null;
        }
        imageAnimation = null;
        // Asks the base activity to stop its Bluetooth service.
        StopBLEService();
    }


    @Override
    public void onBackPressed() {
        Log.i(TAG, "__onBackPressed");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void OnUserRoseGetTaskCompleted(String result) {
        SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE);
        int id = preferences.getInt(Constants.USERID,0);
        String token = preferences.getString(Constants.TOKEN,"");
        userRoseGetAllTask = (UserRoseGetAllTask)new UserRoseGetAllTask(this,id,token).execute();
        if (result.equals("OK")){
            if (userRoseGetTask.getGetRoseStatus()){
                mAppApplication.setFlowerStatus(userRoseGetTask.getCreated_date(),userRoseGetTask.getLatest_irrigation_date()
                                                ,userRoseGetTask.getID(),userRoseGetTask.getIrrigation_times(),
                                                userRoseGetTask.getRose_level(),userRoseGetTask.getState(),
                                                userRoseGetTask.getContent(),userRoseGetTask.getAuthor());
                // apply updates the in-memory preferences at once and writes them to disk in the
                // background.
                preferences.edit().putInt(Constants.EXTRAS_CREAM_IRRIGATIONTIMES,userRoseGetTask.getIrrigation_times()).
                                               putInt(Constants.EXTRAS_ROSE_LEVEL,userRoseGetTask.getRose_level()).apply();
                // The redraw comes before the overdue check, so the gray overlay image set by
                // status 2 replaces the normal image that refreshView just drew.
                refreshView();
                executeGetRoseirrigStatus();
            }else {
                // Error handling: -1 shows a toast, and -7 shows a session dialog whose OK opens
                // LoginActivity and finishes this screen. -5 starts a rose creation. Any other
                // code does nothing.
                switch (userRoseGetTask.getErrCode()){
                    case -1: //execute Error
                            UIUtil.showToast(this,"Operation failed");
                            break;
                    case -7: //Check missing token
                            UIUtil.showToast(this,"Verify token failed");
                            if (!isShowDialog){
                                isShowDialog = true;
                                final MessageDialog messageDialog = new MessageDialog(this);
                                // The listener interface requires the empty negative handler; only
                                // the positive button acts.
                                messageDialog.setTitle("Session Expired").setMessage("Please log in again.").setSingle(true).setPositive("OK")
                                        .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                messageDialog.dismiss();
                                                isShowDialog = false;
                                                Intent intent = new Intent();
                                                intent.setClass(RoseActivity.this,LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                            @Override
                                            public void onNegtiveClick() {
                                            }
                                        }).show();
                            }
                            break;
                    case -5: //Check rose status
                            executeCreateRoseTask();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM,MODE_PRIVATE);
        int irrigationTimes = preferences.getInt(Constants.EXTRAS_CREAM_IRRIGATIONTIMES,1);
        int roseLevel = preferences.getInt(Constants.EXTRAS_ROSE_LEVEL,1);
        /* imageView*/
        levelLayout = (LinearLayout)findViewById(R.id.level_llayout);
        leveltv = (TextView)findViewById(R.id.level_tv);
        amount01tv = (TextView)findViewById(R.id.amount01_tv);
        amount02tv = (TextView)findViewById(R.id.amount02_tv);
        roseimgv = (ImageView)findViewById(R.id.rose_status_imgv);
        menuimgv = (ImageView)findViewById(R.id.menu_imgv);
        measureimgv = (ImageView)findViewById(R.id.measure_img);
        levelimgv = (ImageView)findViewById(R.id.level_img);

        /* image */
        setRoseImageView(1,irrigationTimes);
        // Font
        Typeface typeface = Typeface.createFromAsset(getAssets(),getResources().getString(R.string.font_regular));
        //text
        leveltv.setTypeface(typeface);
        amount01tv.setTypeface(typeface);
        amount02tv.setTypeface(typeface);
        // setLetterSpacing needs API 21, so older devices keep a normal text scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leveltv.setLetterSpacing(0.05F);
        } else {
            leveltv.setTextScaleX(1.0F);
        }
        //segue
        menuimgv.setClickable(true);
        levelLayout.setClickable(true);
        measureimgv.setClickable(true);

        Resources res=getResources();
        String str = null;
        // A count of 0 looks up flowerbig_day0_ic. Any other count is appended as is, for example
        // 12 gives flowerbig_day12_ic.
        if (mAppApplication.getIrrigationTimes() == 0){
            str = "flowerbig_day" + String.valueOf(0) + "_ic";
        }else {
            str = "flowerbig_day" + String.valueOf(mAppApplication.getIrrigationTimes()) + "_ic";
        }
        // getIdentifier returns 0 when no drawable has that name.
        int resid=getResources().getIdentifier(str,"drawable",getPackageName());
        levelimgv.setImageResource(resid);

        leveltv.setText("Lv. " + roseLevel);
        amount01tv.setText("0");
        amount02tv.setText("0");
        setRoseStatusImageView();

        leveltv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,40,mDpi));
        amount01tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,40,mDpi));
        amount02tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,40,mDpi));

        // This is the last write to the rose image here, so it replaces the two earlier ones. The
        // level picks the name form and the application's watering count supplies the number. For
        // example, level 3 with count 7 gives rosenormal07, level 0 always gives rosenormal01, and
        // level 12 with count 7 gives rosenormal7.
        int resid01=0;
        if (roseLevel == 0){
            resid01=res.getIdentifier("rosenormal0" + String.valueOf(1),"drawable",getPackageName());
        }else if(roseLevel < 10){
            resid01=res.getIdentifier("rosenormal0" + String.valueOf(mAppApplication.getIrrigationTimes()),"drawable",getPackageName());
        }else {
            resid01=res.getIdentifier("rosenormal" + String.valueOf(mAppApplication.getIrrigationTimes()),"drawable",getPackageName());
        }
        roseimgv.setImageResource(resid01);
    }

    /**
     * Maps the application's watering count to a rosenormal drawable. A count of 0 shows
     * rosenormal01, 1 to 9 get a leading zero (7 gives rosenormal07), and 10 or more are used as
     * is (15 gives rosenormal15).
     */
    private void setRoseStatusImageView(){
        Resources res01 = getResources();
        int resid=0;
        if (mAppApplication.getIrrigationTimes() == 0){
            resid=res01.getIdentifier("rosenormal0" + String.valueOf(1),"drawable",getPackageName());
        }else if(mAppApplication.getIrrigationTimes() < 10){
            resid=res01.getIdentifier("rosenormal0" + String.valueOf(mAppApplication.getIrrigationTimes()),"drawable",getPackageName());
        }else {
            resid=res01.getIdentifier("rosenormal" + String.valueOf(mAppApplication.getIrrigationTimes()),"drawable",getPackageName());
        }
        roseimgv.setImageResource(resid);
    }

    /**
     * Status 1 picks the rosenormal image and status 2 the rosegray image, both named with the
     * same leading-zero rule. Any other status leaves the image unchanged. Unlike
     * setRoseStatusImageView, a count of 0 is not raised to 1, so it looks up rosenormal00 or
     * rosegray00.
     */
    private void setRoseImageView(int status,int IrrigationTimes){
        int resid=0;
        Resources res=getResources();
        if (status == 1){
            if (IrrigationTimes < 10){
                resid=res.getIdentifier("rosenormal0" + String.valueOf(IrrigationTimes),"drawable",getPackageName());
            }else {
                resid=res.getIdentifier("rosenormal" + String.valueOf(IrrigationTimes),"drawable",getPackageName());
            }
            roseimgv.setImageResource(resid);
        }else if (status == 2){
            if (IrrigationTimes < 10){
                resid=res.getIdentifier("rosegray0" + String.valueOf(IrrigationTimes),"drawable",getPackageName());
            }else {
                resid=res.getIdentifier("rosegray" + String.valueOf(IrrigationTimes),"drawable",getPackageName());
            }
            roseimgv.setImageResource(resid);
        }
    }

    /**
     * Sends a state change for the current rose id using the stored credentials. On success,
     * UserRoseStateChangeTaskCompleted creates a new rose.
     */
    private void executeChangeRoseStatus(){
        SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM,Context.MODE_PRIVATE);
        int id = preferences.getInt(Constants.USERID,0);
        String token = preferences.getString(Constants.TOKEN,"");
        userRoseStateChangeTask = (UserRoseStateChangeTask)new UserRoseStateChangeTask(this,id,token,mAppApplication.getRoseID()).execute();
    }

    /**
     * Builds the frame paths for one growth animation inside the mounted OBB, as
     * <mount>/drawable/day<animName>_<NN>.png. NN is two digits from 01 to 31 (61 for "27_28"). For
     * example, "3_4" gives .../drawable/day3_4_01.png up to .../day3_4_31.png.
     */
    private String[] getanimRes(String animName,StorageManager storageManager,String obbPath){
        String[] temp = null;
        if (animName.equals("27_28")){
            temp = new String[61];
        }else {
            temp = new String[31];
        }
        for (int i = 0; i < temp.length;i++){
            // getMountedObbPath is called once per frame, so a 31-frame animation makes 31 calls.
            String str = storageManager.getMountedObbPath(obbPath) + "/drawable/day";
            // Frames 1 to 9 get a leading zero so every number has two digits. For example, i = 0
            // gives _01 and i = 11 gives _12.
            if (i + 1 < 10){
                str += animName + "_0" + String.valueOf(i + 1) + ".png";
            }else {
                str += animName + "_" + String.valueOf(i + 1) + ".png";
            }
            temp[i] = str;
        }
        return temp;
    }

    /**
     * Redraws everything from the application object and the cached cream and serum counts. The
     * rose image is set twice, and the later setRoseStatusImageView call wins. The two differ only
     * when the count is 0, which the second call shows as rosenormal01.
     */
    private void refreshView(){
        setRoseImageView(1,mAppApplication.getIrrigationTimes());
        amount01tv.setText(String.valueOf(cream));
        amount02tv.setText(String.valueOf(serum));
        int RoseLevel = mAppApplication.getRoseLevel();
        leveltv.setText("Lv. " + RoseLevel);
        String str = null;
        if (mAppApplication.getIrrigationTimes() == 0){
            str = "flowerbig_day" + String.valueOf(0) + "_ic";
        }else {
            str = "flowerbig_day" + String.valueOf(mAppApplication.getIrrigationTimes()) + "_ic";
        }
        int resid=getResources().getIdentifier(str,"drawable",getPackageName());
        levelimgv.setImageResource(resid);
        setRoseStatusImageView();
    }

    @Override
    public void UserRoseCreateTaskCompleted(String result) {
        if (result.equals("OK")){
            if (userRoseCreateTask.getUserRoseCreateTaskStatus()){
                userRoseGetTask = (UserRoseGetTask)new UserRoseGetTask(this,user_id,token).execute();
            }else {
                // -1 shows a toast and -7 shows the session-expired dialog. Any other code does
                // nothing.
                if (userRoseCreateTask.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");
                } else if (userRoseCreateTask.getErrCode() == -7) {
                    UIUtil.showToast(this, "Verify token failed");
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.setTitle("Session Expired").setMessage("Please log in again.").setSingle(true).setPositive("OK")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        messageDialog.dismiss();
                                        isShowDialog = false;
                                        Intent intent = new Intent();
                                        intent.setClass(RoseActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    @Override
    public void UserRoseGetAllTaskCompleted(String result) {
        if (result.equals("OK")){
            if (userRoseGetAllTask.getUserRoseGetAllTaskStatus()){
                processJsonObject(userRoseGetAllTask.getRoseJsonObject());
            }else {
                if (userRoseGetAllTask.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");
                } else if (userRoseGetAllTask.getErrCode() == -7) {
                    UIUtil.showToast(this, "Verify token failed");
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog messageDialog = new MessageDialog(this);
                        messageDialog.setTitle("Session Expired").setMessage("Please log in again.").setSingle(true).setPositive("OK")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        messageDialog.dismiss();
                                        isShowDialog = false;
                                        Intent intent = new Intent();
                                        intent.setClass(RoseActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onNegtiveClick() {
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Splits each rose object into four parallel arrays that share the same index, then stores
     * them in the application object. If a key is missing, that entry keeps its defaults (0, or
     * null for the date) from the missing key onward, because the exception ends that iteration.
     * The earlier fields of the entry stay filled.
     */
    private void processJsonObject(JSONObject[] object){
        int[] id = new int[object.length];
        String[] latest_irrigation_date = new String[object.length];
        int[] rose_level = new int[object.length];
        int[] irrigation_times = new int[object.length];
        for (int i = 0; i < object.length; i++){
            try {
                id[i] = object[i].getInt("id");
                latest_irrigation_date[i] = object[i].getString("latest_irrigation_date");
                rose_level[i] = object[i].getInt("rose_level");
                irrigation_times[i] = object[i].getInt("irrigation_times");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAppApplication.setRose_id(id);
        mAppApplication.setRose_date(latest_irrigation_date);
        mAppApplication.setRose_level(rose_level);
        mAppApplication.setRose_count(irrigation_times);
    }

    @Override
    public void UserRoseStateChangeTaskCompleted(String result) {
        if (result.equals("OK")){
            if (userRoseStateChangeTask.getUserRoseStateChangeTaskCompletedStatus()){
                executeCreateRoseTask();
            }else {
                switch (userRoseStateChangeTask.getErrCode()){
                    case -1: //execute Error
                        UIUtil.showToast(this,"Operation failed");
                        break;
                    case -7: //Check missing token
                        UIUtil.showToast(this,"Verify token failed");
                        if (!isShowDialog){
                            isShowDialog = true;
                            final MessageDialog messageDialog = new MessageDialog(this);
                            messageDialog.setTitle("Session Expired").setMessage("Please log in again.").setSingle(true).setPositive("OK")
                                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            messageDialog.dismiss();
                                            isShowDialog = false;
                                            Intent intent = new Intent();
                                            intent.setClass(RoseActivity.this,LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        @Override
                                        public void onNegtiveClick() {
                                        }
                                    }).show();
                        }
                        break;
                    case -4: //Content cannot be empty
                        UIUtil.showToast(this,"Field cannot be empty");
                        break;
                }
            }
        }
    }
}
