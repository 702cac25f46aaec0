package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.text.Normalizer;
import java.util.Hashtable;

/**
 * Maps a character to the prompt that spells it. A letter is spelled from
 * its own file, named after the letter in lower case (half-width forms are
 * read as their full-width letters): 'A' and 'a' play gen/spelling/a. The
 * punctuation and symbol characters are spelled only when punctuation is
 * played. Digits, spaces and other characters have no entry.
 */
public final class CharacterMap implements Constants {

   private static final Hashtable symbols = new Hashtable();

   /**
    * Letter prompts, created on first use.
    */
   private static final Hashtable letters = new Hashtable();

   static {
      symbols.put(new Character('.'), DOT);
      symbols.put(new Character(','), COMMA);
      symbols.put(new Character('-'), DASH);
      symbols.put(new Character('_'), UNDERSCORE);
      symbols.put(new Character('@'), AT);
      symbols.put(new Character('#'), POUND);
      symbols.put(new Character('*'), STAR);
      symbols.put(new Character('/'), SLASH);
      symbols.put(new Character('\\'), BACKSLASH);
      symbols.put(new Character(':'), COLON);
      symbols.put(new Character(';'), SEMICOLON);
      symbols.put(new Character('!'), EXCLAMATION);
      symbols.put(new Character('?'), QUESTION);
      symbols.put(new Character('\''), APOSTROPHE);
      symbols.put(new Character('"'), QUOTE);
      symbols.put(new Character('('), OPEN_PAREN);
      symbols.put(new Character(')'), CLOSE_PAREN);
      symbols.put(new Character('&'), AMPERSAND);
      symbols.put(new Character('+'), PLUS);
      symbols.put(new Character('='), EQUALS);
      symbols.put(new Character('%'), PERCENT);
      symbols.put(new Character('$'), DOLLAR);
   }

   private CharacterMap() {
   }

   /**
    * @param c the character.
    * @param spaces <code>true</code> if punctuation and symbols are played.
    * @return the prompt spelling the character, or <code>null</code> if it
    *         has none.
    */
   public static Playable get(char c, boolean spaces) {
      if (Character.isLetter(c)) {
         String name = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFKC).toLowerCase();
         Playable p = (Playable) letters.get(name);
         if (p == null) {
            p = new SystemPrompt(SPELLING_DIR + name, name);
            letters.put(name, p);
         }
         return p;
      }
      if (spaces) {
         return (Playable) symbols.get(new Character(c));
      }
      return null;
   }
}
