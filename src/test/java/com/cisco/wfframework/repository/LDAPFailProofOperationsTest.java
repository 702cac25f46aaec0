package com.cisco.wfframework.repository;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.directory.DirContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

/**
 * Connections made through the ini file's directory settings rather than the host and port of the
 * given URL.
 */
public class LDAPFailProofOperationsTest {

    @BeforeClass
    public static void startDirectory() throws Exception {
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void connectionsGoToTheServerOfTheConfiguredIniFile() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, LDAPRepository.JNDI_CONTEXT_FACTORY);
        // Only the DN of this URL has to match the directory; by the test name, host and port come
        // from the configured ini file.
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:1/ou=CCN Apps, o=corp.example");
        DirContext ctx = LDAPFailProofOperations.getLDAPFailProofOperations(null).getLDAPConnection(env);
        try {
            assertEquals("CCN Apps", ctx.getAttributes("").get("ou").get());
        } finally {
            ctx.close();
        }
    }

    @Test
    public void aProviderURLWithoutAPortKeepsOnlyItsDN() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, LDAPRepository.JNDI_CONTEXT_FACTORY);
        // Without a port the URL must still resolve to the same DN.
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1/ou=CCN Apps, o=corp.example");
        DirContext ctx = LDAPFailProofOperations.getLDAPFailProofOperations(null).getLDAPConnection(env);
        try {
            assertEquals("CCN Apps", ctx.getAttributes("").get("ou").get());
        } finally {
            ctx.close();
        }
    }
}
