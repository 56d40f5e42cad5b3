package com.raltefen.clartici.Unit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tutorial's pager: a QuestPager, whose swiping can be switched off
 */
public class TeachPager extends QuestPager {

    public TeachPager(Context context) {
        super(context);
    }

    public TeachPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
