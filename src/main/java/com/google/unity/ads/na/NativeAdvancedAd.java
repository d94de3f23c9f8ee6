/*
 * Inflates a native ad layout into the activity's content, loads native ads through an AdLoader
 * and fills the layout from the loaded NativeAd. create must run first: it adds the hidden view
 * and a root layout-change listener, and sets the position state that getLayoutParams turns into
 * FrameLayout margins. loadAd stores the ad and reports load, open, close, failure and paid events
 * to the ExtendUnityAdListener, each on a new thread. show fills and positions the view, hide only
 * hides it, and destroy tears down the view, the ad and the listener. mHidden gates every
 * reposition.
 */
package com.google.unity.ads.na;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.unity.na.R;

public class NativeAdvancedAd {

  /**
   * The default style. show(AdSize, int, int, int) turns any value other than these two constants
   * into this one.
   */
  public static final int STYLE_DETAIL = 1;
  public static final int STYLE_SMALL = 2;      // 小中型

  /**
   * Only stores its arguments. No view exists until create is called.
   */
  public NativeAdvancedAd(Activity activity, ExtendUnityAdListener listener) {
    mUnityPlayerActivity = activity;
    mUnityListener = listener;
  }

  /**
   * Anchors the ad to a position code and resets the custom offsets. The view starts hidden, so
   * neither a load nor a layout change makes it visible until show runs.
   */
  public void create(final String adUnitId, final AdSize adSize, final int positionCode) {
    createAdView(adUnitId, adSize);

    mHorizontalOffset = 0;
    mVerticalOffset = 0;
    mPositionCode = positionCode;
    mHidden = true;
  }

  public AdSize getAdSize() {
    return mAdSize;
  }

  // Returns whether an ad request has succeeded.
  public boolean isLoaded() {
    return mIsLoaded;
  }

  /**
   * Position code -1 marks a custom position, so getLayoutParams builds margins from x and y, read
   * as dp, instead of from the code's anchor.
   */
  public void create(final String adUnitId, final AdSize adSize, final int x, final int y) {
    createAdView(adUnitId, adSize);

    mPositionCode = -1;
    mHorizontalOffset = x;
    mVerticalOffset = y;
    mHidden = true;
  }

  /**
   * The view is attached GONE. Its real layout params are set by updatePosition once show runs.
   */
  private void createAdView(String adUnitId, AdSize adSize) {

    LayoutInflater inflater = (LayoutInflater) mUnityPlayerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mNativeAdView = (NativeAdView) inflater.inflate(R.layout.native_advanced, null);
    mNativeAdView.setVisibility(View.GONE);

    mUnityPlayerActivity.addContentView(mNativeAdView, getLayoutParams());

    this.mAdUnitId = adUnitId;
    this.mAdSize = adSize;

    // Watches the window's root view so that a shown ad is repositioned whenever the root view's
    // bounds change.
    mLayoutChangeListener = new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(
          View v,
          int left,
          int top,
          int right,
          int bottom,
          int oldLeft,
          int oldTop,
          int oldRight,
          int oldBottom) {

        // Layout passes that keep the same bounds are ignored, so only real size or position
        // changes trigger a reposition.
        boolean newSizeAssigned = left != oldLeft || right != oldRight || bottom != oldBottom || top != oldTop;
        if (!newSizeAssigned) {
          return;
        }

        // Reposition the visible ad view when the root layout changes.
        if (!mHidden) {
          updatePosition();
        }
      }
    };

    mUnityPlayerActivity
        .getWindow()
        .getDecorView()
        .getRootView()
        .addOnLayoutChangeListener(mLayoutChangeListener);
  }

  /**
   * Only one request may be in flight. mIsLoading is cleared only by onAdLoaded or
   * onAdFailedToLoad, so a call made in between is dropped with a log line, not queued.
   */
  public void loadAd(AdRequest adRequest) {
    Log.d("AdsUnity", "Calling loadAd() on Android");

    if (mIsLoading) {
      Log.d("AdsUnity", "error : is in loading");
      return;
    }
    mIsLoading = true;

    // Uses the unit id stored by create, so create must come before loadAd.
    AdLoader.Builder builder = new AdLoader.Builder(mUnityPlayerActivity, mAdUnitId);
    builder.forNativeAd(
        new NativeAd.OnNativeAdLoadedListener() {
          @Override
          public void onNativeAdLoaded(NativeAd nativeAd) {
            // Replaces any earlier ad, which is destroyed. The paid listener is attached before
            // the ad can be rendered.
            if (mNativeAd != null) {
              mNativeAd.destroy();
            }
            mNativeAd = nativeAd;
            mMediationAdapterClassName = nativeAd.getResponseInfo().getMediationAdapterClassName();
            setPaidEvent(mNativeAd);
          }
        });
    // Video assets start muted.
    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

    NativeAdOptions adOptions = new NativeAdOptions.Builder()
        .setVideoOptions(videoOptions)
        .build();

    builder.withNativeAdOptions(adOptions);
    builder
        .withAdListener(
            new AdListener() {
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing mIsLoading lets the next loadAd call go ahead. The error code is mapped
                // to a reason string by ExtendPluginUtils.getErrorReason before it is handed over.
                mIsLoaded = false;
                mIsLoading = false;

                final int errorCode = loadAdError.getCode();
                if (mUnityListener != null) {
                  // The listener runs on a fresh thread, not on the thread that delivered this
                  // callback. Every callback below uses the same pattern.
                  new Thread(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (mUnityListener != null) {
                            mUnityListener.onAdFailedToLoad(ExtendPluginUtils.getErrorReason(errorCode));
                          }
                        }
                      })
                      .start();
                }
              }

              @Override
              public void onAdOpened() {
                if (mUnityListener != null) {
                  new Thread(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (mUnityListener != null) {
                            mUnityListener.onAdOpened();
                          }
                        }
                      })
                      .start();
                }
              }

              @Override
              public void onAdClosed() {
                if (mUnityListener != null) {
                  new Thread(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (mUnityListener != null) {
                            mUnityListener.onAdClosed();
                          }
                        }
                      })
                      .start();
                }
              }

              @Override
              public void onAdLoaded() {
                // If show was called while the ad was loading (mHidden false), the view is
                // refilled with the new ad at once. This re-show happens only when a listener is
                // set.
                mIsLoaded = true;
                mIsLoading = false;

                if (mUnityListener != null) {

                  if (!mHidden) {
                    NativeAdvancedAd.this.show();
                  }

                  new Thread(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (mUnityListener != null) {
                            mUnityListener.onAdLoaded();
                          }
                        }
                      })
                      .start();
                }
              }
            })
        .build()
        .loadAd(adRequest);
  }

  public void show() {
    Log.d("AdsUnity", "Calling show() on Android");

    // mHidden must be cleared before updatePosition, which returns early while hidden. The view is
    // filled before it is made visible.
    mHidden = false;
    populateUnifiedNativeAdView();
    mNativeAdView.setVisibility(View.VISIBLE);
    updatePosition();
  }

  public void show(final AdSize adSize, final int x, final int y, int style) {
    Log.d("AdsUnity", "Calling show(AdSize adSize) on Android");

    // The new size feeds the custom-position margin math in getLayoutParams.
    mAdSize = adSize;
    if (style != NativeAdvancedAd.STYLE_DETAIL && style != NativeAdvancedAd.STYLE_SMALL) {
      // 限定参数
      style = NativeAdvancedAd.STYLE_DETAIL;
    }
    mStyle = style;

    // setPosition stores the offsets. If the ad is still hidden its reposition is skipped, and
    // show() below applies the offsets.
    setPosition(x, y);
    show();
  }

  public void hide() {
    Log.d("AdsUnity", "Calling hide() on Android");

    // Setting mHidden also stops the layout-change listener and updatePosition from moving the
    // view.
    mHidden = true;
    mNativeAdView.setVisibility(View.GONE);
  }

  public void destroy() {
    // Teardown order: the ad view, the loaded ad, removal from the parent, then the root layout
    // listener. Removing the listener stops the callbacks that would reach this view.
    mIsLoaded = false;
    Log.d("AdsUnity", "Calling destroy() on Android");

    mNativeAdView.destroy();
    if (mNativeAd != null) {
      mNativeAd.destroy();
      mNativeAd = null;
    }
    ViewParent parent = mNativeAdView.getParent();
    if (parent != null && parent instanceof ViewGroup) {
      ((ViewGroup) parent).removeView(mNativeAdView);
    }
    mUnityPlayerActivity
        .getWindow()
        .getDecorView()
        .getRootView()
        .removeOnLayoutChangeListener(mLayoutChangeListener);
  }

  public void setPosition(int positionCode) {
    mPositionCode = positionCode;
    updatePosition();
  }

  public void setPosition(int x, int y) {
    // -1 switches getLayoutParams to the custom-position branch.
    mPositionCode = -1;
    mHorizontalOffset = x;
    mVerticalOffset = y;
    updatePosition();
  }

  /**
   * Builds WRAP_CONTENT params. The gravity comes from the position code, and the margins keep the
   * ad inside the cutout-safe area.
   */
  private FrameLayout.LayoutParams getLayoutParams() {
    FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    adParams.gravity = ExtendPluginUtils.getLayoutGravityForPositionCode(mPositionCode);

    final Insets insets = getSafeInsets();
    int safeLeft = insets.left;
    int safeTop = insets.top;

    // Example: offsets that convert to 30 px left and 100 px top, with safe insets of 0 and 80,
    // give margins of 30 and 100. A converted offset below its safe inset is raised to that inset.
    // With a decor view 2000 px tall and an ad height that converts to 300 px, bottomMargin is
    // 2000 - 100 - 300 = 1600.
    if (mPositionCode == -1) { // Custom position
      int intendedLeftPixels = (int) ExtendPluginUtils.convertDpToPixel(mHorizontalOffset);
      if (intendedLeftPixels < safeLeft) {
        intendedLeftPixels = safeLeft;
      }
      int intendedTopPixels = (int) ExtendPluginUtils.convertDpToPixel(mVerticalOffset);
      if (intendedTopPixels < safeTop) {
        intendedTopPixels = safeTop;
      }

      adParams.leftMargin = intendedLeftPixels;
      adParams.topMargin = intendedTopPixels;
      // The right and bottom margins are the decor size minus the offset and the ad size in
      // pixels. The result is negative when the ad extends past the decor edge.
      adParams.bottomMargin =
          mUnityPlayerActivity.getWindow().getDecorView().getHeight()
              - intendedTopPixels
              - (int) ExtendPluginUtils.convertDpToPixel(mAdSize.getHeight());
      adParams.rightMargin =
          mUnityPlayerActivity.getWindow().getDecorView().getWidth()
              - intendedLeftPixels
              - (int) ExtendPluginUtils.convertDpToPixel(mAdSize.getWidth());
    } else {
      // Apply the safe insets to the margins.
      adParams.leftMargin = safeLeft;
      adParams.bottomMargin = insets.bottom;
      adParams.rightMargin = insets.right;

      // Top-anchored position codes also get the top inset.
      if (mPositionCode == 0 || mPositionCode == 2 || mPositionCode == 3) {
        adParams.topMargin = safeTop;
      }
    }

    return adParams;
  }

  /**
   * Does nothing if no view exists or the ad is hidden. Otherwise the params are recomputed on the
   * UI thread from the position fields as they stand when the runnable runs.
   */
  private void updatePosition() {
    if (mNativeAdView == null || mHidden) {
      return;
    }

    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            FrameLayout.LayoutParams adParams = getLayoutParams();
            mNativeAdView.setLayoutParams(adParams);
          }
        }
    );
  }

  /**
   * Returns the safe insets of the display cutout, or zero insets when none are available.
   */
  private Insets getSafeInsets() {
    final Insets insets = new Insets();

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // Insets are only available in API 28+.
      return insets;
    }

    final Window window = mUnityPlayerActivity.getWindow();
    if (window == null) {
      return insets;
    }

    WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
    if (windowInsets == null) {
      return insets;
    }

    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
    if (displayCutout == null) {
      return insets;
    }

    insets.top = displayCutout.getSafeInsetTop();
    insets.left = displayCutout.getSafeInsetLeft();
    insets.bottom = displayCutout.getSafeInsetBottom();
    insets.right = displayCutout.getSafeInsetRight();

    return insets;
  }

  /**
   * A mutable pixel holder that getSafeInsets fills field by field. All fields start at zero.
   */
  private static class Insets {

    int top = 0;
    int bottom = 0;
    int left = 0;
    int right = 0;
  }

  /**
   * Returns the adapter name recorded by the last onNativeAdLoaded, but only once a view exists.
   * It is null before create or before any ad has loaded.
   */
  public String getMediationAdapterClassName() {
    if (mNativeAdView != null) {
      return mMediationAdapterClassName;
    }
    return null;
  }

  // Null before an ad has loaded.
  public ResponseInfo getResponseInfo() {
    return mNativeAd == null ? null : mNativeAd.getResponseInfo();
  }

  /**
   * Reads mStyle and the current mNativeAd. It does nothing until an ad has loaded, and show calls
   * it on every display.
   */
  private void populateUnifiedNativeAdView() {
    NativeAd nativeAd = mNativeAd;
    NativeAdView adView = mNativeAdView;

    if (nativeAd == null || adView == null) {
      Log.d("NativeAdvancedAd", "populateUnifiedNativeAdView: null mNativeAd or mNativeAdView");
      return;
    }

    // Headline size is 8 sp in STYLE_SMALL. Otherwise it is 12 sp for a headline over 24
    // characters and 18 sp for a shorter or missing one. Example: a 30-character headline in
    // STYLE_DETAIL gets 12 sp.
    int headlineSp = 18;
    if (mStyle == STYLE_SMALL) {
      headlineSp = 8;
    } else if (nativeAd.getHeadline() != null && nativeAd.getHeadline().length() > 24) {
      headlineSp = 12;
    }
    ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_SP, headlineSp);
    ((Button) adView.findViewById(R.id.ad_call_to_action)).setTextSize(TypedValue.COMPLEX_UNIT_SP, mStyle == STYLE_SMALL ? 12 : 14);
    ((TextView) adView.findViewById(R.id.ad_advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_SP, mStyle == STYLE_SMALL ? 9 : 12);
    ((TextView) adView.findViewById(R.id.ad_body)).setTextSize(TypedValue.COMPLEX_UNIT_SP, mStyle == STYLE_SMALL ? 8 : 12);

    // The icon side is 24 dp for STYLE_SMALL and 56 dp otherwise, converted to pixels with the
    // display metrics. The call-to-action height below follows the same rule with 24 and 42 dp.
    int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mStyle == STYLE_SMALL ? 24 : 56, mUnityPlayerActivity.getResources().getDisplayMetrics());
    adView.findViewById(R.id.ad_app_icon).getLayoutParams().width = iconSize;
    adView.findViewById(R.id.ad_app_icon).getLayoutParams().height = iconSize;

    int ctaHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mStyle == STYLE_SMALL ? 24 : 42, mUnityPlayerActivity.getResources().getDisplayMetrics());
    adView.findViewById(R.id.ad_call_to_action).getLayoutParams().height = ctaHeight;

    // In STYLE_SMALL the stars are drawn at half size. Scaling does not change the space they take
    // in layout.
    adView.findViewById(R.id.ad_stars).setScaleX(mStyle == STYLE_SMALL ? 0.5f : 1);
    adView.findViewById(R.id.ad_stars).setScaleY(mStyle == STYLE_SMALL ? 0.5f : 1);

    // Asset views are registered with the NativeAdView before any text is set and before
    // setNativeAd.
    adView.setMediaView(adView.findViewById(R.id.ad_media));

    // Set other ad assets.
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_app_icon));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    // The headline is guaranteed to be in every UnifiedNativeAd.
    if (adView.getHeadlineView() != null) {
      ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
    }

    // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
    // check before trying to display them.
    if (nativeAd.getBody() == null) {
      // A missing body, icon or star rating uses GONE and frees its space. A missing
      // call-to-action or advertiser uses INVISIBLE and keeps its space. Each branch sets
      // visibility explicitly because the same view is reused across ads.
      adView.getBodyView().setVisibility(View.GONE);
    } else {
      adView.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    }

    if (nativeAd.getCallToAction() == null) {
      adView.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      adView.getCallToActionView().setVisibility(View.VISIBLE);
      ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    if (nativeAd.getIcon() == null) {
      adView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.GONE);
    } else {
      ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getAdvertiser() == null) {
      adView.getAdvertiserView().setVisibility(View.INVISIBLE);
    } else {
      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    // This method tells the Google Mobile Ads SDK that you have finished populating your
    // native ad view with this native ad.
    adView.setNativeAd(nativeAd);
  }

  /**
   * Attaches a listener that passes each paid event's precision type, value in micros and currency
   * code to the listener on a new thread. A null ad is ignored.
   */
  private void setPaidEvent(NativeAd nativeAd) {
    if (nativeAd == null) {
      return;
    }

    // 付费行为监听
    nativeAd.setOnPaidEventListener(
        new OnPaidEventListener() {
          @Override
          public void onPaidEvent(AdValue adValue) {
            if (mUnityListener != null) {
              new Thread(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (mUnityListener != null) {
                        mUnityListener.onPaidEvent(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode());
                      }
                    }
                  })
                  .start();
            }
          }
        });
  }

  /**
   * mIsLoaded is set by onAdLoaded and cleared by a load failure or by destroy. mIsLoading blocks
   * overlapping loadAd calls.
   */
  private boolean mIsLoaded = false;
  private boolean mIsLoading = false;
  private Activity mUnityPlayerActivity;
  private ExtendUnityAdListener mUnityListener;

  private String mAdUnitId;
  private NativeAd mNativeAd;
  private NativeAdView mNativeAdView;
  private AdSize mAdSize;
  /**
   * -1 selects a custom position built from mHorizontalOffset and mVerticalOffset, in dp. Other
   * values are passed to ExtendPluginUtils to get the gravity.
   */
  private int mPositionCode;
  private int mHorizontalOffset;
  private int mVerticalOffset;
  /**
   * Set to true by create and hide and to false by show. updatePosition, the layout listener and
   * onAdLoaded all check it.
   */
  private boolean mHidden;
  private View.OnLayoutChangeListener mLayoutChangeListener;

  /**
   * Persists across show() calls. Only show(AdSize, int, int, int) changes it.
   */
  private int mStyle = STYLE_DETAIL;

  /**
   * Cached from the response info of the last loaded ad.
   */
  private String mMediationAdapterClassName;
}
