/*
 * Holds shared string constants for building text, plus static helpers for screen metrics, device
 * orientation and MIME lookup. Each helper is stateless and reads everything it needs from the
 * Context or URL passed in.
 */
package dis.ccsi.pro.entrol.app.cons;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

@SuppressWarnings("SameParameterValue")
public final class UI {
    public static final String BACK_SLASH = "\\";
    public static final String EMPTY_STRING = "";
    public static final String NL = "\n";
    public static final String LEFT_ROUND_BRACKET = "(";
    public static final String RIGHT_ROUND_BRACKET = ")";
    /**
     * Format pattern that wraps a value in parentheses; String.format with 5 gives "(5)".
     */
    public static final String ROUND_BRACKETS_VALUE = LEFT_ROUND_BRACKET + "%s" + RIGHT_ROUND_BRACKET;
    public static final String HYPHEN = "-";
    public static final String MINUTE = "'";
    public static final String COMMA = ",";
    public static final String COMMA_SPACE = COMMA + " ";
    public static final String DOT = ".";
    public static final String MINUS = "-";
    public static final String PLUS = "+";
    public static final String ZERO = "0";
    public static final String MINUS_ONE = MINUS + "1";
    public static final String SPACE = " ";
    public static final String VS = "vs.";
    public static final String VS_SPACE = SPACE + VS + SPACE;
    public static final String SPACE_HYPHEN_SPACE = SPACE + HYPHEN + SPACE;
    public static final String OK = "OK";
    public static final String ELLIPSIS = DOT + DOT + DOT;
    public static final String COLON = ":";
    public static final String COLON_SPACE = COLON + " ";
    public static final String HYPHEN_SPACE = HYPHEN + " ";
    public static final String PERCENTAGE = "%";
    public static final String X = "x";

    public static final String UNDERSCORE = "_";

    public static final String FRONT_SLASH = "/";

    /**
     * Converts dp to pixels with the platform density scale and rounds to the nearest pixel, so
     * 1.5 px becomes 2, whereas convertDpToPixels truncates.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    // Natural orientation of the device, derived from the current rotation and configuration orientation
    public static int getDeviceDefaultOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Configuration config = context.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Landscape at rotation 0 or 180, or portrait at 90 or 270, means the unrotated screen is
        // landscape; for example rotation 90 with a portrait configuration gives landscape, and
        // every other combination is reported as portrait.
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
                ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Returns the MIME type for the URL's extension, or the empty string when no extension is
     * found; an extension with no mapping gives null from MimeTypeMap.
     */
    public static String getMimeType(String url) {
        String type = EMPTY_STRING;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(extension)) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        } else {
            // Retries with every run of whitespace removed, so a URL containing spaces can still
            // yield an extension.
            extension = MimeTypeMap.getFileExtensionFromUrl(url.replaceAll("\\s+", ""));
            if (!TextUtils.isEmpty(extension)) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                type =  mime.getMimeTypeFromExtension(extension);
            }
        }
        return type;
    }

    public static int convertDpToPixels(final Context context, final int dip) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Casts instead of rounding, so 2.9 px becomes 2 and results can be one below dpToPx.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
    }

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi / 160 rather than the density field; at 480 dpi the factor is 3, so
        // 10 dp gives 30 px, unrounded.
        return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel: at 480 dpi, 30 px gives 10 dp.
        return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }
}
