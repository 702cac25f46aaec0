package standin.ldap;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the local directory with conf/directory.ldif on a free port and points the
 * cisco.wfframework.inifile setting at a copy of conf/ccndir.ini naming that port.
 */
public class TestDirectory {

    public static final String INI_PROPERTY = "cisco.wfframework.inifile";

    public static int port;
    public static String iniFile;

    public static void start() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed so the directory can bind
        // that port.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        port = s.getLocalPort();
        s.close();
        File dir = Files.createTempDirectory("directory").toFile();
        // copy() writes the picked port into the files, so the port must be chosen before this.
        String ldif = copy("conf/directory.ldif", dir);
        iniFile = copy("conf/ccndir.ini", dir);
        LocalDirectory.start(port, ldif);
        // The setting is made only after the directory is listening.
        System.setProperty(INI_PROPERTY, iniFile);
    }

    public static void stop() {
        LocalDirectory.stop();
        // Clearing the setting keeps later tests in the same JVM from seeing a stopped directory.
        System.clearProperty(INI_PROPERTY);
    }

    private static String copy(String file, File dir) throws IOException {
        // Relative paths resolve against the working directory. The originals stay unchanged; only
        // the temporary copies are rewritten.
        String text = new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        File copy = new File(dir, new File(file).getName());
        Files.write(copy.toPath(), text.replace("127.0.0.1:10389", "127.0.0.1:" + port)
                .getBytes(StandardCharsets.UTF_8));
        return copy.getPath();
    }
}
