package ibase.rest.model.job.v1;

import java.util.List;

/**
 * The answer of GET /jobs: the jobs found and when the query ran.
 */
public class InlineResponse200 {
	/**
	 * Boxed, so an unset date stays null instead of reading as zero.
	 */
	private Long processingDate;
	private List<Job> jobs;

	public Long getProcessingDate() {
		return processingDate;
	}

	public void setProcessingDate(Long processingDate) {
		this.processingDate = processingDate;
	}

	public List<Job> getJobs() {
		return jobs;
	}

	public void setJobs(List<Job> jobs) {
		this.jobs = jobs;
	}
}
