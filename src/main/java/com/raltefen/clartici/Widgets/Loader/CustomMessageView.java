/*
 * A confirmation panel built by inflating a layout into this RelativeLayout. It shows a message
 * body and two underlined, clickable labels for cancel and confirm. Every constructor casts its
 * context to an Activity that must implement the nested OnClickViewListener, then builds the
 * children. Taps on either label reach that Activity as the tapped view's id. Callers set the
 * message text and the text size afterwards.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

public class CustomMessageView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private Activity activity;
    /**
     * These are filled by initView from ids in custom_messageview_layout, and every later method
     * assumes they are set.
     */
    private TextView cancelTv,contentTv,yoursureTv;
    private OnClickViewListener onClickViewListener;

    public CustomMessageView(Context context) {
        super(context);
        this.context=context;
        activity = (Activity)this.context;
        // This throws ClassCastException unless the context is an Activity implementing
        // OnClickViewListener, so the view cannot be built from an application or wrapped context.
        onClickViewListener = (OnClickViewListener) activity;
        initView();
    }

    public CustomMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        activity = (Activity) this.context;
        onClickViewListener  = (OnClickViewListener) activity;
        initView();
    }

    public CustomMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        activity = (Activity) this.context;
        onClickViewListener  = (OnClickViewListener) activity;
        initView();
    }

    public CustomMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        activity = (Activity) this.context;
        onClickViewListener  = (OnClickViewListener) activity;
        initView();
    }

    /**
     * The id lets the Activity tell the labels apart by comparing with R.id.messagecancel_tv or
     * R.id.messageyorsure_tv.
     */
    public interface OnClickViewListener{
         void onClickView(int id);
    }

    @Override
    public void onClick(View v) {
        // The id of whichever label was tapped goes to the Activity captured at construction.
        onClickViewListener.onClickView(v.getId());
    }

    private void initView(){
        // The layout's children attach directly under this view, and the lookups below depend on
        // the layout defining these three ids.
        inflate(getContext(), R.layout.custom_messageview_layout,this);
        cancelTv = (TextView)findViewById(R.id.messagecancel_tv);
        contentTv = (TextView)findViewById(R.id.messagecontent_tv);
        yoursureTv = (TextView) findViewById(R.id.messageyorsure_tv);

        // The asset path comes from a string resource, so changing the font means editing that
        // string rather than this code.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),getResources().getString(R.string.font_regular));
        cancelTv.setTypeface(typeface); contentTv.setTypeface(typeface); yoursureTv.setTypeface(typeface);

        // setLetterSpacing exists only from API 21, so older devices keep the normal horizontal
        // scale of 1 instead of extra tracking.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            cancelTv.setLetterSpacing((float) 0.05);yoursureTv.setLetterSpacing((float) 0.05);contentTv.setLetterSpacing((float)0.05);
        }else{
            cancelTv.setTextScaleX(1);yoursureTv.setTextScaleX(1);contentTv.setTextScaleX(1);
        }

        // Each line's height becomes its natural height times 0.8 plus 25 px; for example, a 50 px
        // line becomes 50 × 0.8 + 25 = 65 px.
        contentTv.setLineSpacing(25F,0.8f);

        // Only the two labels report clicks, and the message body never does.
        cancelTv.setClickable(true); cancelTv.setOnClickListener(this);
        yoursureTv.setClickable(true); yoursureTv.setOnClickListener(this);

        cancelTv.setText("Cancel");
        yoursureTv.setText("Yes,I'm sure");

        // OR-ing keeps the existing paint flags and adds only underlining.
        cancelTv.setPaintFlags(cancelTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        yoursureTv.setPaintFlags(yoursureTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * The design sizes 66, 42 and 36 are passed to DensityUtil.px2sp together with dpi, and
     * each result is applied as sp.
     */
    public void setTextSize(Context context,int dpi){

        // The context used here is the argument, not the field saved by the constructor, and each
        // view gets its own design size.
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,66,dpi));
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,42,dpi));
        yoursureTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context,36,dpi));

    }

    /**
     * Fills contentTv with the message text.
     */
    public void setContent(String content){
        // This replaces any earlier message, and the line spacing set in initView still applies.
        contentTv.setText(content);
    }


}
