// Stand-in for AndroidAutoSize's AutoSizeCompat (me.jessyan.autosize), which is not served here.
// The density adaptation it names: the density is set so that the screen width is
// DESIGN_WIDTH_IN_DP wide, and the font scale the user chose is kept.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AutoSizeCompat {
    /**
     * Fixed here; the library reads it from the manifest's design_width_in_dp meta-data.
     */
    private static final float DESIGN_WIDTH_IN_DP = 360;

    public static void autoConvertDensityOfGlobal(Resources resources) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.widthPixels / DESIGN_WIDTH_IN_DP;
        metrics.density = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        metrics.scaledDensity = density * (system.scaledDensity / system.density);
    }
}
