package com.cisco.prompt;

/**
 * The <code>UnsupportedTTSPromptException</code> class indicates that a prompt
 * could not be handled by the TTS prompt context because of either the type or
 * encoding (or both) of the prompt.
 *
 * @see PromptException
 */
public class UnsupportedTTSPromptException extends PromptException {
  /**
   * Used when no message is needed.
   */
  public UnsupportedTTSPromptException() {
    super();
  }

  public UnsupportedTTSPromptException(String s) {
    super(s);
  }

  /**
   * Keeps the underlying cause along with the message.
   */
  public UnsupportedTTSPromptException(String s, Throwable ex) {
    super(s,ex);
  }
}
