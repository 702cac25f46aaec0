/*
 * Reads a card number string aloud digit by digit and inserts short silences between groups.
 * getPlayable first keeps only the digits and dashes. If the input had no dash, it groups the
 * digits in fours, with any short group at the front. If the input had dashes, it pauses where the
 * dashes were. appendTo accepts only a String first argument and appends the resulting
 * concatenated prompt to the queue.
 */
package com.cisco.prompt.impl.gen.creditcard;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.impl.gen.Constants;

public class CreditCardNumberGenerator implements PromptGenerator, Constants {

   protected static Playable getPlayable(String snum) throws InvalidPromptArgumentException {
      snum = snum.trim();
      char[] cnum = snum.toCharArray();
      // strip everything except digits and dashes
      StringBuffer buf = new StringBuffer();
      // This flag records whether any dash was seen, and that alone chooses between the automatic
      // grouping and the caller's own grouping.
      boolean dashed = false;
      for (int i = 0; i < cnum.length; i++) {
         char c = cnum[i];
         if (c == '-') {
            dashed = true;
            buf.append(c);
         } else if (Character.isDigit(c)) {
            buf.append(c);
         }
      }
      cnum = buf.toString().toCharArray();

      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (!dashed) {
         // every 4th digit gets inserted a silence pause...but leading string is considered special
         // well, except for numbers already formatted with dashes, which are asked to be pronounced
         // using this format
         int next = cnum.length % 4;
         // A remainder of 0 would place a pause before the first digit, so next moves to 4. With
         // 16 digits the groups become 4-4-4-4. An empty input also gets next = 4 and yields an
         // empty prompt.
         if (next == 0) { // 12 digits -> 12 % 4 = 0, so next=4, cnum.length=12, treat just like any other
            next = 4;
         }
         for (int i = 0; i < cnum.length; i++) {
            if (i == next) {
               prompts.add(SILENCE25);
               next += 4;
            }
            // Subtracting '0' turns the digit character into its numeric value, so '7' becomes 7.
            prompts.add(new GeneratedNumber(cnum[i] - '0'));
         }
      } else {
         // Starting as true makes leading dashes count as already paused, so they are skipped.
         // Each run of dashes after a digit gives a single pause.
         boolean dash = true;
         for (int i = 0; i < cnum.length; i++) {
            char c = cnum[i];
            if (c == '-') {
               // For example, "12--34-" yields 1, 2, pause, 3, 4. The second dash is skipped
               // because one was just seen, and the final dash is skipped because it is last.
               if (dash || i == cnum.length - 1) {
                  // ignore leading, repeated or trailing dash
                  continue;
               } else {
                  dash = true;
                  prompts.add(SILENCE25);
               }
            } else {
               dash = false;
               prompts.add(new GeneratedNumber(cnum[i] - '0'));
            }
         }
      }
      return prompts;
   }

   public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
      if (args != null && args.length > 0) {
         Object o = args[0];
         // A null first argument fails the instanceof test and throws, while a null or empty
         // argument array appends nothing.
         if (o instanceof String) {
            Playable p = getPlayable((String) o);
            p.appendTo(queue, context);
         } else {
            throw new InvalidPromptArgumentException(
               new StringBuffer().append("invalid argument: ").append(args[0]).toString());
         }
      }
   }

}
