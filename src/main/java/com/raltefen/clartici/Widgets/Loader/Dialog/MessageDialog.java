/*
 * Shows a two-button confirm dialog with an optional title, a message and labels for both buttons,
 * all held in fields set through chainable setters. onCreate inflates the layout, finds and styles
 * the views in initView, then refreshView copies the stored strings into them and initEvent sends
 * both button taps to the one OnClickBottomListener. The setters only store values. show() runs
 * refreshView again, so values changed after creation appear the next time the dialog is shown.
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

public class MessageDialog extends Dialog {


    /**
     * Callbacks for the two buttons. Neither click closes the dialog here, so an implementation
     * must call dismiss() if it should close.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Optional; while it is null, button taps do nothing.
     */
    public OnClickBottomListener onClickBottomListener;

    public MessageDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public MessageDialog(@NonNull Context context) {
        super(context, R.style.MessageDialog);
        this.context = context;
    }

    public MessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected MessageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // No theme is passed, so the platform default dialog theme applies instead of the
        // MessageDialog style. cancelable decides whether the back key cancels.
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    public void show() {
        super.show();
        // On the first call super.show() runs onCreate, so the views already exist when
        // refreshView fills them.
        refreshView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_dialog_layout);
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);

        // initView must run first, because refreshView and initEvent both use the views it finds.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positivebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onPositiveClick();
            }
        });

        negtivebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onNegtiveClick();
            }
        });
    }

    private void refreshView() {
        // A null or empty title hides the title view. An empty message or label leaves the view's
        // current text in place.
        if (!TextUtils.isEmpty(title)){
            titletv.setText(title);
            titletv.setVisibility(View.VISIBLE);
        }else
            titletv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(message))
            messagetv.setText(message);

        if (!TextUtils.isEmpty(positive))
            positivebt.setText(positive);
        if (!TextUtils.isEmpty(negtive)) {
            // Labels longer than ten characters are drawn at text size 15. For example, an
            // eleven-character label gets this size and a ten-character one does not.
            if (negtive.length()>10)
                negtivebt.setTextSize(15);
            negtivebt.setText(negtive);
        }

        // In single-button mode the negative button and columnline_view are hidden together,
        // leaving only the positive button.
        if (isSingleBt) {
            columnLineView.setVisibility(View.GONE);
            negtivebt.setVisibility(View.GONE);
        }else {
            columnLineView.setVisibility(View.VISIBLE);
            negtivebt.setVisibility(View.VISIBLE);
        }
    }

    private TextView titletv;
    private TextView messagetv;
    private Button negtivebt;
    private Button positivebt;
    private View columnLineView;
    private Context context;

    private void initView() {
        titletv = (TextView) findViewById(R.id.title_tv);
        messagetv = (TextView) findViewById(R.id.message_tv);
        negtivebt = (Button) findViewById(R.id.negtive_bt);
        positivebt = (Button) findViewById(R.id.positive_bt);
        columnLineView = findViewById(R.id.columnline_view);

        // Both fonts are loaded from asset paths kept in string resources, using the context
        // stored by the constructors.
        Typeface optima = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        Typeface optimademi = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_demi));
        titletv.setTypeface(optimademi);
        messagetv.setTypeface(optima);
        negtivebt.setTypeface(optimademi);
        positivebt.setTypeface(optimademi);

        // Requests bold on top of the demi font; Android fakes the bold if the font file has none.
        titletv.setTypeface(titletv.getTypeface(), Typeface.BOLD);

        // setLetterSpacing exists only from API 21. Older devices only get a normal horizontal
        // scale, with no added spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titletv.setLetterSpacing(.05f);
            messagetv.setLetterSpacing(.05f);
            positivebt.setLetterSpacing(.05f);
            negtivebt.setLetterSpacing(.05f);
        } else {
            titletv.setTextScaleX(1f);
            messagetv.setTextScaleX(1f);
            positivebt.setTextScaleX(1f);
            negtivebt.setTextScaleX(1f);
        }
        // Line height becomes 0.8 times the normal height plus 25 px, so a 40 px line becomes 57
        // px.
        messagetv.setLineSpacing(25,.8f);
    }

    private String title;
    private String message;
    private String positive;
    private String negtive;
    /**
     * False by default, so both buttons show unless setSingle(true) is called.
     */
    private boolean isSingleBt = false;

    public String getMessage() {
        return message;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments. It only stores the value,
     * which refreshView writes into title_tv rather than the window title.
     */
    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public MessageDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public MessageDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public boolean isSingle() {
        return isSingleBt;
    }

    public MessageDialog setSingle(boolean single) {
        isSingleBt = single;
        return this;
    }
}
