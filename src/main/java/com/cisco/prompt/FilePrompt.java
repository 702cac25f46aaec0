/*
 * Wraps an audio File, with optional transcription text, as a prompt. The public constructors and
 * setFile reject a null file, so equals, hashCode and toString dereference it without checks.
 * Equality and hashing combine the superclass result with the file and ignore the transcription.
 * On append, a missing file is reported to the queue's error handler and then the superclass's
 * default append still runs. Serialization writes a version int, then the file, then the
 * transcription.
 */
package com.cisco.prompt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A raw audio file prompt implementation.
 * 
 **/
public class FilePrompt extends Prompt
{
  static final long serialVersionUID = -5508301092842587116L;
  private static final int CURRENT_VERSION = 1;
  private static int getVersionID() { return CURRENT_VERSION; }
  private File file;
  private String transcription;
  protected FilePrompt()
    {
      // Throws so that no instance can be made without a file.
      throw new IllegalStateException("invalid constructor");
    }
  public FilePrompt(File file)
    {
      this(file, null, null);
    }
  public FilePrompt(File file, String transcription)
    {
      this(file, transcription, null);
    }
  public FilePrompt(File file, Locale locale)
    {
      this(file, null, locale);
    }
  public FilePrompt(File file, String transcription, Locale locale)
    {
      super(locale);
      if (file == null)throw new NullPointerException("invalid null file");
      this.file = file;
      this.transcription = transcription;
    }
  public boolean equals(Object object)
    {
      // The transcription is not compared, so two prompts for the same file with different
      // transcriptions are equal.
      return (object instanceof FilePrompt) &&
             super.equals(object) &&
             (file.equals(((FilePrompt)object).file));
    }
  public int hashCode()
    {
      int hash = super.hashCode();
      // XOR of the superclass hash and the file hash; both parts also take part in equals, so
      // equal prompts hash alike.
      return (hash ^ file.hashCode());
    }
  public void setFile(File file)
    {
      if (file == null)throw new NullPointerException("invalid null file");
      this.file = file;
    }
  public File getFile()
    {
      return this.file;
    }
  /**
   * Set the (optional) transcription for the prompt.
   **/
  public void setTranscription(String transcription)
    {
      this.transcription = transcription;
    }
  public String getTranscription()
    {
      return this.transcription;
    }
  public void appendTo(PromptQueue queue,
                       PromptContext context) throws PromptException
    {
      File file = this.file;
      // The problem goes to handlePromptError instead of being thrown here; whether the append
      // then continues depends on that handler.
      if ((file != null) && !file.exists())
      {
        queue.handlePromptError(
          new UndefinedPromptException("unable to append prompt: "+file, 
                                       new IOException("file not found: "+file)));
      }
      //
      // Do the default stuff
      //
      super.appendTo(queue, context);
    }
  public String toString()
    {
      String transcription = this.transcription;
      // The transcription is preferred for display, e.g. "hello" prints as hello, and a null
      // transcription falls back to the file path.
      if (transcription != null)return transcription;
      return file.toString();
    }
  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readInt();
    // Only version 1 has a reader; any other version leads to an IOException.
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
    // Must read in the order writeObjectCurrentVersion writes: file first, then transcription. The
    // file is not null-checked here, unlike in the constructors.
    this.file            = (File)in.readObject();
    this.transcription   = (String)in.readObject();
  }
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
  {
    out.writeObject(this.file);
    out.writeObject(this.transcription);
  }
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: "+version);
  }
}
