/*
 * Shared, reusable prompts for generators that implement this interface: two silences, a few
 * spoken words, several sets of digit recordings, the words hundred, thousand and thousandth, and
 * a digit lookup array. Interface fields are implicitly public, static and final, so each prompt
 * is built once when the interface is initialized and is shared by every implementer. Each system
 * prompt pairs a relative recording path, joined with the platform file separator, with a readable
 * text label.
 */
package com.cisco.prompt.impl.gen;

import com.cisco.prompt.Playable;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;

import java.io.File;

public interface Constants {

   /**
    * The two silences differ only in the value passed to SilencePrompt, and SILENCE50's value is
    * exactly twice SILENCE25's.
    */
   static final Playable SILENCE25    = new SilencePrompt(250L);
   static final Playable SILENCE50    = new SilencePrompt(500L);

   /**
    * Math and number words have their own subdirectories under "gen", so "equals" resolves to
    * gen/math/equals on a Unix-style separator.
    */
   static final Playable EQUALS       = new SystemPrompt("gen" + File.separator + "math" + File.separator + "equals", "equals");
   static final Playable POINT        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "point", "point");

   /**
    * These share the label "point" with POINT and differ from it only in the recording path, so
    * each one selects a different recording of the same word.
    */
   static final Playable POINT_D1     = new SystemPrompt("gen" + File.separator + "number" + File.separator + "point_d1", "point");
   static final Playable POINT_D2     = new SystemPrompt("gen" + File.separator + "number" + File.separator + "point_d2", "point");

   static final Playable OH           = new SystemPrompt("gen" + File.separator + "number" + File.separator + "oh", "oh");

   /**
    * Plain digit recordings are named by the digit itself, so SEVEN resolves to gen/number/7.
    */
   static final Playable ZERO         = new SystemPrompt("gen" + File.separator + "number" + File.separator + "0", "zero");
   static final Playable ONE          = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1", "one");
   static final Playable TWO          = new SystemPrompt("gen" + File.separator + "number" + File.separator + "2", "two");
   static final Playable THREE        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "3", "three");
   static final Playable FOUR         = new SystemPrompt("gen" + File.separator + "number" + File.separator + "4", "four");
   static final Playable FIVE         = new SystemPrompt("gen" + File.separator + "number" + File.separator + "5", "five");
   static final Playable SIX          = new SystemPrompt("gen" + File.separator + "number" + File.separator + "6", "six");
   static final Playable SEVEN        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "7", "seven");
   static final Playable EIGHT        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "8", "eight");
   static final Playable NINE         = new SystemPrompt("gen" + File.separator + "number" + File.separator + "9", "nine");

   /**
    * A second digit set, with a "gen" suffix on the file name. The labels match the plain set, so
    * any code that shows only labels cannot tell the two sets apart.
    */
   static final Playable ZERO_G       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "0gen", "zero");
   static final Playable ONE_G        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1gen", "one");
   static final Playable TWO_G        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "2gen", "two");
   static final Playable THREE_G      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "3gen", "three");
   static final Playable FOUR_G       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "4gen", "four");
   static final Playable FIVE_G       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "5gen", "five");
   static final Playable SIX_G        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "6gen", "six");
   static final Playable SEVEN_G      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "7gen", "seven");
   static final Playable EIGHT_G      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "8gen", "eight");
   static final Playable NINE_G       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "9gen", "nine");

   /**
    * A third digit set, with a "d1" suffix on the file name. The labels again repeat the plain
    * digit words.
    */
   static final Playable ZERO_D       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "0d1", "zero");
   static final Playable ONE_D        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1d1", "one");
   static final Playable TWO_D        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "2d1", "two");
   static final Playable THREE_D      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "3d1", "three");
   static final Playable FOUR_D       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "4d1", "four");
   static final Playable FIVE_D       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "5d1", "five");
   static final Playable SIX_D        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "6d1", "six");
   static final Playable SEVEN_D      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "7d1", "seven");
   static final Playable EIGHT_D      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "8d1", "eight");
   static final Playable NINE_D       = new SystemPrompt("gen" + File.separator + "number" + File.separator + "9d1", "nine");

   /**
    * Two recordings of "one" whose labels mark them as male and female forms. They are the only
    * entries with a separate gendered form.
    */
   static final Playable ONE_M        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1_m", "one (male)");
   static final Playable ONE_F        = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1_f", "one (female)");

   /**
    * HUNDRED, THOUSAND and THOUSAND_G sit in the number directory, but THOUSANDTH comes from the
    * ordinals directory with an "ord" suffix.
    */
   static final Playable HUNDRED      = new SystemPrompt("gen" + File.separator + "number" + File.separator + "100", "hundred");
   static final Playable THOUSAND     = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1000", "thousand");
   static final Playable THOUSAND_G   = new SystemPrompt("gen" + File.separator + "number" + File.separator + "1000gen", "thousand");
   static final Playable THOUSANDTH   = new SystemPrompt("gen" + File.separator + "ordinals" + File.separator + "1000ord", "thousandth");

   /**
    * The index equals the digit value, so NUMBER[7] is SEVEN. The array holds only the plain set,
    * so reordering it or adding entries would change which recording a digit maps to.
    */
   static final Playable[] NUMBER     = new Playable[] {
      ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE
   };

}
