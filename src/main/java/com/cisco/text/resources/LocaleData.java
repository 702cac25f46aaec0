package com.cisco.text.resources;

import com.cisco.util.ResourceBundle;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Lists the locales, languages and countries known to the virtual machine
 * and to the <tt>LocaleElements</tt> resources.
 */
public abstract class LocaleData {

    /** This is NOT an instantiable class. */
    private LocaleData() { }

    /**
     * Gets the locales whose own <tt>LocaleElements</tt> bundle holds the
     * specified resource; a bundle of a parent locale does not count. The
     * candidates are the locales installed in the virtual machine.
     *
     * @param key resource key, e.g. "LocaleString".
     */
    public static Locale[] getAvailableLocales(String key) {
        Locale[] installed = Locale.getAvailableLocales();
        ClassLoader loader = LocaleData.class.getClassLoader();
        Vector found = new Vector();
        for (int i = 0; i < installed.length; i++) {
            // The root locale is skipped because it has no bundle of its own.
            if (installed[i].toString().length() == 0)
                continue;
            try {
                ResourceBundle bundle = ResourceBundle.getBundle(LocaleElements.class.getName(),
                                                                 new Locale[] { installed[i] },
                                                                 loader);
                // A locale counts only when the locale reported for the key is the locale itself.
                if (installed[i].equals(bundle.getLocale(key)))
                    found.addElement(installed[i]);
            } catch (MissingResourceException e) { }
        }
        Locale[] locales = new Locale[found.size()];
        found.copyInto(locales);
        return locales;
    }

    /**
     * Gets the ISO 3166 two-letter country codes.
     */
    public static String[] getISOCountries() {
        return Locale.getISOCountries();
    }

    /**
     * Gets the ISO 639 two-letter language codes.
     */
    public static String[] getISOLanguages() {
        return Locale.getISOLanguages();
    }

    /**
     * Gets the languages of the installed locales of the specified country,
     * each once.
     *
     * @param country ISO 3166 two-letter country code.
     */
    public static String[] getLanguagesForCountry(String country) {
        Locale[] installed = Locale.getAvailableLocales();
        Vector languages = new Vector();
        for (int i = 0; i < installed.length; i++) {
            String language = installed[i].getLanguage();
            // The country is compared exactly and case-sensitively. Locales with no language are
            // skipped, and each language is kept once in order of first appearance.
            if (installed[i].getCountry().equals(country) && language.length() != 0
                && !languages.contains(language))
                languages.addElement(language);
        }
        String[] s = new String[languages.size()];
        languages.copyInto(s);
        return s;
    }
}
