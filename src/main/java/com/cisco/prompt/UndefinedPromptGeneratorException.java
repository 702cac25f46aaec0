package com.cisco.prompt;

/**
 * The <code>UndefinedPromptGeneratorException</code> class indicates that a
 * prompt generator could not be located.
 *
 * @see PromptContext
 * @see PromptException
 */
public class UndefinedPromptGeneratorException extends PromptException {
  /**
   * Used when no message is needed.
   */
  public UndefinedPromptGeneratorException() {
    super();
  }

  public UndefinedPromptGeneratorException(String s) {
    super(s);
  }

  /**
   * Keeps the underlying cause along with the message.
   */
  public UndefinedPromptGeneratorException(String s, Throwable ex) {
    super(s,ex);
  }
}
