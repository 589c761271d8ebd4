package app.playservices;

import com.google.android.gms.common.api.Status;

/** Exception carrying a {@link Status}. */
public class StatusException extends Exception {
	protected final Status status;

	public StatusException(Status status) {
		// The message is the status code, a colon, then the status message, with nothing after the
		// colon when the message is null.
		super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));
		this.status = status;
	}

	/** Returns the status. */
	public Status getStatus() {
		return status;
	}

	/** Returns the status code. */
	public int getStatusCode() {
		return status.getStatusCode();
	}
}
