// Stand-in for the ads SDK's LoadAdError, which no registry reached here serves.
package com.google.android.gms.ads;

/**
 * Why a load failed, as one of AdRequest's error codes.
 */
public final class LoadAdError {

  public LoadAdError(int code) {
    mCode = code;
  }

  public int getCode() {
    return mCode;
  }

  private final int mCode;
}
