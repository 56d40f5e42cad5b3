/*
 * Lets a user ask for a password reset by entering an email and a date of birth, then passes both
 * to UserForgotPasswordTask and handles its result in OnUserForgotPasswordTaskCompleted. The
 * CustomInputView getters return "fail" for input they reject, so the send handler clears that
 * field and stops before any task starts. A successful request moves on to VerifyEmailActivity
 * with the email and event code 2. Error codes produce a toast, a mismatch message, or both. The
 * task is kept in a field because the callback reads its status and error code and onDestroy
 * cancels it.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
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
import com.raltefen.clartici.Task.UserForgotPasswordTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.CustomInputView;

public class ForgotPasswordActivity extends BaseActivity implements UserForgotPasswordTask.OnUserForgotPasswordTaskCompleted {
    private final String TAG = ForgotPasswordActivity.class.getSimpleName();
    /**
     * Pixel size for the header, chosen from mDpi by processTextViewSize; it has to be set before
     * initView applies it.
     */
    private int headTxtsize01 = 0;
    private TextView hTv, docTv;
    private ImageView sendImg;
    private ImageView backImg;
    private CustomInputView customInputViewEmail;
    private CustomInputView customInputViewDate;
    private int mdpi;

    /**
     * Held so the completion callback can query getUserRequertStatus and getErrCode, and so
     * onDestroy can cancel it.
     */
    private UserForgotPasswordTask userForgotPasswordTask;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword_page_layout);
        // initView has to run before the listeners are attached because it is what looks up
        // sendImg and backImg; otherwise both setOnClickListener calls would hit null fields.
        initView();
        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email, dateOfBirth;
                Log.i("debug", "Email:" + customInputViewEmail.getEmail());
                // A rejected email comes back as "fail"; clearing the field empties it so the user
                // types it again.
                if (customInputViewEmail.getEmail().equals("fail")) {
                    customInputViewEmail.clearEditText();
                }
                Log.i("debug", "Date:" + customInputViewDate.getEmail());
                // The date of birth field is checked the same way, through getDateBirth.
                if (customInputViewDate.getDateBirth().equals("fail")) {
                    customInputViewDate.clearEditText();
                }
                email = customInputViewEmail.getEmail();
                dateOfBirth = customInputViewDate.getDateBirth();
                // Both getters are read again after the clears; if either still returns "fail", no
                // request is sent.
                if (dateOfBirth.equals("fail") || email.equals("fail")) {
                    return;
                }
                // The task gets dashes instead of slashes, e.g. "04/12/95" typed as the hinted
                // mm/dd/yy becomes "04-12-95".
                dateOfBirth = dateOfBirth.replaceAll("/", "-");
                executeForgPasswordTask(email, dateOfBirth);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LoginActivity with request code 1, plays a slide-down and zoom-out
                // transition, and finishes this screen so it leaves the back stack.
                Intent intent = new Intent();
                intent.setClass(ForgotPasswordActivity.this, LoginActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_down_out, R.anim.zoomout);
                finish();
            }
        });
    }

    /**
     * Each tap replaces the field with a new task, so only the latest request is queried in the
     * callback and cancelled in onDestroy.
     */
    private void executeForgPasswordTask(String email, String dateOfBirth) {
        userForgotPasswordTask = new UserForgotPasswordTask(this, email, dateOfBirth);
        userForgotPasswordTask.execute();
    }

    private void initView() {
        // Runs first so headTxtsize01 already holds its value when the header size is applied
        // further down.
        processTextViewSize();
        hTv = (TextView) findViewById(R.id.forget_h_tv);
        docTv = (TextView) findViewById(R.id.forget_dos_tv);
        sendImg = (ImageView) findViewById(R.id.forget_send_img);
        backImg = (ImageView) findViewById(R.id.forget_back_img);
        customInputViewEmail = (CustomInputView) findViewById(R.id.forget_e_tv);
        customInputViewDate = (CustomInputView) findViewById(R.id.forget_d_tv);
        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_demi));
        hTv.setTypeface(typeface);
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
        docTv.setTypeface(typeface1);
        // setLetterSpacing only exists from API 21 (Lollipop); older devices get a text scale of
        // 1.0 instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hTv.setLetterSpacing(0.05f);
            docTv.setLetterSpacing(0.05f);
        } else {
            hTv.setTextScaleX(1.0f);
            docTv.setTextScaleX(1.0f);
        }
        sendImg.setClickable(true);
        backImg.setClickable(true);
        backImg.setImageResource(R.drawable.arrow_ic);
        customInputViewEmail.setHintStr(getResources().getString(R.string.hint_email));
        customInputViewDate.setHintStr(getResources().getString(R.string.hint_required));
        customInputViewEmail.setInputView(getResources().getString(R.string.txt_email), false, true, 0, mDpi);
        // Both input widgets receive their label and the inherited mDpi; the date field then gets
        // the mm/dd/yy hint and a light gray hint color.
        customInputViewDate.setInputView(getResources().getString(R.string.txt_dateofbirth), true, true, 3, mDpi);
        customInputViewDate.setHintStr("mm/dd/yy");
        customInputViewDate.setHinColor(getResources().getColor(R.color.colorLightgray));
        hTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, headTxtsize01);
        hTv.setText("Forgot Your Password");
        docTv.setText("Enter your Date of Birth and the Email address you used to register with clartici");
        // Final sizes are design pixels converted to sp for mDpi with DensityUtil.px2sp, 66 for
        // the header and 42 for the body; the header value replaces the pixel size set from
        // headTxtsize01 a few lines up.
        hTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(ForgotPasswordActivity.this, 66.0f, mDpi));
        docTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(ForgotPasswordActivity.this, 42.0f, mDpi));
    }

    protected void onDestroy() {
        super.onDestroy();
        hTv = null;
        docTv = null;
        customInputViewEmail = null;
        customInputViewDate = null;

        // The callback reaches customInputViewEmail and, on failure, docTv, both nulled above; so
        // any task still held is cancelled and its reference dropped.
        if(userForgotPasswordTask != null){
            userForgotPasswordTask.cancel(true);
            userForgotPasswordTask = null;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sorts mDpi into a header pixel size, e.g. 640 gives 70, 480 gives 55, 320 gives 38 and 160
     * falls through to 30. It also copies mDpi into mdpi.
     */
    private void processTextViewSize() {
        Log.i("___", String.valueOf(mDpi));
        mdpi = mDpi;
        if (mDpi >= 640) {
            headTxtsize01 = 70;
        } else if (mDpi > 479 && mDpi < 639) {
            headTxtsize01 = 55;
        } else if (mDpi > 319 && mDpi < 480) {
            headTxtsize01 = 38;
        } else {
            headTxtsize01 = 30;
        }
    }

    @Override
    public void OnUserForgotPasswordTaskCompleted(String result) {
        // Any result other than "OK" is ignored and the form is left as it is.
        if(result.equals("OK")){
            if (userForgotPasswordTask.getUserRequertStatus()) {
                Intent intent = new Intent();
                intent.setClass(ForgotPasswordActivity.this, VerifyEmailActivity.class);
                // The email is read from the input view again when the callback runs; event code 2
                // separates this flow from the login screens, which send 1.
                intent.putExtra(Constants.EXTRAS_EMAIL, customInputViewEmail.getEmail());
                intent.putExtra(Constants.EXTRAS_EVENT, 2);
                startActivity(intent);
                finish();
            }else {
                // -1 shows a toast and then the mismatch message, -2 shows only the message, -4
                // shows only a toast; any other code gives no feedback.
                switch (userForgotPasswordTask.getErrCode()) {
                    case -4: // empty field
                        UIUtil.showToast(ForgotPasswordActivity.this, "Field cannot be empty");
                        break;
                    case -2:
                        showTaskFailMessage();
                        break;
                    case -1:
                        UIUtil.showToast(ForgotPasswordActivity.this, "Operation failed");
                        showTaskFailMessage();
                        break;
                }
            }
        }
    }

    /**
     * Empties both inputs and replaces the description under the header with the mismatch text, so
     * the reset form comes with its reason.
     */
    private void showTaskFailMessage() {
        customInputViewEmail.clearEditText();
        customInputViewDate.clearEditText();
        docTv.setText("The information that you have provided does not match our records.\n\n Please check your details and try again");
    }
}
