package com.raltefen.clartici.Unit;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Frame animation on an ImageView from drawable resource ids. It starts by itself once built; the
 * first frame is posted, so a listener set right after the constructor gets every callback, all on
 * the main thread.
 */
public class ImageAnimation {
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }

    protected final ImageView mImageView;
    private final int mFrameCount;
    private final int mDuration;
    private final boolean isRepeat;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AnimationListener mAnimationListener;
    private int[] mFrameRes;

    /**
     * @param imageView, view that shows the frames
     * @param frameRes, drawable resource ids; -1 entries are skipped
     * @param duration, time each frame is shown in ms
     * @param isRepeat, play again from the first frame after the last one
     */
    public ImageAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        this(imageView, frameRes.length, duration, isRepeat);
        this.mFrameRes = frameRes;
    }

    protected ImageAnimation(ImageView imageView, int frameCount, int duration, boolean isRepeat) {
        this.mImageView = imageView;
        this.mFrameCount = frameCount;
        this.mDuration = duration;
        this.isRepeat = isRepeat;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimationListener != null) mAnimationListener.onAnimationStart();
                play(0);
            }
        });
    }

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    /**
     * show one frame
     * @param index, frame index
     */
    protected void showFrame(int index) {
        if (mFrameRes[index] != -1) mImageView.setImageResource(mFrameRes[index]);
    }

    private void play(final int index) {
        if (index >= mFrameCount) {
            if (isRepeat) {
                if (mAnimationListener != null) mAnimationListener.onAnimationRepeat();
                play(0);
            } else if (mAnimationListener != null) {
                mAnimationListener.onAnimationEnd();
            }
            return;
        }
        showFrame(index);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(index + 1);
            }
        }, mDuration);
    }
}
