/*
 * A borderless, non-cancelable dialog whose only content is a white LodingClassView spinner; it
 * stays up until code dismisses it, and the measure tests wait for it to close after each reading.
 */
package com.raltefen.clartici.Widgets.Loader.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.raltefen.clartici.Widgets.Loader.LodingClassView;

/**
 * Waiting dialog with the spinning-lines indicator, shown while the tracker is read and uploaded
 */
public class CustomLoadDialog extends Dialog {

    public CustomLoadDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView; doing it afterwards makes Android throw.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LodingClassView lodingClassView = new LodingClassView(getContext());
        lodingClassView.setIndicator("LineSpinFadeLoaderIndicator");
        lodingClassView.setIndicatorColor(Color.WHITE);
        setContentView(lodingClassView);
        // Back presses and outside taps cannot close it, so whoever shows it must also dismiss it.
        setCancelable(false);
    }
}
