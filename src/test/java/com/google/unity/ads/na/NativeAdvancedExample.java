/*
 * Runs one native ad through its whole life in a Robolectric activity and prints each step,
 * showing what a host engine would see. An ad is put on offer, then the ad is created, loaded,
 * shown, shown again at a new size and style, hidden and destroyed. The listener's callbacks are
 * printed as they arrive, mixed in with the state lines.
 */
package com.google.unity.ads.na;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.unity.na.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the engine's part under Robolectric: mvn -B -q test -Dtest=NativeAdvancedExample
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdvancedExample {

  @Test
  public void run() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The load is answered from this offer for the same unit id that create is given; without it,
    // every load reports no fill.
    AdLoader.offer("example-unit", new NativeAd("Example headline", "Example body", "Install",
        new ColorDrawable(Color.BLUE), 4.0, "Example advertiser",
        new ResponseInfo("com.example.ExampleAdapter"), new AdValue(1, "USD", 1500000)));

    // Each callback only prints its name; the paid event also prints its value in micros and its
    // currency.
    NativeAdvanced ad = new NativeAdvanced(activity, new ExtendUnityAdListener() {
      @Override
      public void onAdLoaded() {
        System.out.println("callback: onAdLoaded");
      }

      @Override
      public void onAdFailedToLoad(String errorReason) {
        System.out.println("callback: onAdFailedToLoad " + errorReason);
      }

      @Override
      public void onAdOpened() {
        System.out.println("callback: onAdOpened");
      }

      @Override
      public void onAdClosed() {
        System.out.println("callback: onAdClosed");
      }

      @Override
      public void onAdLeftApplication() {
        System.out.println("callback: onAdLeftApplication");
      }

      @Override
      public void onPaidEvent(int valuePrecision, long value, String currencyCode) {
        System.out.println("callback: onPaidEvent " + value + " micros " + currencyCode);
      }
    });

    // Position code 1 is bottom, centred horizontally, and 320 by 250 is in dp.
    ad.create("example-unit", new AdSize(320, 250), 1);
    ad.loadAd(new AdRequest.Builder().build());
    // loadAd only posts its answer to the main looper, so idling the looper here delivers the ad
    // before isLoaded is read.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("isLoaded: " + ad.isLoaded());

    ad.show();
    TextView headline = activity.findViewById(R.id.ad_headline);
    System.out.println("headline shown: " + headline.getText()
        + ", visible: " + headline.isShown());
    System.out.println("size in pixels: " + ad.getWidthInPixels() + " x " + ad.getHeightInPixels());

    // This moves the ad to a custom position 10 dp from the left and 20 dp from the top, with a
    // new size and the small style, so the printed pixel size follows 160 by 90 dp.
    ad.show(new AdSize(160, 90), 10, 20, NativeAdvancedAd.STYLE_SMALL);
    System.out.println("small style, size in pixels: " + ad.getWidthInPixels() + " x "
        + ad.getHeightInPixels() + ", headline text size: " + headline.getTextSize());

    ad.hide();
    System.out.println("after hide, visible: " + headline.isShown());
    ad.destroy();
    // destroy takes the ad view out of the content, as destroyRemovesTheView asserts, so this
    // lookup is expected to find nothing.
    System.out.println("after destroy, ad view attached: " + (activity.findViewById(R.id.ad_headline) != null));
    // The callbacks come on threads of their own.
    Thread.sleep(500);
  }
}
