/*
 * Builds spoken prompt sequences for won amounts: an optional negative-currency prompt, the whole
 * number, and then the won prompt, the same in every locale. The long, string and
 * whole-and-fraction entry points differ only in how they get the whole part. The string is
 * expanded and cut at the decimal point, and the fraction argument is ignored. Neither the locale
 * nor the colloquial flag affects the result.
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
 * Korean currency generator.
 * 
 */
public class KRWCurrencyGenerator extends CurrencyGenerator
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
      // Zero needs no special case: it plays as the number 0 followed by the won prompt.
      prompts.add( new GeneratedNumber( amount ));
      prompts.add( Constants.KRW );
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
         throw new PromptArgumentFormatException( "invalid amount: " + samount, e );
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      // The sign is read from the expanded text, and the digits after the point are later dropped
      // without rounding, so expanded "-3.75" plays the minus prompt, 3, and won.
      if (s.charAt(0) == '-')
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         s = s.substring(1);
      }
      
      // Only the integer part is played
      int i = s.indexOf('.');
      if (i == -1) // special case -- no decimal point
      {
            prompts.add(new GeneratedNumber( s ));
      }
      else
      {
         prompts.add(new GeneratedNumber( s.substring(0,i) ));
      }
      prompts.add( Constants.KRW );
      return prompts;
   }
   
   protected Playable getPlayable(long dollars, int cents,
                                 boolean colloquial, Locale locale)
   throws InvalidPromptArgumentException
   {
      // Only the whole won amount is played
      if (dollars == 0 )
      {
         // The cents are not consulted, so (0, -40) plays zero won without the minus prompt.
         return getPlayable(0L, colloquial, locale);
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      
      // If negative amount...
      if (dollars < 0)
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         dollars = Math.abs(dollars);
      }
  
      if (dollars > 0)
      {
            prompts.add(new GeneratedNumber( dollars ));
            prompts.add( Constants.KRW );
      }
      
      // fractional part is ignored
      return prompts;
   }
   

}
