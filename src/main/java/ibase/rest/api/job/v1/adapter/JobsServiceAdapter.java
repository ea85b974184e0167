package ibase.rest.api.job.v1.adapter;

import ibase.common.ServiceAdapter;
import ibase.rest.model.job.v1.Job;
import ibase.rest.model.job.v1.JobSession;
import ibase.rest.model.job.v1.JobTemplate;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Service contract behind the jobs REST API, resolved per request through
 * ServiceAdapter.getInstance with the caller's locale.
 */
public interface JobsServiceAdapter extends ServiceAdapter {
	
	public JobSession createJobSession(String sessionId);
	public JobSession getJobSession(String sessionId);
	public List<JobSession> getAllJobSessions();	
	public String runJob(String sessionId, JobTemplate jobTemplate);
	public Job getJob(String jobId);
	/**
	 * The log file name may be null, which the REST layer uses to request the job's default log.
	 */
	public StringBuffer getLogFile(String jobId, String logFileName);
	public List<Job> getJobs(String query);
	public Collection<Job> getLastJobs(Long since, String sessionId, String status);
	
	public void addJobMonitorListener(JobMonitorListener listener);
	public void removeJobMonitorListener(JobMonitorListener listener);
	/**
	 * The REST layer uses this directory to check that a requested log file name resolves inside
	 * it.
	 */
	public String getLogDir(String jobId) throws IOException;
	
	/**
	 * Cancels the jobs with the given ids
	 * 
	 * @param ids
	 */
	public void cancelJobs(List<String> ids);
	
	/**
	 * Fetch job parameters based on jobId and format it into Json if requested
	 * 
	 * @param jobId
	 * @param jsonFormat
	 */
	public Map<String, Object> getJobParameters(String jobId, boolean jsonFormat);
	
	/**
	 * Fetch flow raw based on jobId
	 * 
	 * @param jobId
	 */
	public ByteBuffer getFlowRaw(String jobId);
}
