package com.google.unity.ads.na;

/**
 * Interface definition for a callback to be invoked when a paid event occurs.
 */
public interface ExtendUnityPaidEventListener {

    /**
     * Called when an ad is estimated to have earned money.
     */
    public void onPaidEvent(int valuePrecision, long value, String currencyCode);
}
