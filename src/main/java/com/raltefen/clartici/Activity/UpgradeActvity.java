/*
 * Shows a level-up notice. onCreate reads the new level from the inherited mAppApplication and
 * clears its upgrade flag, then initView styles the texts, puts the level into the message and
 * picks a flower image. Both the OK text and Back open RoseActivity and finish this activity, so
 * the notice does not stay on the back stack.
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

public class UpgradeActvity extends BaseActivity {
    public TextView titletv,upgradecontenttv,oktv;
    private ImageView levelImg;
    private int level;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_page_layout);
        // The level is read once here, before initView uses it for the message and the image;
        // values outside 1 to 4 still appear in the text but choose no image.
        level = mAppApplication.getUpgradelevel();
        // The flag is cleared as soon as the screen opens, before any view is set up.
        mAppApplication.setisUpgrade(false);
        initView();
        // OK and Back do the same two steps in the same order: start RoseActivity, then finish
        // this screen.
        oktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UpgradeActvity.this, RoseActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(UpgradeActvity.this, RoseActivity.class);
        startActivity(intent);
        finish();
    }
    private void initView(){
        titletv = (TextView) findViewById(R.id.title_txt);
        upgradecontenttv = (TextView) findViewById(R.id.upgrade_content_txt);
        oktv = (TextView) findViewById(R.id.ok_txt);
        levelImg = (ImageView) findViewById(R.id.upgrade_level_img);
        oktv.setClickable(true);
        Typeface font_Regular = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_regular)); //Load font
        Typeface font_demi = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_demi)); //Load font
        upgradecontenttv.setTypeface(font_Regular);
        titletv.setTypeface(font_demi);
        oktv.setTypeface(font_demi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upgradecontenttv.setLetterSpacing((float) 0.05);
            titletv.setLetterSpacing((float) 0.05);
            oktv.setLetterSpacing((float) 0.05);
        }
        else{
            upgradecontenttv.setTextScaleX(1);
            titletv.setTextScaleX(1);
            oktv.setTextScaleX(1);
        }
        upgradecontenttv.setLineSpacing(25,0.8f);
        // The underline is added to the OK text's other paint flags.
        oktv.setPaintFlags(oktv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // For example, level 2 gives "entered Lv.2 — Blooming"; the stage name stays "Blooming"
        // whatever the level.
        upgradecontenttv.setText("Congratulations! Your rose has entered Lv." + String.valueOf(level) +" — Blooming. Keep the perseverance to reach your skincare goals!");
        // The sizes are given as pixel values, 66 for the title and the OK text and 42 for the
        // message, converted by DensityUtil.px2sp with the inherited mDpi and applied in sp units.
        titletv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this,66,mDpi));
        upgradecontenttv.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(this,42,mDpi));
        oktv.setTextSize(TypedValue.COMPLEX_UNIT_SP,DensityUtil.px2sp(this,66,mDpi));
        // For example, level 3 selects flowerbig_lv3_ic; with no matching case the image keeps
        // whatever the layout set.
        switch (level) {
            case 1: {
                levelImg.setImageResource(R.drawable.flowerbig_lv1_ic);
                break;
            }
            case 2: {
                levelImg.setImageResource(R.drawable.flowerbig_lv2_ic);
                break;
            }
            case 3: {
                levelImg.setImageResource(R.drawable.flowerbig_lv3_ic);
                break;
            }
            case 4: {
                levelImg.setImageResource(R.drawable.flowerbig_lv4_ic);
                break;
            }
        }
    }
}
