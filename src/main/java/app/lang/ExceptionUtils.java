/*
 * Records one exception as suppressed by another through a single CompatStateFactory, created once
 * when the class loads.
 */
package app.lang;

import tennis.compat.CompatStateFactory;

public abstract class ExceptionUtils {
    private static final CompatStateFactory SUPPRESSOR = new CompatStateFactory();

    public static void addSuppressed(Throwable cause, Throwable exception) {
        SUPPRESSOR.addSuppressed(cause, exception);
    }
}
