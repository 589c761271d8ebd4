/*
 * Defines a context key derived from a base key: matches tells whether a key is this one or its
 * root, and tryCast narrows an element through the supplied safeCast function.
 */
package coroutine;

import kotlin.jvm.functions.Function1;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextKey implements CoroutineContext.Key {
    private final Function1 safeCast;
    private final CoroutineContext.Key topmostKey;

    public ContextKey(CoroutineContext.Key key, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(key, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");

        this.safeCast = safeCast;
        // Chained keys collapse to the root, so a key built on a key built on K stores K, not the
        // middle key.
        this.topmostKey = key instanceof ContextKey ? ((ContextKey) key).topmostKey : key;
    }

    public final boolean matches(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || topmostKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) safeCast.invoke(element);
    }
}
