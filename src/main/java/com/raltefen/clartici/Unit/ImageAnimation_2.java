package com.raltefen.clartici.Unit;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Frame animation like ImageAnimation, with frames decoded from PNG file paths (the growth frames
 * in the mounted OBB). null paths and files that cannot be decoded keep the previous frame.
 */
public class ImageAnimation_2 extends ImageAnimation {
    private final String[] mFramePaths;

    public ImageAnimation_2(ImageView imageView, String[] framePaths, int duration, boolean isRepeat) {
        super(imageView, framePaths.length, duration, isRepeat);
        this.mFramePaths = framePaths;
    }

    @Override
    protected void showFrame(int index) {
        if (mFramePaths[index] == null) return;
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(mFramePaths[index]);
        if (bitmap != null) mImageView.setImageBitmap(bitmap);
    }
}
