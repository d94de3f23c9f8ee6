// Stand-in for the ads SDK's AdLoader, which no registry reached here serves. It fetches nothing:
// a load is answered from the ads put on offer with offer(), and fails with no fill otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads native ads for one ad unit id.
 */
public final class AdLoader {

  private AdLoader(Builder builder) {
    mAdUnitId = builder.mAdUnitId;
    mNativeAdLoadedListener = builder.mNativeAdLoadedListener;
    mAdListener = builder.mAdListener;
  }

  /**
   * Puts an ad on offer for an ad unit id, or takes it off with null. Only the example and the
   * tests call this, so by default every load fails with no fill.
   */
  public static void offer(String adUnitId, NativeAd nativeAd) {
    sOffers.put(adUnitId, nativeAd);
  }

  /**
   * Answers later on the main thread, as the service does: the ad and then onAdLoaded, or
   * onAdFailedToLoad with no fill when nothing is on offer for the ad unit id.
   */
  public void loadAd(AdRequest adRequest) {
    new Handler(Looper.getMainLooper()).post(
        new Runnable() {
          @Override
          public void run() {
            NativeAd nativeAd = sOffers.get(mAdUnitId);
            if (nativeAd == null) {
              mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
              return;
            }
            nativeAd.setAdListener(mAdListener);
            mNativeAdLoadedListener.onNativeAdLoaded(nativeAd);
            mAdListener.onAdLoaded();
          }
        }
    );
  }

  public static final class Builder {

    public Builder(Context context, String adUnitId) {
      mAdUnitId = adUnitId;
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      mNativeAdLoadedListener = listener;
      return this;
    }

    /**
     * This stub ignores the options, while the SDK applies them to the ads it loads.
     */
    public Builder withNativeAdOptions(NativeAdOptions options) {
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      mAdListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }

    private final String mAdUnitId;
    private NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
    private AdListener mAdListener;
  }

  private static final Map<String, NativeAd> sOffers = new HashMap<String, NativeAd>();

  private final String mAdUnitId;
  private final NativeAd.OnNativeAdLoadedListener mNativeAdLoadedListener;
  private final AdListener mAdListener;
}
