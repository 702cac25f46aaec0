package com.cisco.wfframework.repository.configuration.engine;

import static org.junit.Assert.assertEquals;

import java.io.FileOutputStream;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The historical reporting database settings read from the engine's wfengine.properties. */
public class LDAPEngineConfigurationTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void unsetDatabasePasswordIsEmpty() throws Exception {
        Properties p = new Properties();
        p.setProperty("com.cisco.wfframework.HISTORICAL_REPORTING_UID", "db_cra");
        FileOutputStream out = new FileOutputStream(dir.newFile("wfengine.properties"));
        p.store(out, null);
        out.close();
        LDAPEngineConfiguration cfg = new LDAPEngineConfiguration();
        cfg.setDirectory(dir.getRoot().getPath());
        assertEquals("", cfg.getHistPWD());
    }
}
