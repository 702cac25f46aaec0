/*
 * Spells an argument one character at a time into a concatenated prompt. appendTo checks the
 * arguments, the Object overload turns the value into a string, and the String overload trims it
 * and maps each character, reading dots as a decimal point or a spoken dot. Subclasses override
 * the String overload to change how characters are grouped.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;

public class SpellingGenerator implements PromptGenerator, Constants {
  protected Playable getPlayable(Object o, boolean spaces) throws InvalidPromptArgumentException {
    return getPlayable(String.valueOf(o), spaces);
  }

  /**
   * True only when every char is a Unicode digit or a dot; an empty array gives true, but callers
   * return before calling it on empty input.
   */
  protected static boolean isNumeric(char[] array) {
    for (int i = 0; i < array.length; i++) {
      if (!Character.isDigit(array[i]) && array[i] != '.') {
        return false;
      }
    }
    return true;
  }

  protected Playable getPlayable(String s, boolean spaces) throws InvalidPromptArgumentException {
    // Trimming first means a whitespace-only argument plays the empty prompt.
    s = s.trim();
    char[] c = s.toCharArray();
    if (c.length == 0) {
      return EmptyPrompt.prompt;
    }
    boolean point = isNumeric(c);
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    for (int i = 0; i < c.length; i++) {
      char cc = c[i];
      // For example, "3.14" is all digits and dots, so its dot plays as POINT; in "a.b" the dot
      // plays as DOT.
      prompts.add(cc == '.' ? (point ? com.cisco.prompt.impl.gen.Constants.POINT : Constants.DOT) : CharacterGenerator.getPlayable(cc, spaces));
    }
    return prompts;
  }

  public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
    if (args != null) {
      // Unlike CharacterGenerator, spaces defaults to false here, so inner spaces play the
      // SILENCE25 constant unless args[1] is true.
      boolean spaces = false;
      if (args.length > 1) {
        Object o = args[1];
        if (!(o instanceof Boolean)) {
          throw new InvalidPromptArgumentException("invalid argument: " + o);
        }
        spaces = ((Boolean) o).booleanValue();
      }
      if (args.length >= 1) {
        // A null value is rejected here, since String.valueOf would otherwise spell it as "null".
        if (args[0] == null) {
          throw new InvalidPromptArgumentException("invalid argument: " + args[0]);
        }
        Playable p = getPlayable(args[0], spaces);
        p.appendTo(queue, context);
      }
    }
  }
}
