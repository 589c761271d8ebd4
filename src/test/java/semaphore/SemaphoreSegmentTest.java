/*
 * Checks that cancelling index 3 of a SemaphoreSegment, whose slot array length equals
 * getNumberOfSlots, stores the brokenCell marker in that slot only, leaving slot 2 null.
 */
package semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import coroutine.EmptyContext;

public class SemaphoreSegmentTest {
    @Test
    public void cancelledSlotIsMarkedBroken() {
        SemaphoreSegment segment = new SemaphoreSegment(0, null, 0);
        assertEquals(segment.getSlots().length(), segment.getNumberOfSlots());
        segment.onCancellation(3, null, EmptyContext.INSTANCE);
        assertSame(SemaphoreKt.brokenCell(), segment.getSlots().get(3));
        assertNull(segment.getSlots().get(2));
    }
}
