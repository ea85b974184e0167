/*
 * Declares the storage operations for jobs and job sessions: existence checks and lookups by id,
 * listing all, finding jobs by session or by session plus a since value, and inserts; only jobs
 * can also be updated.
 */
package ibase.rest.api.job.v1.adapter;

import ibase.rest.model.job.v1.Job;
import ibase.rest.model.job.v1.JobSession;

import java.util.List;

public interface JobDAO {
	public boolean containsJob(String id);
	public List<Job> findAllJobs();
	public Job findJobById(String id);
	public List<Job> findJobsBySession(String sessionId);
	public List<Job> findJobs(String sessionId, Long since);
	public boolean insertJob(Job job);
	public boolean updateJob(Job job);
	public boolean containsJobSession(String id);
	public List<JobSession> findAllJobSessions();
	public JobSession findJobSessionById(String id);
	public void insertJobSession(JobSession session);
}
