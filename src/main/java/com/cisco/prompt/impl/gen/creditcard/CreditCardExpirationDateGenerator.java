/*
 * Speaks a credit card expiry as a generated date from numeric arguments in the order year, month
 * and optional day. appendTo checks the types, with the day checked first, and then builds the
 * date with getPlayable, which chooses a year-and-month form or a full date. Any argument that is
 * not a Number raises InvalidPromptArgumentException.
 */
package com.cisco.prompt.impl.gen.creditcard;

import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.impl.gen.Constants;

public class CreditCardExpirationDateGenerator implements PromptGenerator, Constants {

   /**
    * A day of 0 means no day was given, and it selects the two-field GeneratedDate constructor.
    * Both branches pass true as the last flag.
    */
   protected static Playable getPlayable(int year, int month, int day) throws InvalidPromptArgumentException {
      if (day == 0) {
         return new GeneratedDate(year, month, true);
      } else {
         return new GeneratedDate(year, month, day, true);
      }
   }

   public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
      if (args != null) {

         // The day stays 0 unless a third argument is present, so an array of two entries always
         // produces the year-and-month form.
         int day = 0;
         // The day is checked before the year and month, so a bad third argument throws even when
         // the first two are valid.
         if (args.length > 2) {
            Object o = args[2];
            if (o instanceof Number) {
               day = ((Number) o).intValue();
            } else {
               throw new InvalidPromptArgumentException(
                  new StringBuffer().append("invalid argument: ").append(o).toString());
            }
         }

         if (args.length >= 2) {
            Object o = args[0];
            if (o instanceof Number) {
               // intValue truncates any Number, so a Long or Double is accepted and narrowed to an
               // int.
               int year = ((Number) o).intValue();
               o = args[1];
               if (o instanceof Number) {
                  int month = ((Number) o).intValue();
                  Playable p = getPlayable(year, month, day);
                  p.appendTo(queue, context);
                  return;
               } else {
                  throw new InvalidPromptArgumentException(
                     new StringBuffer().append("invalid argument: ").append(o).toString());
               }
            } else {
               throw new InvalidPromptArgumentException(
                  new StringBuffer().append("invalid argument: ").append(o).toString());
            }
         } else if (args.length == 1) {
            throw new InvalidPromptArgumentException(
               new StringBuffer().append("invalid argument: ").append(args[0]).toString());
         }
      }
   }

}
