package com.google.unity.ads.na;

import android.content.res.Resources;
import android.view.Gravity;

import com.google.android.gms.ads.AdRequest;

/**
 * Helpers shared by the native ad: layout gravity for the host's position codes, dp conversion and
 * readable load error reasons.
 */
public class ExtendPluginUtils {

  /**
   * Position codes: 0 top, 1 bottom, 2 top-left, 3 top-right, 4 bottom-left, 5 bottom-right,
   * 6 center. The custom position, -1, is top-left, where the margins place the view.
   */
  public static int getLayoutGravityForPositionCode(int positionCode) {
    // Code 2 has no case of its own: it lands on default, with -1 and any unknown code, as
    // top-left.
    switch (positionCode) {
      case 0:
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      case 1:
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      case 3:
        return Gravity.TOP | Gravity.RIGHT;
      case 4:
        return Gravity.BOTTOM | Gravity.LEFT;
      case 5:
        return Gravity.BOTTOM | Gravity.RIGHT;
      case 6:
        return Gravity.CENTER;
      default:
        return Gravity.TOP | Gravity.LEFT;
    }
  }

  // Converts dp to pixels by the display density.
  public static float convertDpToPixel(float dp) {
    // This uses the system display's density, not an activity's. At density 2, 10 dp gives 20 px.
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  /**
   * Any code but these four, such as 42, gives "Unknown error".
   */
  public static String getErrorReason(int errorCode) {
    switch (errorCode) {
      case AdRequest.ERROR_CODE_INTERNAL_ERROR:
        return "Internal error";
      case AdRequest.ERROR_CODE_INVALID_REQUEST:
        return "Invalid request";
      case AdRequest.ERROR_CODE_NETWORK_ERROR:
        return "Network error";
      case AdRequest.ERROR_CODE_NO_FILL:
        return "No fill";
      default:
        return "Unknown error";
    }
  }
}
