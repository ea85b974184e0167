/*
 * Declares the contract that JobsApi forwards each HTTP request to: one abstract method per
 * endpoint, taking the same values in the same order plus the SecurityContext and returning a
 * finished JAX-RS Response. A concrete subclass must implement all eleven methods, and an endpoint
 * added to JobsApi needs a matching method here.
 */
package ibase.rest.api.job.v1;

import ibase.rest.model.job.v1.JobTemplate;

import java.util.List;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * Abstract class with no state of its own. Every method may signal absence by throwing
 * NotFoundException, which JobsApi lets propagate unchanged to the JAX-RS runtime.
 */
public abstract class JobsApiService {
      public abstract Response jobsGet(String q,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobIdFlowRawGet(String jobId,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobIdGet(String jobId,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobIdLogFileIdGet(String jobId,String fileId,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobIdLogGet(String jobId,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobIdParametersGet(String jobId,Boolean jsonFormat,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobsessionGet(String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobsessionJobSessionNameGet(String jobSessionName,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsJobsessionPost(String name,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsOperationCancelPost(List<String> jobIds,String locale,SecurityContext securityContext)
      throws NotFoundException;
      public abstract Response jobsPost(String jobSessionId,JobTemplate jobTemplate,String locale,SecurityContext securityContext)
      throws NotFoundException;
}
