package com.cisco.locale;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * The locale settings of the applications, read from applocale.properties in the working
 * directory. default.locale is the locale scripts compile and run in; without a setting it is
 * the locale of the JVM.
 */
public class AppLocale {

	public static final String PROPERTIES_FILENAME = "applocale.properties";

	private static final String DEFAULT_LOCALE = "default.locale";

	private Properties props = new Properties();

	/**
	 * Reads the settings; a missing or unreadable file leaves them empty.
	 */
	public AppLocale() {
		try {
			FileInputStream in = new FileInputStream(PROPERTIES_FILENAME);
			// The stream is closed even when load fails. Any IOException leaves the settings
			// empty.
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
		}
	}

	public String getProperty(String name) {
		String value = props.getProperty(name);
		// Only default.locale has a fallback, e.g. "en_US". A missing setting of any other name
		// returns null.
		if (value == null && DEFAULT_LOCALE.equals(name)) {
			value = Locale.getDefault().toString();
		}
		return value;
	}
}
