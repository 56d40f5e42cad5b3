/*
 * Builds a composite view from cutom_event_window_layout with a body text, a sign-up text and a
 * tappable image, and sends every tap back to the hosting Context through
 * OnClickViewListenerCustomEventView. Each constructor casts its Context to that interface before
 * inflating and styling the children in initView, so the Context must implement it. Callers fill
 * the two texts with setContentTv and setSignupcontentTv, which make fixed character ranges into
 * coloured, underlined links. Link taps report the codes 1, 2 or 3, while image taps report the
 * image's view id.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

public class CustomEventWindowView extends RelativeLayout implements View.OnClickListener {
    private TextView contentTv,signupcontentTv;
    /**
     * Set once from the Context in every constructor; all image and link taps are delivered here.
     */
    private OnClickViewListenerCustomEventView onClickViewListenerCustomEventView;
    private ImageView eventImgv;
    /**
     * Kept for the DensityUtil.px2sp calls in the text setters.
     */
    private Context context;
    public CustomEventWindowView(Context context) {

        super(context);
        // Throws ClassCastException when the Context does not implement the listener interface;
        // the other constructors do the same.
        onClickViewListenerCustomEventView=(OnClickViewListenerCustomEventView)context;
        this.context = context;
        initView(context);

    }

    public CustomEventWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onClickViewListenerCustomEventView=(OnClickViewListenerCustomEventView)context;
        this.context = context;
        initView(context);
    }

    public CustomEventWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onClickViewListenerCustomEventView=(OnClickViewListenerCustomEventView)context;
        this.context = context;
        initView(context);
    }

    public CustomEventWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onClickViewListenerCustomEventView=(OnClickViewListenerCustomEventView)context;
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, so the findViewById lookups that follow can find
     * the three children; run before inflate, they would return null.
     */
    private void initView(Context context){
          inflate(context, R.layout.cutom_event_window_layout,this);
         contentTv=(TextView) this.findViewById(R.id.c_content_tv);
          signupcontentTv=(TextView) this.findViewById(R.id.c_singincontent_tv);
        eventImgv=(ImageView) this.findViewById(R.id.c_action_img);
        // Loads the typeface from the asset path held in the font_regular string and applies it to
        // both texts; createFromAsset throws if that asset is missing.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_regular));
        contentTv.setTypeface(tf);
        signupcontentTv.setTypeface(tf);
        // setLetterSpacing exists only from API 21, so older devices keep the normal 1.0
        // horizontal scale instead of extra spacing.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            contentTv.setLetterSpacing( 0.05f );
            signupcontentTv.setLetterSpacing(0.05f );
        } else {
            contentTv.setTextScaleX( 1.0f );
            signupcontentTv.setTextScaleX( 1.0f );

        }

        // This view is the image's only click listener, so onClick always receives the image's id.
        eventImgv.setClickable(true);
        eventImgv.setOnClickListener(this);


    }


    public void setEventBtImgv(int resid){
        this.eventImgv.setImageResource(resid);

    }

    /**
     * Styles the body text and turns two fixed character ranges into links. Types 1 and 2 run
     * identical steps, and any other type leaves the text untouched. The content must be at least
     * 69 characters long, because setSpan throws IndexOutOfBoundsException when a range ends past
     * the text.
     */
    public void setContentTv(int type,final String content,int dpi) {
        if(type==1){
            // Adds 25 px of extra spacing and scales each line's height by 0.8.
            this.contentTv.setLineSpacing(25,0.8f);
            // The size comes from DensityUtil.px2sp given 36 and the caller's dpi, and is applied
            // as sp.
            this.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,36,dpi));
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            // LinkMovementMethod is what routes touches to ClickableSpan; without it the links
            // would not react. The transparent highlight hides the tap selection colour.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            // Covers characters 38 to 51 (end exclusive) and reports code 1 to the listener.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view)  {
                    Log.i("TAC", "click text view:01");
                    onClickViewListenerCustomEventView.OnClickViewListenerCustomEventTextView(1);
                }
            };
            // Covers characters 57 to 68 and reports code 2.
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view)  {
                    Log.i("TAC", "click text view:02");
                    onClickViewListenerCustomEventView.OnClickViewListenerCustomEventTextView(2);
                }
            };
            style.setSpan(clickableSpan1, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(style);
            style.setSpan(clickableSpan2, 57, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Both link ranges also get the colorLightsalmon foreground and an underline; the
            // final setText shows the fully styled builder.
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)), 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), 38, 52, 0);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)), 57, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), 57, 69, 0);
            contentTv.setText(style);
        }else if(type==2){
            this.contentTv.setLineSpacing(25,0.8f);
            this.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,36,dpi));
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(content);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view)  {
                    Log.i("TAC", "click text view:01");
                    onClickViewListenerCustomEventView.OnClickViewListenerCustomEventTextView(1);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View view)  {
                    Log.i("TAC", "click text view:02");
                    onClickViewListenerCustomEventView.OnClickViewListenerCustomEventTextView(2);
                }
            };
            style.setSpan(clickableSpan1, 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(style);
            style.setSpan(clickableSpan2, 57, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)), 38, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), 38, 52, 0);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)), 57, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), 57, 69, 0);
            contentTv.setText(style);

        }

    }


    /**
     * Styles the sign-up text with a single link over characters 23 to 29 that reports code 3.
     * Types 1 and 2 behave the same, and other types do nothing. The text must be at least 30
     * characters long or setSpan throws. Unlike setContentTv, line spacing is left unchanged.
     */
    public void setSignupcontentTv(int type,final String signupcontent,int dpi) {
        if(type==1){
            this.signupcontentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,36,dpi));
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(signupcontent);
            signupcontentTv.setMovementMethod(LinkMovementMethod.getInstance());
            signupcontentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view)  {
                    Log.i("TAC", "click text view:01");
                    onClickViewListenerCustomEventView.OnClickViewListenerCustomEventTextView(3);
                }
            };
            style.setSpan(clickableSpan1, 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)), 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), 23,30, 0);
            signupcontentTv.setText(style);

        }else if(type==2){

            this.signupcontentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context,36,dpi));
            SpannableStringBuilder style = new SpannableStringBuilder();
            style.append(signupcontent);
            signupcontentTv.setMovementMethod(LinkMovementMethod.getInstance());
            signupcontentTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View view)  {
                    Log.i("TAC", "click text view:01");
                    onClickViewListenerCustomEventView.OnClickViewListenerCustomEventTextView(3);
                }
            };
            style.setSpan(clickableSpan1, 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightsalmon)), 23, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new UnderlineSpan(), 23,30, 0);
            signupcontentTv.setText(style);

        }


    }

    /**
     * Passes on the clicked view's id, which is c_action_img because only the image registers this
     * listener.
     */
    @Override
    public void onClick(View v) {
        onClickViewListenerCustomEventView.OnClickViewListenerCustomEventView(v.getId());
    }



    /**
     * Implemented by the hosting Context. The first method receives view ids from image taps, and
     * the second receives link codes: 1 and 2 from the body text, 3 from the sign-up text.
     */
    public interface OnClickViewListenerCustomEventView{
        void OnClickViewListenerCustomEventView(int viewId);
        void OnClickViewListenerCustomEventTextView(int type);
    }

}
