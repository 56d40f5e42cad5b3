/*
 * A verification panel inflated into this RelativeLayout, with a heading, three description lines,
 * an action image and a close image. The constructors require the context to be an Activity
 * implementing the nested OnClickViewListener. When tapped, each image forwards its view id to
 * that Activity. Callers fill the texts and choose the action image by a numeric code. They can
 * also switch the action image's clickability off and on without touching its listener.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

public class CustomVerifyView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private Activity activity;
    private OnClickViewListener onClickViewListener;


    /**
     * These are filled by initView from ids in custom_verify_layout, and the setters below rely on
     * that.
     */
    private TextView headTv,depiction01Tv,depiction02Tv, depiction03Tv;
    private ImageView eventImgv, closeImgv;

    public CustomVerifyView(Context context) {
        super(context);
        this.context=context;
        activity = (Activity)this.context;
        // Construction throws ClassCastException if the context is not an Activity implementing
        // OnClickViewListener.
        onClickViewListener =  (OnClickViewListener) activity;
        initView();
    }

    public CustomVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        activity = (Activity)this.context;
        onClickViewListener =  (OnClickViewListener) activity;
        initView();
    }

    public CustomVerifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        activity = (Activity)this.context;
        onClickViewListener =  (OnClickViewListener) activity;
        initView();
    }

    public CustomVerifyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        activity = (Activity)this.context;
        onClickViewListener =  (OnClickViewListener) activity;
        initView();
    }

    /**
     * The id received is R.id.ev_img or R.id.c_imgv, the two images wired in initView.
     */
    public interface OnClickViewListener{
        void onClickView(int id);
    }

    @Override
    public void onClick(View v) {
        this.onClickViewListener.onClickView(v.getId());
    }

    private void initView(){
        inflate(getContext(), R.layout.custom_verify_layout,this);
        headTv = (TextView)findViewById(R.id.h_tv);
        depiction01Tv = (TextView) findViewById(R.id.des01_tv);
        depiction02Tv = (TextView)findViewById(R.id.des02_tv);
        depiction03Tv = (TextView)findViewById(R.id.des03_tv);
        eventImgv = (ImageView)findViewById(R.id.ev_img);
        closeImgv = (ImageView)findViewById(R.id.c_imgv);

        // The heading uses the font named by font_demi and the descriptions use the one named by
        // font_regular, with the same local reused for the second typeface.
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),getResources().getString(R.string.font_demi));
        headTv.setTypeface(typeface);
        typeface = Typeface.createFromAsset(this.context.getAssets(),getResources().getString(R.string.font_regular));
        depiction01Tv.setTypeface(typeface);depiction02Tv.setTypeface(typeface);depiction03Tv.setTypeface(typeface);

        // Letter spacing needs API 21, so older devices fall back to the normal horizontal scale
        // of 1.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            headTv.setLetterSpacing((float) 0.05);
            depiction01Tv.setLetterSpacing((float) 0.05);
            depiction02Tv.setLetterSpacing((float) 0.05);
            depiction03Tv.setLetterSpacing((float) 0.05);
        }else{
            headTv.setTextScaleX(1);
            depiction01Tv.setTextScaleX(1);
            depiction02Tv.setTextScaleX(1);
            depiction03Tv.setTextScaleX(1);
        }

        // Both images report taps through onClick, while the four texts are never clickable.
        eventImgv.setClickable(true);
        eventImgv.setOnClickListener(this);

        closeImgv.setClickable(true);
        closeImgv.setOnClickListener(this);
        // The close image is fixed here, and only the action image changes later through
        // setEventImgv.
        closeImgv.setImageResource(R.drawable.x_ic);
    }

    /**
     * Each setter below replaces the text of one view and can be called any time after
     * construction.
     */
    public void setHeadStr(String str){
        headTv.setText(str);
    }
    public void setDepiction01Str(String depiction01Str){depiction01Tv.setText(depiction01Str);}
    public void setDepiction02Str(String depiction02Str){depiction02Tv.setText(depiction02Str);}
    public void setDepiction03Str(String depiction03Str){depiction03Tv.setText(depiction03Str);}

    /**
     * Code 1 shows resend_bt_effect and code 2 shows ok_bt_effect, while any other value leaves
     * the current image unchanged.
     */
    public void setEventImgv(int event){
        switch (event){
            case 1:eventImgv.setImageResource(R.drawable.resend_bt_effect); break;
            case 2:eventImgv.setImageResource(R.drawable.ok_bt_effect);break;
        }
    }

    /**
     * The heading is sized from 66 and each description from 42, all scaled by dpi through
     * DensityUtil.px2sp.
     */
    public void setTestSize(Context context,int dpi){

        // The passed-in context is used rather than the stored field, and all four views take the
        // same dpi.
        headTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,66,dpi));
        depiction01Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        depiction02Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        depiction03Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
    }

    /**
     * With clickable false, touches on the action image no longer trigger onClick. The listener
     * stays attached, so setEventImgvEnable can restore taps.
     */
    public void setEventImgvDisable(){
        eventImgv.setClickable(false);
    }
    public void setEventImgvEnable(){
        eventImgv.setClickable(true);
    }

}
