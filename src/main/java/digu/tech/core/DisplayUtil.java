/*
 * Converts dp to pixels using the screen density captured by the constructor into static fields.
 * Until an instance has been built, density is 0, so dpToPx returns 0 for any input.
 */
package digu.tech.core;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil
{
	private static final String TAG = DisplayUtil.class.getSimpleName() ;

	private static DisplayMetrics metrics;

	private static float densityDpi = 0.0f;
	private static float density = 0.0f;

	public DisplayUtil(Context context)
	{
		metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		setDensityDpi(metrics.densityDpi);
		// Density is dpi divided by the 160 dpi baseline; e.g. 480 dpi gives 3.0.
		DisplayUtil.density = DisplayUtil.getDensityDpi() / 160;
	}

	public static float getDensityDpi()
	{
		return densityDpi;
	}

	public static void setDensityDpi(float densityDpi)
	{
		DisplayUtil.densityDpi = densityDpi;
	}

	public static int dpToPx(float dp)
    {
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 3 dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) ((dp * density) + 0.5f);
    }
}
