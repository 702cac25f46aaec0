/*
 * Runs a dialog object stored in the context. run looks up the object named by the "do" attribute,
 * invokes it, rejects a null result, and stores the result under the "result" variable when one is
 * given. The class also offers conversions that turn loosely typed attribute values into prompts,
 * grammars and users. Each conversion returns null for a missing value or the literal string
 * "null", passes through values already of the target type, and builds the target from strings and
 * other supported types. Anything else makes it throw a CommandException naming the attribute key.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.dialog.DialogObject;
import com.cisco.doc.Document;
import com.cisco.grammar.DigitFileGrammar;
import com.cisco.grammar.DigitTextGrammar;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

class DialogObjectCommand extends Command {

    /**
     * name is required by the constructor; rname may be null, in which case results are not
     * stored.
     */
    private final String name;
    private final String rname;

    public DialogObjectCommand(Command command) throws CommandException {

		name = command.getVariableName("do");
        if (name == null) {
            throw new CommandException("do", command, "missing dialog object variable");
		}
        rname = command.getVariableName("result");
    }

    /**
     * A null result is turned into a CommandException here, so run never stores null under the
     * result variable.
     */
    protected DialogObject.Result invoke(DialogObject dialogobject,
                                            CommandInterpretor interpretor,
                                            CommandContext context)
		throws Exception {
        DialogObject.Result result = dialogobject.invoke();
        if (result == null) {
			throw new CommandException("result", this, "dialog object invoke() returned a null result", new NullPointerException("null result"));
		} else {
            return result;
		}
    }

    public final Playable getPrompt(String key, CommandContext context) throws CommandException {

        Object object = get(key, context);
        if (object == null) {
            return null;
		}

        if (object instanceof Playable) {
            return (Playable)object;
		}

        // A string becomes a UserPrompt keyed by the attribute name; for example, "welcome" under
        // key "prompt" yields UserPrompt("welcome", "prompt").
        if (object instanceof String) {
            if ("null".equals(object)) {
                return null;
			} else {
                return new UserPrompt((String)object, key);
			}
        }
        if (object instanceof Document) {
			return new DocumentPrompt((Document)object, key);
		}

		if (object instanceof File) {
			return new FilePrompt((File)object, key);
		}

		if (object instanceof InputStream) {

			try {
				return new InputStreamPrompt((InputStream)object, key);
			} catch (IOException ie) {
				throw new CommandException(key, this, "unable to create input stream prompt", ie);
			}
		}

		if (object instanceof URL) {
			return new URLPrompt((URL)object, key);
		}

        // Reached for any unsupported type, such as an Integer, and the cause carries that value's
        // class name.
        throw new CommandException(key, this, "unable to parse prompt value: " + object, new IllegalArgumentException("invalid prompt class: "
			+ object.getClass().getName()));
    }

    public final Recognizable getGrammar(String key, CommandContext context) throws CommandException {

        Object object = get(key, context);

        if (object == null) {
    		return null;
        }

        if (object instanceof Recognizable) {
            return (Recognizable)object;
		}

        // Any string other than "null" is taken as inline digit grammar text, with no check on its
        // content here.
        if (object instanceof String) {
            if ("null".equals(object)) {
                return null;
			}

            return new DigitTextGrammar((String)object);
        }


		// Files are chosen by extension: ".digit" gives a DigitFileGrammar and ".gsl" a
		// GSLFileGrammar with tag "tag". Any other file name falls through to the exception below.
		if (object instanceof File) {

			File file = (File)object;

			if (file.getName().endsWith(".digit")) {
				try {
					return new DigitFileGrammar(file);
				} catch (IOException ie) {
					throw new CommandException(key, this, "unable to create digit grammar file: " + object, ie);
				}
			}

			if (file.getName().endsWith(".gsl")) {
				return new GSLFileGrammar("tag", file);
			}
		}

        throw new CommandException(key, this, "unable to parse grammar value: " + object, new IllegalArgumentException("invalid grammar class: "
			+ object.getClass().getName()));
    }

	public final User getUser(String key, CommandContext context) throws CommandException {

        Object object = get(key, context);
        if (object == null) {
            return null;
		}
        if (object instanceof User) {
            return (User)object;
		}
        if (object instanceof String) {
            if ("null".equals(object)) {
                return null;
			}

			// parses "param:value;param:value", where a value of the form %var% is looked up in the context
			StringTokenizer stringtokenizer = new StringTokenizer((String)object, ";");
            Map map = new HashMap(8);
            while (stringtokenizer.hasMoreTokens()) {

				String token = stringtokenizer.nextToken().trim();
                int index = token.indexOf(':');
                if (index == -1) {
                    // A token without a colon maps its lower-cased name to null, so containsKey
                    // still finds it; for example, a bare "id" passes the id check below but
                    // leaves id null.
                    map.put(token.toLowerCase(), null);
					continue;
				}

				String text = token.substring(index + 1);
                // Only parameter names are lower-cased and values keep their case; for example,
                // "ID:Bob" gives id "Bob".
                String param = token.substring(0, index).toLowerCase();
                Object value = text;
                if (text.startsWith("%") && text.endsWith("%")) {
                    // The lookup may return null or a non-string. The String casts below then
                    // yield null or throw ClassCastException; for example, "ext:%x%" with x unset
                    // gives ext null.
                    value = context.get(text.substring(1, text.length() - 1));
                }
                map.put(param, value);
            }

            if (!map.containsKey("id")) {
				throw new CommandException(key, this, "missing resource id", new NullPointerException("invalid null resource id"));
			}

			String id = (String)map.get("id");
            // Each absent field gets a fixed placeholder, and email defaults to the id followed by
            // a fixed domain suffix, so id "bob" gives an address starting "bob@".
            String type = map.containsKey("type") ? (String)map.get("type") : "Cisco CCM User";
            String userName = map.containsKey("name") ? (String)map.get("name") : "name";
            String lastname = map.containsKey("lastname") ? (String)map.get("lastname") : "lastname";
            String firstname = map.containsKey("firstname") ? (String)map.get("firstname") : "firstname";
            String ext = map.containsKey("ext") ? (String)map.get("ext") : "ext";
            String email = map.containsKey("email") ? (String)map.get("email") : id + "@mail.example";
            String manager = map.containsKey("manager") ? (String)map.get("manager") : "user manager";
            InetAddress internetaddress;
            try {
                // Without "ip" the local host address is used; a resolution failure in either case
                // is rethrown as a CommandException.
                internetaddress = map.containsKey("ip") ? InetAddress.getByName((String)map.get("ip")) : InetAddress.getLocalHost();
			} catch (UnknownHostException ue) {
				throw new CommandException(key, this, "invalid user: " + object, ue);
			}

			// The cast means "spoken" works only through a %var% reference to a Document in the
			// context; a plain text value fails with ClassCastException.
			Document document = map.containsKey("spoken") ? (Document)map.get("spoken") : null;

            return new User(id, type, new UserStubImpl(userName, lastname, firstname, ext, email, manager, internetaddress, document));
        }

        throw new CommandException(key, this, "unable to parse user: " + object, new IllegalArgumentException("invalid user: " + object));
    }

    public void run(DialogObject dialogobject,
                    CommandInterpretor interpretor,
                    CommandContext context) throws Exception {
        DialogObject.Result result = invoke(dialogobject, interpretor, context);
        // Without a "result" attribute, the result is dropped after invoke's null check.
        if (rname != null) {
			context.put(rname, result);
		}
    }

    public void run(CommandInterpretor interpretor,
                    CommandContext context) throws Exception {

        // The cast means a context value of another type fails with ClassCastException rather than
        // the CommandException below.
        DialogObject dialogobject = (DialogObject)context.get(name);
        if (dialogobject == null) {
			throw new CommandException("do", this, "missing dialog object", new NullPointerException("invalid null dialog object"));
		}
        run(dialogobject, interpretor, context);
    }

}
