package com.cisco.app.subsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cisco.util.Currency;
import com.cisco.util.FileProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The application configuration as SubsystemApp builds it: a view of a properties file over
 * the defaults.
 */
public class ConfigPropertiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ConfigProperties config(String text) throws Exception {
        File file = tmp.newFile("application.properties");
        FileOutputStream out = new FileOutputStream(file);
        // Properties files are read as ISO 8859-1.
        out.write(text.getBytes("8859_1"));
        out.close();
        Properties defaults = new Properties();
        defaults.setProperty("trace.console", "false");
        defaults.setProperty("com.cisco.prompt.tts.fallback", "true");
        defaults.setProperty("com.cisco.session.timeout", "1800000");
        defaults.setProperty("com.cisco.contact.timeout", "5000");
        return new ConfigProperties(new FileProperties(file), defaults);
    }

    @Test
    public void configuredValuesAreParsedAndMissingOnesComeFromTheDefaults() throws Exception {
        // TRUE is read regardless of case. The space after '=' is skipped when the file is loaded.
        ConfigProperties config = config("trace.console=TRUE\ncom.cisco.session.timeout= 90000\n");

        assertTrue(config.getBooleanProperty("trace.console"));
        assertEquals(90000L, config.getLongProperty("com.cisco.session.timeout"));
        assertTrue(config.getBooleanProperty("com.cisco.prompt.tts.fallback"));
        assertEquals(5000L, config.getLongProperty("com.cisco.contact.timeout"));
        // false excludes the defaults, so a key found only there gives null.
        assertNull(config.getProperty("com.cisco.prompt.tts.fallback", false));
        // A key with no value and no default is false.
        assertFalse(config.getBooleanProperty("no.such.key"));
        assertEquals(Currency.US, config.getCurrencyProperty("default.currency", Currency.US));
    }

    @Test
    public void anInvalidValueFallsBackToTheDefault() throws Exception {
        ConfigProperties config = config("com.cisco.contact.timeout=soon\ntrace.console=yes\n"
            + "default.currency=eur\n");

        // "soon" is not a number, so the default 5000 is used.
        assertEquals(5000L, config.getLongProperty("com.cisco.contact.timeout"));
        // "yes" is not read as true.
        assertFalse(config.getBooleanProperty("trace.console"));
        // Lowercase "eur" is still read as the euro.
        assertEquals(Currency.EURO, config.getCurrencyProperty("default.currency", Currency.US));
    }
}
