/*
 * Stand-in for the ad service (com.google.android.gms.ads), which no registry serves: no ad ever
 * fills, so of these callbacks only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
