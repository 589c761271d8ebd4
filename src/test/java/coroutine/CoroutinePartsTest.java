/*
 * Unit tests for coroutine context pieces: an empty context, elements bound to one key, keys built
 * on a root key, and starting a lambda with a receiver that reports to a completion.
 */
package coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class CoroutinePartsTest {
    private static final CoroutineContext.Key<Named> KEY = new CoroutineContext.Key<Named>() { };
    private static final CoroutineContext.Key<Named> OTHER = new CoroutineContext.Key<Named>() { };

    /**
     * Minimal element bound to whichever key it is given.
     */
    private static final class Named extends ContextElement {
        Named(CoroutineContext.Key key) {
            super(key);
        }
    }

    @Test
    public void emptyContextIsTheIdentity() {
        Named element = new Named(KEY);
        EmptyContext empty = EmptyContext.INSTANCE;
        assertSame(element, empty.plus(element));
        // The fold operation throws if called, which proves the empty context never calls it and
        // returns the initial value.
        assertEquals("start", empty.fold("start", (acc, e) -> { throw new AssertionError(); }));
        assertNull(empty.get(KEY));
        assertSame(empty, empty.minusKey(KEY));
    }

    @Test
    public void elementAnswersOnlyToItsOwnKey() {
        Named element = new Named(KEY);
        Named other = new Named(OTHER);
        assertSame(element, element.get(KEY));
        assertNull(element.get(OTHER));
        // Removing an element's own key leaves the library's EmptyCoroutineContext, not this
        // package's EmptyContext.
        assertSame(EmptyCoroutineContext.INSTANCE, element.minusKey(KEY));
        assertSame(element, element.minusKey(OTHER));
        // The operation runs exactly once for a single element: x becomes x+.
        assertEquals("x+", element.fold("x", (acc, e) -> acc + "+"));
        CoroutineContext both = element.plus(other);
        assertSame(element, both.get(KEY));
        assertSame(other, both.get(OTHER));
        // Removing one key from the pair leaves the other element itself, not a wrapper around it.
        assertSame(other, both.minusKey(KEY));
    }

    @Test
    public void contextKeyMatchesItselfAndItsRootAndCastsSafely() {
        ContextKey middle = new ContextKey(KEY, e -> e instanceof Named ? e : null) { };
        // leaf is built on middle, which is built on KEY. matches accepts the key itself and the
        // root KEY, but not the intermediate middle.
        ContextKey leaf = new ContextKey(middle, e -> e instanceof Named ? e : null) { };
        assertTrue(leaf.matches(leaf));
        assertTrue(leaf.matches(KEY));
        assertFalse(leaf.matches(middle));
        Named element = new Named(KEY);
        assertSame(element, leaf.tryCast(element));
        // tryCast gives the cast function's result only for an element whose key matches; an
        // element under OTHER gives null.
        assertNull(leaf.tryCast(new ContextElement(OTHER) { }));
    }

    @Test
    public void startCoroutineHandsTheResultToTheCompletion() {
        final Object[] result = new Object[1];
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object outcome) {
                result[0] = outcome;
            }
        };
        // The lambda runs at once, and its return value reaches resumeWith as the plain object.
        StartCoroutineKt.startCoroutine((receiver, continuation) -> receiver + "!", "go", completion);
        assertEquals("go!", result[0]);
    }
}
