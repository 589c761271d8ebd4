/*
 * Models a coroutine context with no elements as one shared instance: lookups find nothing,
 * removal and folding change nothing, and adding a context simply yields that context.
 */
package coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    /**
     * The only instance, since the constructor is private.
     */
    public static final EmptyContext INSTANCE;

    static {
        INSTANCE = new EmptyContext();
    }

    //this class represents an empty context of the coroutine

    private EmptyContext() {}

    @Override
    public Object fold(Object initial, Function2 operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // With no elements to visit, operation is never invoked and initial comes back unchanged.
        return initial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }
}
