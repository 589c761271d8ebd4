/*
 * Declares a party that can await on a segment and later be resumed.
 */
package semaphore;

import kotlin.coroutines.Continuation;

public interface Waiter {
    public void resume(Object value);

    public Object await(Object segment, Continuation cont);
}
