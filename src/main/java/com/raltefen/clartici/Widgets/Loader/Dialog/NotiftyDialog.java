/*
 * Shows a one-button notice dialog that displays a stored title, message and action label set
 * through chainable setters. onCreate finds and styles the views, then refreshView copies the
 * strings into them and initEvent sends taps on the action button to the optional listener. show()
 * repeats refreshView, so values changed after creation appear at the next show.
 */
package com.raltefen.clartici.Widgets.Loader.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltefen.clartici.R;

public class NotiftyDialog extends Dialog {


    /**
     * Single callback for the action button. The dialog does not close itself, so the
     * implementation must call dismiss() if needed.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();
    }

    /**
     * While this is null, taps on the action button do nothing.
     */
    public OnClickBottomListener onClickBottomListener;

    public NotiftyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public NotiftyDialog(@NonNull Context context) {
        super(context, R.style.MessageDialog);
        this.context = context;
    }

    public NotiftyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected NotiftyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // No theme is passed here, so the platform default dialog theme applies instead of the
        // MessageDialog style.
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the views are bound before refreshView
        // writes to them.
        super.show();
        refreshView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifity_dialog_layout);
        // Outside touches do not dismiss the dialog.
        setCanceledOnTouchOutside(false);

        // initView must come first, since refreshView and initEvent use the views it finds.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        actionbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onPositiveClick();
            }
        });
    }

    private void refreshView() {
        // A null or empty title hides the title view. An empty message or action keeps the view's
        // current text.
        if (!TextUtils.isEmpty(title)){
            titletv.setText(title);
            titletv.setVisibility(View.VISIBLE);
        }else
            titletv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message))
            messagetv.setText(message);

        if (!TextUtils.isEmpty(action))
            actionbt.setText(action);
    }

    private TextView titletv;
    private TextView messagetv;
    private Button actionbt;
    private Context context;

    private void initView() {
        titletv = (TextView) findViewById(R.id.nottitle_tv);
        messagetv = (TextView) findViewById(R.id.notmessage_tv);
        actionbt = (Button) findViewById(R.id.notaction_bt);

        Typeface optima = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        Typeface optimademi = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_demi));
        titletv.setTypeface(optimademi);
        messagetv.setTypeface(optima);
        actionbt.setTypeface(optimademi);


        // Requests bold italic on top of the demi font; Android fakes any style the font file
        // lacks.
        titletv.setTypeface(titletv.getTypeface(),Typeface.BOLD_ITALIC);

        // setLetterSpacing needs API 21. Below that, the text keeps a normal horizontal scale with
        // no added spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titletv.setLetterSpacing(.05f);
            messagetv.setLetterSpacing(.05f);
            actionbt.setLetterSpacing(.05f);
        } else {
            titletv.setTextScaleX(1f);
            messagetv.setTextScaleX(1f);
            actionbt.setTextScaleX(1f);
        }
        // Lines become 0.8 times their normal height plus 25 px, so a 40 px line becomes 57 px.
        messagetv.setLineSpacing(25,.8f);
    }

    private String title;
    private String message;
    private String action;
    private boolean isSingleBt = false;

    public String getMessage() {
        return message;
    }

    public NotiftyDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and only stores the value for
     * the title view, not the window title.
     */
    public NotiftyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAction() {
        return action;
    }

    public NotiftyDialog setAction(String action) {
        this.action = action;
        return this;
    }
}
