// Stand-in for the ads SDK's NativeAd, which no registry reached here serves. It holds the assets
// it is offered with; the example and the tests make one and put it on offer with AdLoader.offer.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * A native ad's assets. Each may be null but the headline; adValue, if given, is paid when the
 * impression is recorded.
 */
public class NativeAd {

  /**
   * Only this stub has a public constructor; the SDK's NativeAd is abstract and comes from a
   * loader.
   */
  public NativeAd(String headline, String body, String callToAction, Drawable icon,
      Double starRating, String advertiser, ResponseInfo responseInfo, AdValue adValue) {
    mHeadline = headline;
    mBody = body;
    mCallToAction = callToAction;
    mIcon = icon == null ? null : new Image(icon);
    mStarRating = starRating;
    mAdvertiser = advertiser;
    mResponseInfo = responseInfo;
    mAdValue = adValue;
  }

  public interface OnNativeAdLoadedListener {

    void onNativeAdLoaded(NativeAd nativeAd);
  }

  public static class Image {

    Image(Drawable drawable) {
      mDrawable = drawable;
    }

    public Drawable getDrawable() {
      return mDrawable;
    }

    private final Drawable mDrawable;
  }

  public String getHeadline() {
    return mHeadline;
  }

  public String getBody() {
    return mBody;
  }

  public String getCallToAction() {
    return mCallToAction;
  }

  public Image getIcon() {
    return mIcon;
  }

  public Double getStarRating() {
    return mStarRating;
  }

  public String getAdvertiser() {
    return mAdvertiser;
  }

  public ResponseInfo getResponseInfo() {
    return mResponseInfo;
  }

  public void setOnPaidEventListener(OnPaidEventListener listener) {
    mPaidEventListener = listener;
  }

  /**
   * The AdListener of the loader that delivered this ad, told when the ad is opened and closed.
   */
  public void setAdListener(AdListener listener) {
    mAdListener = listener;
  }

  // Releases the ad: it pays and reports nothing more.
  public void destroy() {
    mPaidEventListener = null;
    mAdListener = null;
  }

  // Records the impression once; the paid listener, if any, gets the ad's value.
  void recordImpression() {
    if (mImpressionRecorded) {
      return;
    }
    mImpressionRecorded = true;
    if (mPaidEventListener != null && mAdValue != null) {
      mPaidEventListener.onPaidEvent(mAdValue);
    }
  }

  // A click on the call to action opens the ad and, on the return to the app, closes it.
  void click() {
    if (mAdListener != null) {
      // Here, closed follows opened at once.
      mAdListener.onAdOpened();
      mAdListener.onAdClosed();
    }
  }

  private final String mHeadline;
  private final String mBody;
  private final String mCallToAction;
  private final Image mIcon;
  private final Double mStarRating;
  private final String mAdvertiser;
  private final ResponseInfo mResponseInfo;
  private final AdValue mAdValue;
  private OnPaidEventListener mPaidEventListener;
  private AdListener mAdListener;
  private boolean mImpressionRecorded;
}
