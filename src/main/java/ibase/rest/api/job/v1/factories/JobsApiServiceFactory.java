/*
 * Holds one JobsApiServiceImpl, created when the class is initialized, and returns that same
 * instance on every call.
 */
package ibase.rest.api.job.v1.factories;

import ibase.rest.api.job.v1.JobsApiService;
import ibase.rest.api.job.v1.impl.JobsApiServiceImpl;

public class JobsApiServiceFactory {
	private final static JobsApiService service = new JobsApiServiceImpl();

	public static JobsApiService getJobsApi() {
		return service;
	}
}
