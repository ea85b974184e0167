package ibase.common;

/**
 * Common supertype of the DAO factories.
 */
public interface DAOFactory {
}
