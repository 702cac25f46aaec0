package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * A <i>time-of-day prompt</i> contains a correlated list of <i>time</i> and
 * <i>prompt</i> pairs.  A prompt is
 * considered <i>active</i> for a given time if the time is greater than or
 * equal to its register time and less than any other prompt time in the
 * prompt list.  The <i>current time</i> of the time-of-day prompt is the time
 * used to determine which of the prompts in the list is active.<p>
 *
 * These objects can be used to play different prompts depending on a time of
 * day.  See {@link java.util.Date} and {@link java.util.Calendar} for
 * how to extract time-of-day information from a {@link java.util.Date}.
 *
 * <h3>Threading</h3>
 * The {@link #set(long, com.cisco.prompt.Playable) set(long,Playable)}
 * mutator is synchronized.  The other methods are not thread&nbsp;safe and
 * need to be <i>externally synchronized</i> when used concurrently.
 *
 * @see PromptQueue
 */
public class TimeOfDayPrompt implements Playable, Resettable, Serializable {
  /**
   * A time prompt is defined by a <i>time</i> and associated <i>prompt</i>.
   */
  private static class Data implements Serializable {
    static final long serialVersionUID = -1033280170893221922L;
    /**
     * A version identifier is used to ensure that the proper method is used
     * to serialize the object - {@link #readObjectCurrentVersion} or
     * {@link #readObjectIncompatibleVersion}.<p>
     *
     * New versions should also add a <code>readObjectVx</code> method to
     * convert from older formats (where x is the version id).  The old format
     * should be documented after the new format so it is clear when and how to
     * implement the older <code>readObjectVx</code> method.<p>
     *
     * @see #readObject
     * @see #readObjectCurrentVersion
     * @see #readObjectIncompatibleVersion
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Every object is written with this id, and readObject rejects any stream whose id differs, so
     * raising it breaks reading of data stored earlier.
     */
    private static int getVersionID() { return(CURRENT_VERSION); }

    ////////////////////////////////////////////////////////////////////////

    /** The time from the beginning of the day of the prompt */
    public long time;

    /** The prompt played at a time */
    public Playable prompt;


    private Data(long time, Playable prompt) {
      this.time = time;
      this.prompt = prompt;
    }

    /**
     * Indicates whether some other {@link Object} is "equal to" this time
     * data.<p>
     *
     * This is defined so that two objects are equal iff they have the same
     * time and contain the same prompt.<p>
     *
     * This method is a correct implementation of the {@link
     * Object#equals(java.lang.Object) Object.equals()} method for this class.
     *
     * @param object  the reference object with which to compare
     * @return Returns <code>true</code> if obj is a {@link Data} object with
     * the same elements; <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
      if (object instanceof Data) {
        Data data = (Data)object;
        return(this.time == data.time &&
               (this.prompt == null
                 ? data.prompt == null
                 : this.prompt.equals(data.prompt)));
      } else {
        return(false);
      }
    }

    /**
     * Returns a hash code for this time data.<p>
     *
     * This method is a correct implementation of the {@link
     * Object#hashCode() Object.hashCode()} method for this class.
     *
     * @return a hash code value for this object
     */
    public int hashCode() {
      // Only the low 32 bits of the time feed the hash; times differing above that collide, which
      // equals still tells apart.
      int h = (int)time;
      return(this.prompt == null ? h : h ^ prompt.hashCode());
    }

    /**
     * Returns a string representation of this time data.<p>
     *
     * This method is a correct implementation of the {@link
     * Object#toString() Object.toString()} method for this class.
     *
     * @return the text transcription of the prompt plus an {@code '@'} and
     *   the time.
     */
    public String toString() {
      return(this.prompt + "@" + this.time);
    }

    ////////////////////////////////////////////////////////////////////////
    // BEGIN - Serializable objects must implement the methods shown below //
    ////////////////////////////////////////////////////////////////////////

    private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
      // read and check object version id for compatibility
      int v = in.readInt();
      // A mismatched id goes to readObjectIncompatibleVersion, which always throws, so no older
      // format is accepted.
      if (v == getVersionID()) {
        readObjectCurrentVersion(in);
      } else {
        readObjectIncompatibleVersion(v,in);
      }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
      // write object version id
      out.writeInt(getVersionID());
      writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
      // Fields must be read in the same order writeObjectCurrentVersion writes them: the time as a
      // long, then the prompt object.
      this.time = in.readLong();
      this.prompt = (Playable)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
      out.writeLong(this.time);
      out.writeObject(this.prompt);
    }

    @SuppressWarnings("unused")
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
      throws IOException, ClassNotFoundException {
      throw(new IOException("unsupported version format: " + version));
    }

    //////////////////////////////////////////////////////
    // END - Serializable objects must implement the    //
    //       methods shown above                        //
    //////////////////////////////////////////////////////
  }


  ////////////////////////////////////////////////////////////


  /**
   * this functionality assumes that all Dates will be treated in the current
   * timezone.  Then, it creates a value indicating the time of day portion
   * of the Date argument.
   */
  private static long getTime(Date time) {
    // The default time zone and locale are used, so the same Date can give a different time of day
    // on hosts with other zone settings.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(time);
    // Setting the hour to 0 and clearing the smaller fields moves the calendar to midnight of the
    // same day in that zone.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.clear(Calendar.MINUTE);
    calendar.clear(Calendar.SECOND);
    calendar.clear(Calendar.MILLISECOND);

    // The result is milliseconds since local midnight, e.g. 09:30:15.250 gives 9*3600000 +
    // 30*60000 + 15*1000 + 250 = 34215250. On a day with a daylight-saving change the elapsed
    // milliseconds can differ from the clock reading by the shift.
    return(time.getTime() - calendar.getTime().getTime());
  }


  ////////////////////////////////////////////////////////////


  /**
   * A version identifier is used to ensure that the proper method is used to
   * serialize the object - {@link #readObjectCurrentVersion} or
   * {@link #readObjectIncompatibleVersion}.<p>
   *
   * New versions should also add a <code>readObjectVx</code> method to
   * convert from older formats (where x is the version id).  The old format
   * should be documented after the new format so it is clear when and how to
   * implement the older <code>readObjectVx</code> method.<p>
   *
   * @see #readObject
   * @see #readObjectCurrentVersion
   * @see #readObjectIncompatibleVersion
   */
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() { return(CURRENT_VERSION); }


  ////////////////////////////////////////////////////////////


  /** The list of time-of-day prompts */
  protected List prompts = new ArrayList(5);

  /** The locale for the prompt */
  private Locale locale;

  /**
   * Creates an empty time-of-day prompt.<p>
   *
   * Use {@link #set(long,com.cisco.prompt.Playable) set(long,Playable)} to
   * register each prompt and its corresponding time.
   */
  public TimeOfDayPrompt() {
    this.locale = null;
  }

  /**
   * Creates an empty time-of-day prompt with the specified <i>locale</i>.<p>
   *
   * Use {@link #set(long,com.cisco.prompt.Playable) set(long,Playable)} to
   * register each prompt and its corresponding time.
   */
  public TimeOfDayPrompt(Locale locale) {
    this.locale = locale;
  }


  /**
   * Set the <i>prompt</i> designated to be active for the given
   * <i>time</i>.<p>
   *
   * Prompts are considered active from the time until the next prompt becomes
   * active. Overwrites prompt if there is already a prompt for that time.
   *
   * @param time   the time (in milliseconds from the beginning of the day).
   * @param prompt the prompt to be played during this time.
   */
  public synchronized void set(long time, Playable prompt) {
    // Walks the sorted list to find either an equal time to overwrite or the first later time to
    // insert before.
    ListIterator i = this.prompts.listIterator();
    while(i.hasNext()) {
      Data data = (Data)i.next();
      if (time == data.time) {
        data.prompt = prompt;
        return;
      } else if (time < data.time) {
        // previousIndex is the index of the later element just returned, so adding there puts the
        // new entry right before it and keeps the order.
        this.prompts.add(i.previousIndex(),new Data(time,prompt));
        return;
      }
    }
    // Reached for an empty list or a time later than all entries, so appending keeps the order.
    this.prompts.add(new Data(time,prompt));
  }

  /**
   * Set the <i>prompt</i> designated to be active for the given
   * <i>time</i>.<p>
   *
   * Prompts are considered active from the time until the next prompt becomes
   * active. Overwrites prompt if there is already a prompt for that time.
   * Converts a {@link java.util.Date} into a value that indicates the
   * prompt's time of day.
   *
   * @param time   the time.
   * @param prompt the prompt to be played during this time.
   * @see #set(long,com.cisco.prompt.Playable)
   */
  public void set(Date time, Playable prompt) {
    set(getTime(time),prompt);
  }

  /**
   * Clear all prompts and times.
   */
  public void clear() {
    this.prompts.clear();
  }

  /**
   * Returns number of registered prompts.
   */
  public int size() {
    return(this.prompts.size());
  }

  /**
   * Returns {@code true} if this prompt list contains no prompts.
   *
   * @return {@code true} if this time-of-day prompt contains no prompts,
   * {@code false} otherwise.
   */
  public boolean isEmpty() {
    return(this.prompts.isEmpty());
  }

  /**
   * Returns all the prompts.
   *
   * @return an array of all registered prompts.
   */
  public Playable[] get() {
    // Prompts come back in ascending time order; a null prompt stored by set appears as a null
    // element.
    Playable timePrompts[] = new Playable[this.prompts.size()];
    int i = 0;
    for(Iterator j = this.prompts.iterator(); j.hasNext(); ) {
      timePrompts[i++] = ((Data)j.next()).prompt;
    }
    return(timePrompts);
  }

  /**
   * Resets this time-of-day prompt to clear its internal state by resetting
   * each registered prompt that is {@link Resettable}.
   *
   * @see #appendTo(PromptQueue,PromptContext)
   *
   * @param context the prompt context that is associated with this prompt
   *   instance.
   */
  public void reset(PromptContext context) {
    for(Iterator j = this.prompts.iterator(); j.hasNext(); ) {
      Data data = (Data)j.next();
      if (data.prompt instanceof Resettable) {
        ((Resettable)data.prompt).reset(context);
      }
    }
  }

  /**
   * Indicates whether some other {@link Object} is "equal to" this
   * time-of-day prompt.<p>
   *
   * This is defined so that two objects are equal iff they have the same
   * locale and contain the same correlated set of times and prompts.
   *
   * @param object  the reference object with which to compare
   * @return Returns <code>true</code> if obj is a {@link TimeOfDayPrompt}
   *   object with the same elements; <code>false</code> otherwise.
   */
  public boolean equals(Object object) {
    if (this == object) {
      return(true);
    } else if (object instanceof TimeOfDayPrompt) {
      TimeOfDayPrompt todp = (TimeOfDayPrompt)object;
      Locale locale = this.locale,
             todplocale = todp.locale;
      return((locale == null ? todplocale == null
                             : locale.equals(todplocale)) &&
             this.prompts.equals(todp.prompts));
    }

    return(false);
  }

  /**
   * Returns a hash code for this time-of-day prompt.<p>
   *
   * This method is a correct implementation of the {@link
   * Object#hashCode() Object.hashCode()} method for this class.
   *
   * @return a hash code value for this object
   */
  public int hashCode() {
    Locale locale = this.locale;
    int    h = prompts.hashCode();
    return(locale == null ? h : locale.hashCode() ^ h);
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public Locale getLocale() {
    return(this.locale);
  }

  /**
   * Appends the play equivalence of this time-of-day prompt, the currently
   * active prompt, to the specified queue.
   */
  public void appendTo(PromptQueue queue, PromptContext context)
      throws PromptException {
    Locale locale = getLocale();

    try {
      // check if there is a locale translation to apply
      if (locale != null) {
        // The override is pushed before any work so the finally block can pop it even if the
        // nested prompt throws.
        context.addOverride(locale);
      }

      // The current time is taken in the default time zone, the same basis set(Date, Playable)
      // uses.
      long time = getTime(new Date());

      Playable activePrompt = null;
      for(Iterator iterator = this.prompts.iterator();
              iterator.hasNext(); ) {
        Data data = (Data)iterator.next();
        // The last entry with a time not after now wins; e.g. with entries at 0 and 43200000, a
        // time of 50000000 selects the second. If now is earlier than every entry nothing is
        // played, there is no wrap-around to the last entry of the previous day.
        if (time >= data.time) {
          // found an active prompt
          activePrompt = data.prompt;
          if (time == data.time) {
            break;
          }
        } else {
          break;
        }
      }

      // A null prompt registered for the active time plays nothing.
      if (activePrompt != null) {
        try {
          activePrompt.appendTo(queue,context);
        } catch(PromptException e) {
          // An error from the nested prompt is handed to the queue instead of propagated, so
          // playback of the rest of the queue can go on.
          queue.handlePromptError(e);
        }
      }
    } finally {
      if (locale != null) {
        context.removeOverride();
      }
    }
  }

  /**
   * Returns the <em>text transcriptions</em> of all the registered prompts and
   * their corresponding times in this time-of-day prompt.
   *
   * @return the text transcription of this prompt list in the form:
   *   <pre>
   *     prompt@time[ prompt@time]*</pre>
   * where prompt can be any prompt and time is the time in milliseconds.
   */
  public String toString() {
    // An empty list shows as ".." rather than an empty string.
    if (this.prompts.isEmpty()) {
      return("..");
    } else {
      StringBuffer buf = new StringBuffer();
      Iterator i = this.prompts.iterator();
      if (i.hasNext()) {
        buf.append(i.next());
      }
      while (i.hasNext()) {
        buf.append(' ').append(i.next());
      }

      return(buf.toString());
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // BEGIN - Serializable objects must implement the methods shown below //
  ////////////////////////////////////////////////////////////////////////

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // read and check object version id for compatibility
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // write object version id
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // The list is read back as written, so the ordering kept by set carries over through
    // serialization.
    this.prompts = (List)in.readObject();
    this.locale  = (Locale)in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
    out.writeObject(this.prompts);
    out.writeObject(this.locale);
  }

  @SuppressWarnings("unused")
  private void readObjectIncompatibleVersion(int version,
                                             ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    throw(new IOException("unsupported version format: " + version));
  }

  //////////////////////////////////////////////////////
  // END - Serializable objects must implement the    //
  //       methods shown above                        //
  //////////////////////////////////////////////////////
}
