// Stand-in for the ads SDK's AdValue, which no registry reached here serves.
package com.google.android.gms.ads;

/**
 * What an ad earned, in micros of the currency.
 */
public final class AdValue {

  public AdValue(int precisionType, String currencyCode, long valueMicros) {
    mPrecisionType = precisionType;
    mCurrencyCode = currencyCode;
    mValueMicros = valueMicros;
  }

  public int getPrecisionType() {
    return mPrecisionType;
  }

  public String getCurrencyCode() {
    return mCurrencyCode;
  }

  public long getValueMicros() {
    return mValueMicros;
  }

  private final int mPrecisionType;
  private final String mCurrencyCode;
  private final long mValueMicros;
}
