package ibase.exception;

/**
 * Unchecked failure of a service adapter, answered by the REST layer as an internal error.
 */
public class InternalServiceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so adapters can throw it through interface methods without declaring it.
	 */
	public InternalServiceException(String message) {
		super(message);
	}
}
