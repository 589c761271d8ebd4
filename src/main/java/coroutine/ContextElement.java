/*
 * Supplies a base for coroutine context elements: a subclass passes its key to the constructor and
 * getKey returns it, while fold, plus, get and minusKey all defer to the standard
 * Element.DefaultImpls behaviour.
 */
package coroutine;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key key;

    public ContextElement(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return Element.DefaultImpls.plus(this, context);
    }

    @Override
    public Element get(Key key) {
        // The default lookup returns this element only when the given key equals getKey, and null
        // otherwise.
        return Element.DefaultImpls.get(this, key);
    }

    @Override
    public Key getKey() {
        return this.key;
    }

    @Override
    public CoroutineContext minusKey(Key key) {
        return Element.DefaultImpls.minusKey(this, key);
    }
}
