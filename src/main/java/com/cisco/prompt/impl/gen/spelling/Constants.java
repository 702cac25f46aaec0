package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

/**
 * Prompt constants for the spelling generators: the words for the
 * punctuation and symbol characters. Letters are recorded one file per
 * letter in the same directory (see {@link CharacterMap}).
 */
public interface Constants extends com.cisco.prompt.impl.gen.Constants {

   /**
    * Ends with a separator so each prompt name is appended directly. File.separator makes the path
    * use the separator of the platform it runs on.
    */
   static final String SPELLING_DIR = "gen" + File.separator + "spelling" + File.separator;

   /**
    * The first argument is the file under SPELLING_DIR and the second the text. Both are the same
    * word unless noted.
    */
   static final Playable DOT         = new SystemPrompt(SPELLING_DIR + "dot", "dot");
   static final Playable COMMA       = new SystemPrompt(SPELLING_DIR + "comma", "comma");
   static final Playable DASH        = new SystemPrompt(SPELLING_DIR + "dash", "dash");
   static final Playable UNDERSCORE  = new SystemPrompt(SPELLING_DIR + "underscore", "underscore");
   static final Playable AT          = new SystemPrompt(SPELLING_DIR + "at", "at");
   static final Playable POUND       = new SystemPrompt(SPELLING_DIR + "pound", "pound");
   static final Playable STAR        = new SystemPrompt(SPELLING_DIR + "star", "star");
   static final Playable SLASH       = new SystemPrompt(SPELLING_DIR + "slash", "slash");
   static final Playable BACKSLASH   = new SystemPrompt(SPELLING_DIR + "backslash", "backslash");
   static final Playable COLON       = new SystemPrompt(SPELLING_DIR + "colon", "colon");
   static final Playable SEMICOLON   = new SystemPrompt(SPELLING_DIR + "semicolon", "semicolon");
   /**
    * From here some texts differ from their file names: the file "exclamation" has the text
    * "exclamation mark".
    */
   static final Playable EXCLAMATION = new SystemPrompt(SPELLING_DIR + "exclamation", "exclamation mark");
   static final Playable QUESTION    = new SystemPrompt(SPELLING_DIR + "question", "question mark");
   static final Playable APOSTROPHE  = new SystemPrompt(SPELLING_DIR + "apostrophe", "apostrophe");
   static final Playable QUOTE       = new SystemPrompt(SPELLING_DIR + "quote", "quote");
   /**
    * The file names use an underscore ("open_paren"), while the texts are spelled out in words.
    */
   static final Playable OPEN_PAREN  = new SystemPrompt(SPELLING_DIR + "open_paren", "open parenthesis");
   static final Playable CLOSE_PAREN = new SystemPrompt(SPELLING_DIR + "close_paren", "close parenthesis");
   static final Playable AMPERSAND   = new SystemPrompt(SPELLING_DIR + "ampersand", "ampersand");
   static final Playable PLUS        = new SystemPrompt(SPELLING_DIR + "plus", "plus");
   static final Playable PERCENT     = new SystemPrompt(SPELLING_DIR + "percent", "percent");
   static final Playable DOLLAR      = new SystemPrompt(SPELLING_DIR + "dollar", "dollar");
}
