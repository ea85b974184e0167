package ibase.common;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

/**
 * Helpers shared by the REST services: locales, messages, error responses and Base64.
 */
public class ServiceUtil {

	/**
	 * Gives the texts of a resource bundle by key.
	 */
	public static class Translator {
		private final ResourceBundle bundle;

		public Translator(ResourceBundle bundle) {
			this.bundle = bundle;
		}

		public String message(String key) {
			// getString throws MissingResourceException for an absent key; there is no fallback
			// text.
			return bundle.getString(key);
		}
	}

	/**
	 * Takes a tag such as pt_BR or pt-BR; null means the server's default locale.
	 */
	public static Locale getLocale(String lang) {
		if (lang == null) {
			return Locale.getDefault();
		}
		// forLanguageTag accepts only hyphens, so pt_BR must become pt-BR; ill-formed subtags are
		// dropped, not thrown on.
		return Locale.forLanguageTag(lang.replace('_', '-'));
	}

	public static Translator getTranslator(ResourceBundle bundle) {
		return new Translator(bundle);
	}

	public static Response buildException(Status status, Logger logger, String message) {
		logger.warning(message);
		return Response.status(status).entity(message).type(MediaType.TEXT_PLAIN).build();
	}

	public static Response buildException(Status status, Logger logger, Throwable e) {
		logger.log(Level.WARNING, e.getMessage(), e);
		return Response.status(status).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build();
	}

	/**
	 * The decoded UTF-8 text, or null when the input is not Base64.
	 */
	public static String decodeFromBase64(String encoded) {
		try {
			// Only the basic alphabet is accepted, so URL-safe '-' or '_' makes decode throw and
			// this return null.
			return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
