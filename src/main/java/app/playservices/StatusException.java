package app.playservices;

import com.google.android.gms.common.api.Status;

/** Exception carrying a {@link Status}. */
public class StatusException extends Exception {
	protected final Status status;

	public StatusException(Status status) {
		// The message is b(), a colon, then c(), with nothing after the colon when c() is null.
		super(status.b() + ": " + (status.c() != null ? status.c() : ""));
		this.status = status;
	}

	/** Returns the status. */
	public Status getStatus() {
		return status;
	}

	/** Returns the status code. */
	public int getStatusCode() {
		return status.b();
	}
}
