package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A helper class to define user prompts.  A <i>user prompt</i> is a
 * name prompt that always has a non-null name.
 *
 * @see PromptQueue
 */
public final class UserPrompt extends NamePrompt {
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
  static final long serialVersionUID = -2524244125548929531L;
  /**
   * Written as a long, unlike the int ids of the other prompt classes, so the stream layout
   * differs from theirs.
   */
  private static final long CURRENT_VERSION = 1;

  /**
   * Changing this value makes streams already written unreadable, since readObject only accepts an
   * equal id.
   */
  private static long getVersionID() { return(CURRENT_VERSION); }

  ///////////////////////////////////////////////////////

  private UserPrompt() {
  }

  /**
   * Creates a user prompt with the specified <i>name</i>.
   *
   * @param name the internal name of the prompt that will be used to locate
   *   it in the prompt image.
   */
  public UserPrompt(String name) {
    this(name,null,null);
  }

  /**
   * Creates a user prompt with the specified <i>name</i> and
   * <i>transcription</i>.
   *
   * @param name the internal name of the prompt that will be used to locate
   *   it in the prompt image.
   * @param transcription the literal transcription of the name.
   */
  public UserPrompt(String name, String transcription) {
    this(name,transcription,null);
  }

  /**
   * Creates a user prompt with the specified <i>name</i> and <i>locale</i>.
   *
   * @param name the internal name of the prompt that will be used to locate
   *   it in the prompt image.
   * @param locale the locale translation to apply on this prompt before
   *   playing.
   */
  public UserPrompt(String name, Locale locale) {
    this(name,null,locale);
  }

  /**
   * Creates a user prompt with the specified <i>name</i>, <i>locale</i>, and
   * <i>transcription</i>.
   *
   * @param name the internal name of the prompt that will be used to locate
   *   it in the prompt image.
   * @param transcription the literal transcription of the name.
   * @param locale the locale translation to apply on this prompt before
   *   playing.
   */
  public UserPrompt(String name, String transcription, Locale locale) {
    // The superclass is built first, so a null name is rejected only after it has been passed up.
    super(name,transcription,locale);

    // A user prompt must always have a non-null name; setName enforces the same.
    if (name == null) {
      throw(new NullPointerException("invalid null user prompt name"));
    }
  }

  /**
   * Sets the name for this user prompt.
   *
   * @param name the name used to locate the internal prompt.
   */
  public void setName(String name) {
    if (name != null) {
      super.setName(name);
    } else {
      throw(new NullPointerException("invalid null user prompt name"));
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // BEGIN - Serializable objects must implement the methods shown below //
  ////////////////////////////////////////////////////////////////////////

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // read and check object version id for compatibility
    long v = in.readLong();
    // Any other id goes to readObjectIncompatibleVersion, which always throws.
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    // write object version id
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * This class adds no fields; the name, transcription and locale are handled by the superclasses,
   * so only the version id is read here.
   */
  private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
  }

  @SuppressWarnings("unused")
  private void readObjectIncompatibleVersion(long version,
                                             ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    throw(new IOException("unsupported version format: " + version));
  }

  //////////////////////////////////////////////////////
  // END - Serializable objects must implement the    //
  //       methods shown above                        //
  //////////////////////////////////////////////////////
}
