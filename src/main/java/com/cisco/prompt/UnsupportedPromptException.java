package com.cisco.prompt;

/**
 * The <code>UnsupportedPromptException</code> class indicates that a prompt
 * could not be handled by the prompt context because of either the type or
 * encoding (or both) of the prompt.
 *
 * @see PromptContext
 * @see PromptException
 */
public class UnsupportedPromptException extends PromptException {
  /**
   * Used when no message is needed.
   */
  public UnsupportedPromptException() {
    super();
  }

  public UnsupportedPromptException(String s) {
    super(s);
  }

  /**
   * Keeps the underlying cause along with the message.
   */
  public UnsupportedPromptException(String s, Throwable ex) {
    super(s,ex);
  }
}
