/*
 * Loads banner ads into an AdView, using either a request the caller supplies or a default one
 * built with no options.
 */
package app.format;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public abstract class AdUtils {

    private static AdRequest defaultAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static AdRequest loadDefaultBanner(Context context, AdView adView) {
        return loadBanner(context, adView, defaultAdRequest());
    }

    public static AdRequest loadBanner(Context context, AdView adView, AdRequest adRequest) {
        // Nothing is shown or loaded when the view is null or there is no connected network, but
        // the request is still returned in every case.
        if (adView != null && StoreUtils.isNetworkConnected(context)) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
            // The listener overrides nothing, and it is attached only after loadAd has been
            // called.
            adView.setAdListener(new AdListener() {

            });
        }
        return adRequest;
    }
}
