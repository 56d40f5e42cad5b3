package com.raltefen.clartici.Unit;

import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers shared by the screens
 */
public class UIUtil {
    /**
     * show a short toast, works with an activity or the application context
     * @param context, any context
     * @param msg, text to show
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
