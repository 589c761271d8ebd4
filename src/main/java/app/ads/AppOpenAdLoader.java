/*
 * Abstract holder of the callback type that ad load tasks report their outcome to.
 */
package app.ads;

public abstract class AppOpenAdLoader {
    /** Receives the outcome of an app-open ad load. */
    public abstract static class LoadCallback {
    }
}
