package ibase.rest.model.job.v1;

/**
 * A named container for jobs.
 */
public class JobSession {
	/**
	 * The name is also the session's identifier; a job's sessionId holds it.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
