package ibase.rest.api.job.v1;

/**
 * Checked exception that the jobs endpoints declare.
 */
public class NotFoundException extends Exception {
	/**
	 * Only the implicit no-argument constructor exists, so no message is attached.
	 */
	private static final long serialVersionUID = 1L;
}
