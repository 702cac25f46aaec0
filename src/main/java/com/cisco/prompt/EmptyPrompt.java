/*
 * Supplies a prompt whose appendTo adds nothing to the queue. It equals any other EmptyPrompt and
 * any SilencePrompt whose duration is 0. Serialization writes and checks only a version int.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A prompt which appends <b>nothing</b>.
 * 
 **/
public final class EmptyPrompt extends Prompt
{
  static final long serialVersionUID = 1039168071806061507L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }

  /**
   * A single shared instance is enough, since equals treats every EmptyPrompt as equal to every
   * other.
   */
  public static final EmptyPrompt prompt = new EmptyPrompt();

  public boolean equals(Object object)
  {
    if (object instanceof EmptyPrompt)return true;
    // Be compatible with SilencePrompt of 0 duration
    if (object instanceof SilencePrompt)
      return (((SilencePrompt)object).getDuration() == 0L);
    return false;
  }

  public int hashCode()
  {
    // Every EmptyPrompt is equal to every other, so all must share one hash code; a constant keeps
    // hashCode consistent with equals.
    return 0;
  }

  /**
   * The body is empty, so appending leaves both queue and context untouched and throws nothing.
   */
  public void appendTo(PromptQueue queue,
                       PromptContext context) throws PromptException
  {
  }

  public String toString()
  {
    return "..";
  }

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readInt();
    // Only version 1 has a reader; any other value in the stream ends in an IOException.
    if (version == getVersionID())readObjectCurrentVersion(in);
                             else readObjectIncompatibleVersion(version, in);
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
