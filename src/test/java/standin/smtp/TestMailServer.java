package standin.smtp;

import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.mail.MessagingException;

import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

/**
 * The SMTP server of the tests and tries: SubEthaSMTP's Wiser on 127.0.0.1, keeping every
 * message it receives (one per recipient). start() picks a free port and points the JavaMail
 * setting mail.smtp.port at it. From a shell, <code>TestMailServer [port]</code> (default 25)
 * serves until the process is stopped and prints each message it receives.
 */
public class TestMailServer {

    public static Wiser server;
    public static int port;

    public static void start() throws Exception {
        // Port 0 lets the system pick a free loopback port. The socket is closed so Wiser can bind
        // it.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        port = s.getLocalPort();
        s.close();
        server = serve(new Wiser(), port);
        // The port setting is made only once the server is listening.
        System.setProperty("mail.smtp.port", String.valueOf(port));
    }

    public static void stop() {
        // Calling this before start() throws NullPointerException, since server is still null.
        server.stop();
        System.clearProperty("mail.smtp.port");
    }

    private static Wiser serve(Wiser wiser, int port) throws Exception {
        wiser.setPort(port);
        wiser.getServer().setBindAddress(InetAddress.getByName("127.0.0.1"));
        wiser.start();
        return wiser;
    }

    public static void main(String[] args) throws Exception {
        // This is final so the anonymous Wiser below can use it.
        final PrintStream out = System.out;
        // Port 25 usually needs administrator rights; pass a higher port otherwise.
        int port = (args.length > 0) ? Integer.parseInt(args[0]) : 25;
        serve(new Wiser() {
            // After super.deliver, the new message is the last element of messages. The override
            // is synchronized so that two deliveries cannot interleave between adding the message
            // and reading the last one.
            public synchronized void deliver(String from, String recipient, java.io.InputStream data)
                    throws java.io.IOException {
                super.deliver(from, recipient, data);
                try {
                    messages.get(messages.size() - 1).dumpMessage(out);
                } catch (MessagingException e) {
                    // A message that cannot be printed shows its stack trace instead, and the
                    // server keeps serving.
                    e.printStackTrace(out);
                }
            }
        }, port);
        // main returns here, but the server keeps running until the process is stopped.
        out.println("SMTP server listening on 127.0.0.1:" + port);
    }
}
