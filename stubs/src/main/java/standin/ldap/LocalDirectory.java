/*
 * Stands in for the LDAP directory server the configuration lives in: an in-memory directory
 * (UnboundID in-memory server) on 127.0.0.1, seeded from an LDIF file, with no schema checking so
 * that the product's own object classes and attributes are accepted as they are written.
 */
package standin.ldap;

import java.io.File;
import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldif.LDIFReader;

/**
 * Starts and stops the local directory. The suffix it serves is the DN of the first entry of
 * the LDIF file.
 * <p>
 * From a shell: <code>java standin.ldap.LocalDirectory 10389 conf/directory.ldif</code>, which
 * serves until the process is stopped. From a test: <code>start(0, ldif)</code> picks a free port
 * and returns it; <code>stop()</code> shuts the server down.
 */
public class LocalDirectory {

    private static InMemoryDirectoryServer server = null;

    private LocalDirectory() {
    }

    /**
     * Starts the directory on 127.0.0.1, loaded with the given LDIF file.
     *
     * @param port the port to listen on, 0 for any free one
     * @param ldifFile the LDIF file whose entries the directory starts with
     * @return the port the directory listens on
     */
    public static synchronized int start(int port, String ldifFile) throws Exception {
        if (server != null) {
            throw new IllegalStateException("directory already started on port " + server.getListenPort());
        }
        LDIFReader reader = new LDIFReader(new File(ldifFile));
        Entry first;
        try {
            first = reader.readEntry();
        }
        finally {
            reader.close();
        }
        if (first == null) {
            throw new IllegalArgumentException("no entry in " + ldifFile);
        }

        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(first.getDN());
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName("127.0.0.1"), port, null));

        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        ds.importFromLDIF(true, new File(ldifFile));
        ds.startListening();
        server = ds;
        return ds.getListenPort();
    }

    /**
     * Stops the directory; its entries are lost.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.shutDown(true);
            server = null;
        }
    }

    /**
     * Usage: LocalDirectory port ldif-file
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("Usage: LocalDirectory port ldif-file");
            System.exit(1);
        }
        int port = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Directory listening on ldap://127.0.0.1:" + port + "/");
    }
}
