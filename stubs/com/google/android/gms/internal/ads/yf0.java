/*
 * Stand-in for Google Mobile Ads' error reporter: it logs the reported throwable under the given
 * tag.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class yf0 {

    public static yf0 c(Context context) {
        return new yf0();
    }

    public void a(Throwable throwable, String tag) {
        Log.w(tag, throwable);
    }
}
