package unnamed;

/**
 * Result of a SoapRequest. Neither message is ever null.
 */
public final class SoapResponse {
	private final ResponseCode status;
	/** The server's fault text, shown to the user; "" when there is none. */
	private final String statusMessage;
	/** What went wrong, for the log; "" on success. */
	private final String errorMessage;

	SoapResponse(ResponseCode status, String statusMessage, String errorMessage) {
		this.status = status;
		this.statusMessage = statusMessage;
		this.errorMessage = errorMessage;
	}

	public ResponseCode getStatus() {
		return status;
	}

	public boolean isOk() {
		return status == ResponseCode.OK;
	}

	public boolean isFailed() {
		return !isOk();
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
