package com.cisco.wf.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unboundid.ldap.sdk.LDAPConnection;
import java.util.Vector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

public class LDAPConfigTest {

    @BeforeClass
    public static void startDirectory() throws Exception {
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void teleAppIsReadFromTheDirectory() throws Exception {
        TeleAppConfig tc = new LDAPConfig().createTeleAppConfig();
        // app8 is held by the test directory; a name the directory lacks makes loadConfiguration
        // return false.
        assertTrue(tc.loadConfiguration("app8"));
        assertEquals("A8.aef", tc.getWfname());
        // The route address comes back as the int 1000.
        assertEquals(1000, tc.getRouteAddress());
        assertFalse(tc.loadConfiguration("nosuchapp"));
    }

    @Test
    public void voiceSettingsAreStoredAndReadBack() throws Exception {
        VoiceConfig vc = new LDAPConfig().createVoiceConfig();
        // No voice settings exist yet, so loading reports false.
        assertFalse(vc.loadConfiguration());
        vc.setSysPromptDir("/prompts/system");
        vc.setUserPromptDir("/prompts/user");
        vc.setUdpPort(new Integer(6000));
        vc.saveConfiguration();

        // A fresh config shows that the values were written to the directory, not just kept in vc.
        VoiceConfig again = new LDAPConfig().createVoiceConfig();
        assertTrue(again.loadConfiguration());
        assertEquals("/prompts/system", again.getSysPromptDir());
        assertEquals("/prompts/user", again.getUserPromptDir());
        assertEquals(new Integer(6000), again.getUdpPort());
    }

    @Test
    public void storedRouteIsListedForTheIcmSubsystem() throws Exception {
        GED125RouteConfig rc = new LDAPConfig().createGED125RouteConfig();
        // Route 3000 does not exist before the save.
        assertFalse(rc.loadConfiguration("3000"));
        rc.setRouteAddress("3000");
        rc.setInitialWfName("icm.aef");
        rc.setDefaultWfname("default.aef");
        rc.setTimeout(5);
        rc.setPreRouted(true);
        rc.saveConfiguration();

        Vector routes = new LDAPConfig().getAllGED125Routes();
        // Only the one saved route is listed.
        assertEquals(1, routes.size());
        GED125RouteConfigItem route = (GED125RouteConfigItem) routes.elementAt(0);
        assertEquals("3000", route.getRouteAddress());
        assertEquals("icm.aef", route.getInitialWfName());
        assertEquals(5, route.getTimeout());
    }

    @Test
    public void enablersSetTheSystemProfileFlags() throws Exception {
        // The lite config names entries by uid.
        ICDEnabler icd = new ICDEnabler(new LDAPConfigLite());
        assertEquals("uid", icd.getNamingAttribute());
        icd.enableICD();
        new AAEnabler(new LDAPConfig()).enableAA();

        // The flags are read over a plain connection, so the check does not rely on the config
        // classes' own reads. The connection is closed in finally.
        LDAPConnection c = new LDAPConnection("127.0.0.1", TestDirectory.port);
        try {
            String dn = "cn=System Profile, ou=systemProfile, ou=CCN, o=corp.example";
            // Both flags are stored as the string "true".
            assertEquals("true", c.getEntry(dn).getAttributeValue("ciscoCCNatIAQFlag"));
            assertEquals("true", c.getEntry(dn).getAttributeValue("ciscoCCNatAAInstalled"));
        } finally {
            c.close();
        }
    }
}
