package coroutine;

import core.Result;
import core.Unit;

import functions.Function2;

import intrinsics.IntrinsicsKt;

import jvm.Intrinsics;

public abstract class StartCoroutineKt {

    public static final void startCoroutine(Function2 function2, Object object, Continuation completion) {
        Intrinsics.checkNotNullParameter(function2, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");

        // Wrapped by the context's interceptor so the first step runs wherever that interceptor
        // dispatches.
        Continuation continuation = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, object, completion));
        Result.Companion companion = Result.Companion;
        // Resuming with Unit begins the body. Its outcome is delivered to completion.
        continuation.resumeWith(Result.constructorImpl(Unit.INSTANCE));
    }
}
