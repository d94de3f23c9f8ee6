// Stand-in for the ads SDK's NativeAdOptions, which no registry reached here serves.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * How a native ad is served. The stand-in serves no video, so the options are not kept.
 */
public final class NativeAdOptions {

  public static final class Builder {

    /**
     * Ignored in this stub, unlike the SDK.
     */
    public Builder setVideoOptions(VideoOptions videoOptions) {
      return this;
    }

    public NativeAdOptions build() {
      return new NativeAdOptions();
    }
  }
}
