package com.cisco.text.resources;

import com.cisco.util.ListResourceBundle;

/**
 * Root locale resources read by <tt>com.cisco.text.LocaleFormat</tt>.
 * Bundles for other locales are named <tt>LocaleElements_</tt><i>locale</i>
 * and may add a <tt>LocaleString</tt> entry, which makes their locale one of
 * <tt>LocaleData.getAvailableLocales("LocaleString")</tt>.
 * <p>
 * <tt>LocalePatterns</tt>: entry 0 formats a display name from
 * {choice 1 or 2, name, extra parts}; entry 1 formats a display string from
 * {display name, locale}.
 */
public class LocaleElements extends ListResourceBundle {
    /**
     * Pattern 0 with {2, "English", "US"} gives "English (US)", and with 1 gives just "English".
     * Pattern 1 with {"English", "en"} gives "English [en]". The root bundle has no LocaleString
     * entry.
     */
    protected Object[][] getContents() {
        return new Object[][] {
            { "LocalePatterns",
              new String[] {
                  "{0,choice,1#{1}|2#{1} ({2})}",
                  "{0} [{1}]"
              }
            },
            { "DefaultLocaleString", "Default [default]" }
        };
    }
}
