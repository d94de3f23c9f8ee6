/*
 * Forwards every ad operation to one NativeAdvancedAd. Calls that change state are posted to the
 * activity's UI thread with runOnUiThread, so callers on other threads can drive the ad. Calls
 * that return a view measurement run as a FutureTask on that thread and block the caller until the
 * task finishes. isLoaded, getMediationAdapterClassName and getResponseInfo read the wrapped
 * object directly on the calling thread. The wrapped ad is built in the constructor and dropped by
 * destroy, so create must come first and destroy last.
 */
package com.google.unity.ads.na;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.ResponseInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class NativeAdvanced {

  /**
   * Builds the wrapped ad at once on the calling thread. It inflates no views until create runs.
   */
  public NativeAdvanced(Activity activity, ExtendUnityAdListener listener) {
    mUnityPlayerActivity = activity;
    mNativeAd = new NativeAdvancedAd(activity, listener);
  }

  /**
   * Anchors the ad by position code. The view is created hidden, so show must follow for it to
   * appear.
   */
  public void create(final String adUnitId, final AdSize adSize, final int positionCode) {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            mNativeAd.create(adUnitId, adSize, positionCode);
          }
        }
    );
  }

  /**
   * Places the ad at x, y, read as dp from the top-left corner and clamped to the display cutout's
   * safe insets.
   */
  public void create(final String adUnitId, final AdSize adSize, final int x, final int y) {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            mNativeAd.create(adUnitId, adSize, x, y);
          }
        }
    );
  }

  public void loadAd(final AdRequest adRequest) {

    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            Log.d("AdsUnity", "Calling loadAd() on Android");
            mNativeAd.loadAd(adRequest);
          }
        }
    );
  }

  public boolean isLoaded() {
    return mNativeAd.isLoaded();
  }

  public void show() {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            Log.d("AdsUnity", "Calling show() on Android");
            mNativeAd.show();
          }
        }
    );
  }


  /**
   * Applies a new size, custom position and style in one UI-thread step, then shows the ad.
   */
  public void show(final AdSize adSize, final int x, final int y, final int style) {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            Log.d("AdsUnity", "Calling show() on Android");
            mNativeAd.show(adSize, x, y, style);
          }
        }
    );
  }

  public void hide() {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            Log.d("AdsUnity", "Calling hide() on Android");
            mNativeAd.hide();
          }
        }
    );
  }

  public void destroy() {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            Log.d("AdsUnity", "Calling destroy() on Android");
            mNativeAd.destroy();
            // Clears the reference only after the ad's views are torn down on the UI thread.
            mNativeAd = null;
          }
        }
    );
  }

  // Returns the height of the ad view in pixels.
  public float getHeightInPixels() {
    // The size is read on the UI thread. task.get() below blocks this thread until the posted task
    // has run.
    FutureTask<Integer> task = new FutureTask<Integer>(
        new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            return mNativeAd.getAdSize().getHeightInPixels(mUnityPlayerActivity);
          }
        }
    );

    mUnityPlayerActivity.runOnUiThread(task);

    // Stays -1 if the wait is interrupted or the callable throws, for example when no ad size has
    // been set yet.
    int heightInPixels = -1;
    try {
      heightInPixels = task.get();
    } catch (InterruptedException ie) {
      Log.e("AdsUnity", String.format("Failed to get ad view height: %s", ie.getLocalizedMessage()));
    } catch (ExecutionException ee) {
      Log.e("AdsUnity", String.format("Failed to get ad view height: %s", ee.getLocalizedMessage()));
    }
    return heightInPixels;
  }

  // Returns the width of the ad view in pixels.
  public float getWidthInPixels() {
    // Uses the same blocking pattern as getHeightInPixels and returns -1 on failure.
    FutureTask<Integer> task = new FutureTask<Integer>(
        new Callable<Integer>() {
          @Override
          public Integer call() throws Exception {
            return mNativeAd.getAdSize().getWidthInPixels(mUnityPlayerActivity);
          }
        }
    );

    mUnityPlayerActivity.runOnUiThread(task);

    int widthInPixels = -1;
    try {
      widthInPixels = task.get();
    } catch (InterruptedException ie) {
      Log.e("AdsUnity", String.format("Failed to get ad view width: %s", ie.getLocalizedMessage()));
    } catch (ExecutionException ee) {
      Log.e("AdsUnity", String.format("Failed to get ad view width: %s", ee.getLocalizedMessage()));
    }
    return widthInPixels;
  }


  /**
   * Switches to an anchored position. It takes effect only while the ad is shown.
   */
  public void setPosition(final int positionCode) {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            mNativeAd.setPosition(positionCode);
          }
        }
    );
  }

  public void setPosition(final int x, final int y) {
    mUnityPlayerActivity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            mNativeAd.setPosition(x, y);
          }
        }
    );
  }

  public String getMediationAdapterClassName() {
    return mNativeAd.getMediationAdapterClassName();
  }

  public ResponseInfo getResponseInfo() {
    return mNativeAd.getResponseInfo();
  }

  private Activity mUnityPlayerActivity;
  private NativeAdvancedAd mNativeAd;
}
