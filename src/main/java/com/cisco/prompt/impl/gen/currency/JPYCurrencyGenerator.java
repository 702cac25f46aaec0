/*
 * Builds spoken prompt sequences for yen amounts from a long, a numeric string, or a whole and
 * fraction pair, and never plays a fractional part. Each entry point adds the negative-currency
 * prompt for a minus sign and then picks a word order by locale. A language of "he" is first
 * replaced by Constants.HEBREW, and the result is compared with "iw"; a match hands the whole
 * amount to HEplayWholePart, and any other language plays the number followed by the yen prompt.
 * The colloquial flag is passed along but never changes the sequence.
 */
package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * Japanese yen currency generator.
 * 
 */
public class JPYCurrencyGenerator extends CurrencyGenerator
{
   
   /**
    * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(long, boolean, java.util.Locale)
    */
   protected Playable getPlayable ( long amount, 
                                    boolean colloquial, Locale locale )
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (amount < 0)
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         amount=Math.abs(amount);
      }
      // The language is resolved only after the sign prompt, so a negative amount gets the minus
      // prompt in every locale.
      String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
      
      if ( lang.compareTo("iw") == 0 )
      {
         // Zero also takes this path, and HEplayWholePart plays it as a gendered number before the
         // yen prompt.
         HEplayWholePart(prompts, amount, colloquial);
      }
      else
      {
         // default prompt sequence: amount > 'Yen'
         prompts.add( new GeneratedNumber( amount ));
         prompts.add( Constants.JPY );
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
      String s;
      try
      {
         s = NumberFormat.expand(samount);
      } catch (NumberFormatException e)
      {
         // Unparseable text is rethrown as a prompt argument error, with the NumberFormatException
         // kept as its cause.
         throw new PromptArgumentFormatException( "invalid amount: " + samount, e );
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (s.charAt(0) == '-')
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         s = s.substring(1);
      }
      String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();
      
      // Only the integer part is played
      int i = s.indexOf('.');
      String sNewAmount;
      if (i == -1) // special case -- no decimal point
      {
         sNewAmount = s;
      }
      else
      {
         // The fraction is cut off, not rounded, so expanded text "12.99" plays as 12 yen.
         sNewAmount = s.substring(0,i);
      }
      if ( lang.compareTo("iw") == 0 )
      {
         // Only expand sits inside the try block, so a whole part that new Long cannot parse
         // escapes here as a plain NumberFormatException.
         Long nYens = new Long(sNewAmount);
         HEplayWholePart(prompts, nYens.longValue(), colloquial);
      }
      else
      {
         // default prompt sequence: amount > 'Yen'
         prompts.add( new GeneratedNumber( sNewAmount ));
         prompts.add( Constants.JPY );
      }
      return prompts;
   }
   
   protected Playable getPlayable(long dollars, int cents,
                                 boolean colloquial, Locale locale)
   throws InvalidPromptArgumentException
   {
      // Only the whole yen amount is played
      if (dollars == 0 )
      {
         // The cents argument is never read, so (0, 50) or (0, -50) plays the zero amount with no
         // minus prompt.
         return getPlayable(0L, colloquial, locale);
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      
      // If negative amount...
      if (dollars < 0)
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         dollars = Math.abs(dollars);
      }
  
      String lang = locale.getLanguage().equals("he") ? Constants.HEBREW : locale.getLanguage();

      if (dollars > 0)
      {
         if ( lang.compareTo("iw") == 0 )
            HEplayWholePart(prompts, dollars, colloquial);
         else
         {
            prompts.add( new GeneratedNumber( dollars ));
            prompts.add( Constants.JPY );
         }
      }
      // fractional part is ignored
      return prompts;
   }
   
   /**
    * Word order depends on the amount: 0 and anything above 2 play a gendered number and then yen,
    * 2 plays SHNEI and then yen, and 1 plays yen and then the number.
    */
   private void HEplayWholePart( ConcatenatedPrompt prompts,
                               long wholePart,
                               boolean colloquial )
   {
      if (wholePart > 2 || wholePart == 0)
      {
         prompts.add(new GeneratedNumber( wholePart, true, 1 ));
      }
      else if (wholePart == 2)
      {
         prompts.add( Constants.SHNEI );
      }
      prompts.add( Constants.JPY );
      if (wholePart == 1)
      {
         prompts.add(new GeneratedNumber( wholePart, true, 1 ));
      }
   }
   
   

}
