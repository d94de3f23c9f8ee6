// Stand-in for the ads SDK's OnPaidEventListener, which no registry reached here serves.
package com.google.android.gms.ads;

public interface OnPaidEventListener {

  void onPaidEvent(AdValue adValue);
}
