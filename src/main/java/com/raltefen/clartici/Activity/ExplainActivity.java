/*
 * Shows the warning for one of two deletions and, on confirmation, runs the matching server task.
 * The intent's "channel" extra picks the path: 1 runs UserDeleteTask, and any other value runs
 * UserRoseDeleteTask for the application's current rose id. Each completion callback reads the
 * outcome from the stored task field, so that field must be set before its callback arrives.
 * Success clears the saved login and restarts at LoginActivity, or reopens RoseActivity; failure
 * goes through showError.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserDeleteTask;
import com.raltefen.clartici.Task.UserRoseDeleteTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.CustomMessageView;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

/**
 * Explains and confirms a deletion: "channel" 1 deletes the account, no channel gives up the rose
 */
public class ExplainActivity extends BaseActivity implements CustomMessageView.OnClickViewListener,
        UserDeleteTask.UserDeleteTaskCompleted, UserRoseDeleteTask.UserRoseDeleteTaskCompleted {
    private int channel;
    private int userID;
    private String token;
    private UserDeleteTask userDeleteTask;
    private UserRoseDeleteTask userRoseDeleteTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_page_layout);
        // A missing extra reads as 0, which takes the give-up-rose path.
        channel = getIntent().getIntExtra("channel", 0);
        SharedPreferences sharedPreferences = getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE);
        // When nothing is saved, these fall back to 0 and an empty token.
        userID = sharedPreferences.getInt(Constants.USERID, 0);
        token = sharedPreferences.getString(Constants.TOKEN, "");
        CustomMessageView messageView = (CustomMessageView) findViewById(R.id.explain_message_view);
        if (channel == 1) {
            messageView.setContent("Deleting your account removes your profile, your roses and all your soil test results. This cannot be undone.");
        } else {
            messageView.setContent("Giving up removes your current rose and its irrigations. A new rose will be planted for you.");
        }
        ImageView backImg = (ImageView) findViewById(R.id.explain_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClickView(int id) {
        switch (id) {
            case R.id.messagecancel_tv:
                finish();
                break;
            // The confirm button. The task is kept in a field so its callback can query status and
            // error code, and so onDestroy can cancel it.
            case R.id.messageyorsure_tv:
                if (channel == 1) {
                    userDeleteTask = (UserDeleteTask) new UserDeleteTask(this, userID, token).execute();
                } else {
                    userRoseDeleteTask = (UserRoseDeleteTask) new UserRoseDeleteTask(this, userID, token, mAppApplication.getRoseID()).execute();
                }
                break;
        }
    }

    @Override
    public void UserDeleteTaskCompleted(String result) {
        if (userDeleteTask.getUserDeleteTaskCompletedStatus()) {
            // Clears the whole user-info preferences, id and token included, so the login screen
            // starts with no saved session.
            getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).edit().clear().apply();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every screen of the current task, so Back
            // cannot lead to screens of the deleted account.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            showError(userDeleteTask.getErrCode());
        }
    }

    @Override
    public void UserRoseDeleteTaskCompleted(String result) {
        if (userRoseDeleteTask.getUserRoseDeleteTaskCompletedStatus()) {
            Intent intent = new Intent(this, RoseActivity.class);
            startActivity(intent);
            finish();
        } else {
            showError(userRoseDeleteTask.getErrCode());
        }
    }

    /**
     * Maps server error codes to feedback. -1 gives a toast; -7 gives a toast plus one
     * session-expired dialog that leads to login. Any other code shows nothing.
     */
    private void showError(int errCode) {
        if (errCode == -1) {
            UIUtil.showToast(ExplainActivity.this, "Operation failed");
        } else if (errCode == -7) {
            UIUtil.showToast(ExplainActivity.this, "Verify token failed");
            // isShowDialog keeps repeated -7 failures from stacking dialogs; it is reset only when
            // OK is pressed.
            if (!isShowDialog) {
                isShowDialog = true;
                final MessageDialog err7messageDialog = new MessageDialog(ExplainActivity.this);
                err7messageDialog.setTitle("Session Expired")
                        .setMessage("Please log in again.")
                        .setSingle(true).setPositive("OK")
                        .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                err7messageDialog.dismiss();
                                isShowDialog = false;
                                startActivity(new Intent(ExplainActivity.this, LoginActivity.class));
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        }).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either field is null if that task was never started; cancel(true) also interrupts a
        // running request.
        if (userDeleteTask != null) userDeleteTask.cancel(true);
        if (userRoseDeleteTask != null) userRoseDeleteTask.cancel(true);
    }
}
