/*
 * Shows how many drops of two products to mix, picks the pictures and animation frames for those
 * drop counts by building resource names from them, and fetches the user's rose status in the
 * background. The single action image works as a two-step button kept in sync by shared flags. The
 * first tap disables it and plays the drop animations. Each animation's end listener marks its own
 * flag, and once every animation that was started has ended the button becomes clickable again
 * with a new icon. The next tap opens RoseActivity. The rose-status result comes back through
 * OnUserRoseGetTaskCompleted, which stores it or reports the error code.
 */
package com.raltefen.clartici.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Task.UserRoseGetTask;
import com.raltefen.clartici.Unit.Constants;
import com.raltefen.clartici.Unit.CustomTypefaceSpan;
import com.raltefen.clartici.Unit.DensityUtil;
import com.raltefen.clartici.Unit.ImageAnimation;
import com.raltefen.clartici.Unit.UIUtil;
import com.raltefen.clartici.Widgets.Loader.Dialog.MessageDialog;

public class ProportionActivity extends BluetoothBaseActivity implements UserRoseGetTask.OnUserRoseGetTaskCompleted {

    private final String TAG = "ProportionActivity";
    public TextView content01tv, content02tv, content03tv, content04tv;
    public ImageView actionimgv, sanguineimgv, reikiimgv;
    /**
     * iswaterme false means the next tap plays the animations, and true means it leaves for
     * RoseActivity. The two finish flags are set only by the end listeners in refreshView, A for
     * the reiki animation and B for the sanguine one.
     */
    private boolean iswaterme = false, isfinishAnimation_A = false, isfinishAnimation_B = false;
    /**
     * Drop counts read once in onCreate. They feed the image names, the instruction text and the
     * choice of which animations run.
     */
    private int reiki, sanguine;
    private UserRoseGetTask userRoseGetTask;
    /**
     * Set from the fetched rose level in OnUserRoseGetTaskCompleted.
     */
    private int newLevel = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.proportion_page_layout);
        initView();

        sanguine = mAppApplication.getCream();
        reiki = mAppApplication.getSerum();
        // The names are the count appended to a fixed prefix, so a serum value of 3 looks up the
        // drawable "reiki_3". getIdentifier returns 0 when no drawable has that name.
        String reikinames = "reiki_" + String.valueOf(reiki);
        String sanguinenames = "sanguine_" + String.valueOf(sanguine);
        int reikiId = getResources().getIdentifier(reikinames, "drawable", this.getPackageName());
        int sanguineId = getResources().getIdentifier(sanguinenames, "drawable", this.getPackageName());
        reikiimgv.setImageResource(reikiId);
        sanguineimgv.setImageResource(sanguineId);

        String content01 = "Pump " + String.valueOf(reiki) + " drops of Reiki onto the palm of your hand.";
        String content02 = "Add " + String.valueOf(sanguine) + " drops of Sanguine to your Reiki.";

        // The number starts right after "Pump ", at index 5, so the span over 5..6 covers exactly
        // one character. With 3 drops it styles the "3", but a count of 12 would style only its
        // "1".
        SpannableString spannableString02 = new SpannableString(content01);
        Typeface typeface02 = Typeface.createFromAsset(
                ProportionActivity.this.getAssets(), getResources().getString(R.string.font_bold));

        spannableString02.setSpan(new CustomTypefaceSpan("", typeface02),
                5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString02.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)),
                5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan with one argument takes its size in pixels, not sp.
        spannableString02.setSpan(
                new AbsoluteSizeSpan(50),
                5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // "Add " is four characters, so here the count starts at index 4 and the spans use 4..5.
        SpannableString spannableString03 = new SpannableString(content02);
        Typeface typeface03 = Typeface.createFromAsset(
                ProportionActivity.this.getAssets(), getResources().getString(R.string.font_bold));
        spannableString03.setSpan(new CustomTypefaceSpan("", typeface03),
                4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString03.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.colorBrown)),
                4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString03.setSpan(
                new AbsoluteSizeSpan(50),
                4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content01tv.setText(spannableString02);
        content02tv.setText(spannableString03);
        content03tv.setText("Mix them with a circular motion until well blended.");
        content04tv.setText("Your customized Soin Hydratant is ready for you!");

        // The user id and token default to 0 and "" when nothing is stored.
        int userid = this.getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getInt(Constants.USERID, 0);
        String token = this.getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE).getString(Constants.TOKEN, "");
        // execute() returns the task itself. The reference is kept so the completion callback can
        // read its results and onDestroy can cancel it.
        userRoseGetTask = (UserRoseGetTask) new UserRoseGetTask(
                ProportionActivity.this, userid, token).execute();
        actionimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Second tap, reached only after an end listener has made the button clickable
                // again. The flag is cleared before leaving.
                if (iswaterme) {
                    iswaterme = false;
                    Intent intent = new Intent();
                    intent.setClass(ProportionActivity.this, RoseActivity.class);
                    // The new screen is opened and this one finishes right away, so the user lands
                    // on RoseActivity.
                    startActivityForResult(intent, 1);
                    ProportionActivity.this.finish();
                } else {
                    // The click is blocked until an animation's end listener turns it back on, so
                    // taps during playback are ignored.
                    actionimgv.setClickable(false);
                    iswaterme = true;
                    refreshView(reiki, sanguine);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume puts back the water-me icon and the first-tap state, unless the animations
        // still run.
        if (actionimgv.isClickable()) {
            actionimgv.setBackground(getDrawable(R.drawable.waterme_ic));
            iswaterme = false;
        }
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
        // Views are dropped and the running fetch is cancelled. cancel(true) also interrupts the
        // task's thread if it is still working.
        content01tv = null;
        content02tv = null;
        content03tv = null;
        content04tv = null;
        actionimgv = null;
        sanguineimgv = null;
        reikiimgv = null;
        if (userRoseGetTask != null) {
            userRoseGetTask.cancel(true);
            userRoseGetTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(ProportionActivity.this, RoseActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Starts one frame animation per product whose count is above 0. The button is made clickable
     * again with the "show me" icon when both animations have ended, or when one has ended and the
     * other count is 0, so it never started. If both counts are 0, neither animation starts and
     * the button stays unclickable.
     */
    private void refreshView(final int reiki, final int sanguine) {

        if (reiki > 0) {
            new ImageAnimation(reikiimgv, getanimRes(1, reiki), 350, false).setAnimationListener(
                    new ImageAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            Log.d(TAG, "start");
                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onAnimationEnd() {
                            Log.d(TAG, "end");
                            isfinishAnimation_A = true;
                            if (isfinishAnimation_A && isfinishAnimation_B) {
                                try {
                                    // The calling thread waits 250 ms before the button is
                                    // re-enabled and its icon is swapped.
                                    Thread.sleep(250);
                                    actionimgv.setClickable(true);
                                    actionimgv.setBackground(getDrawable(R.drawable.showme_ic));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (sanguine == 0 && isfinishAnimation_A) {
                                try {
                                    Thread.sleep(250);
                                    actionimgv.setClickable(true);
                                    actionimgv.setBackground(getDrawable(R.drawable.showme_ic));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat() {
                            Log.d(TAG, "repeat");
                        }
                    });
        }

        if (sanguine > 0) {
            new ImageAnimation(sanguineimgv, getanimRes(2, sanguine), 350, false).setAnimationListener(
                    new ImageAnimation.AnimationListener() {
                        @Override
                        public void onAnimationStart() {
                            Log.d(TAG, "start");
                        }

                        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onAnimationEnd() {
                            Log.d(TAG, "end");
                            isfinishAnimation_B = true;
                            if (isfinishAnimation_A && isfinishAnimation_B) {
                                try {
                                    Thread.sleep(250);
                                    actionimgv.setClickable(true);
                                    actionimgv.setBackground(getDrawable(R.drawable.showme_ic));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (reiki == 0 && isfinishAnimation_B) {
                                try {
                                    Thread.sleep(250);
                                    actionimgv.setClickable(true);
                                    actionimgv.setBackground(getDrawable(R.drawable.showme_ic));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat() {
                            Log.d(TAG, "repeat");
                        }
                    });
        }
    }

    /**
     * Any serumORcream value other than 1 selects the sanguine frames. The array resource is found
     * by name, for example (2, 4) looks up the array "anim_sanguine4". Each item's resource id is
     * copied out, and -1 is used for an item that is not a resource.
     */
    private int[] getanimRes(int serumORcream, int imgnum) {

        int[] animFrames;

        // Only a placeholder; both branches below overwrite it.
        String PREFIX = "anim_reiki";

        if (serumORcream == 1) {
            PREFIX = "anim_reiki";
        } else {
            PREFIX = "anim_sanguine";
        }

        String IMG_ARRAY = PREFIX + imgnum;
        int imageArrayId = getResources().getIdentifier(IMG_ARRAY, "array", getPackageName());
        TypedArray images = getResources().obtainTypedArray(imageArrayId);
        animFrames = new int[images.length()];
        for (int i = 0; i < animFrames.length; i++) {
            animFrames[i] = images.getResourceId(i, -1);
        }
        // A TypedArray must be recycled after use, so the ids are copied into a plain int array
        // first.
        images.recycle();
        return animFrames;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        content01tv = (TextView) findViewById(R.id.content01_tv);
        content02tv = (TextView) findViewById(R.id.content02_tv);
        content03tv = (TextView) findViewById(R.id.content03_tv);
        content04tv = (TextView) findViewById(R.id.content04_tv);

        // All four texts get the same size: 32 px converted to sp through DensityUtil with the
        // inherited mDpi.
        content01tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DensityUtil.px2sp(this, 32.0f, mDpi));
        content02tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DensityUtil.px2sp(this, 32.0f, mDpi));
        content03tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DensityUtil.px2sp(this, 32.0f, mDpi));
        content04tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                DensityUtil.px2sp(this, 32.0f, mDpi));

        sanguineimgv = (ImageView) findViewById(R.id.sanguine_img);
        reikiimgv = (ImageView) findViewById(R.id.reiki_img);
        actionimgv = (ImageView) findViewById(R.id.action_img);
        // The button starts in its first-tap state. onResume puts the same icon back on resume
        // while the button is still clickable.
        actionimgv.setClickable(true);
        actionimgv.setBackground(getDrawable(R.drawable.waterme_ic));
        Typeface typeface = Typeface.createFromAsset(
                ProportionActivity.this.getAssets(), getResources().getString(R.string.font_regular));
        content01tv.setTypeface(typeface);
        content02tv.setTypeface(typeface);
        content03tv.setTypeface(typeface);
        content04tv.setTypeface(typeface);

        // setLetterSpacing exists only from API 21. Older devices keep the default 1.0 horizontal
        // text scale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            content01tv.setLetterSpacing(0.05f);
            content02tv.setLetterSpacing(0.05f);
            content03tv.setLetterSpacing(0.05f);
            content04tv.setLetterSpacing(0.05f);
        } else {
            content01tv.setTextScaleX(1.0f);
            content02tv.setTextScaleX(1.0f);
            content03tv.setTextScaleX(1.0f);
            content04tv.setTextScaleX(1.0f);
        }

        // Adds 25 px of extra line spacing and scales the line height by 0.8.
        content01tv.setLineSpacing(25, 0.8f);
        content02tv.setLineSpacing(25, 0.8f);
        content03tv.setLineSpacing(25, 0.8f);
        content04tv.setLineSpacing(25, 0.8f);
    }

    @Override
    public void OnUserRoseGetTaskCompleted(String result) {
        if (result.equals("OK")) {
            if (userRoseGetTask.getGetRoseStatus()) {
                mAppApplication.setFlowerStatus(
                        userRoseGetTask.getCreated_date(),
                        userRoseGetTask.getLatest_irrigation_date(),
                        userRoseGetTask.getID(),
                        userRoseGetTask.getIrrigation_times(),
                        userRoseGetTask.getRose_level(),
                        userRoseGetTask.getState(),
                        userRoseGetTask.getContent(),
                        userRoseGetTask.getAuthor());
                newLevel = userRoseGetTask.getRose_level();
                this.getSharedPreferences(Constants.USER_INFO_STREAM, MODE_PRIVATE)
                        .edit().putInt(Constants.EXTRAS_CREAM_IRRIGATIONTIMES, userRoseGetTask.getIrrigation_times())
                        .putInt(Constants.EXTRAS_ROSE_LEVEL, userRoseGetTask.getRose_level()).apply();
            } else {
                switch (userRoseGetTask.getErrCode()) {
                    case -5:
                        UIUtil.showToast(ProportionActivity.this, "Unable to get information");
                        break;
                    case -7:
                        UIUtil.showToast(ProportionActivity.this, "Verify token failed");
                        // The flag keeps a repeated -7 result from opening a second dialog while
                        // one is already shown.
                        if (!isShowDialog) {
                            isShowDialog = true;
                            final MessageDialog err7messageDialog = new MessageDialog(ProportionActivity.this);
                            err7messageDialog.setTitle("Session Expired")
                                    .setMessage("Please log in again.")
                                    .setSingle(true)
                                    .setPositive("OK")
                                    .setOnClickBottomListener(new MessageDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            // Closing the dialog clears the flag, then the user
                                            // goes to LoginActivity and this screen finishes.
                                            err7messageDialog.dismiss();
                                            isShowDialog = false;
                                            Intent intent = new Intent();
                                            intent.setClass(ProportionActivity.this, LoginActivity.class);
                                            ProportionActivity.this.startActivity(intent);
                                            ProportionActivity.this.finish();
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                        }
                                    }).show();
                        }

                        break;
                    case -1:
                        UIUtil.showToast(ProportionActivity.this, "Operation failed");
                        break;
                }
            }
        }
    }
}
