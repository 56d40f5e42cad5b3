/*
 * Shows a tutorial page with a heading, an icon, a back image and three measurement slots that
 * start as "--". setTeachViewSet supplies the context, page and dip, and also stores page and dpi
 * as fragment arguments. When the system recreates the fragment without the setter, onAttach
 * rebuilds that state from the arguments. onViewCreated looks up and styles the widgets each time
 * the view is created. After that, setTeachMeasure and clearTeachMeasure fill or reset the slots,
 * and back clicks go to the host activity.
 */
package com.raltefen.clartici.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

public class TeachSubFragment01 extends Fragment implements View.OnClickListener {
    private ImageView TeachBackImg,TeachIconImg;
    private int page=0;
    private TextView TeachHeadTv,TeachMeasure01Tv,TeachMeasure02Tv,TeachMeasure03Tv;
    /**
     * Set only by setTeachViewSet, which casts the host activity to
     * TeachSubFragment.OnClickViewListener, so the activity must implement that interface.
     */
    private TeachSubFragment.OnClickViewListener onClickViewListener;
    private Context context;
    private Activity activity;
    /**
     * Holds the dip given to setTeachViewSet and is passed to DensityUtil.px2sp for the heading
     * size.
     */
    private int mDpi;
    public interface OnClickViewListener {
        public void onClickView(int viewId);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not cached, and the widget fields are only assigned in onViewCreated.
        // setTeachMeasure and clearTeachMeasure therefore work only once onViewCreated has run.
        return inflater.inflate(R.layout.custom_teach1_layout,container,false) ;
    }
    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TeachHeadTv       = (TextView) view.findViewById(R.id.teach_head01_tv);
        TeachMeasure01Tv = (TextView)view.findViewById(R.id.teach_value01_tv);
        TeachMeasure02Tv = (TextView)view.findViewById(R.id.teach_value02_tv);
        TeachMeasure03Tv = (TextView)view.findViewById(R.id.teach_value03_tv);
        TeachIconImg      = (ImageView)view.findViewById(R.id.teach_icon01_img);
        TeachBackImg      = (ImageView) view.findViewById(R.id.teach_back01_img);
        TeachHeadTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context, 48,mDpi));
        TeachMeasure01Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context, 76,mDpi));
        TeachMeasure02Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context, 76,mDpi));
        TeachMeasure03Tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context, 76,mDpi));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), getResources().getString(R.string.font_demi));
        TeachBackImg.setVisibility(View.VISIBLE);
        TeachBackImg.setClickable(true);
        TeachBackImg.setOnClickListener(this);
        TeachBackImg.setImageResource(R.drawable.backd_ic);
        TeachIconImg.setImageResource(R.drawable.teach_page5_ic);
        TeachIconImg.setClickable(false);
        TeachHeadTv.setTypeface(typeface);
        TeachMeasure01Tv.setTypeface(typeface);
        TeachMeasure02Tv.setTypeface(typeface);
        TeachMeasure03Tv.setTypeface(typeface);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            TeachHeadTv.setLetterSpacing(0.05f);
            TeachMeasure01Tv.setLetterSpacing(0.05f);
            TeachMeasure02Tv.setLetterSpacing(0.05f);
            TeachMeasure03Tv.setLetterSpacing(0.05f);
        }else{
            TeachHeadTv.setTextScaleX(1f);
            TeachMeasure01Tv.setTextScaleX(1f);
            TeachMeasure02Tv.setTextScaleX(1f);
            TeachMeasure03Tv.setTextScaleX(1f);
        }
        TeachHeadTv.setPadding(20,0,20,0);
        TeachHeadTv.setGravity(Gravity.CENTER);
        TeachHeadTv.setLineSpacing(25,0.8f);
        TeachHeadTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(context, 48,mDpi));
        TeachHeadTv.setGravity(Gravity.CENTER);
        TeachHeadTv.setTextColor(getResources().getColor(R.color.colorBlack));
        TeachHeadTv.setText("5 Easy Steps To Soil Testing");

        // A pixel size of 68 replaces the sp size each slot was given earlier, so the earlier size
        // has no lasting effect on the slots.
        TeachMeasure01Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,68);
        TeachMeasure01Tv.setGravity(Gravity.CENTER);
        TeachMeasure01Tv.setTextColor(getResources().getColor(R.color.colorWhite));
        TeachMeasure01Tv.setBackgroundResource(R.drawable.grayround_tv_effect);
        // The selected state marks a slot as filled. setTeachMeasure sets it and clearTeachMeasure
        // resets it.
        TeachMeasure01Tv.setSelected(false);
        TeachMeasure01Tv.setText("--");

        TeachMeasure02Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,68);
        TeachMeasure02Tv.setGravity(Gravity.CENTER);
        TeachMeasure02Tv.setTextColor(getResources().getColor(R.color.colorWhite));
        TeachMeasure02Tv.setBackgroundResource(R.drawable.grayround_tv_effect);
        TeachMeasure02Tv.setSelected(false);
        TeachMeasure02Tv.setText("--");

        TeachMeasure03Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,68);
        TeachMeasure03Tv.setGravity(Gravity.CENTER);
        TeachMeasure03Tv.setTextColor(getResources().getColor(R.color.colorWhite));
        TeachMeasure03Tv.setBackgroundResource(R.drawable.grayround_tv_effect);
        TeachMeasure03Tv.setSelected(false);
        TeachMeasure03Tv.setText("--");
    }
    /**
     * The values are also stored as arguments, because the fragment manager keeps arguments when
     * it recreates a fragment, while plain fields are lost.
     */
    public void setTeachViewSet(Context context, int page, int dip) {
        this.page = page;
        this.context = context;
        this.activity = (Activity)context;
        onClickViewListener = (TeachSubFragment.OnClickViewListener)activity;
        this.mDpi = dip;
        Bundle arguments = new Bundle();
        arguments.putInt("page", page);
        arguments.putInt("dpi", dip);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A null context means setTeachViewSet has not run on this instance. The attach context
        // and the saved page and dpi are then passed back through it, which restores the fields
        // and the listener.
        if (this.context == null && getArguments() != null) {
            setTeachViewSet(context, getArguments().getInt("page"), getArguments().getInt("dpi"));
        }
    }
    /**
     * Page 0, 1 or 2 picks the first, second or third slot, and any other value changes nothing.
     * For example, setTeachMeasure(1, "7") shows "7" in the second slot and marks it selected.
     */
    public void setTeachMeasure(int page,String Measure){
         switch (page){
             case 0:
                 TeachMeasure01Tv.setText(Measure);
                 TeachMeasure01Tv.setSelected(true);
                 break;
             case 1:
                 TeachMeasure02Tv.setText(Measure);
                 TeachMeasure02Tv.setSelected(true);
                 break;
             case 2:
                 TeachMeasure03Tv.setText(Measure);
                 TeachMeasure03Tv.setSelected(true);
                 break;
         }
    }
    /**
     * Restores the "--" placeholder in all three slots and leaves them unselected, as onViewCreated
     * starts them.
     */
    public void clearTeachMeasure(){
        TeachMeasure01Tv.setText("--");
        TeachMeasure01Tv.setSelected(false);

        TeachMeasure02Tv.setText("--");
        TeachMeasure02Tv.setSelected(false);

        TeachMeasure03Tv.setText("--");
        TeachMeasure03Tv.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is given this listener, so its id is the only one reported.
        onClickViewListener.onClickView(view.getId());
    }
}
