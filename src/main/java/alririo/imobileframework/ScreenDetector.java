/*
 * Sorts the device's screen density into a ScreenType bucket for callers that choose resources by
 * density.
 */
package alririo.imobileframework;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenDetector {
    /**
     * Only the exact density constants listed are matched. A density of 480 dpi (DENSITY_XXHIGH)
     * gives XXHDPI, while an in-between value such as 420 dpi falls to Unknown. A
     * NullPointerException while reading the display metrics, for example from a null context,
     * returns XHDPI.
     */
    public static ScreenType getDeviceResolution(Context context) {
        int density = 0;
        ScreenType type;
        try {
            density = context.getResources().getDisplayMetrics().densityDpi;
        } catch (NullPointerException e) {
            return ScreenType.XHDPI;
        }
        switch (density) {

            case DisplayMetrics.DENSITY_MEDIUM:
                type = ScreenType.MDPI;
                break;
            case DisplayMetrics.DENSITY_TV:
                type = ScreenType.TV;
                break;
            case DisplayMetrics.DENSITY_LOW:
                type = ScreenType.LDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                type = ScreenType.HDPI;
                break;


            case DisplayMetrics.DENSITY_XXHIGH:
                type = ScreenType.XXHDPI;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                type = ScreenType.XXXHDPI;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                type = ScreenType.XHDPI;
                break;
            default:
                type = ScreenType.Unknown;
                break;
        }
        return type;
    }

    private ScreenDetector() {

    }

    /**
     * The order of these values does not follow density order, so don't compare them by ordinal.
     */
    public enum ScreenType {
        MDPI, HDPI, LDPI, XHDPI, TV, XXHDPI, XXXHDPI, Unknown
    }
}
