package com.cisco.prompt.impl.gen.spelling;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;

import java.text.Normalizer;
import java.util.Hashtable;

/**
 * Maps a Japanese kana sound of more than one character (a kana with a small
 * kana or a voicing mark) to the prompt that speaks it. Half-width katakana
 * are read as their full-width forms, so "\uff76\uff9e" plays the same file
 * as "\u30ac": gen/spelling/ followed by the sound.
 */
public final class SoundMap implements Constants {

   private static final Hashtable sounds = new Hashtable();

   private SoundMap() {
   }

   public static Playable get(String sound) {
      String name = Normalizer.normalize(sound, Normalizer.Form.NFKC);
      Playable p = (Playable) sounds.get(name);
      if (p == null) {
         // The prompt is made on first request and kept for every later call with the same sound.
         p = new SystemPrompt(SPELLING_DIR + name, name);
         sounds.put(name, p);
      }
      return p;
   }
}
