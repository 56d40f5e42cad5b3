/*
 * Shows the screen that follows either a sign-up or a password reset, filling a CustomVerifyView
 * from the launching intent's extras and reacting to its two clickable images. onCreate reads the
 * event code and email, plus a password when one was sent, into fields. onClickView later uses
 * those fields to either resend the verification email through a UserVerificationResendTask or
 * open LoginActivity. The running task is held in a field so the completion callback can query its
 * outcome and onDestroy can cancel it.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserVerificationResendTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.CustomVerifyView;

public class VerifyEmailActivity extends BaseActivity
        implements CustomVerifyView.OnClickViewListener,UserVerificationResendTask.UserVerificationResendTaskCompleted {
    private CustomVerifyView customVerifyView;
    private int action;

    private String email_str;
    private String password_str;
    private UserVerificationResendTask userVerificationResendTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifyemail_page_layout);

        customVerifyView = findViewById(R.id.verify_v);

        // The password extra is optional, and without it password_str stays null; that null later
        // decides whether credentials are forwarded to login. Both branches need extras holding
        // the event and email. A missing event reads as 0 from getInt, which matches neither case
        // below, so the texts stay unset.
        if(getIntent().hasExtra(Constants.EXTRAS_PASSWORD)){
            action = getIntent().getExtras().getInt(Constants.EXTRAS_EVENT);
            email_str = getIntent().getExtras().getString(Constants.EXTRAS_EMAIL);
            password_str = getIntent().getExtras().getString(Constants.EXTRAS_PASSWORD);
        }
        else{
            action = getIntent().getExtras().getInt(Constants.EXTRAS_EVENT);
            email_str = getIntent().getExtras().getString(Constants.EXTRAS_EMAIL);
        }
        //1 註冊 2 重設密碼
        customVerifyView.setEventImgvEnable();
        customVerifyView.setDepiction02Str(email_str);

        if(action == 1) {
            customVerifyView.setTestSize(VerifyEmailActivity.this,mDpi);
            customVerifyView.setEventImgv(action);
            customVerifyView.setHeadStr("Verify Your Email Address");
            customVerifyView.setDepiction01Str("A verification email has been sent to");
            customVerifyView.setDepiction03Str("Please check your email and follow the link to finish creating your clartici account.\n\n\n" +
                    "Your email address must be verified before you can log in.\n");
        }
        else if(action == 2) {
            customVerifyView.setTestSize(VerifyEmailActivity.this,mDpi);
            customVerifyView.setHeadStr("Check your Email");
            customVerifyView.setEventImgv(action);
            customVerifyView.setDepiction01Str("A password reset email has been sent to");
            customVerifyView.setDepiction03Str("You will get your new password with which you be able to log in again.");
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customVerifyView = null;

        // A task exists only after a resend was started from onClickView, and it is cancelled
        // before the activity goes away.
        if (userVerificationResendTask != null) {
            userVerificationResendTask.cancel(true);
            userVerificationResendTask =null;
        }
    }
    @Override
    public void onClickView(int btn) {
        if(btn == R.id.ev_img){
            if(action == 1) {
                // Only the sign-up case resends. The task is kept so onDestroy can cancel it and
                // UserVerificationResendTaskCompleted can read getVerification and getErrCode from
                // it.
                userVerificationResendTask = (UserVerificationResendTask) new UserVerificationResendTask(this,email_str).execute();
            } else if(action == 2) {
                //導去登入那
                Intent intent = new Intent();
                intent.setClass(VerifyEmailActivity.this, LoginActivity.class);
                // Email and password go to LoginActivity together, and only when a password
                // arrived with this screen; otherwise the login screen opens with no extras.
                if (password_str != null) intent.putExtra(Constants.EXTRAS_EMAIL, email_str).putExtra(Constants.EXTRAS_PASSWORD, password_str);
                startActivity(intent);
                // finish removes this screen, so Back from the login screen does not return here.
                finish();
            }
        }else if(btn == R.id.c_imgv) {
            //導去登入那
            Intent intent = new Intent();
            intent.setClass(VerifyEmailActivity.this, LoginActivity.class);
            if (password_str != null) intent.putExtra(Constants.EXTRAS_EMAIL, email_str).putExtra(Constants.EXTRAS_PASSWORD, password_str);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void UserVerificationResendTaskCompleted(String result) {
        // Nothing happens unless the result is "OK" and getVerification is false. In that case
        // only error codes -1 and -4 show a toast, while -2, -3, any other code and a successful
        // resend leave the screen as it is.
        if (result.equals("OK")) {
            if (userVerificationResendTask.getVerification() == true) {
            } else {
                if (userVerificationResendTask.getErrCode() == -1) {
                    UIUtil.showToast(VerifyEmailActivity.this, "Operation failed");
                } else if (userVerificationResendTask.getErrCode() == -2) {
                } else if (userVerificationResendTask.getErrCode() == -3) {
                } else if (userVerificationResendTask.getErrCode() == -4) {
                    UIUtil.showToast(VerifyEmailActivity.this, "Field cannot be empty");
                }
            }
        }
    }
}
