package coroutine;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class StartCoroutineKt {

    public static final void startCoroutine(Function2 block, Object receiver, Continuation completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");

        // Wrapped by the context's interceptor so the first step runs wherever that interceptor
        // dispatches.
        Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
        // Resuming with Unit, a successful Result's own value, begins the body. Its outcome is
        // delivered to completion.
        continuation.resumeWith(Unit.INSTANCE);
    }
}
