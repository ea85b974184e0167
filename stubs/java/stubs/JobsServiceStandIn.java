/*
 * STAND-IN for the job scheduler host, which normally supplies the JobsServiceAdapter and
 * dispatches jobs to compute machines; that server can't be had here. This plain replacement keeps
 * sessions and jobs in memory, shared by every instance, and runs nothing: a submitted job stays
 * SCHEDULED until it is cancelled. Its algorithm repository is the folder flows/ on the class
 * path, one ALGORITHM_ID.json a flow.
 */
package stubs;

import ibase.exception.InternalServiceException;
import ibase.rest.api.job.v1.adapter.JobMonitorListener;
import ibase.rest.api.job.v1.adapter.JobsServiceAdapter;
import ibase.rest.model.job.v1.Job;
import ibase.rest.model.job.v1.JobSession;
import ibase.rest.model.job.v1.JobTemplate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cz.jirutka.rsql.parser.RSQLParser;
import cz.jirutka.rsql.parser.RSQLParserException;
import cz.jirutka.rsql.parser.ast.AndNode;
import cz.jirutka.rsql.parser.ast.ComparisonNode;
import cz.jirutka.rsql.parser.ast.LogicalNode;
import cz.jirutka.rsql.parser.ast.Node;

public class JobsServiceStandIn implements JobsServiceAdapter {
	private static final String SCHEDULED = "SCHEDULED";
	private static final String CANCELLED = "CANCELLED";
	private static final String DEFAULT_LOG = "job.log";

	private static final Map<String, JobSession> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
	private static final Map<String, Job> jobs = Collections.synchronizedMap(new LinkedHashMap<>());
	private static final Map<String, JobTemplate> templates = new ConcurrentHashMap<>();
	private static final List<JobMonitorListener> listeners = new CopyOnWriteArrayList<>();
	private static final AtomicLong lastJobId = new AtomicLong();
	private static final Path logRoot = createLogRoot();

	private static Path createLogRoot() {
		try {
			return Files.createTempDirectory("jobs-logs-");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public JobSession createJobSession(String sessionId) {
		if (sessionId == null || sessionId.isEmpty()) {
			throw new InternalServiceException("The job session name is empty");
		}
		JobSession session = new JobSession();
		session.setName(sessionId);
		if (sessions.putIfAbsent(sessionId, session) != null) {
			throw new InternalServiceException("The job session " + sessionId + " already exists");
		}
		return session;
	}

	@Override
	public JobSession getJobSession(String sessionId) {
		return sessions.get(sessionId);
	}

	@Override
	public List<JobSession> getAllJobSessions() {
		return new ArrayList<>(sessions.values());
	}

	@Override
	public String runJob(String sessionId, JobTemplate jobTemplate) {
		if (!sessions.containsKey(sessionId)) {
			throw new InternalServiceException("Unknown job session: " + sessionId);
		}
		if (jobTemplate == null) {
			throw new InternalServiceException("No job template was given");
		}
		Job job = new Job();
		job.setJobId(String.valueOf(lastJobId.incrementAndGet()));
		job.setSessionId(sessionId);
		job.setAlgorithmId(jobTemplate.getAlgorithmId());
		job.setState(SCHEDULED);
		job.setLastModifiedTime(System.currentTimeMillis());
		templates.put(job.getJobId(), jobTemplate);
		jobs.put(job.getJobId(), job);
		writeLog(job, "Submitted algorithm " + jobTemplate.getAlgorithmId() + " with parameters "
				+ jobTemplate.getParameters());
		tellListeners(job);
		return job.getJobId();
	}

	@Override
	public Job getJob(String jobId) {
		return jobs.get(jobId);
	}

	@Override
	public StringBuffer getLogFile(String jobId, String logFileName) {
		Path file = logRoot.resolve(jobId).resolve(logFileName == null ? DEFAULT_LOG : logFileName);
		if (!Files.isRegularFile(file)) {
			return null;
		}
		try {
			return new StringBuffer(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new InternalServiceException(e.toString());
		}
	}

	@Override
	public List<Job> getJobs(String query) {
		List<Job> all = new ArrayList<>(jobs.values());
		if (query == null || query.isEmpty()) {
			return all;
		}
		Predicate<Job> matcher;
		try {
			matcher = matcher(new RSQLParser().parse(query));
		} catch (RSQLParserException | NumberFormatException e) {
			throw new InternalServiceException("Invalid job query: " + query);
		}
		return all.stream().filter(matcher).collect(Collectors.toList());
	}

	/**
	 * Supports == and != on every job property, =gt= and =lt= on lastModifiedTime, and ; and ,
	 * between them.
	 */
	private static Predicate<Job> matcher(Node node) {
		if (node instanceof LogicalNode) {
			Stream<Predicate<Job>> parts = ((LogicalNode) node).getChildren().stream()
					.map(JobsServiceStandIn::matcher);
			return node instanceof AndNode ? parts.reduce(job -> true, Predicate::and)
					: parts.reduce(job -> false, Predicate::or);
		}
		ComparisonNode comparison = (ComparisonNode) node;
		String selector = comparison.getSelector();
		String operator = comparison.getOperator().getSymbol();
		String argument = comparison.getArguments().get(0);
		Function<Job, Object> property = property(selector);
		if (operator.equals("==") || operator.equals("!=")) {
			boolean equal = operator.equals("==");
			return job -> argument.equals(String.valueOf(property.apply(job))) == equal;
		}
		if (!selector.equals("lastModifiedTime") || !(operator.equals("=gt=") || operator.equals("=lt="))) {
			throw new InternalServiceException("Unsupported comparison: " + selector + operator);
		}
		long bound = Long.parseLong(argument);
		int sign = operator.equals("=gt=") ? 1 : -1;
		return job -> Long.compare(job.getLastModifiedTime(), bound) * sign > 0;
	}

	private static Function<Job, Object> property(String name) {
		switch (name) {
		case "jobId":
			return Job::getJobId;
		case "sessionId":
			return Job::getSessionId;
		case "algorithmId":
			return Job::getAlgorithmId;
		case "state":
			return Job::getState;
		case "lastModifiedTime":
			return Job::getLastModifiedTime;
		default:
			throw new InternalServiceException("Unknown job property: " + name);
		}
	}

	@Override
	public Collection<Job> getLastJobs(Long since, String sessionId, String status) {
		return new ArrayList<>(jobs.values()).stream()
				.filter(job -> since == null || job.getLastModifiedTime() > since)
				.filter(job -> sessionId == null || sessionId.equals(job.getSessionId()))
				.filter(job -> status == null || status.equals(job.getState()))
				.collect(Collectors.toList());
	}

	@Override
	public void addJobMonitorListener(JobMonitorListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeJobMonitorListener(JobMonitorListener listener) {
		listeners.remove(listener);
	}

	@Override
	public String getLogDir(String jobId) throws IOException {
		return logRoot.resolve(jobId).toString();
	}

	@Override
	public void cancelJobs(List<String> ids) {
		List<Job> found = new ArrayList<>();
		for (String id : ids) {
			found.add(existingJob(id));
		}
		for (Job job : found) {
			if (SCHEDULED.equals(job.getState())) {
				job.setState(CANCELLED);
				job.setLastModifiedTime(System.currentTimeMillis());
				writeLog(job, "Cancelled");
				tellListeners(job);
			}
		}
	}

	@Override
	public Map<String, Object> getJobParameters(String jobId, boolean jsonFormat) {
		existingJob(jobId);
		Map<String, Object> parameters = new LinkedHashMap<>();
		Map<String, Object> submitted = templates.get(jobId).getParameters();
		if (submitted != null) {
			submitted.forEach((name, value) -> parameters.put(name, jsonFormat ? value : String.valueOf(value)));
		}
		return parameters;
	}

	@Override
	public ByteBuffer getFlowRaw(String jobId) {
		String algorithmId = existingJob(jobId).getAlgorithmId();
		InputStream flow = getClass().getClassLoader().getResourceAsStream("flows/" + algorithmId + ".json");
		if (flow == null) {
			throw new IllegalArgumentException("The algorithm " + algorithmId + " is not a flow");
		}
		try (InputStream in = flow) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int read; (read = in.read(chunk)) > 0;) {
				bytes.write(chunk, 0, read);
			}
			return ByteBuffer.wrap(bytes.toByteArray());
		} catch (IOException e) {
			throw new InternalServiceException(e.toString());
		}
	}

	private static Job existingJob(String jobId) {
		Job job = jobs.get(jobId);
		if (job == null) {
			throw new InternalServiceException("Unknown job: " + jobId);
		}
		return job;
	}

	private static void writeLog(Job job, String line) {
		try {
			Path dir = Files.createDirectories(logRoot.resolve(job.getJobId()));
			Files.write(dir.resolve(DEFAULT_LOG), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new InternalServiceException(e.toString());
		}
	}

	private static void tellListeners(Job job) {
		for (JobMonitorListener listener : listeners) {
			listener.statusChanged(job);
		}
	}
}
