/*
 * Exposes job operations as JAX-RS endpoints under /jobs: listing and querying jobs, reading a
 * job's flow, logs and parameters, managing job sessions, cancelling jobs and submitting new ones.
 * Each resource method does no work of its own. It hands its path, query, form or body values,
 * together with the request's SecurityContext, unchanged and in the same order to the matching
 * method of the JobsApiService held in delegate, and returns that method's Response as is. Status
 * codes, bodies and error handling are therefore decided by the delegate implementation; the
 * Swagger annotations only document them.
 */
package ibase.rest.api.job.v1;

import ibase.rest.api.job.v1.factories.JobsApiServiceFactory;
import ibase.rest.model.job.v1.InlineResponse200;
import ibase.rest.model.job.v1.Job;
import ibase.rest.model.job.v1.JobSession;
import ibase.rest.model.job.v1.JobTemplate;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import java.io.File;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;

/**
 * GET /jobs/jobsession is matched by the literal /jobsession route before the /{jobId} template,
 * because JAX-RS prefers paths with more literal characters. A job whose ID is "jobsession"
 * therefore cannot be fetched through jobsJobIdGet.
 */
@Path("/jobs")

@Produces({ "application/json;" })
@Api(description = "the jobs API")

public class JobsApi  {
    
    // Obtained from the factory once, when this resource object is constructed, and then used by
    // every endpoint of that instance. Replacing the service implementation means changing what
    // the factory returns, not this class.
    private final JobsApiService delegate = JobsApiServiceFactory.getJobsApi();

    // GET /jobs with no sub-path. q is an RSQL filter string passed through unparsed, and when q
    // or locale is absent from the query string JAX-RS supplies null for it.
    @GET
    
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Fetch filtered list of jobs.", notes = "This endpoint list all jobs that match the parameters criteria", response = InlineResponse200.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = InlineResponse200.class),
        
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user does not have permission to access the project.", response = InlineResponse200.class) })
    public Response jobsGet(@ApiParam(value = "The query in RSQL format." )@QueryParam("q") String q,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsGet(q, locale, securityContext);
    }
    // Shares the /{jobId} prefix with several routes below; the extra /flow/raw segments make it a
    // distinct match. jobId reaches the delegate as the raw path segment.
    @GET
    @Path("/{jobId}/flow/raw")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get the flow`s raw.", notes = "This endpoint get the flow raw", response = void.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = void.class),
        
        @io.swagger.annotations.ApiResponse(code = 404, message = "The job was not found.", response = void.class) })
    public Response jobsJobIdFlowRawGet(@ApiParam(value = "The ID of the job." ,required=true)@PathParam("jobId") String jobId,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsJobIdFlowRawGet(jobId, locale, securityContext);
    }
    // Single-segment job lookup. Unlike the neighbouring routes, its annotations document only a
    // 200 response, so any not-found status comes from the delegate without being listed here.
    @GET
    @Path("/{jobId}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get a job information.", notes = "This endpoint lists a job information.", response = Job.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = Job.class) })
    public Response jobsJobIdGet(@ApiParam(value = "The ID of the job." ,required=true)@PathParam("jobId") String jobId,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsJobIdGet(jobId, locale, securityContext);
    }
    // Returns text/plain instead of the class-wide JSON type. fileId selects one log file of the
    // job, while jobsJobIdLogGet below takes no file ID and leaves the choice of log to the
    // delegate.
    @GET
    @Path("/{jobId}/log/{fileId}")
    @Produces({ "text/plain" })
    @io.swagger.annotations.ApiOperation(value = "Get the job log output file.", notes = "This endpoint list the job output log.", response = File.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = File.class),
        
        @io.swagger.annotations.ApiResponse(code = 404, message = "The log output file was not found", response = File.class),
        
        @io.swagger.annotations.ApiResponse(code = 500, message = "Processing error occurred accessing the log output file", response = File.class) })
    public Response jobsJobIdLogFileIdGet(@ApiParam(value = "The ID of the job." ,required=true)@PathParam("jobId") String jobId,
        @ApiParam(value = "The ID of the file." ,required=true)@PathParam("fileId") String fileId,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        // fileId is passed between jobId and locale; this is the only delegate call here that
        // carries two path values.
        return delegate.jobsJobIdLogFileIdGet(jobId, fileId, locale, securityContext);
    }
    // Same media type and documented responses as the per-file variant above; the two differ only
    // in whether a fileId segment is present.
    @GET
    @Path("/{jobId}/log")
    @Produces({ "text/plain" })
    @io.swagger.annotations.ApiOperation(value = "Get the job log output file.", notes = "This endpoint list the job output log.", response = File.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = File.class),
        
        @io.swagger.annotations.ApiResponse(code = 404, message = "The log output file was not found", response = File.class),
        
        @io.swagger.annotations.ApiResponse(code = 500, message = "Processing error occurred accessing the log output file", response = File.class) })
    public Response jobsJobIdLogGet(@ApiParam(value = "The ID of the job." ,required=true)@PathParam("jobId") String jobId,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsJobIdLogGet(jobId, locale, securityContext);
    }
    // The documented 400 case covers a job that is not a flow. Nothing here inspects the job, so
    // that check is left to the delegate.
    @GET
    @Path("/{jobId}/parameters")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get the job's parameters.", notes = "This endpoint list the job' parameters.", response = Object.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = Object.class),
        
        @io.swagger.annotations.ApiResponse(code = 400, message = "The job is not a flow", response = Object.class),
        
        @io.swagger.annotations.ApiResponse(code = 404, message = "The job was not found.", response = Object.class) })
    public Response jobsJobIdParametersGet(@ApiParam(value = "The ID of the job." ,required=true)@PathParam("jobId") String jobId,
        @ApiParam(value = "If true, return the parameter value as JSON. If false, use the default csbase text format. Default is false")@QueryParam("jsonFormat") Boolean jsonFormat,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        // jsonFormat is a boxed Boolean, so when the query parameter is omitted the delegate
        // receives null rather than false. The documented default of false is not applied here,
        // since no @DefaultValue is set.
        return delegate.jobsJobIdParametersGet(jobId, jsonFormat, locale, securityContext);
    }
    // Lists job sessions for the caller. Only locale and the SecurityContext are passed, so any
    // per-user filtering relies on the delegate reading the authenticated principal from that
    // context.
    @GET
    @Path("/jobsession")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get a list of all job sessions the authenticated user can access.", notes = "This endpoint return a list of URIs to all available job sessions. A job session instance acts as container for job instances.", response = JobSession.class, responseContainer = "List", tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = JobSession.class, responseContainer = "List") })
    public Response jobsJobsessionGet(@ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsJobsessionGet(locale, securityContext);
    }
    // jobSessionName is documented as Base64-encoded and is forwarded exactly as received; no
    // decoding happens in this method.
    @GET
    @Path("/jobsession/{jobSessionName}")
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Get a job session by its name", notes = "This endpoint returns a job session by its name. The name is encoded in Base64.", response = JobSession.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation", response = JobSession.class),
        
        @io.swagger.annotations.ApiResponse(code = 404, message = "Job session was not found.", response = JobSession.class) })
    public Response jobsJobsessionJobSessionNameGet(@ApiParam(value = "The name of a job session encoded in Base64." ,required=true)@PathParam("jobSessionName") String jobSessionName,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsJobsessionJobSessionNameGet(jobSessionName, locale, securityContext);
    }
    // Consumes form-encoded bodies, so here locale is a form field rather than a query parameter.
    // A locale sent in the query string of this POST is not read.
    @POST
    @Path("/jobsession")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Create a job session.", notes = "This endpoint creates a job session.", response = JobSession.class, responseContainer = "List", tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 201, message = "The new job session was succesfully created.", response = JobSession.class, responseContainer = "List"),
        
        @io.swagger.annotations.ApiResponse(code = 400, message = "If the name is empty or if the user already has a job session with the same name", response = JobSession.class, responseContainer = "List"),
        
        @io.swagger.annotations.ApiResponse(code = 415, message = "Unsupported Media Type", response = JobSession.class, responseContainer = "List") })
    public Response jobsJobsessionPost(@ApiParam(value = "The name of the job session to be created. This parameter is mandatory." ,required=true)@FormParam("name") String name,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@FormParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        return delegate.jobsJobsessionPost(name, locale, securityContext);
    }
    // jobIds is a form field that may repeat, and each occurrence becomes one list element; if
    // none is sent, JAX-RS supplies an empty list rather than null. Example: jobIds=a&jobIds=b
    // yields [a, b].
    @POST
    @Path("/operation/cancel")
    @Consumes({ "application/x-www-form-urlencoded" })
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Cancel a job execution.", notes = "This endpoint cancel jobs execution. If the job is scheduled, the job is removed from the queue. If the job is already finished, the action has no effect. The operation allows the cancelation of one or more jobs.", response = void.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = void.class),
        
        @io.swagger.annotations.ApiResponse(code = 403, message = "if the authenticated user is not authorized to cancel the job. Only the job owner or the administrator can cancel a job.", response = void.class),
        
        @io.swagger.annotations.ApiResponse(code = 500, message = "Processing error occurred during the job cancel operation.", response = void.class) })
    public Response jobsOperationCancelPost(@ApiParam(value = "The IDs of the jobs to be canceled." ,required=true)@FormParam("jobIds") List<String> jobIds,
        @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@FormParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        // The whole list goes to the delegate in one call, so how a failure on one ID affects the
        // others is decided there.
        return delegate.jobsOperationCancelPost(jobIds, locale, securityContext);
    }
    // POST /jobs with no sub-path and no @Consumes. The body is turned into a JobTemplate by
    // whichever entity provider accepts the request's content type, while jobSessionId and locale
    // come from the query string, unlike in the form-based POST routes.
    @POST
    
    
    @Produces({ "application/json;" })
    @io.swagger.annotations.ApiOperation(value = "Create a job.", notes = "This endpoint submits a job for execution,", response = String.class, tags={ "Jobs", })
    @io.swagger.annotations.ApiResponses(value = { 
        @io.swagger.annotations.ApiResponse(code = 200, message = "Successful operation.", response = String.class) })
    public Response jobsPost(@ApiParam(value = "The ID of the job session. This parameter is mandatory." ,required=true)@QueryParam("jobSessionId") String jobSessionId,
            
            @ApiParam(value = "The job template" ) JobTemplate jobTemplate,
    
    @ApiParam(value = "The locale adopted for internationalization. When provided, this locale defines the language for message responses." )@QueryParam("locale") String locale,
        @Context SecurityContext securityContext)
    throws NotFoundException {
        // jobSessionId is marked required only in the Swagger metadata. Nothing here rejects a
        // missing value, so the delegate receives null in that case.
        return delegate.jobsPost(jobSessionId, jobTemplate, locale, securityContext);
    }
}
