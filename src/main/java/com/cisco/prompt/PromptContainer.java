package com.cisco.prompt;

import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *
 * PromptContainer is an aggregate prompt. This class provides a convenient
 * means of constructing prompt data structures. PromptContainer (and its
 * concrete subclasses) are mutable data structures that are treated as
 * immutable once constructed. Once the structure is complete (all prompt
 * objects added to the container), the structure can be used indefinitely because
 * each PromptContainer subclass provides a consistent API that supports reuse
 * and restore. <b>It is recommended that, once a structure has been constructed,
 * the prompt container not be modified!</b> PromptContainer class hierarchies
 * are specifically designed for building an aggregate prompt, not for building
 * an aggregate prompt "on the fly."
 *
 * <p>There are three concrete PromptContainer classes:
 * <ol>
 * <li><b>SequencePrompt</b> - a sequence of prompts that must be played in the
 *      order the prompts occupy the sequence</li>
 * <li><b>LocalizedPrompt</b> - a collection of prompts associated with a unique
 *      {@link java.util.Locale Locale}</li>
 * <li><b>RandomPrompt</b> - a collection of prompts in which one will be
 *      chosen at random (even distribution or weighted) for playback</li>
 * </ol>
 *
 * @see           LocalizedPrompt
 * @see           RandomPrompt
 * @see           SequencePrompt
 *
 */
public abstract class PromptContainer implements Playable, Resettable, Serializable {

    /**
     * Fixed stream identifier for this class; the per-class version int written by writeObject
     * handles format changes separately.
     */
    static final long serialVersionUID = -3408827170478191917L;
    private final static int getVersionID() {
        return 1;
    }
    /**
     * Written first in every serialized form and compared on read; any other value makes
     * readObject throw an IOException instead of guessing the layout.
     */
    private final static int CURRENT_VERSION = getVersionID();

    // Data members /////////////////////////////////////////////////////////////
    /**
     * List of prompts that comprise the aggregate prompt.
     */
    protected List prompts = new ArrayList(5);

    /**
     * Null means unlocalized; equals and hashCode treat null as a distinct value rather than as a
     * default locale.
     */
    private Locale locale;

    // Constructors /////////////////////////////////////////////////////////////
    /**
     * Constructs an unlocalized prompt container with its underlying list of
     * prompts initially empty. The initial capacity of the list is 5.
     */
    public PromptContainer() {
        locale = null;
    }

    /**
     * Constructs a prompt container with its underlying list of prompts initially
     * empty. The initial capacity of the list is 5.
     *
     * @param locale   the prompt container locale
     */
    public PromptContainer(Locale locale) {
        this.locale = locale;
    }

    /**
     * Constructs an unlocalized prompt container with its underlying list of
     * prompts initialized to the specified prompts.
     *
     * @param prompts  list of prompts
     */
    public PromptContainer(Playable[] prompts) {
        // The Playable[] null argument is not ambiguous here because the cast-free null picks the
        // Locale parameter of the two-argument constructor.
        this(prompts, null);
    }

    /**
     * Constructs a prompt container with its underlying list of prompts
     * initialized to the specified prompts.
     *
     * @param prompts  list of prompts
     * @param locale   the prompt container locale
     */
    public PromptContainer(Playable[] prompts, Locale locale) {
        // set is virtual, so a subclass override runs here before the subclass's own field
        // initializers; subclass state it touches may still be unset.
        this.locale = locale;
        set(prompts);
    }

    /**
     * Appends the specified prompt to the end of the prompt list.
     *
     * @param prompt  prompt to be appended
     */
    public void add(Playable prompt) {
        prompts.add(prompt);
    }

    /**
     * Replaces the prompt at the specified position in the prompt list with
     * the given prompt. If the index is out of range (index &lt; 0 || index &gt;=
     * the prompt list's size) then an IndexOutOfBoundsException is thrown.
     *
     * @param index  index
     * @param prompt prompt to be stored
     * @throws IndexOutOfBoundsException
     */
    public void set(int index, Playable prompt) {
        prompts.set(index, prompt);
    }

    /**
     * Sets the prompt list for the prompt container to the specified prompts.
     * Use this method for efficiency when adding multiple prompt objects to
     * the container. The underlying prompt list is first cleared, and then
     * initialized to the specified prompts.
     *
     * @param prompts  list of prompts
     */
    public void set(Playable[] prompts) {
        // Clearing first makes this a replacement, not an append; a null array throws only after
        // the old contents are already gone.
        this.prompts.clear();
        for ( int i = 0; i < prompts.length; i++ )
            this.prompts.add(prompts[i]);
    }

    /**
     * Removes all the prompts from this prompt container.
     * The prompt container will be empty after this call returns. This means
     * subsequent calls to {@link #size() size} will return zero, and subsequent
     * calls to {@link #isEmpty() isEmpty} will return true, and subsequent
     * calls to {@link #get() get} will return a zero-length array.
     */
    public void clear() {
        prompts.clear();
    }

    /**
     * Returns the size (number of prompts) of this prompt container. If the
     * container contains more than <tt>Integer.MAX_VALUE</tt> elements then
     * <tt>Integer.MAX_VALUE</tt> is returned.
     *
     * @return  the size of this prompt container
     */
    public int size() {
        return prompts.size();
    }

    /**
     * Verifies if this prompt container is empty.
     *
     * @return <code>true</code> if this container contains no prompts,
     *          <code>false</code> otherwise
     */
    public boolean isEmpty() {
        return prompts.isEmpty();
    }

    /**
     * Returns an array of the prompt objects stored by this prompt container.
     *
     * @return the prompt objects
     */
    public Playable[] get() {
        // Presizing lets toArray fill this array instead of allocating one, so the result always
        // has exactly size() elements.
        Playable[] p = new Playable[prompts.size()];
        return (Playable[]) prompts.toArray(p);
    }

    /**
     * Returns the prompt at the specified position in this container. If the
     * index is out of range (index &lt; 0 || index &gt;= the container's size)
     * then <tt>IndexOutOfBoundsException</tt> is thrown.
     *
     * @param index  index of prompt to return
     * @return the prompt at the specified position in this container
     */
    public Playable get(int index) {
        return (Playable) prompts.get(index);
    }

    /**
     * Removes the prompt at the specified position in this container.
     * If the index is out of range (index &lt; 0 || index &gt;= the container's
     * size) then <tt>IndexOutOfBoundsException</tt> is thrown.
     *
     * @param index  index of the prompt to remove
     */
    public void remove(int index) {
        prompts.remove(index);
    }

    /**
     * Restores the prompt to its initial state. This method invokes the
     * {@link Resettable#reset reset} method of each member prompt that is
     * {@link Resettable}; other member prompts are skipped.
     *
     * @param context prompt context
     */
    public void reset(PromptContext context) {
        // Only members implementing Resettable are visited; plain prompts are skipped and nested
        // containers reset recursively.
        Iterator i = new FilterIterator(prompts.iterator(),
                                        Resettable.Filter.filter);
        while (i.hasNext())
            ((Resettable)i.next()).reset(context);
    }

    /**
     * Compares the specified object with this container for equality. Two
     * containers are equal if they have equal locales and contain equal
     * prompts in the same order.
     *
     * @param object  object to be compared for equality with this container
     * @return <tt>true</tt> if the two containers are equal
     */
    public boolean equals(Object object) {
        if ( this == object )
            return true;

        if ( object instanceof PromptContainer ) {
            PromptContainer pc = (PromptContainer)object;
            Locale locale = this.locale;
            Locale pclocale = pc.locale;
            // Locales are compared null-safely, then prompts by List.equals, so order matters: [A,
            // B] differs from [B, A].
            return (locale == null ? pclocale == null
                                   : locale.equals(pclocale)) &&
                   prompts.equals(pc.prompts);
        }

        return false;
    }

    /**
     * Returns the hash code value for this container.
     *
     * @return hash code value
     * @see #equals equals
     */
    public int hashCode() {
        Locale locale = this.locale;
        int h = prompts.hashCode();
        // Uses the same fields as equals so equal containers hash equally; an unlocalized
        // container hashes to the list hash alone.
        return locale == null ? h : locale.hashCode() ^ h;
    }

    /**
     * Sets the locale for this prompt container.
     *
     * @param locale defaults to null, indicating no locale
     * @see #getLocale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns the locale for this prompt container.
     *
     * @return the prompt container's locale
     * @see #setLocale
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Returns a string representation of the prompt container. The formatting
     * may be revised at any time! Do not rely on the formatting for
     * information extraction.
     *
     * @return a string representation
     */
    public String toString() {
        // ".." is also what a zero-length SilencePrompt prints, so an empty container and empty
        // silence render alike.
        if ( prompts.isEmpty() )
            return "..";

        StringBuffer buf = new StringBuffer();
        Iterator i = prompts.iterator();
        if ( i.hasNext() )
            buf.append(i.next());
        while ( i.hasNext() )
            buf.append(' ').append(i.next());
        return buf.toString();
    }

    // Serializable (versioned) /////////////////////////////////////////////////

    private void
    readObject(final ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int must be read before any field, mirroring the write order in writeObject.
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
        // Read order must match writeObjectCurrentVersion exactly: prompts list, then locale.
        prompts = (List  )in.readObject();
        locale  = (Locale)in.readObject();
    }

    private void
    writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
        // Write order here defines the stream layout; changing it requires a new version number.
        out.writeObject(prompts);
        out.writeObject(locale);
    }

    private void
    readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Any version other than the current one is rejected; no older layout is converted.
        throw new IOException(
            new StringBuffer()
                    .append("unsupported version format: ")
                    .append(version).toString()
        );
    }

    /**
     * Appends the container's prompt representation to the specified prompt
     * queue.
     *
     * @param queue  prompt queue receiving prompt representation
     * @param context  prompt context (to be used during synthesis)
     * @throws PromptException if a prompting exception occurs
     */
    public abstract void appendTo(PromptQueue queue, PromptContext context)
    throws PromptException;
}
