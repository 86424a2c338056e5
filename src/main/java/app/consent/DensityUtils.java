package app.consent;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels of the context's display.
 */
public class DensityUtils {

    /**
     * Rounded to the nearest pixel: 5 dp at density 3 gives 15 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
