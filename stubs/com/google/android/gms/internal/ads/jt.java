/*
 * Stand-in for Google Mobile Ads' app-open ad load: there is no ad service here, so every load
 * fails with an IllegalStateException.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class jt {
    private final String adUnitId;

    public jt(Context context, String adUnitId, AdRequest request, Object callback) {
        this.adUnitId = adUnitId;
    }

    public void a() {
        throw new IllegalStateException("No ad service to load the app-open ad " + adUnitId);
    }
}
