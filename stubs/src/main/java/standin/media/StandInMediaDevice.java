/*
 * Stands in for the media device under the media subsystem (RTP streaming, recording and DTMF
 * detection of the calls' audio). Nothing is sent or received on the network: a port notes the
 * prompts it was asked to play, records silence, and hears the keys a caller presses.
 */
package standin.media;

import com.cisco.jtapi.extensions.CiscoRTPInputStartedEv;
import com.cisco.jtapi.extensions.CiscoTerminalObserver;
import com.cisco.wf.media.MediaDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.telephony.TerminalConnection;
import javax.telephony.events.TermEv;

import standin.jtapi.CallControlServer;
import standin.jtapi.DigitListener;
import standin.jtapi.StandInTerminal;

/**
 * The device. Its ports are found by name (getPort). Keys reach a port in two ways: a test
 * presses them on it (Port.pressDigits), or a caller presses them on a call of the call-control
 * stand-in (CallControlServer.pressDigits) while a CTI port the device watches (watch) talks on
 * it; they go to the port whose RTP source is that CTI port's RTP input.
 */
public class StandInMediaDevice implements MediaDevice {

    /** Bytes of G.711 audio a millisecond. */
    private static final int BYTES_PER_MS = 8;

    private static final Hashtable ports = new Hashtable();

    /** CTI port terminal -> Integer RTP input port, for the watched CTI ports */
    private static final Hashtable rtpInputs = new Hashtable();

    public StandInMediaDevice() {
    }

    public MediaDevice.Port open(String name, DtmfListener listener) throws IOException {
        synchronized (ports) {
            if (ports.containsKey(name)) {
                throw new IOException("device port " + name + " is already open");
            }
            Port port = new Port(name, listener);
            ports.put(name, port);
            return port;
        }
    }

    /** The open port of that name, or null. */
    public static Port getPort(String name) {
        return (Port) ports.get(name);
    }

    /**
     * Hears the keys pressed on the calls of a CTI port of the call-control stand-in (already
     * provisioned there).
     */
    public static void watch(String ctiPortNumber) {
        final StandInTerminal terminal = CallControlServer.instance().getTerminal(ctiPortNumber);
        if (terminal == null) {
            throw new IllegalArgumentException("no CTI port " + ctiPortNumber);
        }
        terminal.addObserver(new CiscoTerminalObserver() {
            public void terminalChangedEvent(TermEv[] events) {
                for (int i = 0; i < events.length; i++) {
                    if (events[i] instanceof CiscoRTPInputStartedEv) {
                        rtpInputs.put(terminal, new Integer(
                            ((CiscoRTPInputStartedEv) events[i]).getRTPInputProperties().getLocalPort()));
                    }
                }
            }
        });
        terminal.addDigitListener(new DigitListener() {
            public void digitsPressed(TerminalConnection terminalConnection, String digits) {
                Integer rtpPort = (Integer) rtpInputs.get(terminal);
                if (rtpPort == null) {
                    return;
                }
                synchronized (ports) {
                    for (Enumeration e = ports.elements(); e.hasMoreElements();) {
                        Port port = (Port) e.nextElement();
                        if (port.getSourcePort() == rtpPort.intValue()) {
                            port.pressDigits(digits);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * A device port: plays at once, noting the name of each audio played; records silence until
     * stopped or its duration is over.
     */
    public static class Port implements MediaDevice.Port {

        private final String name;
        private final DtmfListener listener;
        private final Vector played = new Vector();
        private int sourcePort = -1;
        private InetAddress destination = null;
        private int destinationPort = -1;
        private boolean recording = false;
        private boolean recordStopped = false;

        Port(String name, DtmfListener listener) {
            this.name = name;
            this.listener = listener;
        }

        public String getName() {
            return name;
        }

        /** The caller presses keys on the call of this port. */
        public void pressDigits(String digits) {
            listener.dtmfDetected(digits);
        }

        /** The names of the audio played so far, in order. */
        public synchronized Vector getPlayed() {
            return new Vector(played);
        }

        public synchronized void clearPlayed() {
            played.removeAllElements();
        }

        /**
         * Waits until the port has played count audios (at most timeout ms).
         *
         * @return the names played
         */
        public synchronized Vector waitForPlayed(int count, long timeout) throws InterruptedException {
            long end = System.currentTimeMillis() + timeout;
            long left;
            while (played.size() < count && (left = end - System.currentTimeMillis()) > 0) {
                wait(left);
            }
            return new Vector(played);
        }

        /** Waits until a recording is in progress (at most timeout ms). */
        public synchronized boolean waitForRecording(long timeout) throws InterruptedException {
            long end = System.currentTimeMillis() + timeout;
            long left;
            while (!recording && (left = end - System.currentTimeMillis()) > 0) {
                wait(left);
            }
            return recording;
        }

        public synchronized int getSourcePort() {
            return sourcePort;
        }

        public synchronized void setSource(InetAddress address, int port) {
            sourcePort = port;
        }

        public synchronized void stopSource() {
            sourcePort = -1;
        }

        public synchronized void setDestination(InetAddress address, int port) {
            destination = address;
            destinationPort = port;
        }

        public synchronized void muteDestination() {
            destination = null;
            destinationPort = -1;
        }

        public long play(String audioName, InputStream audio) throws IOException {
            long bytes = 0;
            byte[] buf = new byte[4096];
            for (int n; (n = audio.read(buf)) != -1;) {
                bytes += n;
            }
            synchronized (this) {
                played.addElement(audioName);
                notifyAll();
            }
            return bytes / BYTES_PER_MS;
        }

        public void stopPlay() {
        }

        public long record(OutputStream out, long maxDuration) throws IOException {
            long start = System.currentTimeMillis();
            synchronized (this) {
                recording = true;
                recordStopped = false;
                notifyAll();
                try {
                    long left;
                    while (!recordStopped && (left = maxDuration - (System.currentTimeMillis() - start)) > 0) {
                        wait(left);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } finally {
                    recording = false;
                }
            }
            long ms = System.currentTimeMillis() - start;
            byte[] silence = new byte[(int) Math.min(ms * BYTES_PER_MS, Integer.MAX_VALUE)];
            java.util.Arrays.fill(silence, (byte) 0xFF);
            out.write(silence);
            return ms;
        }

        public synchronized void stopRecord() {
            recordStopped = true;
            notifyAll();
        }

        public void close() {
            synchronized (ports) {
                ports.remove(name);
            }
            stopRecord();
        }

        public synchronized String toString() {
            return "StandInMediaDevice.Port[" + name + ",source=" + sourcePort + ",destination="
                + destination + ":" + destinationPort + ",played=" + played + "]";
        }
    }
}
