package com.cisco.wfframework.repository.configuration.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cisco.wfframework.repository.configuration.AbstractConfigurationUIFrame.MsgDialog;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.InitialDirContext;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ldap.TestDirectory;

/**
 * The engine configuration screen run as its main runs it, on the directory stand-in; it needs a
 * display (xvfb-run -a in front of mvn gives one).
 */
public class LDAPEngineConfigurationUITest {

    @BeforeClass
    public static void startDirectory() throws Exception {
        // Skipped rather than failed where no display exists.
        Assume.assumeFalse("no display", GraphicsEnvironment.isHeadless());
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    /**
     * The wait loops have no limit of their own; the timeout ends the test if a window never shows
     * or main never returns.
     */
    @Test(timeout = 60000)
    public void okWithoutEditsLeavesTheEngineEntryAndAnEditedDebugIsStored() throws Exception {
        Hashtable stored = engineEntry();
        // Run twice, so the second OK starts from what the first stored and any value that changes
        // on a round trip shows.
        runScreen(false);
        assertEquals(stored, engineEntry());
        runScreen(false);
        assertEquals(stored, engineEntry());

        runScreen(true);
        // Debug is stored as the string "true".
        stored.put("ciscoccnatenginedebug", "true");
        assertEquals(stored, engineEntry());
    }

    /**
     * Runs the screen's main, chooses True for Debug if asked, presses OK, answers each message
     * with OK and checks that main ends with no window left that would keep the program running.
     */
    private static void runScreen(boolean debugTrue) throws Exception {
        // main blocks until OK is pressed, so it runs on its own thread.
        Thread main = new Thread(() -> LDAPEngineConfigurationUI.main(new String[] { TestDirectory.iniFile }));
        main.start();
        LDAPEngineConfigurationUI ui = null;
        // pressed once main waits for it, as no user could press it sooner
        while (ui == null || main.getState() != Thread.State.WAITING) {
            Thread.sleep(50);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof LDAPEngineConfigurationUI && f.isShowing()) {
                    ui = (LDAPEngineConfigurationUI) f;
                }
            }
        }
        if (debugTrue) {
            ((Choice) ui.debugMode.getComponent(1)).select("True");
        }
        // A final copy for the lambda; ui is reassigned in the loop.
        LDAPEngineConfigurationUI screen = ui;
        // Sent on the AWT event thread, as a real press would be.
        EventQueue.invokeLater(() -> screen.actionPerformed(
            new ActionEvent(screen.saveBtn, ActionEvent.ACTION_PERFORMED, "OK")));
        while (main.isAlive()) {
            for (Window w : Window.getWindows()) {
                if (w instanceof MsgDialog && w.isShowing()) {
                    EventQueue.invokeLater(() -> ((MsgDialog) w).actionPerformed(null));
                }
            }
            // Waits in 50 ms steps so dialogs that show later are answered too.
            main.join(50);
        }
        for (Window w : Window.getWindows()) {
            // A window still displayable would keep the AWT thread, and so the program, running.
            assertFalse(w.getName(), w.isDisplayable());
        }
    }

    /** The engine settings stored in the directory, by attribute name. */
    private static Hashtable engineEntry() throws Exception {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://127.0.0.1:" + TestDirectory.port);
        InitialDirContext ctx = new InitialDirContext(env);
        Hashtable entry = new Hashtable();
        try {
            NamingEnumeration e = ctx.getAttributes("cn=engineconfig, ou=engine, ou=craAesop, "
                + "ou=configurations, ou=CCN Apps, o=corp.example").getAll();
            while (e.hasMore()) {
                Attribute a = (Attribute) e.next();
                // Only engine attributes are compared, so directory attributes such as objectClass
                // do not count.
                if (a.getID().startsWith("ciscoccnatengine")) {
                    entry.put(a.getID(), a.get());
                }
            }
        } finally {
            ctx.close();
        }
        return entry;
    }
}
