// Stand-in for the ICM VRU peripheral gateway (the ICM peer of the GED-125 interface): a small
// TCP client that connects to the ICM subsystem's provider and speaks GED-125 with the
// project's own com.cisco.ged125.io message classes.
package standin.icm;

import com.cisco.ged125.io.Ged125HeartbeatReq;
import com.cisco.ged125.io.Ged125InputStream;
import com.cisco.ged125.io.Ged125Message;
import com.cisco.ged125.io.Ged125OpenReq;
import com.cisco.ged125.io.Ged125OutputStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An ICM peer connected to a GED-125 provider. The messages it receives are
 * queued in arrival order; receive takes them off the queue.
 *
 * Run as a program (<code>IcmPeer [host [port]]</code>, by default
 * 127.0.0.1 5000) it reads messages from its input, one a line, as the class
 * name of the message in com.cisco.ged125.io followed by the
 * <code>key=value</code> entries its Hashtable constructor takes, for example
 * <code>Ged125OpenReq invokeid=1 versionnumber=6 idletimeout=30</code>, sends
 * them and prints the messages it receives.
 */
public class IcmPeer {

    private final Socket socket;
    private final Ged125InputStream in;
    private final Ged125OutputStream out;
    private final Vector received = new Vector();
    private IOException failure = null;
    private long invokeId = 0;

    /**
     * Connects to the provider at host and port.
     */
    public IcmPeer(String host, int port) throws IOException {
        socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        in = new Ged125InputStream(socket.getInputStream());
        out = new Ged125OutputStream(socket.getOutputStream());
        Thread reader = new Thread(new Runnable() {
            public void run() {
                read();
            }
        }, "ICM peer reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read() {
        try {
            while (true) {
                Ged125Message msg = in.readMSG();
                synchronized (received) {
                    received.addElement(msg);
                    received.notifyAll();
                }
            }
        } catch (IOException e) {
            synchronized (received) {
                failure = e;
                received.notifyAll();
            }
        }
    }

    /**
     * Sets the protocol version both ways, as after an OPEN_REQ of that
     * version.
     */
    public void setVersion(int version) {
        in.setVersion(version);
        out.setVersion(version);
    }

    /**
     * @return the next invocation id
     */
    public synchronized long nextInvokeId() {
        return ++invokeId;
    }

    public void send(Ged125Message msg) throws IOException {
        out.writeMSG(msg);
    }

    /**
     * Opens the session: sends OPEN_REQ and waits for the reply.
     *
     * @return the OPEN_CONF or FAILURE_CONF received, null if none came
     */
    public Ged125Message open(int version, int idleTimeout, long timeout) throws IOException {
        setVersion(version);
        send(new Ged125OpenReq(nextInvokeId(), version, idleTimeout));
        return receive(timeout);
    }

    /**
     * Sends HEARTBEAT_REQ and waits for the reply.
     *
     * @return the reply, null if none came
     */
    public Ged125Message heartbeat(long timeout) throws IOException {
        send(new Ged125HeartbeatReq(nextInvokeId()));
        return receive(timeout);
    }

    /**
     * @return the next message received, null if none came within timeout
     *         milliseconds or the connection closed
     */
    public Ged125Message receive(long timeout) {
        return receive(Ged125Message.class, timeout);
    }

    /**
     * @return the first message received of the given class, null if none
     *         came within timeout milliseconds or the connection closed;
     *         messages of other classes stay queued
     */
    public Ged125Message receive(Class type, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        synchronized (received) {
            while (true) {
                for (int i = 0; i < received.size(); i++) {
                    if (type.isInstance(received.elementAt(i))) {
                        Ged125Message msg = (Ged125Message) received.elementAt(i);
                        received.removeElementAt(i);
                        return msg;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || failure != null)
                    return null;
                try {
                    received.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    /**
     * @return the failure that ended the connection, null while it is open
     */
    public IOException getFailure() {
        synchronized (received) {
            return failure;
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Builds a message from a line: the class name and its key=value entries.
     */
    static Ged125Message parse(String line) throws Exception {
        StringTokenizer t = new StringTokenizer(line);
        Class c = Class.forName("com.cisco.ged125.io." + t.nextToken());
        Hashtable params = new Hashtable();
        while (t.hasMoreTokens()) {
            String entry = t.nextToken();
            int eq = entry.indexOf('=');
            params.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        return (Ged125Message) c.getConstructor(new Class[] { Hashtable.class })
                .newInstance(new Object[] { params });
    }

    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 5000;
        final IcmPeer peer = new IcmPeer(host, port);
        Thread printer = new Thread(new Runnable() {
            public void run() {
                while (peer.getFailure() == null) {
                    Ged125Message msg = peer.receive(1000);
                    if (msg != null)
                        System.out.println("<- " + msg);
                }
                System.out.println("connection closed: " + peer.getFailure());
            }
        });
        printer.setDaemon(true);
        printer.start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#"))
                continue;
            Ged125Message msg = parse(line);
            if (msg instanceof Ged125OpenReq)
                peer.setVersion(((Ged125OpenReq) msg).versionNumber);
            System.out.println("-> " + msg);
            peer.send(msg);
        }
        Thread.sleep(1000);
        peer.close();
    }
}
