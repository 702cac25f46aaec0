/*
 * Spells a full name by joining the first two arguments with a space and handing the text to a
 * generated spelling prompt. The Object overload converts both arguments to strings and calls the
 * String overload, which subclasses override to change the order or separator.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

public class FullNameGenerator implements PromptGenerator, Constants {
  /**
   * String.valueOf turns a null name into the text "null" rather than failing.
   */
  protected Playable getPlayable(Object firstname, Object lastname) throws InvalidPromptArgumentException {
    return getPlayable(String.valueOf(firstname), String.valueOf(lastname));
  }

  protected Playable getPlayable(String firstname, String lastname) throws InvalidPromptArgumentException {
    return new GeneratedSpelling(firstname + " " + lastname);
  }

  public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
    if (args != null) {
      // Fewer than two arguments is an error, a null array appends nothing, and extra arguments
      // are ignored.
      if (args.length <= 1) {
        throw new InvalidPromptArgumentException("missing argument");
      }
      Playable p = getPlayable(args[0], args[1]);
      p.appendTo(queue, context);
    }
  }
}
