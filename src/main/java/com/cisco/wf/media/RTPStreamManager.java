package com.cisco.wf.media;

/**
 * Runs the streams of the media channels that play or record next to a dialog (such as the
 * beeps of a recorded conversation), each on a thread of its own.
 */
public class RTPStreamManager
{
    /**
     * One instance serves the whole process.
     */
    private static final RTPStreamManager INSTANCE = new RTPStreamManager();

    private int count = 0;

    private RTPStreamManager()
    {
    }

    public static RTPStreamManager instance()
    {
        return INSTANCE;
    }

    /**
     * Starts a stream; it ends when its run method returns.
     *
     * @param stream the stream
     */
    public void startStream(Runnable stream)
    {
        Thread t;
        synchronized (this) {
            // The counter is incremented under the lock so each thread name is unique.
            t = new Thread(stream, "RTPStream-" + (++count));
        }
        // Daemon threads do not keep the JVM alive after the other threads end.
        t.setDaemon(true);
        t.start();
    }
}
