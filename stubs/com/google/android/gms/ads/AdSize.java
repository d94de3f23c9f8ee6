// Stand-in for the ads SDK's AdSize, which no registry reached here serves.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An ad's width and height in dp.
 */
public final class AdSize {

  public AdSize(int width, int height) {
    mWidth = width;
    mHeight = height;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }

  public int getWidthInPixels(Context context) {
    return Math.round(mWidth * context.getResources().getDisplayMetrics().density);
  }

  public int getHeightInPixels(Context context) {
    return Math.round(mHeight * context.getResources().getDisplayMetrics().density);
  }

  private final int mWidth;
  private final int mHeight;
}
