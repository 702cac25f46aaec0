/*
 * Base for commands that act on a dialog object result stored in a context variable named by
 * attribute 'result'. The constructor checks that the variable name is given. run looks the result
 * up under that name each time and passes it to the abstract run that subclasses supply. getUser
 * lets subclasses turn an attribute into a User, either taken directly from the context or built
 * from a text description with placeholder defaults.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.doc.Document;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This command is derived from the base class Command as seen in 
 * com.cisco.cmd.Command
 */

abstract class DialogResultCommand extends Command
	{
	private final String name;

	public abstract void run(DialogObject.Result dialog,
		CommandInterpretor interp,
		CommandContext context) throws Exception;

	/************************************************************************************/
	/*		Public Constructors													 	/
	/************************************************************************************/

	public DialogResultCommand(Command command) throws CommandException
		{
		name = command.getVariableName("result");
		if(name == null)
			throw new CommandException("result", command, "missing dialog object result variable");
		}

	/************************************************************************************/
	/*		Public Member Functions												 	/
	/************************************************************************************/

	public final User getUser(String key, CommandContext context) throws CommandException
		{
		// The value may already be a User, a String to parse, or null; anything else fails with an
		// IllegalArgumentException cause.
		Object val = get(key, context);
		if(val == null)
			return null;
		else if(val instanceof User)
			return (User) val;
		else if(val instanceof String)
			{
			if("null".equals(val))
				return null;
			else
				{
				// Parses "key:value" pairs separated by semicolons. Each token is trimmed and its
				// key lower-cased, and only the first colon splits it, so "ip:::1" keeps "::1" as
				// the value.
				StringTokenizer parser = new StringTokenizer((String) val, ";");
				Map parms = new HashMap(8);
				
				while(parser.hasMoreTokens())
					{
					String token = parser.nextToken().trim();
					int i = token.indexOf(':');
					// A token without a colon records its key with a null value.
					if(i == -1)
						parms.put(token.toLowerCase(), null);
					else
						{
						Object value = null;
						String v = token.substring(i + 1);
						// A value written as %var% is replaced by that context variable, which may
						// be any object. This is the only way to supply the 'spoken' Document,
						// since plain text there fails the cast below.
						if(v.startsWith("%") && v.endsWith("%"))
							value = context.get(v.substring(1, v.length() - 1));
						else
							value = v;
							
						parms.put(token.substring(0, i).toLowerCase(), value);
						}
					}
					
				if(!parms.containsKey("id"))
					throw new CommandException(key, this, "missing resource id", new NullPointerException("invalid null resource id"));
				else
					{
					String id = (String) parms.get("id");
					String type = parms.containsKey("type") ? (String) parms.get("type") : "Cisco CCM User";
					String name = parms.containsKey("name") ? (String) parms.get("name") : "name";
					String lastname = parms.containsKey("lastname") ?(String) parms.get("lastname") : "lastname";
					String firstname = parms.containsKey("firstname") ?(String) parms.get("firstname") : "firstname";
					String ext = parms.containsKey("ext") ?(String) parms.get("ext") : "ext";
					String email = parms.containsKey("email") ?(String) parms.get("email") : id + "@users.example";
					String manager = parms.containsKey("manager") ?(String) parms.get("manager") : "user manager";
					InetAddress ip = null;

					try
						{
						// Without an 'ip' key the local host address is used. A name that cannot
						// be resolved either way becomes a CommandException that quotes the whole
						// user text.
						ip = parms.containsKey("ip") ? InetAddress.getByName((String) parms.get("ip")) : InetAddress.getLocalHost();
						}
					catch(UnknownHostException e)
						{ throw new CommandException(key, this, "invalid user: " + val, e); }
					
					Document spoken = parms.containsKey("spoken") ?(Document) parms.get("spoken") : null;
					return new User(id, type, new UserStubImpl(name, lastname, firstname, ext, email, manager, ip, spoken));
					}
				}
			}
		else
			throw new CommandException(key, this, "unable to parse user: " + val, new IllegalArgumentException("invalid user: " + val));
		}

	public void run(CommandInterpretor interp,
		CommandContext context) throws Exception
		{
		// Each run reads the variable's current value, and a missing result fails with a
		// NullPointerException cause.
		DialogObject.Result dialog = (DialogObject.Result) context.get(name);
		if(dialog == null)
			throw new CommandException("result", this, "missing dialog object result",
				new NullPointerException("invalid null dialog object result"));
		else
			run(dialog, interp, context);
		}
	}
