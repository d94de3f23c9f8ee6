/*
 * Drives NativeAdvanced through create, load, show, hide, setPosition and destroy, and checks the
 * resulting view tree, layout params, asset views and listener events. At density 2, every dp
 * value in the assertions doubles in pixels. The loader answers a load by posting to the main
 * looper, so load() idles the looper before checking results. The Events listener queues callback
 * names so a test can wait for the ones it needs in any order.
 */
package com.google.unity.ads.na;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.unity.na.R;
import com.velretix.app.ttnl2.Manifest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Drives NativeAdvanced as the engine does, at density 2, against the ads stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class NativeAdvancedTest {

  /**
   * At density 2, this is 600 by 500 pixels.
   */
  private static final AdSize SIZE = new AdSize(300, 250);

  @Before
  public void setUp() {
    // A new ad is offered before each test, because an ad records its impression and pays only
    // once.
    AdLoader.offer("unit", new NativeAd("Short headline", "Body", "Install",
        new ColorDrawable(Color.RED), 4.5, "Advertiser", new ResponseInfo("com.example.Adapter"),
        new AdValue(1, "USD", 1500000)));
    mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    mEvents = new Events();
    mAd = new NativeAdvanced(mActivity, mEvents);
  }

  @Test
  public void createAtPositionCodeAddsHiddenViewOverContent() {
    mAd.create("unit", SIZE, 1);

    ViewGroup content = mActivity.findViewById(android.R.id.content);
    // The view is the content's last child, so it draws above the activity's own views.
    assertSame(view(), content.getChildAt(content.getChildCount() - 1));
    // create only adds the view; it stays gone until show.
    assertEquals(View.GONE, view().getVisibility());
    mAd.show();
    assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params().gravity);
  }

  @Test
  public void createAtCustomPositionPlacesViewByDpMargins() {
    mAd.create("unit", SIZE, 10, 20);
    assertEquals(View.GONE, view().getVisibility());
    mAd.show();

    View decor = mActivity.getWindow().getDecorView();
    assertEquals(Gravity.TOP | Gravity.LEFT, params().gravity);
    // A left margin of 10 dp gives 20 px and a top margin of 20 dp gives 40 px. The bottom and
    // right margins take up the rest of the decor view, after the margin and the 500 by 600 px ad.
    assertEquals(20, params().leftMargin);
    assertEquals(40, params().topMargin);
    assertEquals(decor.getHeight() - 40 - 500, params().bottomMargin);
    assertEquals(decor.getWidth() - 20 - 600, params().rightMargin);
  }

  @Test
  public void loadWithAdOnOfferReportsLoaded() throws Exception {
    mAd.create("unit", SIZE, 0);
    load();

    mEvents.await("loaded");
    assertTrue(mAd.isLoaded());
  }

  @Test
  public void loadWithNothingOnOfferReportsNoFill() throws Exception {
    // Nothing is ever offered for "empty", so the loader reports the no-fill error code.
    mAd.create("empty", SIZE, 0);
    load();

    mEvents.await("failed:No fill");
    assertFalse(mAd.isLoaded());
  }

  @Test
  public void secondLoadWhilePendingIsDropped() throws Exception {
    mAd.create("unit", SIZE, 0);
    // This first load is not idled, so it is still pending when load() asks again. Only one
    // "loaded" may follow, and no further event may arrive within 500 ms.
    mAd.loadAd(new AdRequest.Builder().build());
    load();

    mEvents.await("loaded");
    assertNull(mEvents.mQueue.poll(500, TimeUnit.MILLISECONDS));
  }

  @Test
  public void showPutsLoadedAssetsInVisibleView() {
    mAd.create("unit", SIZE, 0);
    load();
    mAd.show();

    NativeAdView view = view();
    assertEquals(View.VISIBLE, view.getVisibility());
    assertEquals("Short headline", ((TextView) view.getHeadlineView()).getText().toString());
    // 36 px is 18 sp at scale 2.
    assertEquals(36f, ((TextView) view.getHeadlineView()).getTextSize(), 0.01f);
    assertEquals("Body", ((TextView) view.getBodyView()).getText().toString());
    assertEquals("Install", ((Button) view.getCallToActionView()).getText().toString());
    assertEquals("Advertiser", ((TextView) view.getAdvertiserView()).getText().toString());
    assertEquals(4.5f, ((RatingBar) view.getStarRatingView()).getRating(), 0.01f);
    assertNotNull(((ImageView) view.getIconView()).getDrawable());
  }

  @Test
  public void missingAssetsAreHiddenOrKeepTheirSpace() {
    // Only the headline and response info are given, so the other assets are null.
    AdLoader.offer("bare", new NativeAd("Headline", null, null, null, null, null,
        new ResponseInfo("com.example.Adapter"), null));
    mAd.create("bare", SIZE, 0);
    load();
    mAd.show();

    NativeAdView view = view();
    assertEquals(View.GONE, view.getBodyView().getVisibility());
    assertEquals(View.GONE, view.getIconView().getVisibility());
    assertEquals(View.GONE, view.getStarRatingView().getVisibility());
    // A missing body, icon or rating is gone. A missing call to action or advertiser is only
    // invisible, so the layout keeps its space.
    assertEquals(View.INVISIBLE, view.getCallToActionView().getVisibility());
    assertEquals(View.INVISIBLE, view.getAdvertiserView().getVisibility());
  }

  @Test
  public void showBeforeLoadFillsViewWhenAdLoads() {
    mAd.create("unit", SIZE, 0);
    mAd.show();
    // Before load, the headline has no text.
    assertEquals("", ((TextView) view().findViewById(R.id.ad_headline)).getText().toString());

    load();
    // No second show is needed: once the ad arrives, it is put into the view that is already
    // shown.
    assertEquals("Short headline", ((TextView) view().getHeadlineView()).getText().toString());
  }

  @Test
  public void showWithSizePositionAndStyle() {
    AdLoader.offer("long", new NativeAd("A headline of more than 24 characters", null, "Go", null,
        null, null, new ResponseInfo("com.example.Adapter"), null));
    mAd.create("long", SIZE, 0);
    load();
    mAd.show(new AdSize(320, 100), 5, 6, NativeAdvancedAd.STYLE_SMALL);

    TextView headline = (TextView) view().getHeadlineView();
    assertEquals(View.VISIBLE, view().getVisibility());
    // 320 dp is 640 px, and the position 5, 6 dp gives margins of 10 and 12 px.
    assertEquals(640f, mAd.getWidthInPixels(), 0f);
    assertEquals(Gravity.TOP | Gravity.LEFT, params().gravity);
    assertEquals(10, params().leftMargin);
    assertEquals(12, params().topMargin);
    // The small style gives this headline 16 px, or 8 sp, a 48 px icon and a rating at half scale.
    assertEquals(16f, headline.getTextSize(), 0.01f);
    assertEquals(48, view().getIconView().getLayoutParams().width);
    assertEquals(0.5f, view().getStarRatingView().getScaleX(), 0f);

    // An unknown style falls back to the detail style, where a long headline is 12 sp.
    mAd.show(new AdSize(320, 100), 5, 6, 7);
    assertEquals(24f, headline.getTextSize(), 0.01f);
    // A long headline of 12 sp is 24 px here, and the icon is 112 px wide.
    assertEquals(112, view().getIconView().getLayoutParams().width);
  }

  @Test
  public void hideKeepsTheAdForTheNextShow() {
    mAd.create("unit", SIZE, 0);
    load();
    mAd.show();
    mAd.hide();

    assertEquals(View.GONE, view().getVisibility());
    // hide keeps the ad loaded, so a later show needs no new load.
    assertTrue(mAd.isLoaded());
    mAd.show();
    assertEquals(View.VISIBLE, view().getVisibility());
  }

  @Test
  public void setPositionMovesTheShownView() {
    mAd.create("unit", SIZE, 0);
    mAd.show();
    // Gravities are indexed by position code. Code 2 falls to the default, top-left.
    int[] gravities = {
        Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
        Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
        Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER};
    for (int code = 0; code < gravities.length; code++) {
      mAd.setPosition(code);
      assertEquals("code " + code, gravities[code], params().gravity);
    }

    // A custom position switches to top-left and doubles the dp values: 15 and 25 dp become
    // margins of 30 and 50 px.
    mAd.setPosition(15, 25);
    assertEquals(Gravity.TOP | Gravity.LEFT, params().gravity);
    assertEquals(30, params().leftMargin);
    assertEquals(50, params().topMargin);
  }

  @Test
  public void sizeInPixelsFollowsDensity() {
    // Before create, there is no size, so -1 is returned.
    assertEquals(-1f, mAd.getHeightInPixels(), 0f);
    mAd.create("unit", SIZE, 0);

    assertEquals(600f, mAd.getWidthInPixels(), 0f);
    assertEquals(500f, mAd.getHeightInPixels(), 0f);
  }

  @Test
  public void destroyRemovesTheView() {
    mAd.create("unit", SIZE, 0);
    load();
    mAd.show();
    NativeAdView view = view();
    mAd.destroy();

    // The view is detached from its parent, and the content no longer holds any ad view.
    assertNull(view.getParent());
    assertNull(view());
  }

  @Test
  public void shownAdReportsPaidEvent() throws Exception {
    mAd.create("unit", SIZE, 0);
    load();
    mAd.show();

    // Binding the ad records its impression, which pays the offered value: precision 1, 1500000
    // micros, USD.
    mEvents.await("paid:1:1500000:USD");
  }

  @Test
  public void clickOnCallToActionReportsOpenedAndClosed() throws Exception {
    mAd.create("unit", SIZE, 0);
    load();
    mAd.show();
    // The click listener comes from binding the ad. It reports opened and then closed through the
    // loader's AdListener.
    view().getCallToActionView().performClick();

    mEvents.await("opened");
    mEvents.await("closed");
  }

  @Test
  public void loadedAdNamesItsAdapterAndResponseInfo() {
    mAd.create("unit", SIZE, 0);
    // Response info is null until an ad has loaded.
    assertNull(mAd.getResponseInfo());
    load();

    assertEquals("com.example.Adapter", mAd.getMediationAdapterClassName());
    assertEquals("com.example.Adapter", mAd.getResponseInfo().getMediationAdapterClassName());
  }

  @Test
  public void errorReasonsNameEachCode() {
    assertEquals("Internal error", ExtendPluginUtils.getErrorReason(AdRequest.ERROR_CODE_INTERNAL_ERROR));
    assertEquals("Invalid request", ExtendPluginUtils.getErrorReason(AdRequest.ERROR_CODE_INVALID_REQUEST));
    assertEquals("Network error", ExtendPluginUtils.getErrorReason(AdRequest.ERROR_CODE_NETWORK_ERROR));
    assertEquals("No fill", ExtendPluginUtils.getErrorReason(AdRequest.ERROR_CODE_NO_FILL));
    // Any code outside the four known ones is unknown.
    assertEquals("Unknown error", ExtendPluginUtils.getErrorReason(42));
  }

  @Test
  public void permissionNameMatchesTheManifest() throws Exception {
    // The permission constant resolves through the package manager to its own name, so it matches
    // a declared permission.
    assertEquals(Manifest.permission.RECEIVE_ADM_MESSAGE,
        mActivity.getPackageManager().getPermissionInfo(Manifest.permission.RECEIVE_ADM_MESSAGE, 0).name);
  }

  private void load() {
    mAd.loadAd(new AdRequest.Builder().build());
    // loadAd only posts its answer to the main looper, so idling the looper runs the answer before
    // the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Returns the first ad view among the content's children, or null once none is left.
   */
  private NativeAdView view() {
    ViewGroup content = mActivity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i) instanceof NativeAdView) {
        return (NativeAdView) content.getChildAt(i);
      }
    }
    return null;
  }

  private FrameLayout.LayoutParams params() {
    // Throws NullPointerException if no ad view is attached.
    return (FrameLayout.LayoutParams) view().getLayoutParams();
  }

  /**
   * Collects the callbacks, which arrive on threads of their own and in no fixed order.
   */
  private static class Events implements ExtendUnityAdListener {

    /**
     * Events that arrive while waiting are kept in mSeen, so a later await still finds them. Each
     * poll waits up to 5 s, and then the test fails, listing the events seen so far.
     */
    void await(String event) throws InterruptedException {
      while (!mSeen.contains(event)) {
        String next = mQueue.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + event + " after " + mSeen, next);
        mSeen.add(next);
      }
    }

    @Override
    public void onAdLoaded() {
      mQueue.add("loaded");
    }

    @Override
    public void onAdFailedToLoad(String reason) {
      mQueue.add("failed:" + reason);
    }

    @Override
    public void onAdOpened() {
      mQueue.add("opened");
    }

    @Override
    public void onAdClosed() {
      mQueue.add("closed");
    }

    @Override
    public void onAdLeftApplication() {
      mQueue.add("left");
    }

    @Override
    public void onPaidEvent(int valuePrecision, long value, String currencyCode) {
      mQueue.add("paid:" + valuePrecision + ":" + value + ":" + currencyCode);
    }

    /**
     * Callbacks add to this queue from any thread, and await drains it on the test thread.
     */
    final LinkedBlockingQueue<String> mQueue = new LinkedBlockingQueue<String>();
    private final List<String> mSeen = new ArrayList<String>();
  }

  private Activity mActivity;
  private Events mEvents;
  private NativeAdvanced mAd;
}
