/*
 * Adds a suppressed exception by calling Throwable.addSuppressed through reflection, and does
 * nothing when the running Throwable class has no such method. The lookup runs once, when the
 * nested holder is first used, and scans Throwable's public methods. Anything thrown by the
 * reflective call is rethrown without being wrapped or declared. createReporter returns a new
 * FallbackThreadLocalRandom.
 */
package app.util;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public abstract class ThrowableSuppressor {
	public void addSuppressed(Throwable cause, Throwable exception) {
		try {
			Method method = ReflectiveSuppression.INSTANCE.getAddSuppressedMethod();
			if (method != null) method.invoke(cause, exception);
		} catch (Throwable thrown) {
			// sneakyThrow always throws, so this throw only marks the path as ending.
			throw sneakyThrow(thrown);
		}
	}

	public Random createReporter() {
		return new FallbackThreadLocalRandom();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure makes this cast unchecked, so checked throwables leave unchanged as well.
		throw (T) thrown;
	}

	private static final class ReflectiveSuppression {
		public static final ReflectiveSuppression INSTANCE = new ReflectiveSuppression();

		private final Method addSuppressedMethod;

		public Method getAddSuppressedMethod() {
			return addSuppressedMethod;
		}

		private final Method getSuppressedMethod;

		public Method getGetSuppressedMethod() {
			return getSuppressedMethod;
		}

		private ReflectiveSuppression() {
			Method[] methods = Throwable.class.getMethods();
			Method addMethod = null;
			Method getMethod = null;
			for (Method method : methods) {
				// The first match wins: addSuppressed must take exactly one Throwable parameter,
				// while any getSuppressed is accepted.
				if (addMethod == null &&
					Intrinsics.areEqual(method.getName(), "addSuppressed") &&
					ArraysKt.singleOrNull(method.getParameterTypes()) == Throwable.class)
					addMethod = method;
				if (getMethod == null &&
					Intrinsics.areEqual(method.getName(), "getSuppressed"))
					getMethod = method;
			}
			addSuppressedMethod = addMethod;
			getSuppressedMethod = getMethod;
		}
	}
}
