package com.cisco.prompt.impl.gen.currency;

import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.text.NumberFormat;

import java.util.Locale;

/**
 * Mexican peso currency generator.
 * 
 * For Spanish and French, an 'of' prompt is played between whole millions 
 * and the currency name.
 * 
 */
public class MXPCurrencyGenerator extends CurrencyGenerator
{
   
   /**
    * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(long, boolean, java.util.Locale)
    */
   protected Playable getPlayable ( long amount, boolean colloquial, Locale locale )
   {
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      String lang = locale.getLanguage();
      // The language is read once and is consulted only for the Spanish and French 'of' rule.
      if (amount < 0)
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         amount=Math.abs(amount);
      }
      if (amount == 0)
      {
         prompts.add( new GeneratedNumber( 0L , 1));
         prompts.add( colloquial ? Constants.PESOS : Constants.MX_PESOS );
      }
      else
      {
         GeneratedNumber num = new GeneratedNumber( amount, true, 1);
         prompts.add( num );
         // For these languages, if number contains millions,
         // 'of' should appear before Pesos/Mexican Pesos.
         if ( ( lang.compareTo("es") == 0
                  || lang.compareTo("fr") == 0 )
              && ( amount % 1000000 == 0 ) )
         {
            prompts.add( Constants.OF_CURRENCY );
         }

         if (amount == 1)
            prompts.add( colloquial ? Constants.PESO : Constants.MX_PESO );
         else
            prompts.add( colloquial ? Constants.PESOS : Constants.MX_PESOS );
      }
      return prompts;
   }
   
   /**
    * @see com.cisco.prompt.impl.gen.currency.CurrencyGenerator#getPlayable(java.lang.String, boolean, java.util.Locale)
    */
   protected Playable getPlayable ( String samount, boolean colloquial, Locale locale )
   throws InvalidPromptArgumentException
   {
      String lang = locale.getLanguage();
      String s;
      try
      {
         s = NumberFormat.expand(samount);
      } catch (NumberFormatException e)
      {
         throw new PromptArgumentFormatException( "invalid amount: " + samount, e );
      }
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();
      if (s.charAt(0) == '-')
      {
         prompts.add( Constants.NEGATIVE_CURRENCY );
         s = s.substring(1);
      }
      
      int i = s.indexOf('.');
      if (i == -1) // special case -- no decimal point
      {
         // "0" and "1" go through the long overload so that zero and singular peso match it.
         if ( s.equals("0") )
            prompts.add( getPlayable(0L, colloquial, locale) );
         else if ( s.equals("1") )
            prompts.add( getPlayable(1L, colloquial, locale) );
         else
         {
            prompts.add( new GeneratedNumber( 
               s, true, 1) );
            
            // Throws NumberFormatException, not wrapped, when the digits overflow a long.
            long testPart = new Long(s).longValue();
            if ( ( lang.compareTo("es") == 0
                     || lang.compareTo("fr") == 0 )
                 && ( testPart % 1000000 == 0 ) )
            {
               prompts.add( Constants.OF_CURRENCY );
            }
            
            prompts.add( colloquial ? Constants.PESOS : Constants.MX_PESOS );
         }
      }
      else
      {
         String wholePart = s.substring(0,i);
         String fractPart = s.substring(i+1);
         // Keep exactly two decimal places.
         if (fractPart.length() == 1)
            fractPart = fractPart.concat("0"); // multiply by ten
         else if (fractPart.length() > 2)
             fractPart = fractPart.substring(0, 2); // truncate to 2

         boolean started = false;
         if ( wholePart.length() > 0 && !wholePart.equals("0") )
         {
            started = true;
            
            prompts.add( new GeneratedNumber( 
               wholePart, true, 1) );
            
            long testPart = new Long(wholePart).longValue();
            if ( ( lang.compareTo("es") == 0
                     || lang.compareTo("fr") == 0 )
                 && ( testPart % 1000000 == 0 ) )
            {
               prompts.add( Constants.OF_CURRENCY );
            }
            
            // Both "1" and "01" count as singular; other spellings with leading zeros, such as
            // "001", get the plural.
            if (wholePart.equals("1") || wholePart.equals("01"))
               prompts.add( colloquial ? Constants.PESO : Constants.MX_PESO );
            else
               prompts.add( colloquial ? Constants.PESOS : Constants.MX_PESOS );
         }
         else if ( !colloquial )
         {
            started = true;
            prompts.add( getPlayable(0L, colloquial, locale) );
         }
         
         // If fractional value is 0 cents, let's handle it here by exiting 
         // early. 
         if ( fractPart.equals("00") )
         {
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
            // if (prev) whole amount is provided, then we should connect
            // the two amounts with 'and', else just play fractional 
            // amount.
            if (started)
               prompts.add( Constants.AND_CURRENCY );
            prompts.add( new GeneratedNumber( 
               fractPart, true, 1) );
            // By this point fractPart is exactly two digits, so only "01" takes the singular CENT.
            prompts.add( fractPart.equals("01") ? Constants.CENT : Constants.CENTS );
         }
      }
      return prompts;
   }
   
   protected Playable getPlayable(long wholePart, int fractPart,
                                 boolean colloquial, Locale locale)
   throws InvalidPromptArgumentException
   {
      String lang = locale.getLanguage();
      
      if (wholePart == 0 && fractPart == 0)
         return getPlayable(0L, colloquial, locale);
      
      ConcatenatedPrompt prompts = new ConcatenatedPrompt();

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
         wholePart++;
         fractPart -= 100;
      }
       
      if (wholePart > 0)
      {
         prompts.add( new GeneratedNumber( 
            wholePart, true, 1) );
         // For languages with "millions", "of" may precede
         // the 'Pesos' prompt.
         if ( ( lang.compareTo("es") == 0
                  || lang.compareTo("fr") == 0 )
              && ( wholePart % 1000000 == 0 ) )
         {
            prompts.add( Constants.OF_CURRENCY );
         }
         
         // Unlike the other overloads, this branch never uses the MX_ variants, whatever the
         // colloquial setting.
         prompts.add( (wholePart == 1) ? Constants.PESO : Constants.PESOS );
         if ( fractPart > 0 )
            prompts.add( Constants.AND_CURRENCY );
      }
      else if ( !colloquial )
      {
         prompts.add( getPlayable(0L, colloquial, locale) );
         if ( fractPart > 0 )
            prompts.add( Constants.AND_CURRENCY );
      }
      // If fractional value exists, play it
      if (fractPart > 0)
            {
            prompts.add( new GeneratedNumber( 
               fractPart, true, 1) );
         prompts.add( fractPart == 1 ? Constants.CENT : Constants.CENTS );
      }
      return prompts;
   }
}
