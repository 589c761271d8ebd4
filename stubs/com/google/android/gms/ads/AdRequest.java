/*
 * Stand-in for Google Mobile Ads' ad request: it carries nothing, as there is no ad service here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The request as the loaders take it. */
    public AdRequest a() {
        return this;
    }

    /**
     * Offers no builder options, unlike the library's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
