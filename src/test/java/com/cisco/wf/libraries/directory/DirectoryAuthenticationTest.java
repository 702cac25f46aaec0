package com.cisco.wf.libraries.directory;

import com.cisco.wfapi.WFException;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.ldap.TestDirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The directory library against the local directory, each run in its own JVM in a working
 * directory holding directory.properties (conf/'s, naming the test directory's ccndir.ini) and a
 * system.properties that turns its trace on.
 */
public class DirectoryAuthenticationTest {

    /**
     * Each run gets its own folder, so the properties files of one run never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startDirectory() throws Exception {
        // One directory serves every test of the class. Each child JVM reaches it through its ini
        // file.
        TestDirectory.start();
    }

    @AfterClass
    public static void stopDirectory() {
        TestDirectory.stop();
    }

    /** Authenticates with the arguments (user, password, user, PIN) and prints both results. */
    public static class Authenticate {
        public static void main(String[] args) throws Exception {
            DirConnectionManager dcm = DirConnectionManager.getInstance();
            System.out.println("results " + dcm.ccnDirAuthentication.authenticateAgainstPassword(args[0], args[1])
                               + " " + dcm.ccnDirAuthentication.authenticateAgainstPIN(args[2], args[3]));
            // Exits with status 0 even if other threads still run, because run asserts that
            // status.
            System.exit(0);
        }
    }

    /**
     * Holds the only authentication connection while a password check waits for one, then gives
     * it back and prints the pool's size.
     */
    public static class AuthTimeout {
        public static void main(String[] args) throws Exception {
            AuthDirConnectionPool pool = DirConnectionManager.getInstance().ccnDirAuthPool;
            // With AuthPoolSize=1 this takes the pool's only connection, so the check below has
            // none to get.
            DirConnection dc = pool.requestConnection();
            try {
                // With TimeForDirAccess=100 the wait is expected to end in a WFException.
                pool.authenticate(args[0], args[1]);
            } catch (WFException e) {
                System.out.println("timed out");
            }
            // The connection is given back after the timeout, so the printed size shows whether
            // the timeout changed the pool.
            pool.returnConnection(dc);
            System.out.println("pool size " + pool.getCurrentPoolSize());
            System.exit(0);
        }
    }

    private String run(String mainClass, String[] args) throws Exception {
        return run(mainClass, args, "");
    }

    /** Runs with the given lines added to directory.properties. */
    private String run(String mainClass, String[] args, String settings) throws Exception {
        File dir = tmp.newFolder();
        // The path is relative to the test's own working directory, not the child's.
        String props = new String(Files.readAllBytes(new File("conf/directory.properties").toPath()), StandardCharsets.UTF_8);
        // The ini path is made absolute because the child runs in dir. If the line does not read
        // exactly "CCNIniFile=ccndir.ini", nothing is replaced.
        Files.write(new File(dir, "directory.properties").toPath(),
                    (props.replace("CCNIniFile=ccndir.ini", "CCNIniFile=" + new File(TestDirectory.iniFile).getAbsolutePath())
                     + settings).getBytes(StandardCharsets.UTF_8));
        FileWriter w = new FileWriter(new File(dir, "system.properties"));
        w.write("TRACELEVEL.MIVR.LIB_DIRECTORY.DEBUGGING=true\n");
        w.close();
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        File out = new File(dir, "out.txt");
        // The child's working directory is dir, where it finds both properties files. Its stderr
        // goes into out.txt with stdout.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(out).start();
        // A non-zero exit fails here, before the output is read.
        assertEquals(0, p.waitFor());
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void testerAuthenticatesAndReadsTheDirectory() throws Exception {
        String out = run("com.cisco.wf.libraries.directory.Tester", new String[] { "ignored", "2", "3", "11", "12" });
        assertTrue(out, out.indexOf("Password directory authentication success: testuser") >= 0);
        assertTrue(out, out.indexOf("PIN directory authentication success: demouser") >= 0);
        assertTrue(out, out.indexOf("Name=ciscoccnatenginehostname value=127.0.0.1") >= 0);
        assertTrue(out, out.indexOf("User ID=demouser") >= 0 && out.indexOf("User ID=testuser") >= 0);
    }

    @Test
    public void eachPoolHasTheSizeOfItsSetting() throws Exception {
        String out = run("com.cisco.wf.libraries.directory.Tester", new String[] { "ignored", "2" },
                         "AttrPoolSize=2\nAuthPoolSize=3\n");
        // The pools are still empty at this point; only their maximum sizes come from the added
        // lines.
        assertTrue(out, out.indexOf("Pool=Attribute, CurrentSize=0, MaxSize=2,") >= 0);
        assertTrue(out, out.indexOf("Pool=Authentication, CurrentSize=0, MaxSize=3,") >= 0);
        assertTrue(out, out.indexOf("Password directory authentication success: testuser") >= 0);
    }

    @Test
    public void timedOutAuthenticationLeavesThePoolItsSize() throws Exception {
        // The pool gets the name as given, here in uid= form. Authenticate passes plain user IDs.
        String out = run(AuthTimeout.class.getName(), new String[] { "uid=testuser", "secret" },
                         "AuthPoolSize=1\nTimeForDirAccess=100\n");
        assertTrue(out, out.indexOf("timed out") >= 0);
        // The size is unchanged after the timed-out check.
        assertTrue(out, out.indexOf("pool size 1") >= 0);
    }

    @Test
    public void wrongPasswordAndPinAreRefused() throws Exception {
        String out = run(Authenticate.class.getName(), new String[] { "testuser", "wrong", "demouser", "99999" });
        assertTrue(out, out.indexOf("results false false") >= 0);
    }
}
