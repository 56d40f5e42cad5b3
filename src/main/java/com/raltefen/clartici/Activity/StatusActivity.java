/*
 * Shows the rose's progress: how many waterings are done, how many days are left of a 28-day span,
 * its level and whether it has been watered. All of these come from mAppApplication while initView
 * builds the screen. initView finds the views, sizes text from pixel values through DensityUtil
 * and mDpi, applies four asset fonts, and then fills the views. It takes one of two branches,
 * depending on whether any watering has been counted. Tapping the give-up text opens
 * ExplainActivity, and tapping the arrow goes back to RoseActivity and closes this screen.
 */
package com.raltefen.clartici.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltefen.clartici.R;
import com.raltefen.clartici.Unit.DensityUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatusActivity extends BluetoothBaseActivity {
	/**
	 * Set in initView and set to null in onDestroy.
	 */
	public TextView leveltv,stusttv,irrigContenttv,dayContenttv,suggentiontv,giveuptv,text01tv,text02tv;
	public ImageView seekbar01imgv,seekbar02imgv,seekbar03imgv,seekbar04imgv,munearrowimgv,medalimgv,isirrigationimgv;
	/**
	 * The embedded newlines split each label over two lines under its large number.
	 */
	private String text01_txt = "Irrigations\nhave been done";
	private String text02_txt = "Days\nleft until has";
	private String suggention_txt = "Smiling is definitely one of the best beauty\n remedies. If you have a good sense of humor\n and a good approach to life, that's beautiful.\nRashida Jones";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_page_layout);
		initView();
		// Listeners are attached after initView because both views are null until it runs.
		giveuptv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent();
				in.setClass(StatusActivity.this,ExplainActivity.class);
				startActivity(in);
			}
		});
		munearrowimgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent();
				in.setClass(StatusActivity.this,RoseActivity.class);
				startActivityForResult(in,1);
				// Called right after starting the activity, so the slide-down and zoom-out
				// animations apply to this change. finish() then removes the status screen, so
				// Back does not return to it.
				overridePendingTransition(R.anim.slide_down_out,R.anim.zoomout);
				finish();
			}
		});
	}

	private void initView(){
		leveltv = (TextView)findViewById(R.id.level_tv);
		stusttv = (TextView)findViewById(R.id.stust_tv);
		irrigContenttv = (TextView)findViewById(R.id.irrigContent_tv);
		dayContenttv = (TextView)findViewById(R.id.dayContent_tv);
		suggentiontv = (TextView)findViewById(R.id.suggention_tv);
		giveuptv = (TextView)findViewById(R.id.giveup_tv);
		text01tv = (TextView)findViewById(R.id.text01_tv);
		text02tv = (TextView)findViewById(R.id.text02_tv);

		seekbar01imgv = (ImageView)findViewById(R.id.seekbar01_img);
		seekbar02imgv = (ImageView)findViewById(R.id.seekbar02_img);
		seekbar03imgv = (ImageView)findViewById(R.id.seekbar03_img);
		seekbar04imgv = (ImageView)findViewById(R.id.seekbar04_img);
		munearrowimgv = (ImageView)findViewById(R.id.munearrow_img);
		medalimgv = (ImageView)findViewById(R.id.medal_img);
		isirrigationimgv = (ImageView)findViewById(R.id.isirrigation_img);
		// The sizes are design pixels turned into sp for this density: 52 for the headings, 115
		// for the two large counters, 36 for small labels and 38 for the quote.
		leveltv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,52,mDpi));
		stusttv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,52,mDpi));
		irrigContenttv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,115,mDpi));
		dayContenttv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,115,mDpi));
		text01tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,36,mDpi));
		text02tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,36,mDpi));
		giveuptv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,36,mDpi));
		suggentiontv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(StatusActivity.this,38,mDpi));

		// The font asset paths come from string resources, and a new Typeface is built for each
		// style every time initView runs.
		Typeface Font_Regular = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular));
		Typeface Font_Demi = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_demi));
		Typeface Font_Bold = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_bold));
		Typeface Font_6738 = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_6738));
		leveltv.setTypeface(Font_Regular);
		stusttv.setTypeface(Font_Demi);
		irrigContenttv.setTypeface(Font_Bold);
		dayContenttv.setTypeface(Font_Bold);
		text01tv.setTypeface(Font_Regular);
		text02tv.setTypeface(Font_Regular);
		suggentiontv.setTypeface(Font_6738);
		giveuptv.setTypeface(Font_Regular);
		// OR-ing the flag adds underlining and keeps the paint flags already set.
		giveuptv.setPaintFlags(giveuptv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		giveuptv.setClickable(true);
		// setLetterSpacing exists from API 21; older devices get a text scale of 1, which is
		// normal width with no extra spacing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			leveltv.setLetterSpacing((float)0.05);
			stusttv.setLetterSpacing((float)0.05);
			irrigContenttv.setLetterSpacing((float)0.05);
			dayContenttv.setLetterSpacing((float)0.05);
			text01tv.setLetterSpacing((float)0.05);
			text02tv.setLetterSpacing((float)0.05);
			suggentiontv.setLetterSpacing((float)0.05);
			giveuptv.setLetterSpacing((float)0.05);
		}else {
			leveltv.setTextScaleX(1f);
			stusttv.setTextScaleX(1f);
			irrigContenttv.setTextScaleX(1f);
			dayContenttv.setTextScaleX(1f);
			text01tv.setTextScaleX(1f);
			text02tv.setTextScaleX(1f);
			suggentiontv.setTextScaleX(1f);
			giveuptv.setTextScaleX(1f);

		}
		// Adds 25 px to each line and then multiplies by 0.8, which tightens the multi-line texts.
		suggentiontv.setLineSpacing(25,0.8f);
		text01tv.setLineSpacing(25,0.8f);
		text02tv.setLineSpacing(25,0.8f);

		// The content, then a new line and the author between dashes: content "A" and author "B"
		// give "A\n-B-".
		String suggestion = mAppApplication.getRosecontent()+"\n-"+mAppApplication.getAuthor()+"-";
		suggentiontv.setText(suggestion);
		text01tv.setText(text01_txt);
		text02tv.setText(text02_txt);
		munearrowimgv. setImageResource(R.drawable.arrow_ic);

		// Only a positive watering count uses the stored level, state and medal; otherwise the
		// screen shows fixed starting values.
		if(mAppApplication.getIrrigationTimes()>0){
			// Pads to two digits: 7 shows "07" and 12 shows "12".
			if(mAppApplication.getIrrigationTimes()>9){
				irrigContenttv.setText(String.valueOf(mAppApplication.getIrrigationTimes()));
			}else {
				irrigContenttv.setText("0"+mAppApplication.getIrrigationTimes());
			}

			// The drawable name is built from the count, so 5 looks up "flowerbig_day5_ic";
			// getIdentifier returns 0 when no drawable has that name.
			String iconStr = "flowerbig_day"+String.valueOf(mAppApplication.getIrrigationTimes())+"_ic";
			medalimgv.setImageResource(getResources().getIdentifier(iconStr, "drawable",getPackageName()));

			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
			int days =0;
			try {
				Date date = myFmt.parse(mAppApplication.getTodayDate());
				Date RoseCreatetime = myFmt.parse(mAppApplication.getRoseCreatetimes());
				// The millisecond gap is rounded to whole days, so a day with a clock change still
				// counts as one. A 3-day gap is 259,200,000 ms, and /86400/1000 gives 3.
				days= (int) Math.round((date.getTime()-RoseCreatetime.getTime())/86400/1000.0);
			} catch (ParseException e) {
				// an unparsable date leaves days at 0
			}
			// Adding one counts the creation day as day 1. Created 3 days ago gives 4 and leaves
			// 24; created 30 days ago gives 31, and the floor at 0 shows "00".
			days = days+1;
			int dayReal = Math.max(0, 28-days);
			if(dayReal<10){
				dayContenttv.setText("0"+dayReal);
			}else{
				dayContenttv.setText(String.valueOf(dayReal));
			}
			// Levels 1 to 4 each put a flower in their own slot and gray dots in the other three;
			// any other level leaves the slot images as the layout set them.
			switch (mAppApplication.getRoseLevel()){
				case 1:
					leveltv.setText(getResources().getText(R.string.txt_lv1));
					seekbar01imgv.setImageResource(R.drawable.flowersmall_lv1_ic);
					seekbar02imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar03imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar04imgv.setImageResource(R.drawable.dot_gray_ic);
					break;
				case 2:
					leveltv.setText(getResources().getText(R.string.txt_lv2));
					seekbar01imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar02imgv.setImageResource(R.drawable.flowersmall_lv2_ic);
					seekbar03imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar04imgv.setImageResource(R.drawable.dot_gray_ic);
					break;
				case 3:
					leveltv.setText(getResources().getText(R.string.txt_lv3));
					seekbar01imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar02imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar03imgv.setImageResource(R.drawable.flowersmall_lv3_ic);
					seekbar04imgv.setImageResource(R.drawable.dot_gray_ic);
					break;
				case 4:
					leveltv.setText(getResources().getText(R.string.txt_lv4));
					seekbar01imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar02imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar03imgv.setImageResource(R.drawable.dot_gray_ic);
					seekbar04imgv.setImageResource(R.drawable.flowersmall_lv4_ic);
					break;
			}

			// State 1 shows the watered text and the wateringcan_l icon; any other value shows the
			// unwatered text and the wateringcan_d icon.
			if(mAppApplication.getRoseState()==1){
				stusttv.setText(getResources().getText(R.string.txt_watered));
				isirrigationimgv.setImageResource(R.drawable.wateringcan_l_ic);
			}else{
				stusttv.setText(getResources().getText(R.string.txt_unwatered));
				isirrigationimgv.setImageResource(R.drawable.wateringcan_d_ic);
			}
		}else {
			// Same two-digit padding, so a count of 0 shows "00".
			if(mAppApplication.getIrrigationTimes()>9){
				irrigContenttv.setText(String.valueOf(mAppApplication.getIrrigationTimes()));
			}else {
				irrigContenttv.setText("0"+mAppApplication.getIrrigationTimes());
			}

			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
			int days =0;
			try {
				Date date = myFmt.parse(mAppApplication.getTodayDate());
				Date RoseCreatetime = myFmt.parse(mAppApplication.getRoseCreatetimes());
				// Integer division cuts the gap down to whole days: 2.5 days' worth of
				// milliseconds gives 2.
				days= (int) ((date.getTime()-RoseCreatetime.getTime())/86400/1000);
			} catch (ParseException e) {
				// an unparsable date leaves days at 0
			}
			days = days+1;
			int dayReal = 28-days;
			if(dayReal<10){
				dayContenttv.setText("0"+dayReal);
			}else{
				dayContenttv.setText(String.valueOf(dayReal));
			}

			// With no waterings, the day-0 medal, level 1 and the unwatered state are shown
			// whatever level or state is stored.
			medalimgv.setImageResource(R.drawable.flowerbig_day0_ic);

			leveltv.setText(getResources().getText(R.string.txt_lv1));
			seekbar01imgv.setImageResource(R.drawable.flowersmall_lv1_ic);
			seekbar02imgv.setImageResource(R.drawable.dot_gray_ic);
			seekbar03imgv.setImageResource(R.drawable.dot_gray_ic);
			seekbar04imgv.setImageResource(R.drawable.dot_gray_ic);

			stusttv.setText(getResources().getText(R.string.txt_unwatered));
			isirrigationimgv.setImageResource(R.drawable.wateringcan_d_ic);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy so the finished activity keeps no view references.
		leveltv = null;
		stusttv = null;
		irrigContenttv = null;
		dayContenttv = null;
		suggentiontv = null;
		giveuptv = null;
		text01tv = null;
		text02tv = null;
		seekbar01imgv = null;
		seekbar02imgv = null;
		seekbar03imgv = null;
		seekbar04imgv = null;
		munearrowimgv = null;
		medalimgv = null;
		isirrigationimgv = null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
