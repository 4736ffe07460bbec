package alririo.imobileframework;

import android.content.Context;

public class ScreenDetector {
    /**
     * Only exact standard densityDpi values match. Others, such as 420 or 560, give Unknown. A
     * null context gives XHDPI, and 213 maps to TV.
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

            case 160:
                type = ScreenType.MDPI;
                break;
            case 213:
                type = ScreenType.TV;
                break;
            case 120:
                type = ScreenType.LDPI;
                break;
            case 240:
                type = ScreenType.HDPI;
                break;


            case 480:
                type = ScreenType.XXHDPI;
                break;
            case 640:
                type = ScreenType.XXXHDPI;
                break;
            case 320:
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

    public enum ScreenType {
        MDPI, HDPI, LDPI, XHDPI, TV, XXHDPI, XXXHDPI, Unknown
    }
}
