/*
 * Adds one exception to another's suppressed list, calling Throwable.addSuppressed directly when
 * the device SDK level is KITKAT or higher, and otherwise using the reflective superclass path.
 * The SDK level is read once, by reflection, when the nested holder is first touched.
 */
package app.compat;

import android.os.Build.VERSION_CODES;

import java.lang.reflect.Field;

import app.util.ThrowableSuppressor;

public abstract class Api19ThrowableSuppressor extends ThrowableSuppressor {
	private final boolean isSdkAtLeast(int target) {
		Integer sdk = SdkVersionHolder.INSTANCE.getSdkInt();
		// A null level means it could not be read, and it counts as new enough.
		return sdk == null || sdk >= target;
	}

	@Override
	public void addSuppressed(Throwable cause, Throwable exception) {
		if (isSdkAtLeast(VERSION_CODES.KITKAT)) {
			cause.addSuppressed(exception);
		} else {
			super.addSuppressed(cause, exception);
		}
	}

	private static final class SdkVersionHolder {
		public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();

		private final Integer sdkInt;

		public Integer getSdkInt() {
			return sdkInt;
		}

		private SdkVersionHolder() {
			Integer sdk = null;
			try {
				Class<?> buildClass = Class.forName("android.os.Build$VERSION");
				Field field = buildClass.getField("SDK_INT");
				Object value = field.get(null);
				if (value instanceof Integer) {
					sdk = (Integer)value;
				}
			} catch (Throwable ignore) {
			}
			// Zero or negative values become null, so they take the same path as an unreadable
			// field.
			sdkInt = sdk != null && sdk > 0 ? sdk : null;
		}
	}
}
