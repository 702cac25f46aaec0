package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.grammar.DigitFileGrammar;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.DigitTextGrammar;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.LocaleGrammar;
import com.cisco.grammar.MenuGrammar;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.SingleDigitGrammar;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

//--
//-- GrammarCreateCommand
//--

/**
 * Grammar create Command.
 */
class GrammarCreateCommand extends Command
{

	////
	//// Constructors
	////

	/**
	 * Create a grammar creation Command instance.
	 * @throws CommandException if grammar creation info could not be obtained.
	 */
	public GrammarCreateCommand(final Command command , final int type) throws CommandException
	{

		super();

		// The context variable name is read once here; it may be null, which this constructor does
		// not check.
		name = command.getVariableName("var");
		this.type = type;

	}

	////
	//// Implemented Methods
	////

	/**
	 * Get a grammar instance from the specified command parameter
	 * value.
	 * @throws CommandException if the type is invalid.
	 */
	public final Recognizable getGrammar(final String key , final CommandContext context) throws CommandException
	{
		// Determine grammar from this parameter's value
		Object val = get(key , context);
		// A missing parameter yields no grammar rather than an error.
		if(val == null)
		{
			return null;
		}
		else if(val instanceof Recognizable)
		{
			return (Recognizable) val;
		}
		else if(val instanceof String)
		{
			// The literal text "null" is treated like an absent value, so scripts can clear a
			// grammar explicitly.
			if("null".equals(val))
			{
				return null;
			}
			else
			{
				// Digit string grammar
				return new DigitTextGrammar((String) val);
			}
		}
		else if(val instanceof File)
		{
			File file = (File) val;
			// Only the file name suffix selects the grammar kind; any other suffix falls through
			// to the error below.
			if(file.getName().endsWith(".digit"))
			{
				try
				{
					return new DigitFileGrammar(file);
				}
				catch(IOException e)
				{
					throw new CommandException(key , this , "unable to create digit grammar file: " + val , e);
				}
			}
			else if(file.getName().endsWith(".gsl"))
			{
				// GSL grammar
				return new GSLFileGrammar("tag" , file);
			}
		}

		// Reached for unsupported value classes and for files that are neither ".digit" nor
		// ".gsl".
		throw new CommandException(key , this , "unable to parse grammar value: " + val , new IllegalArgumentException("invalid grammar class: " + val.getClass().getName()));

	}

	/**
	 * Run the grammar creation command.
	 * @param interpretor the interpretor running the command.
	 * @param context the context of the Command.
	 * @throws Exception if a problem occurs running the command.
	 */
	public void run(final CommandInterpretor interpretor , final CommandContext context) throws Exception
	{

		// Obtain grammar locale , if any
		Locale locale = (Locale) get("locale" , context);

		// Create grammar instance
		switch(type)
		{
			case USER:
				{
					context.put(name , new UserGrammar(getString("name" , context) , locale));
				}
				break;
			case SYSTEM:
				{
					context.put(name , new SystemGrammar(getString("name" , context) , locale));
				}
				break;
			case GSL_FILE:
				{
					context.put(name , new GSLFileGrammar(getString("slot" , context) , (File) get("file" , context) , locale));
				}
				break;
			case GSL_TEXT:
				{
					context.put(name , new GSLTextGrammar(getString("slot" , context) , getString("gsl" , context) , locale));
				}
				break;
			case DIGIT_FILE:
				{
					context.put(name , new DigitFileGrammar((File) get("file" , context) , locale));
				}
				break;
			case DIGIT_TEXT:
				{
					context.put(name , new DigitTextGrammar(getString("text" , context) , locale));
				}
				break;
			case SINGLE_DIGIT:
				{
					// Exactly one digit is requested, so charAt(0) is in range when getDigits
					// returns.
					String digit = DialogObjectCommandFactory.getDigits(this , context , "digit" , 1 , "digit");
					context.put(name , new SingleDigitGrammar(digit.charAt(0) , getString("tag" , context) , locale));
				}
				break;
			case MULTI_DIGIT:
				{
					// Create multi-digit grammar
					MultiDigitGrammar mdg = new MultiDigitGrammar(locale);
					// Keys run "dtmf-0" upward, one per entry of DigitGrammar.DIGITS; absent keys
					// are skipped, so the grammar may end up empty.
					for(int i = 0; i < DigitGrammar.DIGITS_LENGTH; ++i)
					{
						String key = "dtmf-" + i;
						if(containsKey(key))
						{
							mdg.add(DigitGrammar.DIGITS[i] , getString(key , context));
						}
					}

					context.put(name , mdg);
				}
				break;
			case MENU:
				{
					// Create menu grammar
					MenuGrammar mg = new MenuGrammar(locale);
					// Entries are numbered from 1 up to size(), the parameter count, so some
					// indexes may match no key.
					for(int i = 1; i <= size(); ++i)
					{
						// Obtain tag for this entry , if any
						String tag = getString("tag" , context);

						// Obtain grammar for the menu entry
						String key = "grammar" + i;
						// Per entry the first present key wins: grammar, then digit, then gsl;
						// "continue" keeps a later one from being added too.
						if(containsKey(key))
						{
							mg.add(key , getGrammar(key , context) , tag);
							continue;
						}

						// Obtain digit , if any
						key = "digit" + i;
						if(containsKey(key))
						{
							String digit = DialogObjectCommandFactory.getDigits(this , context , key , 1 , "digit");
							mg.add(key , digit.charAt(0) , tag);
							continue;
						}

						// Obtain GSL script , if any
						key = "gsl" + i;
						if(containsKey(key))
						{
							mg.add(key , getString(key , context) , tag);
						}
					}

					// Place menu grammar in context
					context.put(name , mg);
				}
				break;
			case LOCALE:
				{
					// Create locale grammar
					LocaleGrammar lg = new LocaleGrammar();
					// Every parameter except "var" becomes a grammar, tagged with its own key.
					for(Iterator i = entries(); i.hasNext();)
					{
						Entry e = (Entry) i.next();
						String key = e.getKey();
						if(key.equals("var"))
						{
							continue;
						}

						lg.add(getGrammar(key , context) , key);
					}

					// Place grammar locale in context
					context.put(name , lg);
				}
		}

	}

	////
	//// Package Constants
	////

	static final int USER         = 0;
	static final int SYSTEM       = 1;
	static final int GSL_FILE     = 2;
	static final int GSL_TEXT     = 3;
	static final int DIGIT_FILE   = 4;
	static final int DIGIT_TEXT   = 5;
	static final int SINGLE_DIGIT = 6;
	static final int MULTI_DIGIT  = 7;
	static final int MENU         = 8;
	static final int LOCALE       = 9;

	////
	//// Private Data Members
	////

	private final String name;

	/**
	 * One of the package constants above; a value outside them makes run store nothing.
	 */
	private final int type;

}
