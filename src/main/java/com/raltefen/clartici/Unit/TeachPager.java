package com.raltefen.clartici.Unit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off, so that pages change only from code
 */
public class TeachPager extends ViewPager {
    private boolean isEnableSwipe = true;

    public TeachPager(Context context) {
        super(context);
    }

    public TeachPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enable) {
        this.isEnableSwipe = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isEnableSwipe && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isEnableSwipe && super.onInterceptTouchEvent(ev);
    }
}
