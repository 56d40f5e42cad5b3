/*
 * Feeds a list with one row per entry of three parallel arrays: a date string, a level number and
 * a count. getView inflates a fresh row on each call and styles its eight text views with sizes
 * scaled through DensityUtil.px2sp and the stored dip, and with fonts read from assets. It then
 * reorders the date into month/day/year with grey separators, zero-pads the count and picks a
 * flower icon from the level. The row count comes from the date array alone, so level and count
 * must hold at least as many entries as date.
 */
package com.raltefen.clartici.Fragment.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

import java.util.Arrays;

public class FloralAdapter extends BaseAdapter {

    private Context context;

    private String[] date;

    private LayoutInflater inflater;

    private int dip;

    /**
     * Both arrays are indexed by the same position as date; a level of 1 to 4 also chooses the
     * row's icon.
     */
    private int[] count,level;
    /**
     * The arrays are kept as given, not copied. dip is handed on to every px2sp call in getView.
     */
    public FloralAdapter(Context context,String[] date ,int[] level ,int[] count,int dip) {
        this.context = context;
        this.inflater=LayoutInflater.from(this.context);
        this.count = count;
        this.level=level;
        this.date = date;
        this.dip=dip;
    }


    @Override
    public int getCount() {
        return date.length;
    }

    /**
     * Returns null for every position; rows are built straight from the arrays by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // convertView is ignored and a new row is inflated on each call, so nothing from an
        // earlier row carries over. Because the root is null, no parent layout params are applied
        // at inflation.
        view=this.inflater.inflate(R.layout.floral_sub_layout,null);
        ImageView icon_img = (ImageView) view.findViewById(R.id.subicon_img);
        TextView date_tv = (TextView) view.findViewById(R.id.subdate_tv);
        TextView datetag_tv = (TextView) view.findViewById(R.id.subdatetag_tv);
        TextView level_tv = (TextView) view.findViewById(R.id.sublevel_tv);
        TextView leveltag_tv = (TextView) view.findViewById(R.id.subleveltag_tv);
        TextView levelhead_tv = (TextView) view.findViewById(R.id.sublevelhead_tv);
        TextView count_tv = (TextView) view.findViewById(R.id.subcount_tv);
        TextView counttag_tv = (TextView) view.findViewById(R.id.subcounttag_tv);

        // 52 and 40 are pixel sizes turned into sp with the stored dip: 52 for the bold values and
        // the Lv. head, 40 for the captions.
        date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 52f, dip));
        datetag_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(context, 40f ,dip));

        level_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,  DensityUtil.px2sp(context,52f,dip));
        leveltag_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,  DensityUtil.px2sp(context,40f,dip));
        levelhead_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,  DensityUtil.px2sp(context,52f,dip));

        count_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,  DensityUtil.px2sp(context,52f,dip));
        counttag_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,  DensityUtil.px2sp(context,40f,dip));

        // Both faces are rebuilt on every getView call from the asset paths named in string
        // resources.
        Typeface typeface1 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_bold));
        date_tv.setTypeface(typeface1);
        level_tv.setTypeface(typeface1);
        count_tv.setTypeface(typeface1);

        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        datetag_tv.setTypeface(typeface2);
        leveltag_tv.setTypeface(typeface2);
        counttag_tv.setTypeface(typeface2);
        levelhead_tv.setTypeface(typeface2);

        // setLetterSpacing exists only from API 21; older versions get a neutral horizontal scale
        // of 1 instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            date_tv.setLetterSpacing(0.05F);
            datetag_tv.setLetterSpacing(0.05F);
            level_tv.setLetterSpacing(0.05F);
            leveltag_tv.setLetterSpacing(0.05F);
            count_tv.setLetterSpacing(0.05F);
            counttag_tv.setLetterSpacing(0.05F);
            levelhead_tv.setLetterSpacing(0.05F);
        } else {
            date_tv.setTextScaleX(1f);
            datetag_tv.setTextScaleX(1f);
            level_tv.setTextScaleX(1f);
            leveltag_tv.setTextScaleX(1f);
            count_tv.setTextScaleX(1f);
            counttag_tv.setTextScaleX(1f);
            levelhead_tv.setTextScaleX(1f);
        }

        datetag_tv.setText("Last irrigation date");
        leveltag_tv.setText("Blooming");
        counttag_tv.setText("irrigations have been done");
        levelhead_tv.setText("Lv.");

        // "yyyy-MM-dd" -> "MM/dd/yyyy"
        String[] valueStrMat = date[i].split("-");

        // Each part loses its non-word characters, and the parts are reordered as
        // part1/part2/part0. An input with fewer than two dashes has no valueStrMat[2] and throws.
        String startdaytemp = valueStrMat[1].replaceAll("\\W", "")+"/"+
                valueStrMat[2].replaceAll("\\W", "")+"/"+
                valueStrMat[0].replaceAll("\\W", "");

        Log.i("TAG","12121"+ Arrays.toString(valueStrMat));

        StringBuilder strb= new StringBuilder();

        strb.append(startdaytemp);

        // Worked example: "MM/dd/yyyy" with a two-character month and day (length 10) becomes "MM
        // / dd / yyyy" after the four inserts. Each insert index counts characters after the
        // previous insert, which leaves the slashes at indexes 3 and 8.
        strb.insert(2," ");
        strb.insert(4," ");

        strb.insert(7," ");
        strb.insert(9," ");

        String laststartday = new String(strb);


        Spannable spannable = new SpannableString(laststartday);
        // Spans [3,4) and [8,9) colour exactly those two slashes light grey. A one-character month
        // or day shifts the text, and the grey then lands on other characters.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorLightgray)),3,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable. setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorLightgray)),8,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        date_tv.setText(spannable);

        level_tv.setText(" "+level[i]);
         // Counts below 10 get a leading zero, so 7 shows as "07" while 12 shows as "12".
         if(count[i] <10){
            count_tv.setText("0"+count[i]);
        } else {
            count_tv.setText(String.valueOf(count[i]));
        }

        // A level outside 1 to 4 sets no image, leaving whatever the layout itself defines.
        switch (level[i]){
            case 1:
                icon_img.setImageResource(R.drawable.flowerbig_lv1_ic);
                break;
            case 2:
                icon_img.setImageResource(R.drawable.flowerbig_lv2_ic);
                break;
            case 3:
                icon_img.setImageResource(R.drawable.flowerbig_lv3_ic);
                break;
            case 4:
                icon_img.setImageResource(R.drawable.flowerbig_lv4_ic);
                break;
        }



        return view;
    }
}
