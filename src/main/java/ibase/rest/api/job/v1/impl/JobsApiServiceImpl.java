/*
 * Implements the REST job endpoints by delegating each request to a JobsServiceAdapter and
 * wrapping the result in a Response. Most handlers log a localized info message, get the adapter
 * from ServiceAdapter.getInstance for the request locale, and turn InternalServiceException into a
 * 500 built by ServiceUtil.buildException. Messages come from the language.JobsApi bundle, which
 * getBundle resolves again for each message. The log file handler checks the job and the file name
 * and rethrows any failure as InternalServerErrorException. The flow raw handler maps
 * IllegalArgumentException to 400 and other exceptions to 404, and both of these handlers stream
 * their body through StreamingOutput.
 */
package ibase.rest.api.job.v1.impl;

import ibase.common.ServiceAdapter;
import ibase.common.ServiceUtil;
import ibase.exception.InternalServiceException;
import ibase.rest.api.job.v1.JobsApiService;
import ibase.rest.api.job.v1.NotFoundException;
import ibase.rest.api.job.v1.adapter.JobsServiceAdapter;
import ibase.rest.model.job.v1.InlineResponse200;
import ibase.rest.model.job.v1.Job;
import ibase.rest.model.job.v1.JobSession;
import ibase.rest.model.job.v1.JobTemplate;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

public class JobsApiServiceImpl extends JobsApiService {
	public final static String RESOURCE_BUNDLE = "language.JobsApi";
	private final static Logger logger = Logger.getLogger("JobsApi");

	/**
	 * Converts the lang string to a Locale through ServiceUtil.getLocale and loads the bundle with
	 * this class's class loader, so every log and error text follows the caller's locale.
	 */
	private ResourceBundle getBundle(String lang) {
		Locale locale = ServiceUtil.getLocale(lang);
		return ResourceBundle.getBundle(RESOURCE_BUNDLE,
				locale, getClass().getClassLoader());
	}

	/**
	 * Starts a job from the template in the given session and returns the new job id as a
	 * text/plain body rather than as JSON.
	 */
	@Override
	public Response jobsPost(String jobSessionId, JobTemplate jobTemplate,
			String locale, SecurityContext securityContext)
			throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsPost.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			String jobId = service.runJob(jobSessionId, jobTemplate);
			return Response.ok().entity(jobId).type("text/plain").build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	@Override
	public Response jobsJobsessionGet(String locale,
			SecurityContext securityContext) throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsJobsessionGet.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			List<JobSession> jobSessions = service.getAllJobSessions();
			return Response.ok().entity(jobSessions).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	/**
	 * The session name in the path is Base64-encoded and is decoded before the lookup; whatever
	 * the adapter returns is sent as the entity, with no not-found check.
	 */
	@Override
	public Response jobsJobsessionJobSessionNameGet(String jobSessionName,
			String locale, SecurityContext securityContext)
			throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsJobsessionJobSessionNameGet.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			JobSession jobSession = service.getJobSession(ServiceUtil.decodeFromBase64(jobSessionName));
			return Response.ok().entity(jobSession).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	/**
	 * Unlike the lookup above, the name is passed to createJobSession as received, without Base64
	 * decoding.
	 */
	@Override
	public Response jobsJobsessionPost(String name, String locale,
			SecurityContext securityContext) throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsJobsessionPost.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			JobSession jobSession = service.createJobSession(name);
			return Response.ok().entity(jobSession).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	/**
	 * Cancels all listed ids in one adapter call and answers 200 with no body.
	 */
	@Override
	public Response jobsOperationCancelPost(List<String> jobIds, String locale,
			SecurityContext securityContext) throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"jobsOperationCancelPost.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			service.cancelJobs(jobIds);
			return Response.ok().build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	@Override
	public Response jobsGet(String queryString, String locale,
			SecurityContext securityContext) throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsGet.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			// The processing date is taken before the query runs, so clients can use it as the
			// cutoff for their next incremental fetch.
			long processingDate = System.currentTimeMillis();
			List<Job> jobs = service.getJobs(queryString);
			// InlineResponse200 pairs the job list with the timestamp taken before the query.
			InlineResponse200 response = new InlineResponse200();
			response.setProcessingDate(processingDate);
			response.setJobs(jobs);
			return Response.ok().entity(response).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	@Override
	public Response jobsJobIdGet(String jobId, String locale,
			SecurityContext securityContext) throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsJobIdGet.info"));

		try {
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			Job job = service.getJob(jobId);
			return Response.ok().entity(job).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	/**
	 * Delegates with a null fileId, which skips the file name check and passes a null file name to
	 * getLogFile.
	 */
	@Override
	public Response jobsJobIdLogGet(final String jobId, String locale,
			SecurityContext securityContext) throws NotFoundException {
		return jobsJobIdLogFileIdGet(jobId, null, locale, securityContext);

	}

	@Override
	public Response jobsJobIdParametersGet(final String jobId, Boolean jsonFormat, String locale,
			SecurityContext securityContext) throws NotFoundException {
		logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
				"JobsJobIdParametersGet.info"));
		try {
			// A missing jsonFormat parameter defaults to false, because getJobParameters takes a
			// primitive boolean and unboxing null would throw NullPointerException, which the
			// catch below does not handle.
			if (jsonFormat == null) {
				jsonFormat = false;
			}
			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);
			Map<String, Object> params = service.getJobParameters(jobId, jsonFormat);
			return Response.ok().entity(params).build();
		} catch (InternalServiceException e) {
			return ServiceUtil.buildException(Status.INTERNAL_SERVER_ERROR,
					logger, e);
		}
	}

	/**
	 * Streams a job log in three checks. A missing or unknown job gives 400. A fileId that decodes
	 * to null or resolves outside the job's log directory gives 404. A null buffer from the
	 * adapter also gives 404.
	 */
	@Override
	public Response jobsJobIdLogFileIdGet(final String jobId, String fileId,
			String locale, SecurityContext securityContext)
			throws NotFoundException {
		// Catches Throwable, so any failure, including an IOException from getLogDir, is logged as
		// SEVERE and rethrown as a 500.
		try {

			logger.info(ServiceUtil.getTranslator(getBundle(locale)).message(
					"JobsJobIdLogGet"));

			JobsServiceAdapter service = ServiceAdapter.getInstance(
					JobsServiceAdapter.class, locale);

			// A null jobId short-circuits, so getJob is never called with null.
			if (jobId == null || service.getJob(jobId) == null) {
				return ServiceUtil.buildException(Status.BAD_REQUEST, logger,
						ServiceUtil.getTranslator(getBundle(locale)).message(
								"job.id.invalid"));
			}

			String fileName = null;
			if (fileId != null) {
				fileName = ServiceUtil.decodeFromBase64(fileId);
				// A null decode result and a path escaping the log directory both get the same 404
				// as a missing log.
				if (fileName == null
						|| !isInsideLogDir(service.getLogDir(jobId), fileName)) {
					return ServiceUtil.buildException(Status.NOT_FOUND, logger,
							ServiceUtil.getTranslator(getBundle(locale)).message(
									"job.log.not.found"));
				}
			}

			final StringBuffer stringBuffer = service.getLogFile(jobId,
					fileName);

			if (stringBuffer == null) {
				return ServiceUtil.buildException(Status.NOT_FOUND, logger,
						ServiceUtil.getTranslator(getBundle(locale)).message(
								"job.log.not.found"));
			} else {
				// getBytes without an argument encodes with the platform default charset, and
				// write closes the stream after flushing.
				StreamingOutput output = new StreamingOutput() {
					@Override
					public void write(OutputStream out) throws IOException {
						out.write(stringBuffer.toString().getBytes());
						out.flush();
						out.close();
					}
				};
				return Response.ok(output).build();
			}
		} catch (Throwable e) {
			logger.log(
					Level.SEVERE,
					ServiceUtil.getTranslator(getBundle(locale)).message(
							"user.internal.server.error"), e);
			throw new InternalServerErrorException(e);
		}
	}

	/**
	 * Both paths are made absolute and normalized, which removes '.' and '..', before the prefix
	 * test. With logDir /logs/j1, the name ../j2/out resolves to /logs/j2/out and returns false,
	 * and the absolute name /etc/x resolves to itself and returns false. The name out.log gives
	 * /logs/j1/out.log and returns true.
	 */
	private static boolean isInsideLogDir(String logDir, String fileName) {
		// A NUL character is rejected first, because path parsing would throw
		// InvalidPathException, which the caller's Throwable handler would turn into a 500 instead
		// of a 404.
		if (logDir == null || fileName.indexOf('\0') >= 0) {
			return false;
		}
		Path base = Paths.get(logDir).toAbsolutePath().normalize();
		Path target = base.resolve(fileName).toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so /logs/j10 does not match /logs/j1.
		// Equality is excluded so that a name such as '.' cannot address the directory itself.
		return target.startsWith(base) && !target.equals(base);
	}

	/**
	 * The adapter is obtained outside the try and no info message is logged, so only getFlowRaw
	 * failures are mapped to an error response.
	 */
	@Override
	public Response jobsJobIdFlowRawGet(final String jobId, String locale,
			SecurityContext securityContext) throws NotFoundException {
		JobsServiceAdapter service = ServiceAdapter.getInstance(
				JobsServiceAdapter.class, locale);
		final ByteBuffer buffer;
		try {
			buffer = service.getFlowRaw(jobId);

		} catch (IllegalArgumentException e) {
			return ServiceUtil.buildException(Status.BAD_REQUEST, logger,
					ServiceUtil.getTranslator(getBundle(locale)).message(
							"jobsJobIdFlowRawGet.flow.error"));
		} catch (Exception e) {
			return ServiceUtil.buildException(Status.NOT_FOUND, logger, e);
		}

		StreamingOutput output = new StreamingOutput() {
			@Override
			public void write(OutputStream out) throws IOException {
				// Writes the buffer's entire backing array, so getFlowRaw must return a heap
				// buffer whose array holds exactly the flow bytes; array() throws for read-only or
				// direct buffers.
				out.write(buffer.array());
				out.flush();
				out.close();
			}
		};
		return Response.ok(output).build();
	}
}
