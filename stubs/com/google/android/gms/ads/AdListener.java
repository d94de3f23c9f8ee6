// Stand-in for the ads SDK's AdListener, which no registry reached here serves.
package com.google.android.gms.ads;

/**
 * An ad's life events; each does nothing unless overridden.
 */
public abstract class AdListener {

  public void onAdLoaded() {
  }

  public void onAdFailedToLoad(LoadAdError loadAdError) {
  }

  public void onAdOpened() {
  }

  public void onAdClosed() {
  }
}
