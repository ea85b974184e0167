/*
 * Extends DAOFactory with one accessor that supplies the JobDAO.
 */
package ibase.rest.api.job.v1.factories;

import ibase.common.DAOFactory;
import ibase.rest.api.job.v1.adapter.JobDAO;

public interface JobsDAOFactory extends DAOFactory {
	public JobDAO getJobDAO();
}
