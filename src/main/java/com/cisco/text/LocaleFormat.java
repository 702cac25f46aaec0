package com.cisco.text;

import com.cisco.util.ResourceBundle;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * A LocaleFormat is a convenience class for formatting locales.
 *
 * @see java.util.Locale
 */
public abstract class LocaleFormat {

    //** Constructors **//

    /** This is NOT an instantiable class. */
    private LocaleFormat() { }


    //** Private Class Methods **//

    /**
	 * Gets the display string for the specified locale's language.
	 *
	 * @param locale Locale to format.
	 * @param bundle Resource bundle for formatting.
	 */
	private static final String getDisplayLanguage(Locale locale,
												   ResourceBundle bundle) {
		String language = locale.getLanguage();
		// Locales with no language yield an empty string, so getDisplayName can tell which parts
		// are present.
		if (language.length() == 0)
			return "";
		if (bundle != null) {
			try {
				// A missing key falls back to the raw language code.
				return bundle.getString("Languages", language);
			} catch (MissingResourceException e) { }
		}
		return language;
	}

	/**
	 * Gets the display string for the specified locale's country.
	 *
	 * @param locale Locale to format.
	 * @param bundle Resource bundle for formatting.
	 */
	private static final String getDisplayCountry(Locale locale,
												  ResourceBundle bundle) {
		String country = locale.getCountry();
		if (country.length() == 0)
			return "";
		if (bundle != null) {
			try {
				return bundle.getString("Countries", country);
			} catch (MissingResourceException e) { }
		}
		return country;
	}

	/**
	 * Gets the display string for the specified locale's variant.
	 *
	 * @param locale Locale to format.
	 * @param bundle Resource bundle for formatting.
	 */
	private static final String getDisplayVariant(Locale locale,
												  ResourceBundle bundle) {
		String variant = locale.getVariant();
        if (variant.length() == 0) 
            return "";
        // A variant can hold several parts separated by underscores. Each part is translated on
        // its own, then they are joined with commas.
        StringTokenizer parser = new StringTokenizer(variant, "_");
        String[] variants = new String[parser.countTokens()];
        for (int i = 0; i < variants.length; i++) {
        	variants[i] = parser.nextToken();
        }
        if (bundle != null) {
        	for (int i = 0; i < variants.length; i++) {
        		try {
		        	variants[i] = bundle.getString("Variants", variants[i]);
        		} catch (MissingResourceException e) { }
	        }
        }
        StringBuffer v = new StringBuffer();
        for (int i = 0; i < variants.length; i++) {
        	if (i > 0) v.append(',');
        	v.append(variants[i]);
        }
        return v.toString();
    }

	/**
	 * Gets the display string for the specified locale.
	 *
	 * @param locale Locale to format.
	 * @param bundle Resource bundle for formatting.
	 */
	private static final String getDisplayName(Locale locale,
											   ResourceBundle bundle) {
		String language = getDisplayLanguage(locale, bundle);
		String country = getDisplayCountry(locale, bundle);
		String variants = getDisplayVariant(locale, bundle);
		String name, vars;
		// The most significant non-empty part becomes the name. The remaining parts go in
		// parentheses, e.g. language, country and variant give "lang (country,variant)".
		if (language.length() != 0) {
			name = language;
			if (country.length() != 0) {
				if (variants.length() != 0) {
					vars = country+","+variants;
				} else {
					vars = country;
				}
			} else {
				vars = variants;
			}
		} else if (country.length() != 0) {
			name = country;
			vars = variants;
		} else {
			name = variants;
			vars = "";
		}
		// Pattern argument 2 selects a form with extra parts, 1 selects a name-only form.
		int index = vars.length() != 0 ? 2 : 1;
		if (bundle != null) {
			try {
				// A missing pattern falls back to the plain "name (vars)" form built below.
				return bundle.format("LocalePatterns", 0,
									 new Object[] { new Integer(index), 
												    name, vars });
			} catch (MissingResourceException e) { }
		}
		StringBuffer buf = new StringBuffer(name);
		if (index == 2) 
			buf.append(" (").append(vars).append(")");
		return buf.toString();
	}


	//** Public Class Methods **//

	/**
	 * Parse the specified RFC 1766 locale.
	 * 
	 * @param locale the locale to parse
	 */
	public static String parseRFC1766Locale(Locale locale) {
		if (locale == null) return null;
		// Only underscores become hyphens, e.g. en_US gives "en-US".
		return locale.toString().replace('_', '-');
	}

	/**
	 * Parse the specified RFC 1766 locales.
	 * 
	 * @param locales the locales to parse
	 */
	public static String[] parseRFC1766Locales(Locale[] locales) {
		if (locales == null) return null;
		String[] s = new String[locales.length];
		for (int i = 0; i < locales.length; i++) {
			s[i] = parseRFC1766Locale(locales[i]);
		}
		return s;
	}

	/**
	 * Parse the specified HTTP locales.
	 * 
	 * @param languages comma-separated qualified list of languages
	 * @see #parseHttpLocale
	 */
	public static Locale[] parseHttpLocales(String languages) {
		Locale[] locales = null;
		if (languages != null) {
			StringTokenizer parser = new StringTokenizer(languages, ",");
			int index = 0;
    		// The array is sized from the token count, so each comma-separated entry gets its own
    		// element.
    		locales = new Locale[parser.countTokens()];
			while (parser.hasMoreTokens()) {
				locales[index++] = parseHttpLocale(parser.nextToken());
			}
		}
		return locales;
	}

	/**
	 * Parse the specified HTTP locale. This method parses a language
	 * tag and returns an equivalent locale. However, this method does
	 * not parse any quality factors.
	 * 
	 * @param lang one HTTP language
	 */
	public static Locale parseHttpLocale(String lang) {
		// Any quality factor after ';' is discarded.
		int index = lang.indexOf(';');
		if (index != -1) {
			lang = lang.substring(0, index);
		}
		lang = lang.trim();
		index = lang.indexOf('-');
		// The tag is split into at most three parts: language, country, then everything after the
		// second hyphen as the variant.
		if (index == -1) {
			return new Locale(lang, "");
		}
		int idx = lang.indexOf('-', index + 1);
		if (idx == -1) {
			return new Locale(lang.substring(0, index),
							  lang.substring(index+1));
		} else {
			return new Locale(lang.substring(0, index),
							  lang.substring(index+1, idx),
							  lang.substring(idx+1));
		}
	}

	/**
	 * Parse the specified locale.
	 * 
	 * @param locale fully qualified java locale string
	 */
	public static Locale parseLocale(String locale) {
		// Splits on the first two underscores. Any further underscores stay in the variant, e.g.
		// "en_US_A_B" gives variant "A_B".
		int index = locale.indexOf('_');
		if (index == -1) {
			return new Locale(locale, "", "");
		}
		String language = locale.substring(0, index);
		locale = locale.substring(index+1);
		index = locale.indexOf('_');
		if (index == -1) {
			return new Locale(language, locale, "");
		}
		String country = locale.substring(0, index);
		locale = locale.substring(index+1);
		return new Locale(language, country, locale);
	}

	/**
	 * Gets the display string for the specified locale's language.
	 *
	 * @param locale Locale to format.
	 */
	public static final String getDisplayLanguage(Locale locale) {
		return getDisplayLanguage(locale, Locale.getDefault());
	}

	/**
	 * Gets the display string for the specified locale's language.
	 *
	 * @param locale Locale to format.
	 * @param inLocale Preferred locale for display.
	 */
	public static final String getDisplayLanguage(Locale locale,
												  Locale inLocale) {
		// On a Microsoft VM, names come from the bundled LocaleElements resources rather than from
		// Locale. A null java.vendor property throws NullPointerException here.
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			try {
				// The class is loaded once and cached in localeElementsClass. loadClass throws
				// NoClassDefFoundError when it is absent.
				ResourceBundle bundle =
				 ResourceBundle.getBundle((localeElementsClass == null && (localeElementsClass = loadClass("com.cisco.text.resources.LocaleElements")) == null ? localeElementsClass : localeElementsClass).getName(), inLocale);
				return getDisplayLanguage(locale, bundle);
			} catch (MissingResourceException e) { }
			// With no bundle, the raw code is returned.
			return locale.getLanguage();
		}
		return locale.getDisplayLanguage(inLocale);
	}

	/**
	 * Gets the display string for the specified locale's country.
	 *
	 * @param locale Locale to format.
	 */
	public static final String getDisplayCountry(Locale locale) {
		return getDisplayCountry(locale, Locale.getDefault());
	}

	/**
	 * Gets the display string for the specified locale's country.
	 *
	 * @param locale Locale to format.
	 * @param inLocale Preferred locale for display.
	 */
	public static final String getDisplayCountry(Locale locale,
												 Locale inLocale) {
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			try {
				ResourceBundle bundle =
				 ResourceBundle.getBundle((localeElementsClass == null && (localeElementsClass = loadClass("com.cisco.text.resources.LocaleElements")) == null ? localeElementsClass : localeElementsClass).getName(), inLocale);
				return getDisplayCountry(locale, bundle);
			} catch (MissingResourceException e) { }
			return locale.getCountry();
		}
		return locale.getDisplayCountry(inLocale);
	}

	/**
	 * Gets the display string for the specified locale's variant.
	 *
	 * @param locale Locale to format.
	 */
	public static final String getDisplayVariant(Locale locale) {
		return getDisplayVariant(locale, Locale.getDefault());
	}

	/**
	 * Gets the display string for the specified locale's variant.
	 *
	 * @param locale Locale to format.
	 * @param inLocale Preferred locale for display.
	 */
	public static final String getDisplayVariant(Locale locale,
												 Locale inLocale) {
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			try {
				ResourceBundle bundle =
				 ResourceBundle.getBundle((localeElementsClass == null && (localeElementsClass = loadClass("com.cisco.text.resources.LocaleElements")) == null ? localeElementsClass : localeElementsClass).getName(), inLocale);
				return getDisplayVariant(locale, bundle);
			} catch (MissingResourceException e) { }
			// Without a bundle, the raw variant parts are still joined with commas.
			return getDisplayVariant(locale, (ResourceBundle)null);
		}
		return locale.getDisplayVariant(inLocale);
	}

	/**
	 * Gets the display string for the specified locale.
	 *
	 * @param locale Locale to format.
	 */
	public static final String getDisplayName(Locale locale) {
		return getDisplayName(locale, Locale.getDefault());
	}

	/**
	 * Gets the display string for the specified locale.
	 *
	 * @param locale Locale to format.
	 * @param inLocale Preferred locale for display.
	 */
	public static final String getDisplayName(Locale locale,
											  Locale inLocale) {
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			try {
				ResourceBundle bundle =
				 ResourceBundle.getBundle((localeElementsClass == null && (localeElementsClass = loadClass("com.cisco.text.resources.LocaleElements")) == null ? localeElementsClass : localeElementsClass).getName(), inLocale);
				return getDisplayName(locale, bundle);
			} catch (MissingResourceException e) { }
			return getDisplayName(locale, (ResourceBundle)null);
		}
		return locale.getDisplayName(inLocale);
	}

	/**
	 * Gets the display string for the specified locale.
	 *
	 * @param locale Locale to format.
	 */
	public static final String getDisplayString(Locale locale) {
		return getDisplayString(locale, Locale.getDefault());
	}

	/**
	 * Gets the display string for the specified locale.
	 *
	 * @param locale Locale to format.
	 * @param inLocale Preferred locale for display.
	 */
	public static final String getDisplayString(Locale locale,
												Locale inLocale) {
		ResourceBundle bundle;
		try {
			// A missing bundle leaves bundle null, and every lookup below then uses its hard-coded
			// fallback.
			bundle = ResourceBundle.getBundle((localeElementsClass == null && (localeElementsClass = loadClass("com.cisco.text.resources.LocaleElements")) == null ? localeElementsClass : localeElementsClass).getName(), inLocale);
		} catch (MissingResourceException e) {
			bundle = null;
		}
		String l = locale.toString();
		// The root locale formats as an empty string and gets a fixed default label.
		if (l.length() == 0) {
			if (bundle != null) {
				try {
					return bundle.getString("DefaultLocaleString");
				} catch (MissingResourceException e) { }
			}
			return "Default [default]";
		}
		String name;
		if (System.getProperty("java.vendor").startsWith("Microsoft")) {
			name = getDisplayName(locale, bundle);
		} else {
			name = locale.getDisplayName(inLocale);
		}
		if (bundle != null) {
			try {
				return bundle.format("LocalePatterns", 1, new Object[] { name, l });
			} catch (MissingResourceException e) { }
		}
		return name+" ["+l+"]";
	}


    // Class Utility Methods //

    static Class localeElementsClass;
    static Class loadClass(String className) {
        try { return Class.forName(className); }
		catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so callers that catch only
			// MissingResourceException do not handle it.
			throw new NoClassDefFoundError(e.getMessage()); 
		}
    }

}
