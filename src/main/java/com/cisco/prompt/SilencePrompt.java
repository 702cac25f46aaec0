package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *
 * This class represents prompts of silence for play. The silence can have
 * its duration specifically set. A default silence prompt has no play time
 * (zero milliseconds). A silence duration of zero is equivalent to
 * {@link EmptyPrompt EmptyPrompt} for the purposes of {@link #equals equals}.
 *
 * @see           EmptyPrompt
 * @see           Prompt
 *
 */
public final class SilencePrompt extends Prompt {

    /**
     * Fixed stream identifier; format changes go through the version int instead.
     */
    static final long serialVersionUID = 440388411346912862L;
    private final static int getVersionID() {
        return 1;
    }
    /**
     * Written first and checked on read; other values are rejected with an IOException.
     */
    private final static int CURRENT_VERSION = getVersionID();

    // Data members /////////////////////////////////////////////////////////////
    private long duration;

    // Constructors /////////////////////////////////////////////////////////////
    /**
     * Constructs a default silence prompt with no duration.
     */
    public SilencePrompt() {
        // A zero duration makes appendTo append nothing.
        this(0);
    }

    /**
     * Constructs a new <tt>SilencePrompt</tt> of the specified duration.
     *
     * @param duration  duration of the silence (in milliseconds)
     * @throws IllegalArgumentException
     */
    public SilencePrompt(long duration) {
        // Checked after super(null) because a constructor must call super first; a negative value
        // throws before the field is set.
        super(null);
        if ( duration < 0 )
            throw new IllegalArgumentException(
                "negative silence duration: " + duration
            );
        this.duration = duration;
    }

    /**
     * Compares the specified object with this prompt for equality.
     *
     * @param object  object to be compared for equality with this prompt
     * @return <code>true</code> if the two prompts are equal
     */
    public boolean equals(Object object) {
        if ( object instanceof SilencePrompt )
            return this.duration == ((SilencePrompt)object).duration;
        // A zero duration equals EmptyPrompt; equality is only symmetric if EmptyPrompt compares
        // back the same way.
        if ( object instanceof EmptyPrompt )
            return this.duration == 0;
        return false;
    }

    /**
     * Returns the hash code value for this prompt.
     *
     * @return hash code value
     * @see #equals equals
     */
    public int hashCode() {
        // Truncating cast; durations that differ by a multiple of 2^32 share a hash, which is
        // allowed.
        return (int)duration;
    }

    /**
     * Sets the duration of this prompt.
     *
     * @param duration  duration of the silence (in milliseconds)
     * @throws IllegalArgumentException
     * @see #getDuration
     */
    public void setDuration(long duration) {
        if ( duration < 0 )
            throw new IllegalArgumentException(
                "negative silence duration: " + duration
            );
        this.duration = duration;
    }

    /**
     * Returns the duration of this prompt.
     *
     * @return duration of the silence (in milliseconds)
     * @see #setDuration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Appends the prompt to the specified prompt queue. A prompt exception
     * is handled by {@link PromptQueue#handlePromptError handlePromptError}.
     *
     * @param queue  prompt queue receiving prompt representation
     * @param context  prompt context (to be used during synthesis)
     */
    public void appendTo(PromptQueue queue, final PromptContext context)
    throws PromptException
    {
        // a silence of zero milliseconds is not appended
        if ( duration > 0 ) {
            try {
                // The context gets the first chance; null means fall back to the global manager.
                Playable prompt = context.resolve(this);
                if ( prompt == null ) {
                    try {
                        // IllegalStateException from getManager or resolve is turned into a
                        // PromptException, so it reaches handlePromptError too.
                        prompt = Prompt.getManager().resolve(this, context, queue);
                    } catch (final IllegalStateException exc) {
                        throw new UnsupportedPromptException(getClass().getName(), exc);
                    }
                }
                // A manager returning this prompt means it should be queued as is; recursing into
                // appendTo would loop forever.
                if ( prompt == this )
                    queue.append(this);
                else
                    prompt.appendTo(queue, context);
            } catch (PromptException exc) {
                queue.handlePromptError(exc); // handle prompt errors...
            }
        }
    }

    /**
     * Returns a string representation of the prompt. The formatting may be
     * revised at any time! Do not rely on the formatting for information
     * extraction.
     *
     * @return a string representation
     */
    public String toString() {
        long duration = this.duration;
        // Zero prints as "..", the same as an empty container.
        if ( duration == 0 )
            return "..";
        return new StringBuffer()
                   .append('.').append(duration).append('.')
                   .toString();
    }

    // Serializable (versioned) /////////////////////////////////////////////////

    private void
    readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        final int v = in.readInt();
        if ( v == CURRENT_VERSION )
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v, in);
    }

    private void
    writeObject(final ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }

    private void
    readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // readLong does not reapply the negative check the constructor and setter make.
        duration = in.readLong();
    }

    private void
    writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
        out.writeLong(duration);
    }

    private void
    readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException(
            new StringBuffer()
                    .append("unsupported version format: ")
                    .append(version).toString()
        );
    }
}
