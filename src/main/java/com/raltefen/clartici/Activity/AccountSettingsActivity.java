/*
 * Shows one screen in two modes chosen by the "channel" intent extra. Mode 0 displays the saved
 * email and password from the user-info preferences, with links to change the password or delete
 * the account. Mode 1 shows current, new and re-enter password fields. Tapping the change-password
 * link relaunches this activity in mode 1, where the action button checks the three fields and
 * starts a UserPasswordEditTask. Its completion callback either saves the new password and opens
 * LoginActivity, or reports the task's error code.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserPasswordEditTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.CustomInputView;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener , UserPasswordEditTask.UserPasswordEditTaskCompleted {

    private ImageView backImg;
    private ImageView eventImg;
    private TextView headTv;
    private TextView chpasswordTv;
    private TextView delaccountTv;
    private CustomInputView ecView;
    private CustomInputView pnView;
    private CustomInputView rView;
    private UserPasswordEditTask userPasswordEditTask;
    /**
     * Carries the new password from executeEditPasswordTask to UserPasswordEditTaskCompleted,
     * which writes it to preferences on success; the local of the same name in
     * executeEditPasswordTask shadows this field, hence the explicit this.newpassword assignment
     * there.
     */
    private String newpassword;
    private int channel = 0;   // 0：AccountSetting 1:Change password
    /**
     * This field hides BaseActivity's public isShowDialog, so the Session Expired dialog here and
     * the base class's network, Bluetooth and location dialogs are guarded by separate flags and
     * can overlap.
     */
    private boolean isShowDialog = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accountsettings_pager_layout);
        // A missing extra gives 0; initView and onClick only test for 1, so every other value
        // behaves as mode 0.
        channel = getIntent().getIntExtra("channel", 0);
        initView();

    }

    private void initView() {

        headTv = findViewById(R.id.account_head_tv);
        chpasswordTv = findViewById(R.id.account_changpassword_tv);
        delaccountTv = findViewById(R.id.account_deleteaccount_tv);

        backImg = findViewById(R.id.account_back_img);
        eventImg = findViewById(R.id.account_event_img);

        ecView = findViewById(R.id.account_ec_view);
        pnView = findViewById(R.id.account_pn_view);
        rView = findViewById(R.id.account_r_view);

        // The font file paths come from string resources and are loaded from assets each time the
        // screen is built.
        Typeface mPromptFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_demi));
        headTv.setTypeface(mPromptFont);
        Typeface txtFont = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
        chpasswordTv.setTypeface(txtFont);
        delaccountTv.setTypeface(txtFont);

        // setLetterSpacing needs API 21, so older devices keep the plain scale of 1 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headTv.setLetterSpacing(0.05f);
            chpasswordTv.setLetterSpacing(0.05f);
            delaccountTv.setLetterSpacing(0.05f);
        } else {
            headTv.setTextScaleX(1);
            chpasswordTv.setTextScaleX(1);
            delaccountTv.setTextScaleX(1);
        }

        headTv.setText("Account Settings");

        delaccountTv.setText("Delete Account");

        chpasswordTv.setPaintFlags(chpasswordTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        delaccountTv.setPaintFlags(delaccountTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Mode 1 hides the change-password link, because this screen already is the
        // change-password form, and shows the third field for the confirmation.
        if(channel==1){

            ecView.setInputView(getResources().getString(R.string.txt_currentpassword),false,true, 0, mDpi);
            pnView.setInputView(getResources().getString(R.string.txt_newpassword), false, false, 0, mDpi);
            rView.setInputView(getResources().getString(R.string.txt_reenterpassword), false, false, 0, mDpi);

            eventImg.setImageResource(R.drawable.ok_bt_effect);

            chpasswordTv.setVisibility(View.GONE);
            rView.setVisibility(View.VISIBLE);
        }else {

            ecView.setInputView(getResources().getString(R.string.txt_email),false,true, 0, mDpi);
            pnView.setInputView(getResources().getString(R.string.txt_password), false, false, 0, mDpi);
            // In mode 0 both fields are drawn light gray, showing saved values rather than taking
            // input.
            ecView.setEditColorandStatus(getResources().getColor(R.color.colorLightgray), false);
            pnView.setEditColorandStatus(getResources().getColor(R.color.colorLightgray), false);

            eventImg.setImageResource(R.drawable.comfirm_bt_effect);

            chpasswordTv.setText("Change password");

            rView.setVisibility(View.GONE);

            // This preferences file is the one executeEditPasswordTask checks the current password
            // against and the one a successful change updates; missing keys show as empty fields.
            SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
            ecView.setInputStr(preferences.getString(Constants.USEREMAIL, ""));
            pnView.setInputStr(preferences.getString(Constants.USERPASSWORD, ""));
        }
        backImg.setClickable(true);
        backImg.setOnClickListener(this);

        chpasswordTv.setClickable(true);
        chpasswordTv.setOnClickListener(this);

        delaccountTv.setClickable(true);
        delaccountTv.setOnClickListener(this);

        eventImg.setClickable(true);
        eventImg.setOnClickListener(this);
        // mDpi is already set here because onCreate calls super.onCreate, which sets it in
        // BaseActivity, before initView; px2sp turns the pixel sizes 66 and 36 into sp for that
        // density.
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 66,mDpi));
        chpasswordTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36,mDpi));
        delaccountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36,mDpi));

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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        chpasswordTv = null;
        delaccountTv = null;
        eventImg = null;

        ecView = null;
        pnView = null;
        rView = null;

        // A still-running password task is cancelled with interrupt so it is not left working for
        // a finished screen.
        if (userPasswordEditTask != null) {
            userPasswordEditTask.cancel(true);
            userPasswordEditTask = null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.account_back_img:
                finish();
                break;
            case R.id.account_changpassword_tv:

                // The intent that started this activity is reused, so its other extras carry over
                // with channel now 1. Calling finish first takes the mode-0 screen off the back
                // stack, so Back from the form skips past it.
                Intent changepw = getIntent();
                finish();
                changepw.putExtra("channel",1);
                startActivity(changepw);

                break;
            case R.id.account_deleteaccount_tv:
                Intent delaccount = new Intent();
                delaccount.setClass(AccountSettingsActivity.this, ExplainActivity.class);
                delaccount.putExtra("channel",1);
                startActivity(delaccount);

                break;
            case R.id.account_event_img:
                // The one action button submits the form in mode 1 and only closes the screen in
                // mode 0.
                if (channel == 1) {
                    executeEditPasswordTask();
                } else {
                    finish();
                }

                break;
        }
    }

    /**
     * All checks run without stopping at the first failure, so each bad field is cleared and shows
     * its own hint in a single tap; the task starts only if go is still true after every check.
     */
    private void executeEditPasswordTask() {

        boolean go = true;
        String newpassword;
        String ccpassword;

        String password = ecView.getPassword();
        SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
        // The typed current password must equal the saved one exactly; with no saved value, only
        // an empty entry passes.
        if (!password.equals(preferences.getString(Constants.USERPASSWORD, "")))  {
            ecView.clearEditText();
            ecView.setHintStr("Please enter a valid Current Password");
            go = false;
        }
        // getPassword can return the strings "fail" or "fail_length" instead of the typed text;
        // both block the request, and "fail_length" gets the length and letters-and-numbers hint.
        newpassword = pnView.getPassword();
        this.newpassword = newpassword;
        if (newpassword.equals("fail")) {
            pnView.clearEditText();
            pnView.setHintStr(getResources().getString(R.string.hint_password_fail));
            go = false;
        } else if (newpassword.equals("fail_length")) {
            pnView.clearEditText();
            pnView.setHintStr("Must be at least 8 characters, contain letters and numbers");
            go = false;
        }
        ccpassword = rView.getPassword();
        // The confirmation must match the new-password result; if the new field returned "fail", a
        // confirmation typed as that same word would still pass this test, but go is already
        // false.
        if(ccpassword.equals("fail_length") || !ccpassword.equals(newpassword)) {
            rView.clearEditText();
            rView.setHintStr(getResources().getString(R.string.hint_cpassword_fail));
            go = false;
        }

            // Reusing the current password is rejected. For example, current "abc12345" with new
            // "abc12345" clears all three fields, but only the new-password field gets a hint.
            if(password.equals(newpassword)){
            ecView.clearEditText();

            pnView.clearEditText();
            pnView.setHintStr("Please enter a valid New Password");

            rView.clearEditText();
            go = false;
        }


        if (go) {
            //get value from shared preference
            int userId = getSharedPreferences(Constants.USER_INFO_STREAM, this.MODE_PRIVATE).getInt(Constants.USERID, 0);
            String usertoken = getSharedPreferences(Constants.USER_INFO_STREAM, this.MODE_PRIVATE).getString(Constants.TOKEN, "");
            // execute() is typed as the base AsyncTask, so the cast keeps the task's own getters
            // for the callback.
            userPasswordEditTask =(UserPasswordEditTask) new UserPasswordEditTask(this, userId, usertoken, password, newpassword).execute();
        }

    }

    @Override
    public void UserPasswordEditTaskCompleted(String output) {
        // Only the output "OK" is handled; any other string leaves the screen as it is, with no
        // message.
        if (output.equals("OK")) {
            // "OK" only means the request finished; the task's status flag says whether the
            // password was actually changed.
            if (userPasswordEditTask.getUserPasswordEditTaskCompletedStatus()) {
                //change succeeded .log out
                SharedPreferences preferences = getSharedPreferences(Constants.USER_INFO_STREAM, this.MODE_PRIVATE);
                // The saved password is updated so later current-password checks and the mode-0
                // screen match the new value, and then the user is sent to LoginActivity.
                preferences.edit().putString(Constants.USERPASSWORD, newpassword).apply();

                Intent intent = new Intent();
                intent.setClass(AccountSettingsActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();

            } else {
                // Only the error codes -1 and -7 get feedback; any other code leaves the screen
                // silent.
                if (userPasswordEditTask.getErrCode() == -1) {
                    UIUtil.showToast(this, "Operation failed");
                } else {
                    if (userPasswordEditTask.getErrCode() == -7) {
                        //Authority failed
                        UIUtil.showToast(this, "Verify token failed");
                        // The flag keeps repeated -7 results from stacking dialogs; it is cleared
                        // only by the dialog's OK button.
                        if (!isShowDialog) {
                            isShowDialog = true;
                            final MessageDialog err7messageDialog = new MessageDialog(this);
                            err7messageDialog.setTitle("Session Expired");
                            err7messageDialog.setMessage("Please log in again.");
                            err7messageDialog.setSingle(true);
                            err7messageDialog.setPositive("OK");
                            err7messageDialog.setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {

                                public void onPositiveClick() {
                                    err7messageDialog.dismiss();
                                    isShowDialog = false;

                                    Intent intent = new Intent();
                                    intent.setClass(AccountSettingsActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                                // The dialog has a single button, so the negative handler has
                                // nothing to do.
                                public void onNegtiveClick() {
                                }
                            }).show();
                        }
                    }

                }

            }
        }
    }

}
