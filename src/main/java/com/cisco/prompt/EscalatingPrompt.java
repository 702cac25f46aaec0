package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Locale;

/**
 * A special PromptContainer which escalates (or "moves up"
 * in behavior) through each of its children (hence the name).
 * This is useful for creating services which "try harder" on each
 * iteration. Each append plays the next child in series; once the
 * last child is reached it is repeated until the prompt is reset.
 * <p>
 *
 * Using EscalatingPrompt in this way allows an application to
 * define (in a single Prompt object) a fallback behavior.
 **/
public class EscalatingPrompt extends PromptContainer implements Resettable
{
  static final long serialVersionUID = 5711289301537968470L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }
  /**
   * Per-instance context key, built lazily. It is transient and cleared on deserialization because
   * it embeds the identity hash.
   */
  private transient String key = null;
  public EscalatingPrompt() { }
  public EscalatingPrompt(Locale locale)
    {
      super(locale);
    }
  public EscalatingPrompt(Playable[] prompts)
    {
      super(prompts);
    }
  public EscalatingPrompt(Playable[] prompts, Locale locale)
    {
      super(prompts, locale);
    }
  /**
   * The key looks like "$<class>.<identityHash>.hit". Each instance therefore keeps its own
   * counter within a shared PromptContext.
   */
  private String getCounterKey()
    {
      if (key == null)key = new StringBuffer().
                              append('$').
                              append(getClass().getName()).
                              append('.').
                              append(System.identityHashCode(this)).
                              append(".hit").
                              toString();
      return key;
    }
  /**
   * Returns the child at the stored counter and stores counter+1. A missing or non-Integer value
   * starts at 0.
   */
  private Playable getNextPrompt(PromptContext context)
    {
      int nextIndex = 0;
      Object nextCounter = context.get(getCounterKey());
      if (nextCounter instanceof Integer)
      {
        nextIndex = ((Integer)nextCounter).intValue();
        // Clamping keeps the last child repeating. With 3 children, successive calls play 0, 1, 2,
        // 2, 2 until reset.
        if (nextIndex >= prompts.size())nextIndex = prompts.size() - 1;
      }
      Playable nextPrompt = (Playable)prompts.get(nextIndex);
      ++nextIndex;
      context.put(getCounterKey(), new Integer(nextIndex));
      return nextPrompt;
    }
  /**
   * Reset this Resettable.
   *
   * @param context the PromptContext from which Resettable states
   * are stored/retrieved.
   **/
  public void reset(PromptContext context)
    {
      // Setting the counter to 0 makes the next append play the first child again. Children are
      // reset afterwards through super.
      context.put(getCounterKey(), new Integer(0));
      super.reset(context);
    }
  public void appendTo(PromptQueue queue,
                       PromptContext context) throws PromptException
    {
      Playable nextPrompt = getNextPrompt(context);
      if (nextPrompt != null)
      {
        Locale locale = this.getLocale();
        try
        {
          // The override is pushed only when this prompt has a locale. It is popped in finally so
          // it is removed even when the child fails.
          if (locale != null)context.addOverride(locale);
          nextPrompt.appendTo(queue, context);
        }
        catch(PromptException ex)
        {
          // A child's PromptException goes to the queue rather than propagating to the caller.
          queue.handlePromptError(ex);
        }
        finally
        {
          if (locale != null)context.removeOverride();
        }
      }
    }
  public String toString()
    {
      if (prompts.isEmpty())return "..";
      StringBuffer buf = new StringBuffer("E[");
      Iterator i = prompts.iterator();
      if (i.hasNext())buf.append(i.next());
      while(i.hasNext())
        buf.append(", ").append(i.next());
      buf.append(']');
      return buf.toString();
    }
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readInt();
    if (version == getVersionID())readObjectCurrentVersion(in);
                             else readObjectIncompatibleVersion(version, in);
    // Identity changes across serialization, so the cached key must be rebuilt for the new
    // instance.
    key = null;
  }
  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
  {
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
}
