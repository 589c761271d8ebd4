/*
 * Stores one segment of semaphore cells for a kotlinx Segment list, each cell an atomic slot, with
 * segmentSize slots in all. When the cell at index is cancelled, onCancellation overwrites it with
 * the broken-cell marker and then calls cleanPrev.
 */
package semaphore;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.Segment;

import java.util.concurrent.atomic.AtomicReferenceArray;

final class SemaphoreSegment extends Segment {
    private final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int pointers) {
        super(id, prev, pointers);
        // Sized by segmentSize, the same value getNumberOfSlots reports, so every index below it is
        // valid.
        this.slots = new AtomicReferenceArray<>(SemaphoreKt.segmentSize());
    }

    @Override
    public int getNumberOfSlots() {
        return SemaphoreKt.segmentSize();
    }

    @Override
    public String toString() {
        return "SemaphoreSegment[id=" + id + ", hashCode=" + hashCode() + ']';
    }

    /**
     * Callers update cells through the atomic array's own operations, using indexes below
     * segmentSize.
     */
    public AtomicReferenceArray getSlots() {
        return this.slots;
    }

    @Override
    public void onCancellation(int index, Throwable cause, CoroutineContext context) {

        getSlots().set(index, SemaphoreKt.brokenCell());
        cleanPrev();
    }
}
