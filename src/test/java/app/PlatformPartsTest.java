/*
 * Robolectric tests pinning small helpers: closing a resource while another exception is pending,
 * suppression through two factory types, the random sources they create, the last element of an
 * integer progression, and the messages of the Play services exceptions.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.Closeable;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import app.io.IoUtils;
import app.playservices.MissingDependencyException;
import app.playservices.StatusException;
import app.util.ProgressionUtil;
import app.util.ThrowableSuppressor;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.jdk8.PlatformThreadLocalRandom;
import tennis.compat.CompatStateFactory;

@RunWith(RobolectricTestRunner.class)
public class PlatformPartsTest {
    /**
     * Every close throws IOException with message close, so both branches of closeWithSuppressed
     * can be reached.
     */
    private static final Closeable FAILING = () -> {
        throw new IOException("close");
    };

    @Test
    public void closeFailureIsSuppressedOnlyWhenAnotherIsPending() {
        Exception pending = new Exception("pending");
        // With a pending exception, the close failure is attached to it as suppressed instead of
        // being thrown.
        IoUtils.closeWithSuppressed(FAILING, pending);
        assertEquals("close", pending.getSuppressed()[0].getMessage());
        try {
            // With no pending exception, the close failure itself is rethrown.
            IoUtils.closeWithSuppressed(FAILING, null);
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof IOException);
        }
    }

    @Test
    public void reflectiveSuppressorAddsTheSuppressedException() {
        Exception cause = new Exception();
        Exception extra = new Exception();
        new ThrowableSuppressor() { }.addSuppressed(cause, extra);
        assertSame(extra, cause.getSuppressed()[0]);
    }

    @Test
    public void randomSourceFollowsTheSdkLevel() {
        // The two factories give different random sources: CompatStateFactory the platform one,
        // and a bare ThrowableSuppressor the fallback one.
        assertTrue(new CompatStateFactory().createReporter() instanceof PlatformThreadLocalRandom);
        assertTrue(new ThrowableSuppressor() { }.createReporter() instanceof FallbackThreadLocalRandom);
    }

    @Test
    public void progressionLastElementStopsAtTheEnd() {
        // Worked values: 1, 4, 7 is the last step not past 9, and 9, 6, 3 is the last going down
        // to 1. When the start already lies past the end in the step's direction, the end itself
        // comes back, here 1.
        assertEquals(7, ProgressionUtil.getProgressionLastElement(1, 9, 3));
        assertEquals(3, ProgressionUtil.getProgressionLastElement(9, 1, -3));
        assertEquals(1, ProgressionUtil.getProgressionLastElement(5, 1, 2));
        try {
            // A zero step is rejected with IllegalArgumentException.
            ProgressionUtil.getProgressionLastElement(1, 9, 0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void exceptionMessagesNameTheirCause() {
        StatusException status = new StatusException(new Status(8, "busy"));
        // The message is the status code, a colon and a space, then the status message; with no
        // status message only 13 and the separator remain.
        assertEquals("8: busy", status.getMessage());
        assertEquals(8, status.getStatusCode());
        assertEquals("13: ", new StatusException(new Status(13)).getMessage());
        String missing = new MissingDependencyException(new Feature("maps", 2L)).getMessage();
        assertTrue(missing, missing.startsWith("Missing ") && missing.contains("maps"));
    }
}
