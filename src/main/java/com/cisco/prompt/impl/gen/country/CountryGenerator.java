/*
 * Turns a locale, or a locale string, into the recording for its country and appends that
 * recording to a prompt queue. Built prompts are cached by country code in a shared map, so later
 * requests for the same country reuse one prompt object. Only the first argument passed to
 * appendTo is used.
 */
package com.cisco.prompt.impl.gen.country;

import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.text.LocaleFormat;
import com.cisco.util.SoftHashMap;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class CountryGenerator implements PromptGenerator {

   /**
    * The map is static, so every instance and thread shares one cache keyed by the locale's
    * country code.
    */
   private static Map map = new SoftHashMap(10);

   protected static Playable getPlayable(Locale locale) {
      String country = locale.getCountry();
      // The read is done without the lock. Only the build and put on a cache miss are done inside
      // the synchronized block.
      Playable p = (Playable) map.get(country);
      if (p == null) {
         synchronized (map) {
            // The recording path is gen/country/<country code>, and the label is the country's
            // display name in US English.
            p = new SystemPrompt("gen" + File.separator + "country" + File.separator + "" + country,
               LocaleFormat.getDisplayCountry(locale, Locale.US));
            map.put(country, p);
         }
      }
      return p;
   }

   protected static Playable getPlayable(String locale) {
      return getPlayable(LocaleFormat.parseLocale(locale));
   }

   public void appendTo(PromptQueue queue, PromptContext context, Object[] args) throws PromptException {
      if (args != null && args.length >= 1) {
         Object o = args[0]; // just look at first arg for country
         Playable p;
         // A non-Locale argument goes through String.valueOf and is then parsed as a locale, so
         // any object's string form is accepted.
         if (o instanceof Locale) {
            p = getPlayable((Locale) o);
         } else {
            p = getPlayable(String.valueOf(o));
         }
         p.appendTo(queue, context);
      }
   }

}
