/*
 * Shows the settings menu and routes each tapped row to its screen. onCreate builds and styles the
 * rows through iniitView. It then starts a UserGetTask with the user id and token stored in
 * preferences. When that task reports back, OnUserGetTaskCompleted either copies the profile into
 * the inherited application object or handles the error code. A token failure shows a
 * one-at-a-time session dialog that leads to LoginActivity. Clicks are dispatched by view id in
 * onClick.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserGetTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

/**
 * From BluetoothBaseActivity it uses mDpi for text sizing and mAppApplication for holding profile
 * data; it listens both for its own row clicks and for the user fetch result.
 */
public class SettingsActivity extends BluetoothBaseActivity implements View.OnClickListener,UserGetTask.OnUserGetTaskCompleted {

    /**
     * Used only to log the id of each clicked view.
     */
    private String TAG = "SettingsActivity";
    private TextView headTv, aboutTv, profileTv, questionnaireTv, accountsettingTv, tutorialsTv, feebbackTv, versionTv, languagesTv, helpTV, faqTv, privacyTv, termsTv;
    private ImageView backImg;
    /**
     * Kept after execute so the completion callback can read status, error code and profile fields
     * from it, and so onDestroy can cancel it.
     */
    private UserGetTask userGetTask;
    /**
     * Guards against a second session-expired dialog while one is open; it is reset when the user
     * taps OK.
     */
    private boolean isShowDialog = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_pager_layout);
        iniitView();
        // User id and token come from the same preferences file that ScanDeviceActivity writes
        // after finding a device; 0 is used when no id is stored.
        int userID = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getInt(Constants.USERID, 0);
        String token = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getString(Constants.TOKEN, "");
        // Starts the profile fetch right after the views exist; its result arrives in
        // OnUserGetTaskCompleted.
        userGetTask = (UserGetTask) new UserGetTask(this, userID, token).execute();
    }

    /**
     * Binds every row, applies fonts, spacing and sizes, sets fixed English labels and wires
     * clicks; it must run after setContentView, or findViewById returns null.
     */
    private void iniitView() {
        headTv = (TextView) findViewById(R.id.settings_head_tv);
        aboutTv = (TextView) findViewById(R.id.settings_tag_about_tv);
        profileTv = (TextView) findViewById(R.id.settings_profile_tv);
        questionnaireTv = (TextView) findViewById(R.id.settings_questionnaire_tv);
        accountsettingTv = (TextView) findViewById(R.id.settings_accountsetting_tv);
        tutorialsTv = (TextView) findViewById(R.id.settings_tutorials_tv);
        feebbackTv = (TextView) findViewById(R.id.settings_feebback_tv);
        versionTv = (TextView) findViewById(R.id.settings_version_tv);
        languagesTv = (TextView) findViewById(R.id.settings_languages_tv);
        helpTV = (TextView) findViewById(R.id.settings_tag_help_tv);
        faqTv = (TextView) findViewById(R.id.settings_faq_tv);
        privacyTv = (TextView) findViewById(R.id.settings_privacy_tv);
        termsTv = (TextView) findViewById(R.id.settings_terms_tv);
        backImg = (ImageView) findViewById(R.id.settings_back_img);
        // Font asset paths are read from string resources: the demi font for the header, and the
        // regular font for every other row.
        Typeface medium = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_demi));
        headTv.setTypeface(medium);
        Typeface regular = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
        aboutTv.setTypeface(regular);
        profileTv.setTypeface(regular);
        questionnaireTv.setTypeface(regular);
        accountsettingTv.setTypeface(regular);
        tutorialsTv.setTypeface(regular);
        feebbackTv.setTypeface(regular);
        versionTv.setTypeface(regular);
        languagesTv.setTypeface(regular);
        helpTV.setTypeface(regular);
        faqTv.setTypeface(regular);
        privacyTv.setTypeface(regular);
        termsTv.setTypeface(regular);
        // setLetterSpacing exists from API 21; older devices get a text scale of 1.0, which is the
        // default, so they show normal spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headTv.setLetterSpacing(0.05f);
            aboutTv.setLetterSpacing(0.05f);
            profileTv.setLetterSpacing(0.05f);
            questionnaireTv.setLetterSpacing(0.05f);
            accountsettingTv.setLetterSpacing(0.05f);
            tutorialsTv.setLetterSpacing(0.05f);
            feebbackTv.setLetterSpacing(0.05f);
            versionTv.setLetterSpacing(0.05f);
            languagesTv.setLetterSpacing(0.05f);
            helpTV.setLetterSpacing(0.05f);
            faqTv.setLetterSpacing(0.05f);
            privacyTv.setLetterSpacing(0.05f);
            termsTv.setLetterSpacing(0.05f);
        } else {
            headTv.setTextScaleX(1.0f);
            aboutTv.setTextScaleX(1.0f);
            profileTv.setTextScaleX(1.0f);
            questionnaireTv.setTextScaleX(1.0f);
            accountsettingTv.setTextScaleX(1.0f);
            tutorialsTv.setTextScaleX(1.0f);
            feebbackTv.setTextScaleX(1.0f);
            versionTv.setTextScaleX(1.0f);
            languagesTv.setTextScaleX(1.0f);
            helpTV.setTextScaleX(1.0f);
            faqTv.setTextScaleX(1.0f);
            privacyTv.setTextScaleX(1.0f);
            termsTv.setTextScaleX(1.0f);
        }
        // Only these eight rows and the back image get click handling; the about, version,
        // languages and help rows remain plain labels.
        profileTv.setClickable(true);
        questionnaireTv.setClickable(true);
        accountsettingTv.setClickable(true);
        tutorialsTv.setClickable(true);
        feebbackTv.setClickable(true);
        faqTv.setClickable(true);
        privacyTv.setClickable(true);
        termsTv.setClickable(true);
        backImg.setClickable(true);
        profileTv.setOnClickListener(this);
        questionnaireTv.setOnClickListener(this);
        accountsettingTv.setOnClickListener(this);
        tutorialsTv.setOnClickListener(this);
        feebbackTv.setOnClickListener(this);
        faqTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        termsTv.setOnClickListener(this);
        backImg.setOnClickListener(this);

        headTv.setText("Settings");
        aboutTv.setText("About clarici");
        profileTv.setText("Profile");
        questionnaireTv.setText("Questionnaire");
        accountsettingTv.setText("Account Settings");
        tutorialsTv.setText("clartici Tutorials");
        feebbackTv.setText("Feedback");

        PackageManager manager = this.getPackageManager();
        // If the package lookup fails, version stays null and the row reads "Version: null", since
        // string concatenation prints null that way.
        String version = null;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        versionTv.setText("Version: " + version);
        languagesTv.setText("Languages: English");
        helpTV.setText("Help");
        faqTv.setText("FAQ and User Support");
        privacyTv.setText("Privacy Policy");
        termsTv.setText("Terns of Use");
        // The FAQ row is hidden, so it cannot be tapped.
        faqTv.setVisibility(View.GONE);

        // Sizes are given as pixel values, 66 for the header and 42 for every other visible row.
        // DensityUtil.px2sp converts them with the inherited mDpi, and they are applied in SP
        // units; faqTv is hidden and gets no size.
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 66, mDpi));
        profileTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        questionnaireTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        accountsettingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        aboutTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        tutorialsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        feebbackTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        versionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        helpTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        privacyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        termsTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
        languagesTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42, mDpi));
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Clears the view references and cancels the running fetch with interruption allowed, then
     * drops the task reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        headTv = null;
        aboutTv = null;
        profileTv = null;
        questionnaireTv = null;
        accountsettingTv = null;
        tutorialsTv = null;
        feebbackTv = null;
        versionTv = null;
        languagesTv = null;
        helpTV = null;
        faqTv = null;
        privacyTv = null;
        termsTv = null;
        backImg = null;
        if (userGetTask != null) {
            userGetTask.cancel(true);
            userGetTask = null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each click is logged with its view id and dispatched by id, with one Intent reused for
     * whichever screen is chosen. Account settings gets the extra "channel" = 0, and tutorials get
     * "initViewTyple" = 2.
     */
    @Override
    public void onClick(View v) {

        Log.i(TAG,"viewId:"+String.valueOf(v.getId()));
        Intent intent = new Intent();
        switch (v.getId()) {
            // The back image closes this screen the same way the back key does.
            case R.id.settings_back_img:
                finish();
                break;
            case R.id.settings_profile_tv:
                intent.setClass(SettingsActivity.this, ProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_questionnaire_tv:
                intent.setClass(SettingsActivity.this, QuestionnaireActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_accountsetting_tv:
                intent.setClass(SettingsActivity.this, AccountSettingsActivity.class);
                intent.putExtra("channel", 0);
                startActivity(intent);

                break;
            case R.id.settings_tutorials_tv:
                intent.setClass(SettingsActivity.this, TeachActivity.class);
                intent.putExtra("initViewTyple", 2);
                startActivity(intent);
                break;
            case R.id.settings_feebback_tv:
                intent.setClass(SettingsActivity.this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_faq_tv:
                intent = new Intent();
                break;
            case R.id.settings_privacy_tv:
                intent.setClass(SettingsActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.settings_terms_tv:
                intent.setClass(SettingsActivity.this, TermsofUseActivity.class);
                startActivity(intent);
                break;
        }
    }



    /**
     * Acts only on status "OK"; within that, the task's own status flag decides between storing
     * the profile and handling its error code.
     */
    @Override
    public void OnUserGetTaskCompleted(String status) {

        if (status.equals("OK"))

        {
            // On success, photo, username, first and last name, birthday, country and gender are
            // copied into the inherited mAppApplication.
            if (userGetTask.getUserGetTaskStatus()) {
                mAppApplication.setPhoto(userGetTask.getPhoto());
                mAppApplication.setUsername(userGetTask.getUsername());
                mAppApplication.setFNmae(userGetTask.getFNmae());
                mAppApplication.setLNmae(userGetTask.getLNmae());
                mAppApplication.setBirthday(userGetTask.getBirthday());
                mAppApplication.setCountry(userGetTask.getCountry());
                mAppApplication.setGender(userGetTask.getGender());
            }
            else {
                // Error -1 only shows a toast; -7 shows a toast and the session dialog; any other
                // code is ignored.
                if (userGetTask.getErrCode() == -1) {
                    UIUtil.showToast(SettingsActivity.this, "Operation failed");
                } else if (userGetTask.getErrCode() == -7) {
                    UIUtil.showToast(SettingsActivity.this, "Verify token failed");
                    // The flag keeps repeated -7 results from stacking dialogs while one is open.
                    if (!isShowDialog) {
                        isShowDialog = true;
                        final MessageDialog err7messageDialog = new MessageDialog(SettingsActivity.this);
                        err7messageDialog.setTitle("Session Expired")
                                .setMessage("Please log in again.")
                                .setSingle(true).setPositive("OK")
                                .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {

                                        // OK closes the dialog, clears the flag, opens
                                        // LoginActivity and finishes this screen so back does not
                                        // return to it.
                                        err7messageDialog.dismiss();
                                        isShowDialog = false;
                                        Intent intent = new Intent();
                                        intent.setClass(SettingsActivity.this, LoginActivity.class);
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
}
