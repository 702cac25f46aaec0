package com.cisco.wfframework.repository.configuration;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ldap.INILDAPConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

public class LDAPConfigurationRepositoryTest {

    @BeforeClass
    public static void startDirectory() throws Exception {
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void failedProfileDeletionKeepsTheProfilePath() throws Exception {
        INILDAPConfiguration ini = new INILDAPConfiguration(TestDirectory.iniFile);
        ini.load();
        // The repository URL comes from the same ini file as the running directory.
        LDAPConfigurationRepository repos = new LDAPConfigurationRepository(ini.getLDAPConfigurationURL());
        repos.setProfile("craAesop");
        repos.setSubcontexts(new String[] { "engine" });
        // Precondition: the configuration is found under profile craAesop before the failed
        // deletion.
        assertTrue(repos.isConfigurationPresent("engineconfig"));
        try {
            // A missing profile must throw RepositoryException.
            repos.deleteProfile("nosuchprofile");
            fail("deleted a missing profile");
        } catch (RepositoryException expected) {
        }
        // The failed deletion must leave the profile path the repository searches unchanged.
        assertTrue(repos.isConfigurationPresent("engineconfig"));
    }
}
