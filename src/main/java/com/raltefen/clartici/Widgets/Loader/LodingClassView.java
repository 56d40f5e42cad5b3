/*
 * Draws a busy indicator by hand: eight lines radiate from the centre, and their opacities step
 * once per frame so the brightest line moves around the ring. Each onDraw draws one frame and then
 * schedules the next one 100 ms later, but only while the view is visible and attached. The colour
 * set through setIndicatorColor is the paint's base colour; each line's alpha is scaled from it.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a ring of lines whose brightness turns round, one step per frame
 */
public class LodingClassView extends View {
    /**
     * Both the number of lines and the number of animation steps in one full turn; at 100 ms a
     * frame, one turn takes 800 ms.
     */
    private static final int LINE_COUNT = 8;
    /**
     * Also holds the base colour; onDraw changes its alpha per line and then restores it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mIndicator = "LineSpinFadeLoaderIndicator";
    /**
     * Animation phase in 0..LINE_COUNT-1, advanced by one after each drawn frame.
     */
    private int mStep = 0;

    public LodingClassView(Context context) {
        this(context, null);
    }

    public LodingClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * @param indicator, name of the indicator style; the line spin is the one drawn
     */
    public void setIndicator(String indicator) {
        this.mIndicator = indicator;
        // Requests a redraw so the change shows on the next frame.
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 48 dp, for example 96 px at density 2; resolveSize keeps an exact
        // size from the parent and caps the result to an at-most limit, so under a limit of 80 px
        // the view is 80 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller side: in a 96×96 view the radius is 48, the stroke is 9.6 px,
        // and each line runs from 24 px to 43.2 px out from the centre.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setStrokeWidth(radius / 5);
        // The base colour is saved because setAlpha below overwrites the paint's alpha.
        int color = mPaint.getColor();
        for (int i = 0; i < LINE_COUNT; i++) {
            double angle = 2 * Math.PI * i / LINE_COUNT;
            int alpha = 255 * (1 + (i + LINE_COUNT - mStep) % LINE_COUNT) / LINE_COUNT;
            // Scales by the base colour's alpha, so a half-transparent colour gives a
            // half-transparent ring.
            mPaint.setAlpha(alpha * Color.alpha(color) / 255);
            canvas.drawLine(cx + (float) Math.cos(angle) * radius / 2, cy + (float) Math.sin(angle) * radius / 2,
                    cx + (float) Math.cos(angle) * radius * 0.9f, cy + (float) Math.sin(angle) * radius * 0.9f, mPaint);
        }
        // Restoring the saved colour keeps the next frame from reading the last line's alpha as
        // its base.
        mPaint.setColor(color);
        // The loop continues only while the view is on screen; once it is hidden or detached, this
        // method schedules no further frames.
        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            mStep = (mStep + 1) % LINE_COUNT;
            postInvalidateDelayed(100);
        }
    }
}
