package com.cisco.prompt;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.SilenceAudioInputStream;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WavHeaderAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;
import com.cisco.util.SerializableIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Allows data to be dynamically added to a prompt while it plays. This class
 * can be used as an event queue or dispatch loop model. It can be sent to a
 * queue and played, then additional data can be added to it during playout.
 * As long as the stream remains open, then it will continue to handle any new
 * prompt data that is received.
 * <p>
 *
 * <b>NOTE:</b> Once this Concatenated prompt is enqueued, you should use
 * only the <code>add</code> method to add new playable data.
 */
public class DynamicConcatenatedPrompt extends ConcatenatedPrompt {

    /** The serial version identifier. */
    static final long serialVersionUID = 7722043936482173491L;

    /** The current object version. */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /* the error code */
    private transient Throwable error = null;

    /* closed flag */
    private transient boolean closed = false;

    /* last stream id */
    private transient int idGen = -1;

    /* open streams */
    private transient InputStream streams[] = new InputStream[3];

    /** Constructs an empty prompt list. */
    public DynamicConcatenatedPrompt() {
        super();
    }

    /** Constructs an empty prompt list. */
    public DynamicConcatenatedPrompt(Locale locale) {
        super(locale);
    }

    /** Constructs a concatenated prompt with <code>prompts</code> data. */
    public DynamicConcatenatedPrompt(Playable[] prompts) {
        super(prompts);
    }

    /** Constructs a concatenated prompt from the two specified prompts. */
    public DynamicConcatenatedPrompt(Playable prompt1, Playable prompt2) {
        super(new Playable[] { prompt1, prompt2 });
    }

    /** Constructs a concatenated prompt with <code>prompts</code> data. */
    public DynamicConcatenatedPrompt(Playable[] prompts, Locale locale) {
        super(prompts, locale);
    }

    /** Returns whether the stream is closed. */
    public final boolean isClosed() {
        // Once true, closed is never reset on this object.
        return closed;
    }

    /**
     * Closes the dynamic stream. Once the stream has been closed, all the
     * currently active play streams will process to completion, and then
     * close.
     */
    public final void close() {
        // Unlike close(Throwable), a second call is a no-op rather than an error.
        if (!closed) {
            synchronized (this) {
                closed = true;
                // idGen is the highest slot in use. Waking each stream's monitor lets a reader
                // blocked in nextStream see owner.closed and finish.
                for (int i = 0; i <= idGen; i++) {
                    InputStream stream = streams[i];
                    if (stream != null) {
                        synchronized (stream) {
                            stream.notifyAll();
                        }
                    }
                }
                // After close no streams are tracked. Every mutator checks closed first, so the
                // null array is never indexed.
                idGen = -1;
                streams = null;
            }
        }
    }

    /**
     * Closes the dynamic stream. Once the stream has been closed, all the
     * currently active play streams will process to completion, and then
     * close.
     * <p>
     * If <code>e</code> is not <code>null</code>, readers of the active
     * streams receive an I/O exception carrying it once the remaining data
     * has been played, and later enqueues of this prompt report it as a
     * prompt error.
     *
     * @param e The error code to return in I/O exceptions to the
     *      <code>InputStream</code>.
     * @exception IllegalStateException If the dynamic prompt container is
     *      already closed.
     */
    public final synchronized void close(Throwable e) {
        if (closed) throw new IllegalStateException("dynamic prompt container already closed");
        closed = true;
        // Readers see this error only after their queued data has drained. It is also reported on
        // later enqueues.
        error = e;
        for (int i = 0; i <= idGen; i++) {
            InputStream stream = streams[i];
            if (stream != null) {
                synchronized (stream) {
                    stream.notifyAll();
                }
            }
        }
        idGen = -1;
        streams = null;
    }

    // Operations ------------------------------------------------------------

    /**
     * Adds a prompt to the internal queue. If the queue is already playing,
     * the prompt will be spliced into the queue.
     * <b>NOTE:</b> this method must be called, even if the
     * <code>DynamicPrompt</code> is already enqueued.
     *
     * @param prompt The prompt to add to the queue.
     */
    public synchronized void add(Playable prompt) {
        if (closed) throw new IllegalStateException("dynamic prompt container already closed");
        super.add(prompt);

        // notify streams
        for (int i = 0; i <= idGen; i++) {
            InputStream stream = streams[i];
            if (stream != null) {
                stream.add(prompt);
            }
        }
    }

    /**
     * Sets the prompt at the specified index.
     *
     * @exception IllegalStateException If the container is closed or
     *      enqueued.
     */
    public synchronized void set(int index, Playable prompt) {
        if (closed) throw new IllegalStateException("dynamic prompt container already closed");
        // Once enqueued (idGen >= 0), only add may change the contents, because the live streams
        // only learn of added prompts.
        if (idGen >= 0) throw new IllegalStateException("dynamic prompt container is enqueued");
        super.set(index, prompt);
    }

    /**
     * Replaces the prompts.
     *
     * @exception IllegalStateException If the container is closed or
     *      enqueued.
     */
    public synchronized void set(Playable[] prompts) {
        if (closed) throw new IllegalStateException("dynamic prompt container already closed");
        if (idGen >= 0) throw new IllegalStateException("dynamic prompt container is enqueued");
        super.set(prompts);
    }

    /**
     * Clears the prompts.
     *
     * @exception IllegalStateException If the container is closed or
     *      enqueued.
     */
    public synchronized void clear() {
        if (closed) throw new IllegalStateException("dynamic prompt container already closed");
        if (idGen >= 0) throw new IllegalStateException("dynamic prompt container is enqueued");
        super.clear();
    }

    // Convenience Operations ------------------------------------------------

    /**
     * Adds an end-user prompt to the queue.
     *
     * @param prompt The prompt to add to the queue.
     */
    public void addUser(String prompt) {
        super.addUser(prompt);
    }

    /**
     * Adds an application prompt to the queue.
     *
     * @param prompt The prompt to add to the queue.
     */
    public void addSystem(String prompt) {
        super.addSystem(prompt);
    }

    /**
     * Adds a silence prompt to the queue.
     *
     * @param duration The count of silence, in milliseconds.
     */
    public void addSilence(long duration) {
        super.addSilence(duration);
    }

    // Playable --------------------------------------------------------------

    /**
     * Appends the contents of this prompt to the specified queue.
     *
     * @param queue The queue to append to.
     * @param context The prompt context.
     */
    public synchronized void appendTo(PromptQueue queue, PromptContext context)
        throws PromptException {

        // closed
        if (closed) {
            // A closed container plays its current list once, with no live stream, and then
            // reports the stored error.
            super.appendTo(queue, context);
            if (error != null) {
                // A PromptIOException here comes from deserialization and carries only a message,
                // so only the message is reused.
                if (error instanceof PromptIOException) {
                    queue.handlePromptError(new PromptException(
                        "dynamic prompt originally closed with error: " + error.getMessage()));
                }
                else {
                    queue.handlePromptError(new PromptException(error.getMessage(), error));
                }
            }
        }

        // run dynamic
        else {

            // override locale and execute, try/finally terminates hander
            Locale locale = getLocale();
            try {
                if (locale != null) context.addOverride(locale);

                // append each prompt
                for (Iterator i = prompts.iterator(); i.hasNext(); ) {
                    try {
                        ((Playable)i.next()).appendTo(queue, context);
                    }
                    catch (PromptException e) {
                        queue.handlePromptError(e);
                    }
                }

                // create and add stream
                idGen++;
                if (idGen == streams.length) {
                    InputStream s[] = new InputStream[idGen + 2];
                    System.arraycopy(streams, 0, s, 0, idGen);
                    streams = s;
                }
                try {
                    InputStream in = new InputStream(this, idGen, queue, context);
                    new InputStreamPrompt(in).appendTo(queue, context);
                    // The stream is registered only after its append succeeds. On failure idGen is
                    // rolled back, so the slot is reused.
                    streams[idGen] = in;
                }

                // handle error
                catch (WrongAudioFormatException e) {
                    idGen--;
                    queue.handlePromptError(new PromptException(e.getMessage(), e));
                }
                catch (IOException e) {
                    idGen--;
                    queue.handlePromptError(new PromptException(e.getMessage(), e));
                }
            }

            // restore locales
            finally {
                if (locale != null)
                    context.removeOverride();
            }
        }
    }

    // Serialization ---------------------------------------------------------

    /** Deserialize this class. */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {

        // read incompatible version
        int v = in.readInt();
        if (v != getVersionID())
            readObjectIncompatibleVersion(v, in);

        // read current version
        else
            readObjectCurrentVersion(in);
    }

    /** Serialize this class. */
    private void writeObject(ObjectOutputStream out) throws IOException {

        // write current version
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /** De-Serialize the current version. */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
        ClassNotFoundException {
        // Only the error message is serialized. A deserialized object is always closed and has no
        // streams, so appendTo plays the stored prompts and reports the error.
        String e = (String)in.readObject();
        this.error = (e == null) ? null : new PromptIOException(e);
        this.closed = true;
        this.idGen = -1;
        this.streams = null;
    }

    /** Serialize the current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject((error == null) ? null : error.getMessage());
    }

    /** Rejects an incompatible serialized version. */
    private void readObjectIncompatibleVersion(int version,
        java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

    // Input Stream Subclass ---------------------------------------------------

    /**
     * An internal input stream implementation designed for support of the
     * concatenated prompt. Each time the open prompt is appended to a queue,
     * a new input stream with its own prompt queue is created.
     */
    static class InputStream extends java.io.InputStream {

        /**
         * The index of this stream in owner.streams.
         */
        private final int id;

        /* parent prompt */
        private final DynamicConcatenatedPrompt owner;

        /* stream state */
        private boolean pclosed;

        /* error state */
        private PromptException perror;

        /* active input stream */
        private java.io.InputStream in;

        /* prompt list */
        final List prompts;

        /* prompt queue */
        private final PromptQueue queue;

        /* prompt context */
        private final PromptContext context;

        /** Constructs an input stream for the parent stream. */
        public InputStream(DynamicConcatenatedPrompt owner, int id,
            PromptQueue queue, PromptContext context)
            throws WrongAudioFormatException {

            // set parent
            this.owner = owner;
            this.pclosed = false;
            this.perror = null;
            this.prompts = new LinkedList();
            this.id = id;
            // The first data a reader gets is a WAV header in the queue's RTP payload format,
            // before any prompt audio.
            this.in = new WavHeaderAudioInputStream(
                RTPProperties.Payload.toAudioFormat(queue.getRTPPayload())
            );

            // dynamic queue
            this.queue = new PromptQueue() {

                // Appended prompts are collected into this stream's list instead of being played.
                // nextStream consumes them in order.
                public PromptQueue append(Prompt prompt)
                    throws PromptException {
                    prompts.add(prompt);
                    return this;
                }

                public PromptQueue append(Prompt[] prompts)
                    throws PromptException {
                    for (int i = 0; i < prompts.length; i++) {
                        append(prompts[i]);
                    }
                    return this;
                }

                public void clear() {
                    prompts.clear();
                }

                public int size() {
                    return prompts.size();
                }

                public boolean isEmpty() {
                    return prompts.isEmpty();
                }

                public Iterator iterator() {
                    synchronized (InputStream.this) {
                        return new SerializableIterator(prompts.iterator());
                    }
                }

                public boolean continueOnPromptErrors() {
                    return queue.continueOnPromptErrors();
                }

                public final void handlePromptError(PromptException e)
                    throws PromptException {
                    queue.handlePromptError(e);
                }

                public int getRTPPayload() {
                    return queue.getRTPPayload();
                }
            };

            // dynamic context
            this.context = new SimplePromptContext(context.getLocales()) {

                public Object get(String key) {
                    return context.get(key);
                }

                public Object put(String key, Object value) {
                    return context.put(key, value);
                }

                public Object remove(String key) {
                    return context.remove(key);
                }

                public boolean containsKey(String key) {
                    return context.containsKey(key);
                }

            };

        }

        /**
         * Returns an input stream from the specified prompt.
         *
         * @param prompt The prompt to get an input stream from.
         * @return A stream implementation or <code>null</code>.
         * @exception PromptException If an I/O error is reported when
         *      constructing the stream.
         */
        protected java.io.InputStream toStream(Prompt prompt)
            throws PromptException {
            try {
                // Only these prompt types can be streamed. Any other type throws
                // IllegalArgumentException, which is not caught here.
                if (prompt instanceof FilePrompt) {
                    return new java.io.FileInputStream(
                        ((FilePrompt)prompt).getFile()
                    );
                }
                else if (prompt instanceof DocumentPrompt) {
                    return ((DocumentPrompt)prompt).getDocument().getInputStream();
                }
                else if (prompt instanceof InputStreamPrompt) {
                    return ((InputStreamPrompt)prompt).getInputStream();
                }
                else if (prompt instanceof URLPrompt) {
                    return ((URLPrompt)prompt).getURL().openStream();
                }
                else if (prompt instanceof SilencePrompt) {
                    return new SilenceAudioInputStream(
                        ((SilencePrompt)prompt).getDuration(),
                        RTPProperties.Payload.toAudioFormat(queue.getRTPPayload())
                    );
                }
                else {
                    throw new IllegalArgumentException("unknown prompt type: " + prompt.getClass().getName());
                }
            }
            catch (WrongAudioFormatException e) {
                this.queue.handlePromptError(new PromptException(
                    "unable to create stream from prompt: " + prompt, e
                )
                );
            }
            catch (IOException e) {
                this.queue.handlePromptError(new PromptException(
                    "unable to create stream from prompt: " + prompt, e
                )
                );
            }
            // Null means the error was reported and not rethrown; the caller skips this prompt.
            return null;
        }

        // Subclass methods --------------------------------------------------

        /**
         * Adds a prompt to the stream queue and notifies the stream of the
         * new prompt. If this stream is closed or the prompt error cannot be
         * handled, the stream is removed from its owner.
         *
         * @param prompt The prompt to add to the queue.
         */
        private synchronized void add(Playable prompt) {
            // Called from the owner's synchronized add, so the owner lock is held while
            // owner.streams and idGen change below.
            boolean clear = false;
            if (!pclosed) {
                try {
                    // The prompt expands into this stream's list; the waiting reader is then
                    // woken.
                    prompt.appendTo(this.queue, this.context);
                    this.notifyAll();
                }
                catch (PromptException e) {
                    try {
                        queue.handlePromptError(e);
                    }
                    catch (PromptException ee) {
                        // The error is stored, and the reader throws it once the list is empty.
                        this.perror = ee;
                        clear = true;
                        this.notifyAll();
                    }
                }
            }
            else {
                clear = true;
            }

            // clear stream, determine owner id gen value
            if (clear) {
                // Trailing empty slots are trimmed from idGen. For example, with slots [a, null,
                // c] and c removed at idGen 2, idGen drops to 0.
                owner.streams[id] = null;
                if (id == owner.idGen) {
                    while ((owner.idGen >= 0) && (owner.streams[owner.idGen] == null))
                        owner.idGen--;
                }
            }
        }

        /**
         * Advances to the next input stream, waiting for new prompts while
         * the owner is open.
         *
         * @return True if no more input stream.
         * @exception IOException If a playout error occurred or the owner
         *      was closed with an error.
         */
        private synchronized boolean nextStream() throws IOException {

            // close stream
            if (in != null) {
                // The finished sub-stream is closed before the next one is opened.
                in.close();
                in = null;
            }

            // get next stream
            while (in == null) {

                // wait for next prompt
                while (prompts.isEmpty()) {

                    // stream closed by user operation
                    if (pclosed) return true;

                    // playout error
                    if (perror != null) {
                        throw new PromptIOException(perror.getMessage(), perror);
                    }

                    // stream closed by owner
                    if (owner.closed) {

                        // closed with error
                        if (owner.error != null) {
                            throw new PromptIOException(owner.error.getMessage(), owner.error);
                        }

                        // closed normaly
                        else {
                            return true;
                        }
                    }

                    // wait for more prompts
                    else {
                        try {
                            // An interrupt is ignored; the loop re-checks state and waits again.
                            wait();
                        }
                        catch (InterruptedException e) { /* ignored */ }
                    }

                }

                // convert prompt to stream and create wav header
                java.io.InputStream in = null;
                try {

                    // get stream
                    in = toStream((Prompt)prompts.remove(0));

                    if (in != null) {
                        WavAudioInputStream wais = new WavAudioInputStream(in);
                        AudioFormat streamFormat = wais.getAudioFormat();
                        // Only the format tag is compared with the queue's payload format; other
                        // format fields are not checked.
                        if (RTPProperties.Payload.toAudioFormat(queue.getRTPPayload()).getFormatTag() != streamFormat.getFormatTag()) {
                            throw new WrongAudioFormatException();
                        }
                        this.in = wais;
                    }
                }

                // reset stream
                catch (PromptException e) {
                    throw new PromptIOException(e.getMessage(), e);
                }

                // reset stream on errors
                catch (WrongAudioFormatException e) {
                    try {
                        queue.handlePromptError(new PromptException(e.getMessage(), e));
                    }
                    catch (PromptException ee) {
                        throw new PromptIOException(e.getMessage(), e);
                    }
                }

            }

            // return status
            return false;

        }

        // Input stream overrides --------------------------------------------

        /**
         * Returns the number of unread bytes from the current stream. If there
         * is no current stream, this method will attempt to advance to the
         * next stream, which blocks until a prompt is added or the owner is
         * closed.
         *
         * @return The number of unread bytes in the stream.
         * @exception IOException If advancing to the next stream fails.
         */
        public int available() throws IOException {
            // This is an unsynchronized fast path; the null case is rechecked under the lock.
            java.io.InputStream in = this.in;
            if (in == null) {
                synchronized (this) {
                    if (this.in == null) {
                        if (nextStream()) return 0;
                    }
                    in = this.in;
                }
            }
            return in.available();
        }

        /**
         * Returns the next byte from this stream.
         * If the current stream is exhausted, then this method will advance to
         * the next stream. If no more streams exist, the method will block.
         *
         * @return The next byte in the stream, or <code>-1</code> in no
         *      more data is available.
         * @exception IOException If advancing to the next stream fails.
         */
        public int read() throws IOException {
            java.io.InputStream in = this.in;
            if (in == null) {
                synchronized (this) {
                    if (this.in == null) {
                        if (nextStream())
                            return -1;
                    }
                    in = this.in;
                }
            }

            // get data from active stream
            int c = in.read();

            // stream failure, advance and recurse
            if (c == -1) {
                // The sub-stream is exhausted, so read advances and retries. If nothing remains,
                // the retry finds in null and returns -1.
                nextStream();
                return read();
            }
            else {
                return c;
            }
        }

        /**
         * Returns the next n bytes from this stream.
         * If the current stream is exhausted, then this method will advance to
         * the next stream. If no more streams exist, the method will block.
         *
         * @return The number of bytes in the stream were actually read.
         * @exception IOException If advancing to the next stream fails.
         */
        public int read(byte[] b, int off, int len) throws IOException {
            java.io.InputStream in = this.in;
            if (in == null) {
                synchronized (this) {
                    if (this.in == null) {
                        if (nextStream()) return -1;
                    }
                    in = this.in;
                }
            }

            // invalid parameters
            if (b == null) {
                throw new NullPointerException();
            }
            else if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
                throw new IndexOutOfBoundsException();
            }
            else if (len == 0) {
                return 0;
            }

            // get data from active stream
            int n = in.read(b, off, len);

            // stream failure, advance and recurse
            if (n <= 0) {
                // Zero or a negative count is treated as end of the sub-stream, and the read is
                // retried on the next one.
                nextStream();
                return read(b, off, len);
            }
            else {
                return n;
            }
        }

        /**
         * Closes this stream, wakes any waiting reader and closes the active
         * stream.
         *
         * @exception IOException If an I/O error occurs closing the active
         *      stream.
         */
        public void close() throws IOException {
            // Double-checked so repeated closes skip the lock. Setting pclosed and notifying makes
            // a blocked reader return end of stream.
            if (!pclosed) {
                synchronized (this) {
                    if (!pclosed) {
                        pclosed = true;
                        notifyAll();
                        if (in != null) {
                            in.close();
                            in = null;
                        }
                    }
                }
            }
        }

    }
}
