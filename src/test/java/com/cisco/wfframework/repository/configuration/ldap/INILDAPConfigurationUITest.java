package com.cisco.wfframework.repository.configuration.ldap;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Assume;
import org.junit.Test;

/**
 * The ccndir.ini screen; it needs a display (xvfb-run -a in front of mvn gives one).
 */
public class INILDAPConfigurationUITest {

    @Test
    public void iniWithoutPortOrWithoutURLIsShown() throws Exception {
        // Skipped rather than failed where no display exists.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        // A URL with no port shows its host and an empty port; an empty URL leaves both empty.
        String[][] cases = { { "ldap://127.0.0.1", "127.0.0.1" }, { "", "" } };
        for (int i = 0; i < cases.length; i++) {
            File ini = new File(Files.createTempDirectory("ini").toFile(), "ccndir.ini");
            Files.write(ini.toPath(), ("LDAPURL \"" + cases[i][0] + "\"\nCCNAPPSBASE \"ou=CCN Apps, o=corp.example\"\n"
                + "CCNAPPSPROFILE \"craAesop\"\n").getBytes(StandardCharsets.UTF_8));
            INILDAPConfigurationUI ui = new INILDAPConfigurationUI();
            try {
                ui.customizeFromINI(ini.getPath());
                assertEquals(cases[i][1], ui.ldapHostname.getValue());
                assertEquals("", ui.ldapPortnum.getValue());
                assertEquals("craAesop", ui.engineProfile.getValue());
            } finally {
                // Disposed even on failure, so no window is left open for the next case.
                ui.dispose();
            }
        }
    }
}
