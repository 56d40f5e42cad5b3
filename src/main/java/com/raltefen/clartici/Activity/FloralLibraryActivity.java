/*
 * Shows the rose history as a list. FloralAdapter gets the date, level and count data kept in the
 * application, plus the screen density, and the back arrow closes the screen. Nothing is fetched
 * here, so the list shows whatever the application last stored.
 */
package com.raltefen.clartici.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltefen.clartici.Fragment.Adapter.FloralAdapter;
import com.raltefen.clartici.R;

/**
 * Lists the user's roses, past and current, as RoseActivity last fetched them
 */
public class FloralLibraryActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floral_library_layout);
        ListView floralList = (ListView) findViewById(R.id.floral_list);
        floralList.setAdapter(new FloralAdapter(this, mAppApplication.getRose_date(),
                mAppApplication.getRose_level(), mAppApplication.getRose_count(), mDpi));
        ImageView backImg = (ImageView) findViewById(R.id.floral_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
