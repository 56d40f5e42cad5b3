/*
 * A block of notice and sign-up text inflated into this RelativeLayout. Plain text pieces sit
 * alongside three underlined, clickable labels and one clickable image. The constructor casts its
 * context to the nested OnClickViewListener01, so the host must implement it. Taps on any of the
 * four clickable views pass that view's id to the host. Two texts and the image can be replaced
 * after construction, and text size is set separately.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.content.Context;
import android.graphics.Paint;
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

public class CustomView01 extends RelativeLayout implements View.OnClickListener{

    /**
     * The five txt views hold fixed plain text, while ppTv, touTv and liTv are underlined and
     * clickable.
     */
    private TextView txt01Tv,txt02Tv,txt03Tv,txt04Tv,txt05Tv,ppTv,touTv,liTv;
    private ImageView liImgv;
    private OnClickViewListener01 onClickViewListener;

    public CustomView01(Context context) {
        super(context);
        // Unlike the other views here, the context is cast straight to the listener, so it need
        // not be an Activity. It must still implement OnClickViewListener01, or construction
        // throws ClassCastException.
        onClickViewListener = (OnClickViewListener01)context;
        initView(context);
    }

    public CustomView01(Context context, AttributeSet attrs) {
        super(context, attrs);
        onClickViewListener = (OnClickViewListener01)context;
        initView(context);
    }

    public CustomView01(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onClickViewListener = (OnClickViewListener01)context;
        initView(context);
    }

    /**
     * The id passed is that of ppTv, touTv, liTv or liImgv, so the host compares it with
     * R.id.c_pp_tv, R.id.c_tou_tv, R.id.c_li_tv or R.id.c_li_img.
     */
    public interface OnClickViewListener01{
        void onClickView01(int id);
    }

    @Override
    public void onClick(View v) {
        onClickViewListener.onClickView01(v.getId());
    }

    private void initView(Context context){
        // The constructor's context inflates the layout directly under this view, and the lookups
        // below need all nine ids to exist in it.
        inflate(context, R.layout.custom_view01_layout,this);
        txt01Tv = (TextView)findViewById(R.id.c_txt01_tv);
        txt02Tv = (TextView)findViewById(R.id.c_txt02_tv);
        txt03Tv = (TextView)findViewById(R.id.c_txt03_tv);
        txt04Tv = (TextView)findViewById(R.id.c_txt04_tv);
        txt05Tv = (TextView)findViewById(R.id.c_txt05_tv);
        ppTv = (TextView)findViewById(R.id.c_pp_tv);
        touTv = (TextView)findViewById(R.id.c_tou_tv);
        liTv = (TextView)findViewById(R.id.c_li_tv);
        liImgv = (ImageView)findViewById(R.id.c_li_img);

        // One regular typeface is shared by all eight text views.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),getResources().getString(R.string.font_regular));
        txt01Tv.setTypeface(typeface); txt02Tv.setTypeface(typeface); txt03Tv.setTypeface(typeface);
        txt04Tv.setTypeface(typeface); txt05Tv.setTypeface(typeface); ppTv.setTypeface(typeface);
        liTv.setTypeface(typeface); touTv.setTypeface(typeface);

        // Letter spacing needs API 21, and older devices keep the normal scale of 1.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            txt01Tv.setLetterSpacing((float) 0.05); txt02Tv.setLetterSpacing((float) 0.05);  txt03Tv.setLetterSpacing((float) 0.05);
            txt04Tv.setLetterSpacing((float) 0.05); txt05Tv.setLetterSpacing((float) 0.05); ppTv.setLetterSpacing((float) 0.05);
            touTv.setLetterSpacing((float) 0.05); liTv.setLetterSpacing((float) 0.05);
        }else{
            txt01Tv.setTextScaleX(1); txt02Tv.setTextScaleX(1); txt03Tv.setTextScaleX(1);
            txt04Tv.setTextScaleX(1); txt05Tv.setTextScaleX(1); ppTv.setTextScaleX(1);
            liTv.setTextScaleX(1);touTv.setTextScaleX(1);
        }
        // OR-ing keeps the existing paint flags and adds underlining only to the three clickable
        // labels.
        ppTv.setPaintFlags(ppTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        touTv.setPaintFlags(touTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        liTv.setPaintFlags(liTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // These literals carry the spacing and punctuation between separate views, such as
        // txt02Tv's leading space and the full stops in txt03Tv and txt05Tv, so the layout's view
        // order forms the sentence.
        txt01Tv.setText("By logging in you agree to clartici's ");
        txt02Tv.setText(" and");
        txt03Tv.setText(".");
        txt04Tv.setText("Don't have an account? ");
        txt05Tv.setText(".");
        ppTv.setText(context.getResources().getString(R.string.txt_privacy));
        // A leading space is prepended to the resource text here, but setLiTvStr later replaces
        // the whole text without adding one.
        liTv.setText(" "+context.getResources().getString(R.string.txt_login));
        touTv.setText(context.getResources().getString(R.string.txt_termsofuse));

        // Only these four views become clickable and get this view as their listener, so the txt
        // views never report taps.
        ppTv.setClickable(true);touTv.setClickable(true);liImgv.setClickable(true);liTv.setClickable(true);

        ppTv.setOnClickListener(this);touTv.setOnClickListener(this);liImgv.setOnClickListener(this);liTv.setOnClickListener(this);
    }

    /**
     * All eight text views share the design size 42, scaled by dpi.
     */
    public void setTextSize(Context context,int dpi){

        // The same px2sp result is recomputed for each of the eight views and applied in sp.
        txt01Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        txt02Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        txt03Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        txt04Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        txt05Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        ppTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        touTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        liTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
    }

   /**
    * This replaces the fixed prompt text that initView put in txt04Tv.
    */
   public void setTxt04Str(String str){
        txt04Tv.setText(str);
   }

   /**
    * This replaces the whole label, while the underline and click handling set in initView remain.
    */
   public void setLiTvStr(String str){
        liTv.setText(str);
   }

   /**
    * The argument must be a drawable resource id, and the image stays clickable with its listener.
    */
   public void setTliImgv(int imgResource){
        liImgv.setImageResource(imgResource);
   }

}
