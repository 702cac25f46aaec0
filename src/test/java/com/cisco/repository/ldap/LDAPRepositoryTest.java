package com.cisco.repository.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.login.UsersConfig;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

public class LDAPRepositoryTest {

    @BeforeClass
    public static void startDirectory() throws Exception {
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    @Test
    public void usersListKeepsItsTypeAcrossSaves() throws Exception {
        UsersConfig uc = new UsersConfig();
        // Nothing is stored before the first save, so getUsers gives null.
        assertNull(uc.getUsers());
        uc.saveUsers(new String[] { "admin" });
        // The longer list must replace the first one, and a fresh UsersConfig must read it back as
        // a string array.
        uc.saveUsers(new String[] { "admin", "testuser" });
        assertArrayEquals(new String[] { "admin", "testuser" }, new UsersConfig().getUsers());
    }

    @Test
    public void objectsAreCreatedReadModifiedAndDeleted() throws Exception {
        LDAPConfig lc = new LDAPConfig();
        LDAPRepository rp = new LDAPRepository(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(), lc.getMGR_DN(),
                lc.getMGR_PW(), lc.getSERVER_TYPE(), lc.getLDAPFailProofOps());
        // The objects below are created in configurations/craAesop/ccnwfapp.
        rp.traverseDown(new String[] { "configurations", "craAesop", "ccnwfapp" });

        ConfigObjectImpl skill = new ConfigObjectImpl("7-sk");
        skill.put("ciscoccnatdescname", "Sales");
        // The numeric ID goes in as an Integer and reads back as the string "7".
        skill.put("ciscoccnatnumericID", new Integer(7));
        // A multi-valued attribute comes back as an array in the same order.
        skill.put("ciscoccnatskilllist", new String[] { "a(1)-1", "b(2)-2" });
        rp.createObject(skill);
        try {
            // A second create under the same name must fail instead of overwriting.
            rp.createObject(skill);
            fail("created twice");
        } catch (ObjectAlreadyExistException expected) {
        }

        // The change carries only the description. The reads below show that the other attributes
        // are kept.
        ConfigObjectImpl change = new ConfigObjectImpl("7-sk");
        change.put("ciscoccnatdescname", "Support");
        rp.modifyObject(change);

        ConfigObject read = rp.getObject("7-sk");
        assertEquals("7-sk", read.getName());
        assertEquals("Support", ((Map) read).get("ciscoccnatdescname"));
        assertEquals("7", ((Map) read).get("ciscoccnatnumericID"));
        assertArrayEquals(new Object[] { "a(1)-1", "b(2)-2" }, (Object[]) ((Map) read).get("ciscoccnatskilllist"));
        // The context must hold only this object, so no test may leave objects behind in it.
        assertEquals(1, rp.getAllObjects().length);

        rp.deleteObject("7-sk");
        assertFalse(rp.isObjectPresent("7-sk"));
        try {
            // Moving into a context that does not exist throws; it does not create the context.
            rp.traverseDown(new String[] { "nosuchcontext" });
            fail("moved into a missing context");
        } catch (NoSuchObjectException expected) {
        }
    }
}
