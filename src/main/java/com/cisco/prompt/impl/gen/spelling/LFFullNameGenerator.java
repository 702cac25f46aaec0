/*
 * Reverses the name order, spelling the last name, a comma and the first name with no space
 * between.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class LFFullNameGenerator extends FullNameGenerator  {
  protected Playable getPlayable(String firstname, String lastname) throws InvalidPromptArgumentException {
    return new GeneratedSpelling(lastname + "," + firstname);
  }
}
