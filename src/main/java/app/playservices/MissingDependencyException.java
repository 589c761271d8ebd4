/*
 * Unchecked exception that names a missing Play services Feature; its message is built on each
 * call from the feature's string form.
 */
package app.playservices;

import com.google.android.gms.common.Feature;

public final class MissingDependencyException extends UnsupportedOperationException {
	private final Feature dependency;

	public MissingDependencyException(Feature dependency) {
		this.dependency = dependency;
	}

	@Override
	public String getMessage() {
		return "Missing " + dependency;
	}
}
