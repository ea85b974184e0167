/*
 * Callbacks for a single job's status change and for info changes on a list of jobs.
 */
package ibase.rest.api.job.v1.adapter;

import ibase.rest.model.job.v1.Job;

import java.util.List;

public interface JobMonitorListener {
	public void statusChanged(Job job);
	public void infoChanged(List<Job> jobs);
}
