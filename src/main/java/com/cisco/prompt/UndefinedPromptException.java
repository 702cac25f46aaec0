package com.cisco.prompt;

/**
 * The <code>UndefinedPromptException</code> class indicates that a prompt
 * could not be located or handled.
 *
 * @see PromptContext
 * @see PromptException
 */
public class UndefinedPromptException extends PromptException {
  /**
   * Used when no message is needed.
   */
  public UndefinedPromptException() {
    super();
  }

  public UndefinedPromptException(String s) {
    super(s);
  }

  /**
   * Keeps the underlying cause, as URLPrompt does with an IOException for a missing file.
   */
  public UndefinedPromptException(String s, Throwable ex) {
    super(s,ex);
  }
}
