/*
 * Plain holder pairing a title and icon with an Intent, all fields public and mutable.
 */
package com.raltefen.clartici.Unit;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
