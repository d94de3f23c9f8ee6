// Stand-in for the ads SDK's ResponseInfo, which no registry reached here serves.
package com.google.android.gms.ads;

/**
 * Names the mediation adapter that served an ad.
 */
public final class ResponseInfo {

  public ResponseInfo(String mediationAdapterClassName) {
    mMediationAdapterClassName = mediationAdapterClassName;
  }

  public String getMediationAdapterClassName() {
    return mMediationAdapterClassName;
  }

  private final String mMediationAdapterClassName;
}
