/*
 * Callbacks for native ad lifecycle events, added to the inherited paid-event callback.
 */
package com.google.unity.ads.na;

public interface ExtendUnityAdListener extends ExtendUnityPaidEventListener {
  public void onAdLoaded();

  public void onAdFailedToLoad(String errorReason);

  public void onAdOpened();

  public void onAdClosed();

  public void onAdLeftApplication();
}
