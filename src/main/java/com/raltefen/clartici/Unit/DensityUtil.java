/*
 * Converts between dp, sp, physical units and pixels using the Context's DisplayMetrics. Integer
 * results are rounded by adding 0.5 before truncating. Only px2sp uses its dpi argument: it first
 * rescales the pixel value by a dpi bucket that treats the input as drawn at three pixels per dp.
 */
package com.raltefen.clartici.Unit;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DensityUtil {

    public DensityUtil() {
    }

    /**
     * dpi is ignored. With density 2.75 and 10 dp: 27.5 + 0.5 = 28.0, cast to 28. Negative results
     * are still truncated toward zero after the shift.
     */
    public static int dip2px(Context context, float dpValue, int dpi) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    /**
     * Inverse of dip2px with the same rounding; dpi is ignored. 28 px at density 2.75 gives 10.18
     * + 0.5, cast to 10.
     */
    public static int px2dip(Context context, float pxValue, int dpi) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5F);
    }

    /**
     * With dpi 320, 30 px is first rescaled to 20 px. With scaledDensity 2.0 that gives 10 + 0.5,
     * cast to 10 sp.
     */
    public static int px2sp(Context context, float pxValue, int dpi) {
        pxValue = DistinguishDPI_To_PX(dpi, pxValue);
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5F);
    }

    public static int sp2px(Context context, float spValue, int dpi) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5F);
    }

    /**
     * Unit codes are TypedValue's COMPLEX_UNIT values. Any other code returns 0.
     * The default label's position does not change matching.
     */
    public static float applyDimension(int unit, float value, DisplayMetrics metrics, int dpi) {
        switch(unit) {
            case TypedValue.COMPLEX_UNIT_PX:
                return value;
            default:
                return 0.0F;
            case TypedValue.COMPLEX_UNIT_DIP:
                return value * metrics.density;
            case TypedValue.COMPLEX_UNIT_SP:
                return value * metrics.scaledDensity;
            // 0.013888889 is 1/72 (inches per point) and 0.03937008 is 1/25.4 (inches per
            // millimetre). Only xdpi is used, so the horizontal density sets all three physical
            // units.
            case TypedValue.COMPLEX_UNIT_PT:
                value *= metrics.xdpi;
                return value * 0.013888889F;
            case TypedValue.COMPLEX_UNIT_IN:
                return value * metrics.xdpi;
            case TypedValue.COMPLEX_UNIT_MM:
                value *= metrics.xdpi;
                return value * 0.03937008F;
        }
    }

    /**
     * Divides px by 3, then scales by a factor chosen from the dpi: 4 at 640 and up, 3 from 480, 2
     * from 320, 1.5 from 160, 1 from 120, and 0.75 below 120, including zero or negative dpi.
     * Branches are tested from highest down, so each upper bound already holds when reached. 30 px
     * at dpi 480 comes back as 30.
     */
    private static float DistinguishDPI_To_PX(int Current_dpi, float px) {
        double x = px / 3.0F;
        float _return = 0.0F;
        if (Current_dpi >= 640) {
            _return = (float)x * 4.0F;
        } else if (Current_dpi >= 480 && Current_dpi < 640) {
            _return = (float)x * 3.0F;
        } else if (Current_dpi >= 320 && Current_dpi < 480) {
            _return = (float)x * 2.0F;
        } else if (Current_dpi >= 160 && Current_dpi < 320) {
            _return = (float)(x * 1.5D);
        } else if (Current_dpi >= 120 && Current_dpi < 160) {
            _return = (float)x;
        } else {
            _return = (float)(x * 0.75D);
        }

        return _return;
    }
}
