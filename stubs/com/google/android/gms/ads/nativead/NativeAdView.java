// Stand-in for the ads SDK's NativeAdView, which no registry reached here serves.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame that shows a native ad. Its asset views are registered before setNativeAd binds them.
 */
public class NativeAdView extends FrameLayout {

  public NativeAdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // The stand-in serves no media, so the media view stays empty.
  public void setMediaView(MediaView view) {
  }

  public void setHeadlineView(View view) {
    mHeadlineView = view;
  }

  public View getHeadlineView() {
    return mHeadlineView;
  }

  public void setBodyView(View view) {
    mBodyView = view;
  }

  public View getBodyView() {
    return mBodyView;
  }

  public void setCallToActionView(View view) {
    mCallToActionView = view;
  }

  public View getCallToActionView() {
    return mCallToActionView;
  }

  public void setIconView(View view) {
    mIconView = view;
  }

  public View getIconView() {
    return mIconView;
  }

  public void setStarRatingView(View view) {
    mStarRatingView = view;
  }

  public View getStarRatingView() {
    return mStarRatingView;
  }

  public void setAdvertiserView(View view) {
    mAdvertiserView = view;
  }

  public View getAdvertiserView() {
    return mAdvertiserView;
  }

  /**
   * Binds the ad: records its impression, and a click on the call to action opens it.
   */
  public void setNativeAd(final NativeAd nativeAd) {
    // This stub counts the impression at binding, even for a hidden view; the SDK records it when
    // the ad is seen.
    nativeAd.recordImpression();
    if (mCallToActionView != null) {
      mCallToActionView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              nativeAd.click();
            }
          });
    }
  }

  // Unbinds the ad, so that the call to action no longer opens it.
  public void destroy() {
    if (mCallToActionView != null) {
      mCallToActionView.setOnClickListener(null);
    }
  }

  private View mHeadlineView;
  private View mBodyView;
  private View mCallToActionView;
  private View mIconView;
  private View mStarRatingView;
  private View mAdvertiserView;
}
