package com.cisco.wfframework.repository.configuration.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;

public class INILDAPConfigurationTest {

    @Test
    public void savedValueReplacesTheOldOneInTheFile() throws Exception {
        File ini = new File(Files.createTempDirectory("ini").toFile(), "ccndir.ini");
        // Works on a copy so conf/ccndir.ini itself is never changed.
        Files.copy(new File("conf/ccndir.ini").toPath(), ini.toPath());

        // Two load and save rounds; the second value must replace the first, not be added beside
        // it.
        for (int i = 1; i <= 2; i++) {
            INILDAPConfiguration cfg = new INILDAPConfiguration(ini.getPath());
            cfg.load();
            cfg.setCCNAPPS_PROFILE("profile" + i);
            cfg.save();
        }

        INILDAPConfiguration cfg = new INILDAPConfiguration(ini.getPath());
        cfg.load();
        assertEquals("profile2", cfg.getCCNAPPS_PROFILE());
        // Entries that were not set keep their values.
        assertEquals("ou=CCN Apps, o=corp.example", cfg.getCCNAPPS_BASE());
        String text = new String(Files.readAllBytes(ini.toPath()), StandardCharsets.UTF_8);
        // The saved line is key, space, quoted value, ended by the platform line separator.
        assertTrue(text, text.contains("CCNAPPSPROFILE \"profile2\"" + System.getProperty("line.separator")));
    }

    @Test
    public void newIniHoldsOnlyCommentsAndEntriesAndKeepsEachDirectoryType() throws Exception {
        // Each of the directory types 0 to 3 must survive a save and load.
        for (int type = 0; type <= 3; type++) {
            File ini = new File(Files.createTempDirectory("ini").toFile(), "ccndir.ini");
            INILDAPConfiguration cfg = new INILDAPConfiguration(ini.getPath());
            cfg.setURLBase("ldap://127.0.0.1:10389");
            cfg.setProfile("craAesop");
            cfg.setLDAPServerType(type);
            cfg.save();

            for (String line : Files.readAllLines(ini.toPath(), StandardCharsets.UTF_8)) {
                // A new file holds only blank lines, comments, or an upper-case key, a tab and a
                // quoted value.
                assertTrue(line, line.isEmpty() || line.startsWith("#") || line.matches("[A-Z]+\\t\".*\""));
            }
            cfg = new INILDAPConfiguration(ini.getPath());
            cfg.load();
            assertEquals(type, cfg.getLDAPServerType());
            assertEquals("craAesop", cfg.getProfile());
        }
    }

    @Test
    public void configurationURLOfAHostListNamesOneHost() throws Exception {
        File ini = new File(Files.createTempDirectory("ini").toFile(), "ccndir.ini");
        Files.write(ini.toPath(), ("LDAPURL \"ldap://127.0.0.1:10389;ldap://127.0.0.2:10389\"\n"
            + "CCNAPPSBASE \"ou=CCN Apps, o=corp.example\"\n").getBytes(StandardCharsets.UTF_8));
        INILDAPConfiguration cfg = new INILDAPConfiguration(ini.getPath());
        cfg.load();
        // Only the first host of the semicolon-separated list is used, with the base appended
        // after a slash.
        assertEquals("ldap://127.0.0.1:10389/ou=CCN Apps, o=corp.example", cfg.getLDAPConfigurationURL());
    }
}
