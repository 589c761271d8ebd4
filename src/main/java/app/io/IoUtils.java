/*
 * Closes a resource, and if an exception is already pending, attaches any close failure to it as
 * suppressed instead of throwing.
 */
package app.io;

import java.io.Closeable;

import app.lang.ExceptionUtils;

public abstract class IoUtils {

    /**
     * When exception is null, a close failure is rethrown unchecked, since the method declares no
     * checked exception.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable exception) {
        try {
            if (closeable != null) {
                if (exception == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable suppressed) {
                        ExceptionUtils.addSuppressed(exception, suppressed);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape. The RuntimeException return type
        // lets callers write throw rethrow(x), though this line always throws first.
        throw (T) thrown;
    }
}
