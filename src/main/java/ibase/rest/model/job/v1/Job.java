/*
 * Mutable bean for one job: its identifier, session, algorithm, state text and last change time,
 * read by the tests from GET jobs/{id} and inside the GET /jobs answer.
 */
package ibase.rest.model.job.v1;

/**
 * A job submitted to the scheduler and its current state.
 */
public class Job {
	private String jobId;
	private String sessionId;
	private String algorithmId;
	/**
	 * Plain text rather than an enum; the tests expect SCHEDULED right after submission and
	 * CANCELLED after a cancel.
	 */
	private String state;
	/**
	 * Boxed, so it stays null until set.
	 */
	private Long lastModifiedTime;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAlgorithmId() {
		return algorithmId;
	}

	public void setAlgorithmId(String algorithmId) {
		this.algorithmId = algorithmId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
