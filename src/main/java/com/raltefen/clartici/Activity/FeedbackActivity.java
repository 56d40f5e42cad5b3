/*
 * Collects a comment and posts it with device and session context through UserFeedbackCreateTask.
 * Pressing send trims the text, refuses an empty one, and then builds a fifteen-entry string
 * array. The array holds the email, the getFNmae, getLNmae and getCountry values, the comment, the
 * app version name, the OS release, the model, the tracker serial as text and as hex, and the
 * battery, latitude, longitude, temperature and humidity. Tracker and location entries are
 * whatever the application last stored. The completion callback closes the screen only on success.
 */
package com.raltefen.clartici.Activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserFeedbackCreateTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.UIUtil;

/**
 * Sends the user's comment to the api server with the app, phone, tracker, place and weather
 */
public class FeedbackActivity extends BaseActivity implements UserFeedbackCreateTask.UserFeedbackCreateTaskCompleted {
    private EditText commentEdt;
    private UserFeedbackCreateTask userFeedbackCreateTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_page_layout);
        commentEdt = (EditText) findViewById(R.id.feedback_comment_edt);
        ImageView backImg = (ImageView) findViewById(R.id.feedback_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView sendTv = (TextView) findViewById(R.id.feedback_send_tv);
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeFeedbackTask();
            }
        });
    }

    private void executeFeedbackTask() {
        String comment = commentEdt.getText().toString().trim();
        if (comment.isEmpty()) {
            UIUtil.showToast(this, "Field cannot be empty");
            return;
        }
        // If the package lookup fails, version stays the empty string and the feedback is still
        // sent.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
        // Entries are positional. Numbers are sent as their String.valueOf text, so a battery of
        // 87 becomes "87".
        String[] parameter = {sharedPreferences.getString(Constants.USEREMAIL, ""), mAppApplication.getFNmae(),
                mAppApplication.getLNmae(), mAppApplication.getCountry(), comment, version,
                "Android " + Build.VERSION.RELEASE, Build.MODEL, AppApplication.serial_no,
                AppApplication.serial_no_hex, String.valueOf(mAppApplication.getBattery()),
                String.valueOf(mAppApplication.getLat()), String.valueOf(mAppApplication.getLon()),
                String.valueOf(mAppApplication.getTemperaturen()), String.valueOf(mAppApplication.getHumidity())};
        userFeedbackCreateTask = (UserFeedbackCreateTask) new UserFeedbackCreateTask(this,
                sharedPreferences.getInt(Constants.USERID, 0), sharedPreferences.getString(Constants.TOKEN, ""), parameter).execute();
    }

    @Override
    public void UserFeedbackCreateTaskCompleted(String result) {
        // On success, toasts and closes. A -7 gets only a toast here, with no redirect to login.
        // Every other failure shows "Operation failed" and keeps the comment for another try.
        if (userFeedbackCreateTask.getUserFeedbackCreateStatus()) {
            UIUtil.showToast(this, "Thank you for your feedback");
            finish();
        } else if (userFeedbackCreateTask.getErrCode() == -7) {
            UIUtil.showToast(this, "Verify token failed");
        } else {
            UIUtil.showToast(this, "Operation failed");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null if send was never pressed with a non-empty comment.
        if (userFeedbackCreateTask != null) userFeedbackCreateTask.cancel(true);
    }
}
