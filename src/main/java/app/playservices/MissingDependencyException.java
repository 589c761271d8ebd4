package app.playservices;

import v1.d_2;

public final class MissingDependencyException extends UnsupportedOperationException {
	private final d_2 dependency;

	public MissingDependencyException(d_2 dependency) {
		this.dependency = dependency;
	}

	@Override
	public String getMessage() {
		// No message is passed to the superclass; it is built from the dependency on each call.
		return "Missing " + dependency;
	}
}
