/*
 * A modal dialog that shows a loading indicator on a transparent, untitled window. All the setup
 * happens in onCreate, so the constructors only pass their arguments to Dialog. The user cannot
 * cancel it, so code must dismiss it.
 */
package com.raltefen.clartici.Widgets.Loader;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.raltefen.clartici.R;

public class LoaderView extends Dialog {
    public LoaderView(@NonNull Context context) {
        super(context);
    }

    public LoaderView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoaderView(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, which is why this
        // precedes super.onCreate and setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.loader_view_layout);
        // With cancelable false, the back key and outside touches do not close the dialog.
        this.setCancelable(false);

        // The indicator comes from the layout's avi view, which must be a LodingClassView. It is
        // given the named indicator style and drawn white over the transparent background.
        LodingClassView lodingClassView = (LodingClassView )this.findViewById(R.id.avi);
        lodingClassView.setIndicator("LineSpinFadeLoaderIndicator");
        lodingClassView.setIndicatorColor(Color.WHITE);

    }


}
