package com.cisco.wf.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactContext;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.FileDocument;
import com.cisco.prompt.AbstractPromptContext;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SimplePromptQueue;
import com.cisco.wf.media.AesopSimpleAudioDocument;
import com.cisco.wf.media.MediaDevice;
import com.cisco.wf.media.RTPStreamManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Plays and records the audio of one media channel through its device port. Prompts are
 * appended to the prompt queue (resolved with the prompt context of the channel's contact) and
 * played in order; with barge-in a key of the caller stops the play. Positions are in
 * milliseconds of G.711 audio (8 bytes a millisecond).
 */
public class MediaManager
{
    /** Bytes of audio a millisecond. */
    private static final int BYTES_PER_MS = 8;

    private final MediaDialogChannel channel;
    private final MediaDevice.Port port;
    private final Queue queue = new Queue();
    private final PromptContext context = new ChannelPromptContext();

    // play state, guarded by this
    private boolean playing = false;
    /**
     * Set by stopPlay or by a barge-in key. It stays true until the next startPlaying, which waits
     * while playing && stopped.
     */
    private boolean stopped = false;
    private boolean bargeIn = false;
    private long position = 0L;
    /**
     * -1 means no move is pending.
     */
    private long seek = -1L;
    private boolean paused = false;

    // recording state, guarded by this
    private boolean recording = false;
    private IOException recordError = null;

    MediaManager(MediaDialogChannel channel, MediaDevice.Port port)
    {
        this.channel = channel;
        this.port = port;
    }

    /**
     * @return the queue the prompts to play are appended to
     */
    public PromptQueue getPromptQueue()
    {
        return queue;
    }

    /**
     * @return the context the prompts are resolved in: the locales of the channel's contact
     */
    public PromptContext getPromptContext()
    {
        return context;
    }

    public void playPromptQueue(boolean continueOnErrors, boolean bargeIn) throws PromptException
    {
        playPromptQueue(continueOnErrors, bargeIn, 0);
    }

    /**
     * Plays the prompts of the queue in order and empties it; returns when they are played, when
     * a key stops them (with barge-in) or when stopPlay is called.
     *
     * @param continueOnErrors true to skip the prompts that cannot be played
     * @param bargeIn true if a key stops the play
     * @param offset milliseconds of audio skipped at the start
     * @exception PromptException a prompt cannot be played and continueOnErrors is false
     */
    public void playPromptQueue(boolean continueOnErrors, boolean bargeIn, int offset) throws PromptException
    {
        // The prompts are taken out first, so prompts appended during the play wait for the next
        // one.
        Prompt[] prompts = takePrompts(continueOnErrors);
        synchronized (this) {
            startPlaying(bargeIn, offset);
        }
        // This runs on the caller's thread outside the lock, so stopPlay, keys and moves can reach
        // it.
        playPrompts(prompts, offset);
    }

    /**
     * Plays the prompts of the queue without barge-in; the play ends when all are played or
     * stopPlay is called.
     */
    public void play(boolean continueOnErrors) throws PromptException
    {
        playPromptQueue(continueOnErrors, false, 0);
    }

    /**
     * Starts playing the prompts of the queue and returns at once; stopPlay ends the play.
     */
    public void startPlay(boolean continueOnErrors) throws PromptException
    {
        final Prompt[] prompts = takePrompts(continueOnErrors);
        synchronized (this) {
            startPlaying(false, 0);
        }
        // The caller has already returned, so errors of this play can only be logged.
        RTPStreamManager.instance().startStream(new Runnable() {
            public void run() {
                try {
                    playPrompts(prompts, 0);
                } catch (PromptException e) {
                    channel.log.debug("MediaManager: asynchronous play failed: " + e);
                }
            }
        });
    }

    public void stopPlay()
    {
        synchronized (this) {
            // With no play, nothing is done and the port is not touched. Setting stopped before
            // port.stopPlay keeps the loop from going on to the next prompt. The device call is
            // made outside the lock.
            if (!playing)
                return;
            stopped = true;
            notifyAll();
        }
        port.stopPlay();
    }

    /**
     * @return the milliseconds of audio played by the play in progress or by the last one
     */
    public synchronized long getCurrentPosition()
    {
        return position;
    }

    /**
     * Moves the play in progress forward.
     *
     * @param ms milliseconds
     */
    public void forward(int ms)
    {
        // A move past the end of the audio ends the play: every prompt is skipped.
        moveTo(getCurrentPosition() + ms);
    }

    /**
     * Moves the play in progress back, at most to its start.
     *
     * @param ms milliseconds
     */
    public void backward(int ms)
    {
        // Moving back 5000 ms from 3000 ms gives 0.
        moveTo(Math.max(0L, getCurrentPosition() - ms));
    }

    /**
     * Pauses the play in progress, or goes on with a paused one from where it stopped.
     */
    void togglePause()
    {
        // Pausing stops the device play; playFrom returns the position reached, and playPrompts
        // waits. Resuming wakes it to play from that position.
        synchronized (this) {
            if (!playing)
                return;
            paused = !paused;
            if (!paused) {
                notifyAll();
                return;
            }
        }
        port.stopPlay();
    }

    private void moveTo(long ms)
    {
        synchronized (this) {
            if (!playing)
                return;
            // playFrom takes the move before the next prompt or after the last one, and the play
            // starts again from it.
            seek = ms;
        }
        port.stopPlay();
    }

    /**
     * Stops the play in progress, before a recording starts.
     *
     * @exception ApplicationException the channel was aborted
     */
    public void initRecording() throws ApplicationException
    {
        channel.isAbortedPublic();
        // Any play is stopped, and the error of an earlier recording dropped, before a new
        // recording begins.
        stopPlay();
        synchronized (this) {
            recordError = null;
        }
    }

    /**
     * Starts recording the audio of the call into the document and returns at once;
     * stopRecorder ends the recording.
     *
     * @param doc an initialized document
     * @exception ApplicationException the channel was aborted
     */
    public void record(final AesopSimpleAudioDocument doc) throws ApplicationException
    {
        channel.isAbortedPublic();
        synchronized (this) {
            // recording is set before the stream thread starts, so a stopRecorder call made at
            // once still waits for it.
            recording = true;
            recordError = null;
        }
        RTPStreamManager.instance().startStream(new Runnable() {
            public void run() {
                IOException error = null;
                try {
                    // The single-byte write goes through the array write, so every byte reaches
                    // doc.append. Long.MAX_VALUE sets no length limit; only stopRecord ends the
                    // recording.
                    port.record(new OutputStream() {
                        public void write(int b) throws IOException {
                            write(new byte[] {(byte) b}, 0, 1);
                        }
                        public void write(byte[] b, int off, int len) throws IOException {
                            doc.append(b, off, len);
                        }
                    }, Long.MAX_VALUE);
                } catch (IOException e) {
                    error = e;
                }
                // Wakes stopRecorder, which polls this flag.
                synchronized (MediaManager.this) {
                    recording = false;
                    recordError = error;
                    MediaManager.this.notifyAll();
                }
            }
        });
    }

    /**
     * Ends the recording and waits until its audio is written to the document.
     *
     * @exception IOException the audio could not be written
     */
    public void stopRecorder() throws IOException
    {
        // The recording runs on its own thread: the stop is repeated until it has started and
        // ended.
        try {
            for (;;) {
                // If interrupted, the loop ends with the interrupt status kept, and a recording
                // still running is not waited for.
                port.stopRecord();
                synchronized (this) {
                    if (!recording)
                        break;
                    wait(50L);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            // Each error is thrown once, then cleared.
            IOException e = recordError;
            recordError = null;
            if (e != null)
                throw e;
        }
    }

    /**
     * A key came: with barge-in it stops the play.
     */
    void dtmfReceived()
    {
        boolean stop;
        synchronized (this) {
            // Only the first key of a barge-in play stops it; later keys, and keys with no play,
            // change nothing.
            stop = playing && bargeIn && !stopped;
            if (stop) {
                stopped = true;
                notifyAll();
            }
        }
        if (stop)
            port.stopPlay();
    }

    /**
     * Ends what the channel's last user played or recorded.
     */
    void reset()
    {
        // Order: queued prompts are dropped, then the play and the recording are stopped.
        queue.clear();
        stopPlay();
        port.stopRecord();
    }

    // ---- playing ------------------------------------------------------------------------------

    private Prompt[] takePrompts(boolean continueOnErrors)
    {
        // The copy and clear are one step under the queue's lock. The flag is kept on the queue
        // for the prompt errors of this play.
        synchronized (queue) {
            queue.setContinueOnPromptErrors(continueOnErrors);
            Vector v = new Vector();
            for (Iterator i = queue.getPrompts(); i.hasNext();)
                v.addElement(i.next());
            queue.clear();
            Prompt[] prompts = new Prompt[v.size()];
            v.copyInto(prompts);
            return prompts;
        }
    }

    private void startPlaying(boolean bargeIn, int offset)
    {
        // a stopped play ends before the next one starts
        try {
            // A stopped play may still be inside port.play, so the new play waits until it ends
            // before resetting the state it reads. If interrupted, the new play starts anyway,
            // with the interrupt status kept.
            while (playing && stopped)
                wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        this.playing = true;
        this.stopped = false;
        this.bargeIn = bargeIn;
        this.position = offset;
        this.seek = -1L;
        this.paused = false;
    }

    /**
     * Plays the prompts from offset; a move (forward, backward) starts again from its position.
     */
    private void playPrompts(Prompt[] prompts, long offset) throws PromptException
    {
        try {
            long start = offset;
            for (;;) {
                // -1 ends the play; otherwise the play starts again from the returned position. A
                // play stopped during a pause loops once more, and playFrom then returns -1.
                long moved = playFrom(prompts, start);
                if (moved < 0L)
                    return;
                start = moved;
                synchronized (this) {
                    while (paused && !stopped)
                        wait();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                // Cleared on every exit, errors included, so a startPlaying waiting on this play
                // goes on.
                playing = false;
                notifyAll();
            }
        }
    }

    /**
     * @return the position to start again from after a move, -1 when the play is over
     */
    private long playFrom(Prompt[] prompts, long start) throws PromptException
    {
        // Milliseconds to bytes: an offset of 1500 ms skips 12000 bytes.
        long skip = start * BYTES_PER_MS;
        synchronized (this) {
            position = start;
        }
        for (int i = 0; i < prompts.length; i++) {
            synchronized (this) {
                // Between prompts the checks run in order: a pending move, a stop or a buffered
                // key with barge-in, then a pause.
                if (seek >= 0L) {
                    long s = seek;
                    seek = -1L;
                    return s;
                }
                // With barge-in, any buffered key ends the play, even one put there before the
                // play started.
                if (stopped || (bargeIn && channel.hasDtmfDigits()))
                    return -1L;
                if (paused)
                    return position;
            }
            InputStream in = queue.open(prompts[i]);
            // A prompt with no stream is left out.
            if (in == null)
                continue;
            try {
                // A prompt that lies wholly inside the offset is skipped. E.g. skipping 12000
                // bytes over an 8000-byte prompt leaves 4000 to skip in the next prompt, which
                // then plays from that point.
                skip -= skip(in, skip);
                if (skip > 0L)
                    continue;
                // Returns when the prompt ends or port.stopPlay is called.
                long played = port.play(queue.nameOf(prompts[i]), in);
                synchronized (this) {
                    position += played;
                    if (paused)
                        return position;
                }
            } catch (IOException e) {
                // The queue handles the error under the flag set in takePrompts.
                queue.handlePromptError(new PromptException("unable to play prompt: " + prompts[i], e));
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // Catches a move made during the last prompt.
        synchronized (this) {
            if (seek >= 0L) {
                long s = seek;
                seek = -1L;
                return s;
            }
        }
        return -1L;
    }

    /**
     * Reads and drops n bytes; returns how many there were.
     */
    private static long skip(InputStream in, long n) throws IOException
    {
        byte[] buf = new byte[4096];
        long done = 0L;
        while (done < n) {
            // A stream shorter than n ends the loop early, and the bytes read are returned.
            int r = in.read(buf, 0, (int) Math.min(buf.length, n - done));
            if (r < 0)
                break;
            done += r;
        }
        return done;
    }

    /**
     * The queue of the prompts to play, in G.711 u-law.
     */
    private final class Queue extends SimplePromptQueue
    {
        Queue()
        {
            super(RTPProperties.Payload.G711ULAW64K);
        }

        protected void logPromptError(PromptException e)
        {
            channel.log.debug("MediaManager: prompt error: " + e);
        }

        InputStream open(Prompt prompt) throws PromptException
        {
            return toStream(prompt);
        }

        /**
         * @return the path of the prompt's file, else its description
         */
        String nameOf(Prompt prompt)
        {
            File file = null;
            if (prompt instanceof FilePrompt)
                file = ((FilePrompt) prompt).getFile();
            else if (prompt instanceof DocumentPrompt
                && ((DocumentPrompt) prompt).getDocument() instanceof FileDocument)
                file = ((FileDocument) ((DocumentPrompt) prompt).getDocument()).getFile();
            // Prompts that are neither file nor file-document prompts are named by their string
            // form.
            return (file != null) ? file.getPath() : String.valueOf(prompt);
        }
    }

    /**
     * The prompt context of the channel: the locales and values of its contact's context.
     */
    private final class ChannelPromptContext extends AbstractPromptContext
    {
        private ContactContext contactContext()
        {
            Contact contact = channel.getContact();
            return (contact == null) ? null : contact.getContext();
        }

        public void addOverride(Locale locale)
        {
            ContactContext c = contactContext();
            if (c != null)
                c.addOverride(locale);
        }

        public void removeOverride()
        {
            ContactContext c = contactContext();
            if (c != null)
                c.removeOverride();
        }

        public Locale[] getLocales()
        {
            ContactContext c = contactContext();
            // Without a contact, the default locale is used, and put, get and remove do nothing.
            return (c == null) ? new Locale[] {Locale.getDefault()} : c.getLocales();
        }

        public Locale getLocale()
        {
            ContactContext c = contactContext();
            return (c == null) ? Locale.getDefault() : c.getLocale();
        }

        public Object put(String key, Object object)
        {
            ContactContext c = contactContext();
            return (c == null) ? null : c.put(key, object);
        }

        public Object get(String key)
        {
            ContactContext c = contactContext();
            return (c == null) ? null : c.get(key);
        }

        public Object remove(String key)
        {
            ContactContext c = contactContext();
            return (c == null) ? null : c.remove(key);
        }

        public boolean containsKey(String key)
        {
            ContactContext c = contactContext();
            return c != null && c.containsKey(key);
        }
    }
}
