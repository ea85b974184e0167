package ibase.rest.model.job.v1;

import java.util.Map;

/**
 * The body of a job submission: the algorithm to run and its parameters.
 */
public class JobTemplate {
	private String algorithmId;
	/**
	 * Values keep their JSON types, so count arrives as Integer 3; null when none are sent.
	 */
	private Map<String, Object> parameters;

	public String getAlgorithmId() {
		return algorithmId;
	}

	public void setAlgorithmId(String algorithmId) {
		this.algorithmId = algorithmId;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
	}
}
