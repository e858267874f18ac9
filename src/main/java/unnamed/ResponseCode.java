package unnamed;

/**
 * Outcome of a SOAP request to the operator web service.
 */
public enum ResponseCode {
	/** HTTP 200: the answer was handed to the request. */
	OK,
	/** No answer, another HTTP status, or a SOAP fault. */
	FAILED
}
