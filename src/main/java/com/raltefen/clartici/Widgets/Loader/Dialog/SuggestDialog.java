/*
 * A dialog with an optional title, a header, an HTML message that can show inline drawable icons,
 * one positive button and a "don't show again" checkbox. Callers chain the setters, then call
 * show(). The first show() triggers onCreate, which inflates the layout and styles the views, and
 * every show() then copies the stored strings into the views through refreshView. On a positive
 * click, the checkbox state is stored according to type, in a static AppApplication flag for type
 * 4 or in shared preferences for types 0 and 1, before the listener runs.
 */
package com.raltefen.clartici.Widgets.Loader.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raltefen.clartici.Application.AppApplication;
import com.raltefen.clartici.R;

public class SuggestDialog extends Dialog {
    private String title;
    private String message;
    private String headstr;
    private String positive;
    /**
     * Selects the behaviour: 4 gives a regular-weight message font and the static-flag path, while
     * 0 and 1 pick which preference key setCheckboxState writes.
     */
    private int type;
    private Context context;
    private TextView titletv;
    private TextView messagetv;
    private TextView headtv;
    private Button positivebt;
    private CheckBox checkBox;
    public OnClickBottomListener onClickBottomListener;

    public SuggestDialog(@NonNull Context context, int type) {
        super(context, R.style.MessageDialog);
        this.context = context;
        this.type = type;
    }

    public SuggestDialog(@NonNull Context context, int themeResId, int type) {
        super(context, themeResId);
        this.context = context;
        this.type = type;
    }

    protected SuggestDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, int type) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.type = type;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, for example
        // 20dp at density 1.5 gives 30.5, stored as 30.
        return (int) (dpValue * scale + 0.5f);
    }

    public SuggestDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate the first time, so the views exist before refreshView reads
        // them, and text set after an earlier show() is applied again here.
        refreshView();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_dialog_layout);
        // The dialog can't be dismissed by a tap outside it, so the positive button is the
        // intended way out.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();

    }

    private void initEvent() {


        positivebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For type 4 the flag is cleared first, so it stays false when no listener is set,
                // and with a listener it becomes the opposite of the checkbox (unchecked gives
                // true).
                if (type == 4 ){

                    AppApplication.isShowSoilWetDialog = false;

                    if (onClickBottomListener != null) {

                        if (checkBox.isChecked() ) {
                            AppApplication.isShowSoilWetDialog = false;
                        } else {
                            AppApplication.isShowSoilWetDialog =true;
                        }

                        onClickBottomListener.onPositiveClick();

                    }
                }else {
                    // For other types the checkbox state is stored only when a listener is set,
                    // and the listener runs after the write.
                    if (onClickBottomListener != null) {


                        if (checkBox.isChecked() ) {
                            setCheckboxState(true);
                        } else {
                            setCheckboxState(false);
                        }

                        onClickBottomListener.onPositiveClick();

                    }
                }


            }
        });
    }

    @SuppressLint("WrongConstant")
    private void refreshView() {

        if (!TextUtils.isEmpty(title)) {
            titletv.setText(title);

            titletv.setVisibility(View.VISIBLE);
        } else {
            titletv.setVisibility(View.GONE);
        }

        // An empty message leaves the layout's text in place, while the title is hidden outright
        // when empty.
        if (!TextUtils.isEmpty(message)) {

            messagetv.setText(Html.fromHtml(message, getImageGatter(), null));

        }

        // The header is made visible only when it has text, and this code never hides it again.
        if (!TextUtils.isEmpty(headstr)) {

            headtv.setVisibility(View.VISIBLE);
            headtv.setText(Html.fromHtml(headstr, getImageGatter(), null));


        }

        if (!TextUtils.isEmpty(positive)) {
            positivebt.setText(positive);

        }


    }

    private Html.ImageGetter getImageGatter() {
        final Html.ImageGetter imageGetter = new Html.ImageGetter() {

            // The img source is a drawable resource id
            @Override
            public Drawable getDrawable(final String source) {

                // The source must be a decimal integer, as the setMessage overloads build it from
                // int ids, because parseInt throws on anything else.
                int id = Integer.parseInt(source);
                final Drawable drawable = context.getResources().getDrawable(id);
                // Every inline image is scaled to a 20dp square so it sits inside the text line.
                drawable.setBounds(0, 0, dip2px(context, 20), dip2px(context, 20));
                return drawable;
            }
        };
        return imageGetter;
    }

    private void initView() {
        titletv = (TextView) findViewById(R.id.suggtitle_tv);
        messagetv = (TextView) findViewById(R.id.suggmessage_tv);
        positivebt = (Button) findViewById(R.id.suggpositive_bt);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        headtv = (TextView) findViewById(R.id.sugghead_tv);

        checkBox.setText(context.getResources().getString(R.string.txt_dontshowangain));


        Typeface regular = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));

        Typeface medium = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_demi));

        titletv.setTypeface(medium);
        positivebt.setTypeface(medium);
        messagetv.setTypeface(medium);
        headtv.setTypeface(medium);

        // Only type 4 swaps the message back to the regular font after the medium font was applied
        // above.
        if (type == 4) {
            messagetv.setTypeface(regular);
        }
        // This applies bold on top of the medium face already set on the title, so it has to come
        // after that setTypeface call.
        titletv.setTypeface(titletv.getTypeface(), Typeface.BOLD);

        // setLetterSpacing exists only from API 21, and older devices just keep the default text
        // scale of 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            {
                titletv.setLetterSpacing(0.05f);
                messagetv.setLetterSpacing(0.05f);
                positivebt.setLetterSpacing(0.05f);
                checkBox.setLetterSpacing(0.05f);
                headtv.setLetterSpacing(0.05f);

            }
        } else {
            titletv.setTextScaleX(1);
            messagetv.setTextScaleX(1);
            positivebt.setTextScaleX(1);
            checkBox.setTextScaleX(1);
            headtv.setTextScaleX(1);

        }

        // Each line gets 25 pixels extra with a 0.8 multiplier, which makes multi-line text such
        // as the message with its 20dp icons tighter.
        messagetv.setLineSpacing(25, 0.8f);
        checkBox.setLineSpacing(25, 0.8f);
    }


    public interface OnClickBottomListener {

        void onPositiveClick();

    }

    public void setCheckboxState(boolean state) {

        // Types 0 and 1 write different keys in the same private preferences file, other types
        // store nothing, and commit writes synchronously.
        switch (type) {
            case 0:
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getResources().getString(R.string.key_showdialod), Context.MODE_PRIVATE).edit();
                editor.putBoolean(context.getResources().getString(R.string.isWateringDialog), state);
                editor.commit();

                break;
            case 1:
                SharedPreferences.Editor editor1 = context.getSharedPreferences(context.getResources().getString(R.string.key_showdialod), Context.MODE_PRIVATE).edit();
                editor1.putBoolean(context.getResources().getString(R.string.isRestMeasureDialog), state);
                editor1.commit();

                break;

        }


    }

    public String getMessage() {
        return message;
    }

    public SuggestDialog setMessage(String string1, int id1, String string2, int id2, int id3, String string3) {
        // Each id becomes an img tag that the image getter turns back into a resource id, so ids
        // must be drawable resources.
        this.message = string1 + "<img src='" + id1 + "'/>" + string2 + "<img src='" + id2 + "'/>"
                + "<img src='" + id3 + "'/>" + string3;
        return this;
    }

    public SuggestDialog setMessage(String string, int id, String custom) {
        this.message = string + "<img src='" + id + "'/>" + custom;
        return this;
    }

    /**
     * Only this overload sets the header, and the others leave any earlier header unchanged.
     */
    public SuggestDialog setMessage(String head, String message) {
        this.headstr = head;
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public SuggestDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public SuggestDialog setPositive(String btnText) {
        this.positive = btnText;
        return this;
    }
}
