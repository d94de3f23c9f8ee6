/*
 * Shows the banner's popup window horizontally centered over the activity's whole window,
 * replacing the placement that the parent Banner defines.
 */
package com.google.unity.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

public class NotchBanner extends Banner {
  private static final String TAG = "NotchBanner";

  public NotchBanner(Activity activity, UnityAdListener adListener) {
    super(activity, adListener);
    Log.d(TAG, "NotchBanner: created");
  }

  @Override
  protected void showPopUpWindow() {
    // Anchor the popup to the root view of the activity's window.
    View anchorView = mUnityPlayerActivity.getWindow().getDecorView().getRootView();
    getPositionInPixels(anchorView);
    // Zero x and y offsets leave the placement to the gravity alone, so the popup is centered
    // horizontally on the root view.
    mPopupWindow.showAtLocation(anchorView, Gravity.CENTER_HORIZONTAL, 0, 0);
  }
}
