/*
 * Login form whose fields are filled in beforehand from intent extras or from the saved
 * USER_INFO_STREAM preferences. A tap on the action image inside CustomEventWindowView arrives
 * through OnClickViewListenerCustomEventView, which reads both inputs and starts UserLoginTask.
 * Other taps in that widget arrive as numbers and open the privacy policy, terms of use or sign-up
 * screens. OnUserLoginTaskCompleted saves the session and routes like HomeActivity's callback, and
 * also sets the questionnaire dialog flag. On error codes it reveals one shared message under the
 * form; the forgot-password link opens ForgotPasswordActivity.
 */
package com.raltefen.clartici.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserLoginTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.CustomEventWindowView;
import com.raltefen.clartici.Widgets.Loader.CustomInputView;

public class LoginActivity extends BaseActivity implements UserLoginTask.OnUserLoginTaskCompleted, CustomEventWindowView.OnClickViewListenerCustomEventView {

    private final String TAG = LoginActivity.class.getSimpleName();
    private CustomInputView emailInputView;
    private CustomInputView passwordInputView;
    /**
     * Holds the policy text, the login action image and the sign-up line; the two listener methods
     * at the end handle its view ids and text numbers.
     */
    private CustomEventWindowView customEventWindowView;
    private UserLoginTask userLoginTask;
    private TextView errorTv, forgotTv;
    /**
     * Filled in on create, then overwritten with the input text on each login tap; on success
     * these exact values are written to the preferences.
     */
    private String emailstr, passwordstr;
    /**
     * Not read anywhere in this class.
     */
    private boolean isShowDialog = false;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "__onCreate");
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard opens, so the
        // focused input stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.login_page_layout);
        initView();
        Intent intent = getIntent();
        // Extras are used only when both are present; otherwise the saved values fill in, with
        // empty strings when nothing is saved, which leaves both fields blank.
        if (intent.hasExtra(Constants.EXTRAS_EMAIL) && intent.hasExtra(Constants.EXTRAS_PASSWORD)) {
            emailstr = intent.getStringExtra(Constants.EXTRAS_EMAIL);
            passwordstr = intent.getStringExtra(Constants.EXTRAS_PASSWORD);
        }else{
            SharedPreferences userinfoSharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
            emailstr = userinfoSharedPreferences.getString(Constants.USEREMAIL, "");
            passwordstr = userinfoSharedPreferences.getString(Constants.USERPASSWORD, "");
        }
        emailInputView.setInputStr(emailstr);
        passwordInputView.setInputStr(passwordstr);
        // Opens ForgotPasswordActivity without finishing this screen; that screen's back arrow
        // starts a new LoginActivity.
        forgotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "__onRestart");
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "__onNewIntent");
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        Log.i(TAG, "__onResume");
    }

    protected void onPause() {
        super.onPause();
        Log.i(TAG, "__onPause");
    }

    protected void onStop() {
        super.onStop();
        Log.i(TAG, "__onStop");
    }

    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "__onDestroy");
        // The callback uses the input views and errorTv, so the task is cancelled before they are
        // nulled below.
        if(userLoginTask != null){
            userLoginTask.cancel(true);
            userLoginTask = null;
        }
        emailInputView = null;
        passwordInputView = null;
        customEventWindowView = null;
        errorTv = null;
        forgotTv = null;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void OnUserLoginTaskCompleted(String result) {
        // Results other than "OK" are ignored, leaving the form and error line unchanged.
        if(result.equals("OK")){
            if (userLoginTask.getUserLoginStatus()) {
                boolean isTestRecord = userLoginTask.isTestRecord();
                boolean isVarified = userLoginTask.isVarified();
                boolean isWQ = userLoginTask.isWriteQuestionnaires();
                // The dialog flag always mirrors isWQ, so a login without questionnaires resets a
                // value left by an earlier one.
                if (isWQ) {
                    mAppApplication.setIsShowWriteQuestionnairesDialog(true);
                } else {
                    mAppApplication.setIsShowWriteQuestionnairesDialog(false);
                }
                mAppApplication.setisWriteQuestionnaires(isWQ);
                SharedPreferences userinfoSharedPreferences = this.getSharedPreferences(Constants.USER_INFO_STREAM, Context.MODE_PRIVATE);
                // Stores the values read when the action image was tapped, plus the task's id and
                // token, and clears the logged-out flag so HomeActivity logs in automatically at
                // its next onCreate.
                userinfoSharedPreferences.edit()
                        .putString(Constants.USEREMAIL, emailstr)
                        .putString(Constants.USERPASSWORD, passwordstr)
                        .putInt(Constants.USERID, userLoginTask.getID())
                        .putString(Constants.TOKEN, userLoginTask.getToken())
                        .putBoolean(Constants.ISLOGOUT, false)
                        .apply();
                Intent intent = new Intent();
                // Unverified accounts go to VerifyEmailActivity with event code 1 and the current
                // input text; this screen stays on the back stack.
                if (!isVarified) {
                    intent.setClass(this, VerifyEmailActivity.class);
                    intent.putExtra(Constants.EXTRAS_EMAIL, emailInputView.getEmail());
                    intent.putExtra(Constants.EXTRAS_PASSWORD, passwordInputView.getPassword());
                    intent.putExtra(Constants.EXTRAS_EVENT, 1);
                    startActivity(intent);
                } else {
                    // Verified accounts open TeachActivity with initViewTyple 1 for a test record
                    // and 0 otherwise, and this screen finishes.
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
                // Codes -1 to -4 all show the same message, and -1 and -4 show a toast before it;
                // any other code shows nothing.
                if (userLoginTask.getErrCode() == -1) {
                    UIUtil.showToast(LoginActivity.this, "Operation failed");
                    showLoginFailMessage();
                } else if (userLoginTask.getErrCode() == -2) {
                    showLoginFailMessage();
                } else if (userLoginTask.getErrCode() == -3) {
                    showLoginFailMessage();
                } else if (userLoginTask.getErrCode() == -4) {
                    UIUtil.showToast(LoginActivity.this, "Field cannot be empty");
                    showLoginFailMessage();
                }
            }
        }
    }

    /**
     * errorTv starts INVISIBLE in initView; once revealed here it stays visible, since nothing in
     * this class hides it again.
     */
    private void showLoginFailMessage() {
        errorTv.setVisibility(View.VISIBLE);
        errorTv.setText("Email address or password is either incorrect or not registered with claetici.");
    }

    /**
     * The annotation turns off lint's resource-type check for this method.
     */
    @SuppressLint("ResourceType")
    private void initView() {
        customEventWindowView = (CustomEventWindowView) findViewById(R.id.event_view);
        emailInputView = (CustomInputView) findViewById(R.id.login_e_view);
        passwordInputView = (CustomInputView) findViewById(R.id.login_p_view);
        emailInputView.setInputView(getResources().getString(R.string.txt_email), false, true, 0, mDpi);
        passwordInputView.setInputView(getResources().getString(R.string.txt_password), false, false, 0, mDpi);
        customEventWindowView.setContentTv(1, "By logging in,you agree to clartici's Privacy Policy and Terms of Use.", mDpi);
        customEventWindowView.setEventBtImgv(R.drawable.login_bt_effect);
        customEventWindowView.setSignupcontentTv(1, "Don't have an account? Sign up.", mDpi);
        errorTv = (TextView) findViewById(R.id.logoin_error_tv);
        forgotTv = (TextView) findViewById(R.id.logoin_forgotpassword_tv);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
        forgotTv.setTypeface(typeface);
        errorTv.setTypeface(typeface);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            errorTv.setLetterSpacing(0.05f);
            forgotTv.setLetterSpacing(0.05f);
        } else {
            errorTv.setTextScaleX(1.0f);
            forgotTv.setTextScaleX(1.0f);
        }
        forgotTv.setClickable(true);
        // The underline flag is OR'd into the current paint flags so the flags already set are
        // kept.
        forgotTv.setPaintFlags(forgotTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE rather than GONE keeps the error line's space, so the form does not move when
        // showLoginFailMessage reveals it.
        errorTv.setVisibility(View.INVISIBLE);
        // Adds 25 px between lines and scales line height by 0.8.
        errorTv.setLineSpacing(25, 0.8f);
        // Sizes are given as design pixels (36 and 42) and converted to sp for mDpi with
        // DensityUtil.px2sp.
        forgotTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 36.0f, mDpi));
        errorTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this, 42.0f, mDpi));
    }

    /**
     * Each call replaces the field with a new task, so only the latest one is read by the callback
     * and cancelled in onDestroy.
     */
    private void executeUserLogin(String email, String password) {
        String params[] = new String[2];
        params[0] = email;
        params[1] = password;
        userLoginTask = new UserLoginTask(this, params);
        userLoginTask.execute();
    }


    @Override
    public void OnClickViewListenerCustomEventView(int viewID) {
        Log.i(TAG, "onClick View :" + String.valueOf(viewID));
        switch (viewID) {
            // Only the action image triggers a login; any other view id is just logged.
            case R.id.c_action_img:
                emailstr = emailInputView.getEmail();
                passwordstr = passwordInputView.getPassword();
                executeUserLogin(emailstr, passwordstr);
                break;
        }
    }

    @Override
    public void OnClickViewListenerCustomEventTextView(int textID) {
        Log.i(TAG, "onClick TextView :" + String.valueOf(textID));
        // Text numbers map to screens: 1 privacy policy, 2 terms of use, 3 sign-up; other numbers
        // are ignored, and none of these finish the login screen.
        switch (textID) {
            case 1:
                Intent i1 = new Intent();
                i1.setClass(this, PrivacyPolicyActivity.class);
                startActivity(i1);
                break;
            case 2:
                Intent i2 = new Intent();
                i2.setClass(this, TermsofUseActivity.class);
                startActivity(i2);
                break;
            case 3:
                Intent intent = new Intent();
                intent.setClass(this, SignUpActivity.class);
                startActivity(intent);
                break;
        }
    }
}
