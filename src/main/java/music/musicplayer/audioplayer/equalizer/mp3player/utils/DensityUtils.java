/*
 * Converts a dp value to whole pixels for the context's density, rounding to the nearest pixel: at
 * density 2.75, 10 dp gives 28.
 */
package music.musicplayer.audioplayer.equalizer.mp3player.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int DipToPixels(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
