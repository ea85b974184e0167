/*
 * Starts an in-process Jersey server and drives the job endpoints over HTTP, through whichever job
 * scheduler adapter is registered. Each test first creates a session with a form post. It then
 * submits JSON job templates into that session and reads back the job, its logs, its parameters or
 * its flow. Each test creates sessions under names that no other test uses, and createSession
 * asserts status 200 on every creation.
 */
package ibase.rest.api.job.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ibase.rest.model.job.v1.InlineResponse200;
import ibase.rest.model.job.v1.Job;
import ibase.rest.model.job.v1.JobSession;
import ibase.rest.model.job.v1.JobTemplate;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.GenericType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.Test;

/**
 * Calls the endpoints through JobsApi, JobsApiServiceImpl and the registered job scheduler
 * stand-in, joined as web.xml joins them.
 */
public class JobsApiTest extends JerseyTest {

	@Override
	protected Application configure() {
		// Registers only what package scanning finds in ibase.rest.api.job.v1.
		return new ResourceConfig().packages("ibase.rest.api.job.v1");
	}

	/**
	 * Uses the standard Base64 alphabet over UTF-8 bytes, the form in which the endpoints take
	 * session names and log file names in the path.
	 */
	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The name posted here is also the session id that submit and the job queries use later.
	 */
	private void createSession(String name) {
		Response response = target("jobs/jobsession").request().post(Entity.form(new Form("name", name)));
		assertEquals(200, response.getStatus());
	}

	/**
	 * The jobSessionId query parameter names the session, and parameters may be null. The response
	 * body is taken as the new job id. Because post is called with a String response type, a
	 * non-success status throws instead of returning a value.
	 */
	private String submit(String session, String algorithmId, Map<String, Object> parameters) {
		JobTemplate template = new JobTemplate();
		template.setAlgorithmId(algorithmId);
		template.setParameters(parameters);
		return target("jobs").queryParam("jobSessionId", session).request()
				.post(Entity.json(template), String.class);
	}

	/**
	 * count=3 is the only parameter. The log and parameter tests rely on this value, both as
	 * {count=3} and as the number 3.
	 */
	private String submitInNewSession(String session, String algorithmId) {
		createSession(session);
		return submit(session, algorithmId, Collections.singletonMap("count", 3));
	}

	/**
	 * The space and the slash in the names check that the list returns names unchanged. The lookup
	 * by path must decode the Base64 segment back to list/two.
	 */
	@Test
	public void sessionsAreCreatedListedAndFetchedByTheirBase64Name() {
		createSession("list one");
		createSession("list/two");
		List<JobSession> sessions = target("jobs/jobsession").request().get(new GenericType<List<JobSession>>() {});
		assertTrue(sessions.stream().anyMatch(session -> session.getName().equals("list one")));
		assertTrue(sessions.stream().anyMatch(session -> session.getName().equals("list/two")));
		JobSession found = target("jobs/jobsession/" + base64("list/two")).request().get(JobSession.class);
		assertEquals("list/two", found.getName());
	}

	/**
	 * A new job keeps the session and algorithm it was submitted with and starts as SCHEDULED.
	 */
	@Test
	public void aSubmittedJobIsScheduledInItsSession() {
		String jobId = submitInNewSession("submit", "extract");
		Job job = target("jobs/" + jobId).request().get(Job.class);
		assertEquals("submit", job.getSessionId());
		assertEquals("extract", job.getAlgorithmId());
		assertEquals("SCHEDULED", job.getState());
	}

	/**
	 * In the RSQL query, ; means and, so only the sum job of the two jobs in this session matches.
	 * A comparison with no argument must be answered with status 500.
	 */
	@Test
	public void jobsAreListedByAnRsqlQuery() {
		submitInNewSession("query", "extract");
		String sumJob = submit("query", "sum", null);
		InlineResponse200 found = target("jobs").queryParam("q", "sessionId==query;algorithmId==sum").request()
				.get(InlineResponse200.class);
		assertEquals(1, found.getJobs().size());
		assertEquals(sumJob, found.getJobs().get(0).getJobId());
		assertEquals(500, target("jobs").queryParam("q", "sessionId==").request().get().getStatus());
	}

	/**
	 * The unnamed log and the log named job.log must be the same text. Parameters appear in Map
	 * toString form, {count=3}.
	 */
	@Test
	public void theDefaultAndANamedLogTellWhatWasSubmitted() {
		String jobId = submitInNewSession("logs", "extract");
		String log = target("jobs/" + jobId + "/log").request().get(String.class);
		assertTrue(log, log.contains("Submitted algorithm extract with parameters {count=3}"));
		assertEquals(log, target("jobs/" + jobId + "/log/" + base64("job.log")).request().get(String.class));
	}

	@Test
	public void logsOfUnknownJobsOrOutsideTheLogFolderAreRefused() {
		String jobId = submitInNewSession("bad logs", "extract");
		String otherJob = submit("bad logs", "sum", null);
		// An unknown job id on the default log gives 400.
		assertEquals(400, target("jobs/none/log").request().get().getStatus());
		// A name that climbs out of this job's folder into another job's log must be answered with
		// 404, and so must a segment that is not Base64, since * is outside its alphabet.
		assertEquals(404, target("jobs/" + jobId + "/log/" + base64("../" + otherJob + "/job.log")).request().get()
				.getStatus());
		assertEquals(404, target("jobs/" + jobId + "/log/not*base64").request().get().getStatus());
		// With the tag pt_BR in underscore form, the 400 body must be the Portuguese message.
		Response portuguese = target("jobs/none/log").queryParam("locale", "pt_BR").request().get();
		assertEquals("O identificador do job \u00e9 inv\u00e1lido.", portuguese.readEntity(String.class));
	}

	/**
	 * With jsonFormat=true the value comes back as submitted, so the JSON reader gives the Integer
	 * 3. Without it, each value becomes its text, "3".
	 */
	@Test
	public void parametersComeAsSubmittedOrAsText() {
		String jobId = submitInNewSession("parameters", "extract");
		Map<String, Object> json = target("jobs/" + jobId + "/parameters").queryParam("jsonFormat", true).request()
				.get(new GenericType<Map<String, Object>>() {});
		assertEquals(3, json.get("count"));
		Map<String, Object> text = target("jobs/" + jobId + "/parameters").request()
				.get(new GenericType<Map<String, Object>>() {});
		assertEquals("3", text.get("count"));
	}

	/**
	 * The expected answer is the UTF-8 text of flows/sampleFlow.json on the test class path. A job
	 * whose algorithm has no such flow file must get 400.
	 */
	@Test
	public void theRawFlowIsAnsweredOnlyForAFlowJob() throws Exception {
		String flowJob = submitInNewSession("flows", "sampleFlow");
		byte[] flow = Files.readAllBytes(Paths.get(getClass().getResource("/flows/sampleFlow.json").toURI()));
		assertEquals(new String(flow, StandardCharsets.UTF_8),
				target("jobs/" + flowJob + "/flow/raw").request().get(String.class));
		String plainJob = submit("flows", "extract", null);
		assertEquals(400, target("jobs/" + plainJob + "/flow/raw").request().get().getStatus());
	}

	/**
	 * Cancelling takes the job ids as the form field jobIds. Afterwards the job must read
	 * CANCELLED.
	 */
	@Test
	public void aCancelledJobIsNoLongerScheduled() {
		String jobId = submitInNewSession("cancel", "extract");
		Response response = target("jobs/operation/cancel").request().post(Entity.form(new Form("jobIds", jobId)));
		assertEquals(200, response.getStatus());
		assertEquals("CANCELLED", target("jobs/" + jobId).request().get(Job.class).getState());
	}
}
