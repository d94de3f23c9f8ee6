// Stand-in for the ads SDK's VideoOptions, which no registry reached here serves.
package com.google.android.gms.ads;

/**
 * How a video ad plays. The stand-in serves no video, so the options are not kept.
 */
public final class VideoOptions {

  public static final class Builder {

    /**
     * Ignored in this stub; the SDK keeps this setting.
     */
    public Builder setStartMuted(boolean startMuted) {
      return this;
    }

    public VideoOptions build() {
      return new VideoOptions();
    }
  }
}
