package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 *
 * This class provides support for an aggregate prompt where one prompt is
 * chosen at random (evenly distributed or by weighted odds) from the
 * collection of prompts organized by the class. This lets the application
 * vary its prompt structure among one of the prompts in the collection,
 * which is then played (subject to its own structure).
 * The prompt is chosen at the time the container is applied during prompting.
 *
 * The {@link #appendTo appendTo} method is implemented such that RandomPrompt
 * handles its role as an aggregator of prompts. That is, appending a
 * RandomPrompt to a prompt queue doesn't add the RandomPrompt object, but
 * rather the selected prompt.
 *
 * @see LocalizedPrompt
 * @see PromptContainer
 * @see SequencePrompt
 */
public class RandomPrompt extends PromptContainer {

    /**
     * Shared instance for every default weight; Float is immutable, so sharing is harmless.
     */
    private static final Float UNIFORM_WEIGHT = new Float(1);

    static final long serialVersionUID = -2320990336954369486L;
    private final static int getVersionID() {
        return 1;
    }
    private final static int CURRENT_VERSION = getVersionID();

    // Data members /////////////////////////////////////////////////////////////
    private List weights = new ArrayList(5);
    /**
     * Running sum of weights, kept in step by every mutator; getNextPrompt scales its random draw
     * by it. Example: weights 8, 1, 1 give a total of 10.
     */
    private float total = 0;

    /**
     * Either a Long from an explicit seed or a DefaultSeed that rereads the clock on reset.
     */
    private Number seed;
    /**
     * Transient, so it is not serialized; a deserialized instance gets a fresh Random seeded
     * from the stored seed.
     */
    private transient Random random = new Random();

    // Constructors /////////////////////////////////////////////////////////////
    /**
     * Constructs a random prompt container with its underlying list of prompts
     * initially empty. The initial capacity of the list is 5.
     * <p>
     * <b>Note:</b> Do <i>not</i> use this method in conjuction with
     * {@link #setSeed(long)} !!!
     */
    public RandomPrompt() {
        super();
        // With no explicit seed the clock is used, so two instances built in the same millisecond
        // draw identical sequences.
        seed = new DefaultSeed();
        random.setSeed( seed.longValue() );
    }

    /**
     * Constructs a prompt container with its underlying list of prompts
     * initially empty. The initial capacity of the list is 5.
     * <p>
     * <b>Note:</b> Do <i>not</i> use this method in conjuction with
     * {@link #setSeed(long)} !!!
     *
     * @param locale   the prompt container locale
     */
    public RandomPrompt(Locale locale) {
        super(locale);
        seed = new DefaultSeed();
        random.setSeed( seed.longValue() );
    }

    /**
     * Constructs a random prompt container with its underlying list of prompts
     * initially empty, and the specified seed for a <i>random number
     * generator</i> to use for calculating future odds.
     *
     * @param seed  the initial seed for randomizing prompt selection
     * @see #setSeed(long)
     */
    public RandomPrompt(long seed) {
        // This constructor relies on the implicit super() for an unlocalized container.
        this.seed = new Long(seed);
        random.setSeed(seed);
    }

    /**
     * Constructs a prompt container with its underlying list of prompts
     * initially empty, and the specified seed for a <i>random number
     * generator</i> to use for calculating future odds.
     *
     * @param seed  the initial seed for randomizing prompt selection
     * @param locale   the prompt container locale
     * @see #setSeed(long)
     */
    public RandomPrompt(long seed, final Locale locale) {
        super(locale);
        this.seed = new Long(seed);
        random.setSeed(seed);
    }

    private Playable getNextPrompt() {
        // Draw in [0, total); walk the cumulative weights. Example: weights 8, 1, 1 and a draw of
        // 8.5 skips A (sum 8) and lands on B (sum 9).
        final float next = total * random.nextFloat();
        float current = 0;
        // When empty the loop is skipped and get(-1) throws IndexOutOfBoundsException.
        final int size = prompts.size();
        for ( int i = 0; i < size; i++ ) {
            current += ((Float)weights.get(i)).floatValue();
            if ( next < current )
                return (Playable)prompts.get(i);
        }
        // rounding may leave "next" at or beyond the summed weights;
        // fall back to the last prompt
        return (Playable)prompts.get(size - 1);
    }

    /**
     * Appends the specified prompt to the end of the prompt list. The
     * prompt's weight defaults to 1. This method considers each prompt
     * (for insertion into the list) to be of uniform weighting.
     *
     * @param prompt  prompt to be appended
     * @see #appendTo
     */
    public void add(Playable prompt) {
        super.add(prompt);
        // The weight is appended after the prompt so both lists keep the same index for each
        // entry.
        weights.add(UNIFORM_WEIGHT);
        total += UNIFORM_WEIGHT.floatValue();
    }

    /**
     * Appends the specified prompt to the end of the prompt list with the
     * specified weight. The weight is a float proportional to the probability
     * the prompt is chosen for playback in relation to other prompts. (For
     * example, a random selection of prompt A with weight 8, prompt B with
     * weight 1, and prompt C with weight 1, means prompt A is chosen 80%
     * of the time, and prompts B and C are each chosen 10% of the time.)
     *
     * @param prompt  prompt to be appended
     * @param weight  weighting of the prompt
     * @see #appendTo
     */
    public void add(Playable prompt, float weight) {
        super.add(prompt);
        weights.add(new Float(weight));
        // A negative or zero weight is accepted and lowers total; a zero-weight entry is never
        // chosen unless it is the rounding fallback.
        total += weight;
    }

    /**
     * Replaces the prompt at the specified position in the prompt list with
     * the given prompt. The prompt's weight defaults to 1. This method
     * considers each prompt (for insertion into the list) to be of uniform
     * weighting.
     *
     * @param index  index
     * @param prompt prompt to be stored
     * @throws IndexOutOfBoundsException
     */
    public void set(int index, Playable prompt) {
        // Read before super.set so a bad index throws before total is changed.
        final Float ow = (Float)weights.get(index);
        if ( ow != null)
            total -= ow.floatValue();

        super.set(index, prompt);
        weights.set(index, UNIFORM_WEIGHT);
        total += UNIFORM_WEIGHT.floatValue();
    }

    /**
     * Replaces the prompt at the specified position in this list with the given
     * prompt. The specified weight is a float proportional to the probability
     * the prompt is chosen for playback in relation to other prompts. (For
     * example, a random selection of prompt A with weight 8, prompt B with
     * weight 1, and prompt C with weight 1, means prompt A is chosen 80%
     * of the time, and prompts B and C are each chosen 10% of the time.)
     *
     * @param index  index
     * @param prompt prompt to be stored
     * @param weight  weighting of the prompt
     * @throws IndexOutOfBoundsException
     */
    public void set(int index, Playable prompt, float weight) {
        // Old weight is taken off total before the new one is added, keeping the running sum
        // consistent.
        final Float ow = (Float)weights.get(index);
        if ( ow != null)
            total -= ow.floatValue();

        super.set(index, prompt);
        weights.set(index, new Float(weight));
        total += weight;
    }

    /**
     * Sets the prompt array (list) for the prompt container to the specified
     * prompts. Use this method for efficiency when adding multiple prompt
     * objects to the container. The underlying prompt array (list) is first
     * cleared, and then initialized to the specified prompts.
     * <p>
     * The prompt's weight defaults to 1. This method considers each prompt
     * (for insertion into the list) to be of uniform weighting.
     *
     * @param prompts  list of prompts
     */
    public void set(Playable[] prompts) {
        // The super call leaves the weights list stale until it is rebuilt just below.
        super.set(prompts);
        weights.clear();
        // Reset and recount so total equals prompts.length, one per uniform weight.
        total = 0;
        for ( int i = 0; i < prompts.length; i++ ) {
            weights.add(UNIFORM_WEIGHT);
            total += UNIFORM_WEIGHT.floatValue();
        }
    }

    /**
     * Removes all the prompts from this random prompt container.
     * The prompt container will be empty after this call returns. This means
     * subsequent calls to {@link #size() size} will return zero, and subsequent
     * calls to {@link #isEmpty() isEmpty} will return <code>true</code>, and
     * subsequent calls to {@link #get() get} will return a zero-length array.
     */
    public void clear() {
        super.clear();
        weights.clear();
        total = 0;
    }

    /**
     * Removes the prompt at the specified position in this container.
     * If the index is out of range (index &lt; 0 || index &gt;= the array's
     * size) then <code>IndexOutOfBoundsException</code> is thrown.
     *
     * @param index  index of the prompt to remove
     */
    public void remove(int index) {
        // The prompt is removed first; a bad index throws here, before weights or total change.
        super.remove(index);
        final Float ow = (Float)weights.get(index);
        if ( ow != null)
            total -= ow.floatValue();
        weights.remove(index);
    }

    /**
     * Restores the prompt to its initial state. This method resets each
     * {@link Resettable} member prompt and reseeds the random number
     * generator (a default seed is renewed from the current time first).
     *
     * @param context prompt context
     */
    public void reset(final PromptContext context) {
        super.reset(context);
        // A default seed takes a new clock reading, so each reset varies the selection; an
        // explicit seed replays the same sequence.
        if (seed instanceof DefaultSeed)
            ((DefaultSeed)seed).reset();
        random.setSeed(seed.longValue());
    }

    /**
     * Returns the seed value for the random number generator.
     *
     * @return the seed value for the random number generator
     * @see #setSeed(long)
     */
    public long getSeed() {
        return seed.longValue();
    }

    /**
     * Sets the seed for a <i>random number generator</i> to use for
     * calculating future odds. This value defaults to the system time in
     * milliseconds (via {@link System#currentTimeMillis()}). A same seed
     * value passed to the constructor will result in an identical sequence of
     * prompts.
     * <p>
     * <b>Note:</b> Do <i>not</i> use this method in conjuction with
     * {@link #RandomPrompt()} !!!
     *
     * @param seed  the initial seed for randomizing prompt selection
     * @see #getSeed()
     * @see #RandomPrompt(long)
     */
    public void setSeed(long seed) {
        this.seed = new Long(seed);
        random.setSeed(seed);
    }

    /**
     * Compares the specified object with this container for equality.
     * The prompt weightings and the seed are also compared.
     *
     * @param object  object to be compared for equality with this container
     * @return <code>true</code> if the two containers are equal
     */
    public boolean equals(Object object) {
        if ( this == object )
            return true;

        if ( object instanceof RandomPrompt ) {
            RandomPrompt rp = (RandomPrompt)object;
            // The seed takes part in equality, and all DefaultSeed instances compare equal to each
            // other regardless of their time values.
            return this.total == rp.total &&
                   this.seed.equals(rp.seed) &&
                   super.equals(object) &&
                   this.weights.equals(rp.weights);
        }

        return false;
    }

    /**
     * Chooses a prompt at random (by weight) and appends it to the specified
     * prompt queue. A prompt exception is handled by
     * {@link PromptQueue#handlePromptError handlePromptError}.
     *
     * @param queue  prompt queue receiving prompt representation
     * @param context  prompt context (to be used during synthesis)
     * @throws PromptException by prompt manager
     */
    public void
    appendTo(final PromptQueue queue, final PromptContext context)
    throws PromptException
    {
        // get random prompt and act upon it
        final Playable prompt = getNextPrompt();
        // The null check covers a null stored member; an empty container has already thrown in
        // getNextPrompt.
        if ( prompt != null ) {
            final Locale locale = this.getLocale();
            try {
                // The override is pushed inside try, and the finally pops it, so addOverride and
                // removeOverride stay balanced even when appendTo fails.
                if ( locale != null )
                    context.addOverride(locale);
                prompt.appendTo(queue, context);
            } catch (PromptException exc) {
                // The queue decides whether to swallow or rethrow; if it rethrows, finally still
                // removes the override.
                queue.handlePromptError(exc); // handle prompt errors...
            } finally {
                if ( locale != null )
                    context.removeOverride();
            }
        }
    }

    /**
     * Returns the hash code value for this container.
     *
     * @return hash code value
     * @see #equals equals
     */
    public int hashCode() {
        // Covers every field that equals compares; DefaultSeed hashes to 0.
        return super.hashCode() ^ weights.hashCode() ^
               Float.floatToIntBits(total) ^ seed.hashCode();
    }

    /**
     * Returns a string representation of the prompt container, including
     * the weighting of the sequence element. The formatting may be revised
     * at any time! Do not rely on the formatting for information extraction.
     *
     * @return a string representation
     * @see PromptContainer#toString
     */
    public String toString() {
        if ( prompts.isEmpty() )
            return "..";

        // Renders as prompt:weight pairs followed by "]:" and total.
        StringBuffer buf = new StringBuffer("R[");
        buf.append(prompts.get(0));
        buf.append(':');
        buf.append(weights.get(0));
        for ( int i = 1; i < prompts.size(); i++ ) {
            buf.append(", ");
            buf.append(prompts.get(i));
            buf.append(':');
            buf.append(weights.get(i));
            buf.append(", ");
        }
        buf.append("]:").append(total);
        return buf.toString();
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
        // Read order must match writeObjectCurrentVersion: weights, total, seed.
        weights = (List)in.readObject();
        total   = in.readFloat();
        seed    = (Number)in.readObject();
        random  = new Random(seed.longValue());
    }

    private void
    writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException
    {
        // Write order defines the stream layout for this version.
        out.writeObject(weights);
        out.writeFloat(total);
        out.writeObject(seed);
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

    /**
     * Stands for "seed from the clock"; equality ignores the stored time so all clock-seeded
     * containers compare on everything else.
     */
    private static class DefaultSeed extends Number implements Serializable {
        private long value;
        public DefaultSeed() {
            reset();
        }
        public boolean equals(Object o) {
            return o instanceof DefaultSeed;
        }
        public int hashCode() {
            return 0;
        }
        public int intValue() {
            return (int)value;
        }
        public long longValue() {
            return value;
        }
        public float floatValue() {
            return (float)value;
        }
        public double doubleValue() {
            return (double)value;
        }
        /**
         * Milliseconds since the epoch, the same source the class documentation names for the
         * default seed.
         */
        public void reset() {
            value = System.currentTimeMillis();
        }
    }
}
