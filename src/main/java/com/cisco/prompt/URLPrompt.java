package com.cisco.prompt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * A <i>URL prompt</i> refers to a prompt that is defined by a URL.  In other
 * words, unlike other prompts that use a string reference or some other
 * mechanism to locate the prompt (i.e. the implementation references), prompts
 * can be directly defined by a URL.
 *
 * @see PromptQueue
 */
public class URLPrompt extends Prompt {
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
  static final long serialVersionUID = 7546628180685766009L;
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() { return(CURRENT_VERSION); }

  ///////////////////////////////////////////////////////

  private URL    url;
  private String transcription;

  /**
   * Always throws, so a URL prompt cannot be built without a URL.
   */
  protected URLPrompt() {
    throw(new IllegalStateException("invalid constructor"));
  }

  /**
   * Creates a URL prompt with a URL that defines a playable prompt.
   *
   * @param url  the URL that will be used to locate the internal prompt.
   */
  public URLPrompt(URL url) {
    this(url,null,null);
  }

  /**
   * Creates a URL prompt with a URL and transcription defining a playable
   * prompt.
   *
   * @param url  the URL that will be used to locate the internal prompt.
   * @param transcription  the text transcription of the content.
   */
  public URLPrompt(URL url, String transcription) {
    this(url,transcription,null);
  }

  /**
   * Creates a URL prompt with a URL that defines a playable prompt and
   * specify the locale.
   *
   * @param url  the URL that will be used to locate the internal prompt.
   * @param locale the locale translation to apply on this prompt before
   *   playing.
   */
  public URLPrompt(URL url, Locale locale) {
    this(url,null,locale);
  }

  /**
   * Creates a URL prompt with a URL and transcription defining a playable
   * prompt and specify the locale.
   *
   * @param url  the URL that will be used to locate the internal prompt.
   * @param transcription  the text transcription of the content.
   * @param locale the locale translation to apply on this prompt before
   *   playing.
   */
  public URLPrompt(URL url, String transcription, Locale locale) {
    super(locale);

    // The URL is never null after construction, which equals, hashCode and toString depend on.
    if (url != null) {
      this.url = url;
    } else {
      throw(new NullPointerException("invalid null URL"));
    }
    this.transcription = transcription;
  }

  /**
   * Indicates whether some other {@link Object} is "equal to" this URL
   * prompt.<p>
   *
   * This is defined so that two objects are equal iff they are equal as
   * prompts and have the same URL.<p>
   *
   * This method is a correct implementation of the {@link
   * Object#equals(java.lang.Object) Object.equals()} method for this class.
   *
   * @param object  the reference object with which to compare
   * @return Returns <code>true</code> if obj is a {@link URLPrompt}
   *   object with the same elements; <code>false</code> otherwise.
   */
  public boolean equals(Object object) {
    if (object instanceof URLPrompt && super.equals(object)) {
      return(this.url.equals(((URLPrompt)object).url));
    } else {
      return(false);
    }
  }

  /**
   * Returns a hash code for this URL prompt.<p>
   *
   * This method is a correct implementation of the {@link
   * Object#hashCode() Object.hashCode()} method for this class.
   *
   * @return a hash code value for this object
   */
  public int hashCode() {
    int sh = super.hashCode();
    return(sh ^ this.url.hashCode());
  }

  /**
   * Sets the URL for this URL prompt.
   *
   * @param url the URL used to locate the internal prompt.
   */
  public void setURL(URL url) {
    if (url != null) {
      this.url = url;
    } else {
      throw(new NullPointerException("invalid null URL"));
    }
  }

  /**
   * Retrieves the URL for this URL prompt.
   *
   * @return the URL used to locate the internal prompt.
   */
  public URL getURL() {
    return(this.url);
  }

  /**
   * Sets the transcription for this prompt.
   */
  public void setTranscription(String transcription) {
    this.transcription = transcription;
  }

  /**
   * Returns the transcription for this prompt.
   */
  public String getTranscription() {
    return(this.transcription);
  }

  public void appendTo(PromptQueue queue, PromptContext context)
      throws PromptException {
    URL url = this.url;

    // Only file URLs are checked locally; other protocols go straight to the superclass.
    if (url != null && url.getProtocol().equalsIgnoreCase("file")) {
      File file = new File(url.getFile());
      // A missing file is reported to the queue, but the prompt is still appended afterwards.
      if (file != null && !file.exists()) {
        queue.handlePromptError(
            new UndefinedPromptException(
                    "unable to append URL prompt: " + this,
                    new IOException("file not found: " + file)));
      }
    }

    super.appendTo(queue,context);
  }

  /**
   * Returns a string representation of this URL prompt.<p>
   *
   * This method is a correct implementation of the {@link
   * Object#toString() Object.toString()} method for this class.<p>
   *
   * The purpose of this method is to provide a default "captioned"
   * transcription for prompts when an explicit transcription is not available.
   * Thus, this method parses the URL to create a caption minus the file
   * extension.
   *
   * @return the normative representation for this class.
   */
  public String toString() {
    if (this.transcription != null) {
      return(this.transcription);
    } else {
      // Without a transcription the caption is the file name minus its extension, e.g.
      // "/prompts/en/welcome.wav" gives "welcome".
      String name = this.url.getFile();

      // search URL for file name (minus extension)
      int start = name.lastIndexOf('\\');
      if (start == -1) {
        start = 0;
      } else {
        start += 1;
      }

      int slash = name.lastIndexOf('/');
      if (slash >= start) {
        start = slash + 1;
      }

      int end = name.lastIndexOf(".");
      // A dot before the last separator is part of a directory name, so it is ignored and the
      // whole file name is kept.
      if (end >= start) {
        return(name.substring(start,end));
      } else {
        return(name.substring(start));
      }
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
    // The URL read here is not checked for null the way the constructor and setURL check it.
    this.url           = (URL)in.readObject();
    this.transcription = (String)in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
    out.writeObject(this.url);
    out.writeObject(this.transcription);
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
