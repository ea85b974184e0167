package ibase.common;

import ibase.exception.InternalServiceException;

import java.util.ServiceLoader;

/**
 * Supertype of the service adapters that the host registers through META-INF/services.
 */
public interface ServiceAdapter {

	/**
	 * Returns the implementation registered for the type, or throws InternalServiceException when
	 * none is.
	 */
	public static <T extends ServiceAdapter> T getInstance(Class<T> type, String locale) {
		// ServiceLoader.load scans the thread context class loader on every call; the first
		// provider listed wins.
		for (T adapter : ServiceLoader.load(type)) {
			return adapter;
		}
		throw new InternalServiceException("No service adapter is registered for " + type.getName());
	}
}
