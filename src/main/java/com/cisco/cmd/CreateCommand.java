package com.cisco.cmd;

import com.cisco.text.LocaleFormat;
import com.cisco.util.Currency;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.URL;
import java.util.Locale;

/**
 * Create command.
 *
 * Command: <b>create</b> [File | URL | Reader | InputStream | Locale | Currency ]
 *
 * Parameters: VAR = LOCALE | CURRENCY | FILE | URL 
 *
 * Where:
 *   VAR	is the name of the variable
 *   LOCALE	is a locale string
 *   CURRENCY	is a currency string
 *   FILE	is a file name or path
 *   URL	is a URL
 */
class CreateCommand extends CoreCommand
{
   final int type;
   final String name;

   CreateCommand(Command command, int type, String name) {
      super(command);
      this.type = type;
      this.name = name;
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      // The type values match the sub-commands assigned in CommandParser.create: File 0, URL 1,
      // Reader 2, InputStream 3, Locale 4, Currency 5.
      switch (type) {
      case 0:
      {
	 context.put(name, new File(getString("file", context)));
	 break;
      }
      case 1:
      {
	 context.put(name, new URL(getString("url", context)));
	 break;
      }
      case 2:
      {
	 // The opened reader or stream is stored in the context. This command never closes it.
	 context.put(name, new BufferedReader(new FileReader(getString("file", context))));
	 break;
      }
      case 3:
      {
	 context.put(name, new BufferedInputStream(new FileInputStream(getString("file", context))));
	 break;
      }
      case 4:
      {
	 String locale = getString("locale", context);
	 // Without a locale parameter, the JVM default locale is used.
	 if (locale == null) {
	    context.put(name, Locale.getDefault());
	 }
	 else {
	    context.put(name, LocaleFormat.parseLocale(locale));
	 }
	 break;
      }
      case 5:
      {
	 String c = getString("currency", context);
	 if (c == null) {
	    context.put(name, Currency.getDefault());
	 }
	 else {
	    context.put(name, new Currency(c));
	 }
	 break;
      }
      }
   }
}
