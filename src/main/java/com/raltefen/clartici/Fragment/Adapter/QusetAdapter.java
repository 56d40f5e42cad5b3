/*
 * Supplies the answer rows of one questionnaire page to a list; setPage picks the page: 0 skin
 * tones, 1 ethnicities, 2 skin types, 3 skin concerns. getView draws each row either highlighted
 * (white dot and white text on a light brown background) or plain (page colours on white). Which
 * rows are highlighted depends on state the caller sets before the list redraws. viewType picks
 * single choice (pages 0 to 2) or multiple choice (page 3). isInitView with initvalue or initarray
 * restores a saved answer. mCurrentItem with isClick, or clickGroup with isGroup, reflects taps.
 */
package com.raltefen.clartici.Fragment.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

/**
 * None of the setters redraw anything; new state shows only when getView runs again.
 */
public class QusetAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * These three are reassigned on every getView call to the current row's views and hold no
     * per-row state between calls.
     */
    private ImageView logo;
    private TextView txt;
    private RelativeLayout item;
    private int type;
    private Context context;
    private int dip;
    /**
     * Option labels for each page. An array's length is the row count getCount reports for that
     * page.
     */
    private String[] typeStr01 = new String[]{"Fair", "Light", "Medium", "Olive", "Brown", "Black"};
    private String[] typeStr02 = new String[]{"Caucasian", "Hispanic or Latino"
            ,"Native Hawaiian or Other Pacific Islander","American Indian or Native Alaskan","Black",
            "Middle Eastern","East Asian",
            "South Asian", "I prefer not to answer this question."};
    private String[] typeStr03 = new String[]{"Dry Skin", "Oily Skin", "Normal Skin"
            , "Sensitive Skin", "Combination Skin"};

    private String[] typeStr04 = new String[]{"Ance or Blemishes", "Loss of Tone", "Redness or Rosacea"
            , "Sensitivity",
            "Dehydration\n(skin feels tight but produces oil)",
            "Dryness\n(skin is dry or flaky and produces no oil)",
            "Age Prevention","Brown Spots or Discoloration","Under Eye Puffiness or Dark Circles"
    };
    /**
     * Parallel to typeStr01, with six entries giving each skin tone its dot and text colour.
     */
    private int[] typeColoe01 = new int[]{R.color.colorquestionpager1_1
            , R.color.colorquestionpager1_2, R.color.colorquestionpager1_3, R.color.colorquestionpager1_4, R.color.colorquestionpager1_5,R.color.colorquestionpager1_6};


    /**
     * Parallel to typeStr03, with five entries. Only the dot uses these colours; the text stays
     * light slate grey.
     */
    private int[] typeColoe03 = new int[]{R.color.colorquestionpager3_1
            , R.color.colorquestionpager3_2, R.color.colorquestionpager3_3, R.color.colorquestionpager3_4, R.color.colorquestionpager3_5};
    /**
     * Position last tapped in single-choice mode; it counts only while isClick is true.
     */
    private int mCurrentItem = 0;

    /**
     * One-based saved answer for single choice: 0 means none, and 3 highlights position 2.
     */
    private int initvalue ;
    private boolean isClick = false;
    /**
     * isGroup gates clickGroup in multiple-choice mode. isInitView makes the saved answer
     * (initvalue or initarray) win over tap state.
     */
    private boolean isGroup = false;
    private boolean isInitView = false;
    private boolean[] clickGroup;
    private boolean[] initarray;

    /**
     * 0 draws single choice for pages 0 to 2; any other value draws the multiple-choice rows from
     * typeStr04.
     */
    private int viewType;




    public QusetAdapter(Context context) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.context = context;

    }
    /**
     * Selects which label array backs the list; values outside 0 to 3 give an empty list.
     */
    public void setPage(int type) {
        this.type = type;
    }

    /**
     * Passed to px2sp when the row text size is set.
     */
    public void setDip(int dip) {
         this.dip = dip;
    }

    @Override
    public int getCount() {
        // The row count follows the page: 6, 9, 5 and 9 rows for pages 0 to 3, and 0 otherwise.
        int num;
        switch (type) {
            case 0:
                num = typeStr01.length;
                break;
            case 1:
                num = typeStr02.length;
                break;
            case 2:
                num = typeStr03.length;
                break;
            case 3:
                num = typeStr04.length;
                break;
            default:
                num = 0;
                break;
        }
        return num;
    }

    @Override
    public Object getItem(int i) {
        // Returns the label for the current page, or null when type is outside 0 to 3.
        String str = null;
        switch (type) {
            case 0:
                str = typeStr01[i];
                break;
            case 1:
                str = typeStr02[i];
                break;
            case 2:
                str = typeStr03[i];
                break;
            case 3:
                str = typeStr04[i];
                break;
        }
        return str;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @SuppressLint({"ViewHolder","ResourceAsColor"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so a row that no branch below handles keeps whatever its view last
        // showed.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.questionnaire_listsub_layout, parent, false);
        }

        logo = (ImageView) convertView.findViewById(R.id.que_list_img);
        txt = (TextView) convertView.findViewById(R.id.que_list_tv);
        item = (RelativeLayout) convertView.findViewById(R.id.que_item_bg);

        // 30 pixels, converted to sp with the stored dip.
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP,  DensityUtil.px2sp(context,30f,dip));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_bold));
        txt.setTypeface(typeface);

        // Line height becomes 0.8 times the font's natural height plus 25 pixels, which spaces the
        // two-line labels of page 3.
        txt.setLineSpacing(25f,0.8f);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            txt.setLetterSpacing(0.05F);
        } else {
            txt.setTextScaleX(1f);
        }


        // The image and text do not take clicks themselves.
        logo.setClickable(false);
        txt.setClickable(false);

        // This regular face replaces the bold one set above, so rows end up in the regular face.
        Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.font_regular));
        txt.setTypeface(typeface2);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            txt.setLetterSpacing(0.05F);
        } else {
            txt.setTextScaleX(1f);
        }


        // The single-choice branch has cases only for pages 0 to 2.
        if (viewType==0){

            // The saved answer wins while isInitView is set and initvalue is non-zero. initvalue
            // is one-based, so initvalue 1 highlights position 0.
            if (isInitView && initvalue != 0){
                switch (type) {
                    case 0:
                        if (position == initvalue-1) {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);

                            txt.setText(typeStr01[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            item.setBackgroundResource(R.color.colorLightBrown);

                        } else {

                            // Plain page 0 row: the dot and the text both take the tone's own
                            // colour from typeColoe01 by position.
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(typeColoe01[position]));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);


                            txt.setText(typeStr01[position]);
                            txt.setTextColor(context.getResources().getColor(typeColoe01[position]));
                            item.setBackgroundResource(R.color.colorWhite);
                        }
                        break;

                    case 1:

                        if (position == initvalue-1) {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);

                            txt.setText(typeStr02[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            item.setBackgroundResource(R.color.colorLightBrown);

                        } else {
                            // Plain page 1 rows all share one dot colour and one text colour.
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorquestionpager2img));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);


                            txt.setText(typeStr02[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorquestionpager2txt));
                            item.setBackgroundResource(R.color.colorWhite);
                        }

                        break;
                    case 2:
                        if (position == initvalue-1) {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);

                            txt.setText(typeStr03[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            item.setBackgroundResource(R.color.colorLightBrown);

                        } else {
                            // Plain page 2 row: the dot colour comes from typeColoe03 by position,
                            // and the text stays a fixed grey.
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(typeColoe03[position]));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);
                            txt.setText(typeStr03[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorLightslategray));
                            item.setBackgroundResource(R.color.colorWhite);
                        }
                        break;

                }

            } else {

                // With no saved answer, only the tapped position is highlighted, and only once
                // isClick is true. Before the first tap every row is plain.
                switch (type) {
                    case 0:
                        if (mCurrentItem == position&& isClick==true) {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);

                            txt.setText(typeStr01[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            item.setBackgroundResource(R.color.colorLightBrown);

                        } else {

                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(typeColoe01[position]));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);


                            txt.setText(typeStr01[position]);
                            txt.setTextColor(context.getResources().getColor(typeColoe01[position]));
                            item.setBackgroundResource(R.color.colorWhite);
                        }
                        break;

                    case 1:

                        if (mCurrentItem == position && isClick==true) {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);

                            txt.setText(typeStr02[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            item.setBackgroundResource(R.color.colorLightBrown);

                        } else {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorquestionpager2img));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);


                            txt.setText(typeStr02[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorquestionpager2txt));
                            item.setBackgroundResource(R.color.colorWhite);
                        }

                        break;
                    case 2:
                        if (mCurrentItem == position && isClick==true) {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);

                            txt.setText(typeStr03[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                            item.setBackgroundResource(R.color.colorLightBrown);

                        } else {
                            GradientDrawable drawable = new GradientDrawable();
                            //设置Drawable的形状为圆形
                            drawable.setShape(GradientDrawable.OVAL);
                            //设置图片的颜色
                            drawable.setColor(context.getResources().getColor(typeColoe03[position]));
                            //给ImageView设置Drawable
                            logo.setBackground(drawable);
                            txt.setText(typeStr03[position]);
                            txt.setTextColor(context.getResources().getColor(R.color.colorLightslategray));
                            item.setBackgroundResource(R.color.colorWhite);
                        }
                        break;

                }

            }

        } else {

           // Saved multiple answers win while isInitView is set and initarray is non-null.
           // initarray is read at position, so it needs an entry for each of the nine rows.
           if (isInitView && initarray != null){

              // The body reads only initarray[position], so every pass sets the same state as the
              // first.
              for (int i=0;i<initarray.length;i++){

                  if (initarray[position]==true){

                      GradientDrawable drawable = new GradientDrawable();
                      //设置Drawable的形状为圆形
                      drawable.setShape(GradientDrawable.OVAL);
                      //设置图片的颜色
                      drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                      //给ImageView设置Drawable
                      logo.setBackground(drawable);

                      txt.setText(typeStr04[position]);
                      txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                      item.setBackgroundResource(R.color.colorLightBrown);

                  } else{
                      GradientDrawable drawable = new GradientDrawable();
                      //设置Drawable的形状为圆形
                      drawable.setShape(GradientDrawable.OVAL);
                      //设置图片的颜色
                      drawable.setColor(context.getResources().getColor(R.color.colorquestionpager2img));
                      //给ImageView设置Drawable
                      logo.setBackground(drawable);

                      txt.setText(typeStr04[position]);
                      txt.setTextColor(context.getResources().getColor(R.color.colorquestionpager2txt));
                      item.setBackgroundResource(R.color.colorWhite);

                  }

              }

          } else {

               // When neither saved answers nor isGroup apply, rows stay as inflated or recycled.
               if (isGroup) {
                   // clickGroup is read at position, so it needs an entry for each of the nine
                   // rows.
                   if (clickGroup[position]==true) {
                       GradientDrawable drawable = new GradientDrawable();
                       //设置Drawable的形状为圆形
                       drawable.setShape(GradientDrawable.OVAL);
                       //设置图片的颜色
                       drawable.setColor(context.getResources().getColor(R.color.colorWhite));
                       //给ImageView设置Drawable
                       logo.setBackground(drawable);

                       txt.setText(typeStr04[position]);
                       txt.setTextColor(context.getResources().getColor(R.color.colorWhite));
                       item.setBackgroundResource(R.color.colorLightBrown);

                   } else {

                       GradientDrawable drawable = new GradientDrawable();
                       //设置Drawable的形状为圆形
                       drawable.setShape(GradientDrawable.OVAL);
                       //设置图片的颜色
                       drawable.setColor(context.getResources().getColor(R.color.colorquestionpager2img));
                       //给ImageView设置Drawable
                       logo.setBackground(drawable);


                       txt.setText(typeStr04[position]);
                       txt.setTextColor(context.getResources().getColor(R.color.colorquestionpager2txt));
                       item.setBackgroundResource(R.color.colorWhite);
                   }
               }
           }

        }


        return convertView;
    }

    /**
     * Used together with setClick(true) to highlight one single-choice row.
     */
    public void setCurrentItem(int mCurrentItem) {
        this.mCurrentItem = mCurrentItem;
    }

    public void setClick(boolean b) {
        this.isClick = b;
    }



    /**
     * Turns on the clickGroup highlighting in multiple-choice mode.
     */
    public void setIsclickGroup(boolean b) {
        this.isGroup = b;
    }

    /**
     * The array reference is kept, so later changes the caller makes to it show at the next
     * redraw.
     */
    public void setClickGroup(boolean[] clickGroup) {
        this.clickGroup = clickGroup;
    }

    /**
     * While true, saved answers override tap state in both modes.
     */
    public  void setIsInitView(boolean b) {
        this.isInitView = b;
    }

    /**
     * One-based; 0 turns off the saved single answer.
     */
    public void setInitValue(int i){
        this.initvalue = i;
    }

    /**
     * Any non-zero value switches getView to the multiple-choice rows of typeStr04.
     */
    public void setViewType(int type) {
        this.viewType = type;
    }

    /**
     * The array reference is kept, not copied; it is read only while isInitView is true.
     */
    public void setInitarray(boolean[] initarray) {
        this.initarray = initarray;
    }
}
