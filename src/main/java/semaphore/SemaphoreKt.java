/*
 * Holds two constants for the semaphore code: sixteen slots per segment, and one shared Symbol
 * instance, so every caller gets the same BROKEN marker.
 */
package semaphore;

import kotlinx.coroutines.internal.Symbol;

final class SemaphoreKt {
    private static final int SEGMENT_SIZE = 16;
    private static final Symbol BROKEN = new Symbol("BROKEN");

    /** The number of slots of each segment. */
    static int segmentSize() {
        return SEGMENT_SIZE;
    }

    /** The marker that a cancelled slot gets. */
    static Symbol brokenCell() {
        return BROKEN;
    }
}
