/*
 * Holds a context, ad unit id, request and load callback, and on run builds a jt from them,
 * passing request.a() rather than the request itself, and calls its a().
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.jt;
import com.google.android.gms.internal.ads.yf0;

import com.google.android.gms.ads.AdRequest;

final class AdLoadTask implements Runnable {

    private final Context context;
    private final String adUnitId;
    private final AdRequest request;
    private final AppOpenAdLoader.LoadCallback callback;

    AdLoadTask(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoader.LoadCallback callback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.callback = callback;
    }

    /**
     * An IllegalStateException is caught and passed to
     * yf0 with the tag "AppOpenAd.load", so run does not throw it.
     */
    @Override
    public final void run() {
        try {
            new jt(context, adUnitId, request.a(), callback).a();
        } catch (IllegalStateException illegalStateException) {
            yf0.c(context).a(illegalStateException, "AppOpenAd.load");
        }
    }
}
