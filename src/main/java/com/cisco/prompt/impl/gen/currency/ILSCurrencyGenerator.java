package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * Hebrew-only currency generator. 'shekel' replaces 'dollar', 'agura' replaces 
 * 'cent'. Treats decimal number as shekels and agurot.
 * Locales with another language produce an empty prompt.
 */
public class ILSCurrencyGenerator extends CurrencyGenerator
{
   
   /**
    * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(long, boolean, java.util.Locale)
    */
   protected Playable getPlayable ( long amount, 
                                    boolean colloquial, Locale locale )
   {
      // Stays empty unless the locale language is Hebrew ("iw", reported "he" by later JDKs), so
      // any other language returns a prompt that plays nothing.
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
      
      if ( lang.compareTo("iw") == 0 )
      {
         int gender = 1;
         // The sign is played once up front and the magnitude is used afterwards; Long.MIN_VALUE
         // has no positive counterpart, so Math.abs leaves it negative.
         if (amount < 0)
         {
            prompts.add( Constants.NEGATIVE_CURRENCY );
            amount=Math.abs(amount);
         }
         if (amount == 0)
         {
            prompts.add(new GeneratedNumber(0L, gender));
            prompts.add( colloquial ? Constants.SHEKELS : Constants.SHEKELS_NC );
         } else
         {
            // Only a nonzero magnitude reaches here, so playWholePart never receives 0 from this
            // method.
            playWholePart(prompts, amount, true, colloquial);
         }
      }
      return prompts;
   }
   
   /**
    * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(java.lang.String, boolean, java.util.Locale)
    */
   protected Playable getPlayable ( String samount, 
                                    boolean colloquial, Locale locale )
   throws InvalidPromptArgumentException
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
      
      if ( lang.compareTo("iw") == 0 )
      {
         String s;
         int gender = 1;

         // Expand amount
         try
         {
            s = NumberFormat.expand(samount);
         } catch (NumberFormatException e)
         {
            throw new InvalidPromptArgumentException( "invalid amount: " +
                                                      samount, e );
         }
         // A value such as "-0.00" holds no nonzero digit, so it gets no negative prompt and keeps
         // its '-', which the later "0" and "00" checks do not match.
         if (s.charAt(0) == '-' && !isZero(s.toCharArray()) ) 
         {
            prompts.add( Constants.NEGATIVE_CURRENCY );
            s = s.substring(1);
         }
         
         int i = s.indexOf('.');
         if (i == -1) // special case -- no decimal point
         {
            // A bare "0" is routed through the long overload so that zero sounds the same
            // whichever entry point is used.
            if( s.equals("0") )
               prompts.add( getPlayable(0L, colloquial, locale) );
            else
            {
               // The digits after the sign must fit in a long; anything larger makes the Long
               // constructor throw NumberFormatException, which escapes here without being
               // wrapped.
               Long nWhole = new Long(s);
               playWholePart(prompts, nWhole.longValue(), true, colloquial);
            }
         }
         else
         {
            // The split is taken at the first '.', so ".5" leaves an empty whole part that falls
            // through to the zero or fractional handling.
            String dollars = s.substring(0,i);
            String cents = s.substring(i+1);
            // if only tenths are provided, then multiply by ten
            if (cents.length() == 1)
               cents = cents.concat("0");   
            // if more than two decimal places, truncate to whole cent
            else if (cents.length() > 2)
                cents = cents.substring(0, 2);

            // Records whether a whole amount was already voiced, which decides whether the
            // fraction takes the joined 'and' form.
            boolean started = false;
            if ( dollars.length() > 0 && !dollars.equals("0") )
            {
               started = true;
               Long nDollars = new Long(dollars);
               Integer nCents = new Integer(cents);
               // The cents are parsed only to decide whether a fraction follows; ".5" was padded
               // to "50" above, so this is 50 and not 5.
               playWholePart(prompts, nDollars.longValue(), 
                             nCents.intValue() > 0, colloquial);
            }
            else if ( !colloquial )
            {
               started = true;
               prompts.add( getPlayable(0L, colloquial, locale) );
            }
            
            // If fractional value is 0 cents, let's handle it here by exiting 
            // early. 
            if ( cents.equals("00") )
            {
               // Reached only when colloquial is on and the whole part is empty or "0", so "0.00"
               // still plays zero once instead of nothing.
               if ( !started )
               {
                  // if (prev) whole amount is 0, and cents is not provided,
                  // then we should play an indicator that 0 amount is 
                  // provided, else we will just play the fractional 
                  // component (there might have been an accompanying 
                  // whole amount played previously).
                  prompts.add( getPlayable(0L, colloquial, locale) );
               }
            }
            else
            {
               // Two digits after padding or truncation, so the value lies in 1..99 here; "0.05"
               // gives 5.
               Integer nCents = new Integer(cents);
               // if (prev) whole amount is provided, then we should connect
               // the two amounts with 'and', else just play fractional 
               // amount.
               playFractPart(prompts, nCents.intValue(), started);
            }
         }
      }
      return prompts;
   }
   
   /**
    * Check through string for non-zero digit
    */
   private boolean isZero(char[] cnum)
   {
      // Any digit 1-9 makes the result false; '-', '.' and '0' are ignored, so "-0.000" counts as
      // zero.
      boolean isZero = true;
      
      for (int i=0; i<cnum.length && isZero; i++)
         if ( cnum[i] == '1'
              || cnum[i] == '2'
              || cnum[i] == '3'
              || cnum[i] == '4'
              || cnum[i] == '5'
              || cnum[i] == '6'
              || cnum[i] == '7'
              || cnum[i] == '8'
              || cnum[i] == '9' )
            isZero = false;
      return isZero;
   }

   /**
    * playWholePart
    * @param prompts
    * @param wholePart The whole portion of the currency amount.
    * @param last True if the whole part is the last part to be played.
    * @param colloquial
    */
   private void playWholePart( ConcatenatedPrompt prompts,
                               long wholePart, 
                               boolean last,
                               boolean colloquial )
   {
      // 0 and every amount above 2 go through the generic number; 1 and 2 take dedicated word
      // forms.
      if (wholePart > 2 || wholePart == 0)
      {
         prompts.add(new GeneratedNumber( wholePart, true, 1 ));
      }
      else if (wholePart == 2)
      {
         prompts.add( Constants.SHNEI );
      }
      // For exactly one, the currency word comes first and the number follows it, and singular
      // SHEKEL is used only then.
      if (wholePart == 1)
      {
         prompts.add( colloquial ? Constants.SHEKEL : Constants.SHEKEL_NC );
         prompts.add(new GeneratedNumber( wholePart, true, 1 ));
      } else
      {
         prompts.add( colloquial ? Constants.SHEKELS : Constants.SHEKELS_NC );
      }

   }

   /**
    * playFractPart
    * @param prompts
    * @param fractPart Fractional part to be played.
    * @param started True if some whole amount has already been played.
    */
   private void playFractPart( ConcatenatedPrompt prompts,
                               int fractPart, 
                               boolean started )
   {
         // amounts above two use feminine number prompts looked up by name
         if (fractPart > 2)
         {
            // Above two agurot the feminine number prompt is looked up by composed name, with an
            // "_a" suffix when it must join a preceding whole amount. For example, 25 after
            // shekels gives NUM_PREFIX + "25_f_a".
            String promptName;
            String promptDesc;

            if (started)
            {
               promptName = Constants.NUM_PREFIX+fractPart+"_f_a";
               promptDesc = "and "+fractPart+" (female)";
            }
            else
            {
               promptName = Constants.NUM_PREFIX+fractPart+"_f";
               promptDesc = fractPart+" (female)";
            }
            prompts.add( new SystemPrompt( promptName, promptDesc ) );
            prompts.add( Constants.AGUROT );                                
         }
         else if (fractPart == 1)
         {
            // For one agura the noun comes before the number when standing alone, while the joined
            // form is a single prompt.
            if (!started)
            {
               prompts.add( Constants.AGURA );
               prompts.add( new GeneratedNumber( fractPart, true, 2 ));
            }
            else
            {
               prompts.add( Constants.AGURA_A );
            }
         }
         else
         {
            // Only 2 reaches this branch: callers pass 1..99, and 1 and values above 2 are handled
            // above.
            if (!started)
               prompts.add( Constants.SHTEI );
            else
               prompts.add( Constants.SHTEI_A );
            prompts.add( Constants.AGUROT );
         }

   }
   
   /**
    * Whole and fractional parts are passed separately; any fraction of 100 or more carries into
    * the whole part.
    */
   protected Playable getPlayable(long wholePart, int fractPart,
                                 boolean colloquial, Locale locale)
   throws InvalidPromptArgumentException
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
      
      if ( lang.compareTo("iw") == 0 )
      {
         int gender = 1;
         boolean started = false;

         // Zero is handled first so that it plays the same as the long overload, and never as
         // "negative zero".
         if (wholePart == 0 && fractPart == 0)
            return getPlayable(0L, colloquial, locale);
   
         // A negative sign on either part marks the whole amount negative, and both parts are then
         // played as magnitudes.
         if (wholePart < 0 || fractPart < 0)
         {
             prompts.add( Constants.NEGATIVE_CURRENCY );
             wholePart = Math.abs(wholePart);
             fractPart = Math.abs(fractPart);
         }
    
         // Now adjust both whole & fraction parts in case
         // fraction part > 100...
         while (fractPart >= 100)
         {
            // Carries whole hundreds of agurot into shekels. For example, 3 shekels and 250 agurot
            // become 5 shekels and 50 agurot.
            wholePart++;
            fractPart -= 100;
         }
    
         // The 'last' flag differs between these calls, but playWholePart produces the same
         // prompts either way.
         if (wholePart > 0)
         {
            // if fractional part follows, then aloef v...
            if (fractPart > 0)
            {
               playWholePart( prompts, wholePart, false, colloquial );
            }
            else
            {
               playWholePart( prompts, wholePart, true, colloquial );
            }
            started = true;
         }
         else if ( !colloquial )
         {
            // if (prev) whole amount is 0 and cents was provided,
            // then we should play an indicator for whole amount
            // requested, else we will just play the fractional
            // component.
            playWholePart( prompts, 0L, false, colloquial );
            
            started = true;


         }
         // finally, see if fractional part exists. If so, append using 'agorot
         if (fractPart > 0)
         {
            playFractPart( prompts, fractPart, started );
         }
      }
      return prompts;
   }
   
}
