/*
 * Turns one character argument into a single playable prompt, and the static lookup is also reused
 * by the spelling generators here. The lookup tries the character map first, then whitespace, then
 * a numeric value, and falls back to the empty prompt.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

public class CharacterGenerator implements PromptGenerator, Constants {
  protected static Playable getPlayable(char c, boolean spaces) {
    Playable p;
    if ((p = CharacterMap.get(c, spaces)) != null) {
      return p;
    }
    // A space becomes the empty prompt when spaces is true and the SILENCE25 constant otherwise;
    // appendTo below defaults spaces to true.
    if (Character.isSpaceChar(c)) {
      return spaces ? EmptyPrompt.prompt : com.cisco.prompt.impl.gen.Constants.SILENCE25;
    }
    int num;
    // getNumericValue returns -1 for no value and -2 for a non-integer value, so only characters
    // with a whole numeric value, such as '7' giving 7, are spoken as a number.
    if ((num = Character.getNumericValue(c)) >= 0) {
      return new GeneratedNumber(num);
    }
    return EmptyPrompt.prompt;
  }

  public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
    if (args != null) {
      boolean spaces = true;
      // When present, args[1] must be a Boolean; a null there also fails the instanceof check. A
      // null args array appends nothing.
      if (args.length > 1) {
        Object o = args[1];
        if (!(o instanceof Boolean)) {
          throw new InvalidPromptArgumentException("invalid argument: " + o);
        }
        spaces = ((Boolean) o).booleanValue();
      }
      if (args.length >= 1) {
        Object o = args[0];
        if (!(o instanceof Character)) {
          throw new InvalidPromptArgumentException("invalid argument: " + o);
        }
        Playable p = getPlayable(((Character) o).charValue(), spaces);
        p.appendTo(queue, context);
      }
    }
  }
}
