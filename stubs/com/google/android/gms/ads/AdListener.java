/*
 * Stand-in for Google Mobile Ads' ad listener: no ad event ever comes, as there is no ad service
 * here.
 */
package com.google.android.gms.ads;

/**
 * Declares no ad callbacks, unlike the library's AdListener.
 */
public abstract class AdListener {
}
