package com.cisco.wfframework.repository;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

public class TCPPortAccessTest {

    private static final String BASE = "ou=CCN Apps, o=corp.example";
    private static final String ENTRY = "cn=tcpconfig, ou=engine, ou=craAesop, ou=configurations, " + BASE;

    @BeforeClass
    public static void startDirectory() throws Exception {
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void savingThePortKeepsTheOtherStoredValues() throws Exception {
        String url = "ldap://127.0.0.1:" + TestDirectory.port;
        // Constructed once before the entry is edited, so whatever the constructor writes comes
        // before the hostname set below.
        new TCPPortAccess(url, BASE, "craAesop", "", "", "");
        Hashtable env = new Hashtable();
        // The JDK's own LDAP provider, so values are set and read without the class under test.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, url);
        DirContext ctx = new InitialDirContext(env);
        try {
            // A value stored beside the port, which saving the port must not overwrite.
            ctx.modifyAttributes(ENTRY, DirContext.REPLACE_ATTRIBUTE,
                new BasicAttributes("ciscoccnatenginehostname", "enginehost"));

            // A fresh instance, so the save starts from what is stored and not from an earlier
            // object's state.
            new TCPPortAccess(url, BASE, "craAesop", "", "", "").saveTCPPort("5000");

            assertEquals("5000", ctx.getAttributes(ENTRY).get("ciscoccnatenginermiport").get());
            assertEquals("enginehost", ctx.getAttributes(ENTRY).get("ciscoccnatenginehostname").get());
        } finally {
            ctx.close();
        }
    }
}
