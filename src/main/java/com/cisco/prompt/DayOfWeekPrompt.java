package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A prompt collection that represents weekday based prompts. This prompt is
 * useful for switching the prompt to be played by day of the week.
 *
 */
public class DayOfWeekPrompt implements Playable, Resettable, Serializable {

    /** A day of the week constant. */
    public static final int SUNDAY = 1;
    
    /** A day of the week constant. */
    public static final int MONDAY = 2;
    
    /** A day of the week constant. */
    public static final int TUESDAY = 3;
    
    /** A day of the week constant. */
    public static final int WEDNESDAY = 4;
    
    /** A day of the week constant. */
    public static final int THURSDAY = 5;
    
    /** A day of the week constant. */
    public static final int FRIDAY = 6;
    
    /** A day of the week constant. */
    public static final int SATURDAY = 7;

    /** The serial version identifier. */
    static final long serialVersionUID = -4832957209511147320L;

     /** The current object version. */
    private static final int CURRENT_VERSION = 1;

    /**
     * The version number is written ahead of the fields, so the reader can reject streams it does
     * not understand.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    /** Returns the day of the week for the specified date. */
    private static int getDay(Date date) {
        // Uses the default time zone and locale. DAY_OF_WEEK is 1 for Sunday through 7 for
        // Saturday, which matches the constants above, so the result indexes prompts directly.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /* the collection of prompts */
    protected Playable[] prompts = new Playable[8];

    /* the prompt locale */
    private Locale locale;

    /** Constructs an empty prompt list. */
    public DayOfWeekPrompt() {
        this.locale = null;
    }

    /** Constructs an empty prompt list with the specified locale. */
    public DayOfWeekPrompt(Locale locale) {
        this.locale = locale;
    }

    /**
     * Sets the prompt associated with the specified day.
     *
     * @param day A day of the week.
     * @param prompt A prompt.
     * @exception IllegalArgumentException If <code>day</code> is outside the
     *      range of valid values.
     */
    public void set(int day, Playable prompt) {
        // Slot 0 of the 8-element array is never used, so a day value is its own index. For
        // example, MONDAY (2) maps to prompts[2].
        if (day < SUNDAY || day > SATURDAY)
            throw new IllegalArgumentException("invalid day: " + day);
        this.prompts[day] = prompt;
    }

    /**
     * Sets the prompt associated with the specified date.
     *
     * @param date A date-time.
     * @param prompt A prompt.
     */
    public void set(Date date, Playable prompt) {
        // No range check is needed here because getDay always returns a value from 1 to 7.
        this.prompts[getDay(date)] = prompt;
    }

    /** Clears the set of prompts. */
    public void clear() {
        // Loops start at SUNDAY because slot 0 is never written.
        for (int i = SUNDAY; i <= SATURDAY; i++)
            prompts[i] = null;
    }

    /** Returns the number of prompts in the set. */
    public int size() {
        int count = 0;
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (prompts[i] != null)
                ++count;
        }
        return count;
    }

    /** Returns whether the set contains no prompts. */
    public boolean isEmpty() {
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (prompts[i] != null)
                return false;
        }
        return true;
    }

    /**
     * Returns the prompt associated with the specified day.
     *
     * @param day A day of the week.
     * @return A prompt.
     * @exception IllegalArgumentException If <code>day</code> is outside the
     *      range of valid values.
     */
    public Playable get(int day) {
        if (day < SUNDAY || day > SATURDAY)
            throw new IllegalArgumentException("invalid day: " + day);
        return this.prompts[day];
    }

    /**
     * Returns the prompt associated with the specified date.
     *
     * @param date A date.
     * @return A prompt.
     */
    public Playable get(Date date) {
        return this.prompts[getDay(date)];
    }

    /** Returns the prompts. */
    public Playable[] get() {
        // Only the days that have a prompt are returned, in Sunday-to-Saturday order. The result
        // length is 0 to 7, so a position in the result does not identify a day.
        List list = new ArrayList(7);
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            if (prompts[i] != null)
                list.add(prompts[i]);
        }
        return (Playable[])list.toArray(new Playable[list.size()]);
    }

    /**
     * Calls <code>reset</code> on the local copy of the prompts if they
     * implement a reset operation. This method resets the local copy of the
     * prompts only. Overiding methods should reset their member prompts as well
     * as their super class' prompt.
     *
     * @param context The prompt context.
     */
    public void reset(PromptContext context) {
        // Prompts that are not Resettable are left as they are.
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Playable prompt = prompts[i];
            if (prompt instanceof Resettable)
                ((Resettable)prompt).reset(context);
        }
    }

    // Object ----------------------------------------------------------------

    /**
     * Comparse this object to another object.
     *
     * @param object The object to compare this prompt to.
     * @return true if this object is the same as the specified <code>object</code>,
     *      false otherwise.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object instanceof DayOfWeekPrompt) {
            DayOfWeekPrompt dowp = (DayOfWeekPrompt)object;
            // Two null locales are equal; a null locale never equals a non-null one.
            if ((locale == null) ? dowp.locale != null : !locale.equals(dowp.locale))
                return false;

            for (int i = SUNDAY; i <= SATURDAY; i++) {
                Playable prompt = prompts[i];
                Playable dowprompt = dowp.prompts[i];
                // Comparison is per day, so the same prompt assigned to a different day makes the
                // two objects unequal.
                if ((prompt == null) ? dowprompt != null : !prompt.equals(dowprompt))
                    return false;
            }
            return true;
        }
        return false;
    }

    /** Returns the hashCode for this object. */
    public int hashCode() {
        // Prompt hashes are XORed without their day, so an identical prompt on two days cancels
        // out. This is still consistent with equals, because equal objects hold equal prompts in
        // every slot.
        int h = 0;
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Playable prompt = prompts[i];
            if (prompt != null)
                h ^= prompt.hashCode();
        }
        return (locale == null) ? h : h ^ locale.hashCode();
    }

    // Localizable -----------------------------------------------------------

    /** Sets the locale to use in fetching the component prompt. */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /** Returns the locale to use in fetching the component prompt. */
    public Locale getLocale() {
        return locale;
    }

    // Playable --------------------------------------------------------------

    /**
     * Appends the prompt associated with the current day of the week to the
     * specified queue. If a locale is set, it overrides the context locales
     * while appending.
     *
     * @param queue The queue to append to.
     * @param context The prompt context.
     */
    public void appendTo(PromptQueue queue, PromptContext context)
        throws PromptException {

        // override locale and execute
        Locale locale = getLocale();
        // The locale is read once into a local, so a setLocale call during playback cannot
        // unbalance the override added here and removed in finally.
        try {
            if (locale != null) context.addOverride(locale);
            // The day is taken from the clock when the prompt is appended, not when it is built.
            // If no prompt is set for today, nothing is appended.
            Playable prompt = this.prompts[getDay(new Date())];
            if (prompt != null) {
                try {
                    prompt.appendTo(queue, context);
                }
                catch (PromptException e) {
                   // The queue decides whether the error propagates. If it rethrows, the finally
                   // block still removes the override.
                   queue.handlePromptError(e);
                }
            }
        }

        // restore locales
        finally {
            if (locale != null) context.removeOverride();
        }
    }

    /** Returns a string representaion of this object. */
    public String toString() {
        // Entries are written as day:prompt separated by spaces. For example, prompts on Monday
        // and Friday give "DOW[2:a 6:b]".
        StringBuffer buf = new StringBuffer("DOW[");
        boolean empty = true;
        for (int i = SUNDAY; i <= SATURDAY; i++) {
            Playable prompt = prompts[i];
            if (prompt != null) {
                if (empty) {
                    buf.append(i).append(':').append(prompt);
                    empty = false;
                }
                else {
                    buf.append(' ').append(i).append(':').append(prompt);
                }
            }
        }

        // return results
        if (empty)
            return "..";
        buf.append(']');
        return buf.toString();
    }

    // Serialization ---------------------------------------------------------

    /** Deserialize this class. */
    private void readObject(ObjectInputStream in) throws IOException,
        ClassNotFoundException {

        // read incompatible version
        int v = in.readInt();
        // Any version other than the current one fails with an IOException.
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
        // The read order must match writeObjectCurrentVersion: prompts first, then locale.
        prompts = (Playable[])in.readObject();
        locale = (Locale)in.readObject();
    }

    /** Serialize the current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(prompts);
        out.writeObject(locale);
    }

    /** Rejects an incompatible serialized version. */
    private void readObjectIncompatibleVersion(int version,
        java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
