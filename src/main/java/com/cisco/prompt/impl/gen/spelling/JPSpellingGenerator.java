/*
 * Spells text like SpellingGenerator, but groups a kana with a following small letter or
 * half-width mark so each group is looked up in SoundMap as one sound. Other characters get the
 * parent's dot and single-character rules.
 */
package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;

public class JPSpellingGenerator extends SpellingGenerator {
  /**
   * These marks attach to the preceding character, making a pair or triple one lookup key.
   */
  private final static char HALFWIDTH_TENTEN = (char) 0xff9e;
  private final static char HALFWIDTH_MARU = (char) 0xff9f;

  /**
   * Characters that combine with the one before them; indexOf on this string serves as a
   * membership test.
   */
  private static String SmallLetters = "\u30a1\u30a3\u30a5\u30a7\u30a9\u30c3\u30e3\u30e5\u30e7\u30ee\u30f5\u30f6\u3041\u3043\u3045\u3047\u3049\u3063\u3083\u3085\u3087\u308e\uff67\uff68\uff69\uff6a\uff6b\uff6c\uff6d\uff6e\uff6f";

  protected Playable getPlayable(String s, boolean spaces) throws InvalidPromptArgumentException {
    s = s.trim();
    char[] c = s.toCharArray();
    if (c.length == 0) {
      return EmptyPrompt.prompt;
    }
    boolean point = isNumeric(c);
    ConcatenatedPrompt prompts = new ConcatenatedPrompt();
    // a kana followed by a small letter or a half-width voicing mark is looked up as one sound
    for (int ii = 0; ii < c.length; ii++) {
      // The ii != c.length - 1 guard keeps c[ii + 1] in range; on a match both characters are
      // consumed, and the extra ii++ plus the loop's own step skips the second.
      if (ii != c.length - 1 && SmallLetters.indexOf(c[ii + 1]) >= 0) {
        prompts.add(SoundMap.get(new String(c, ii, 2)));
        ii++;
      }
      else if (ii != c.length - 1 && (c[ii + 1] == HALFWIDTH_MARU || c[ii + 1] == HALFWIDTH_TENTEN)) {
        // A character, a mark and then a small letter form a three-character key, so indices ii to
        // ii+2 are consumed.
        if (ii + 2 < c.length && SmallLetters.indexOf(c[ii + 2]) >= 0) {
          prompts.add(SoundMap.get(new String(c, ii, 3)));
          ii += 2;
        }
        else {
          prompts.add(SoundMap.get(new String(c, ii, 2)));
          ii++;
        }
      }
      else {
        // A lone dot reads as POINT only when the whole trimmed string is digits and dots,
        // otherwise as DOT.
        prompts.add(c[ii] == '.' ? (point ? com.cisco.prompt.impl.gen.Constants.POINT : Constants.DOT) : CharacterGenerator
            .getPlayable(c[ii], spaces));
      }
    }
    return prompts;
  }
}
