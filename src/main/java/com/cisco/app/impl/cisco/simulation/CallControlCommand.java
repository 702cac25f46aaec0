/*
 * Serves as the base for call control steps. run accepts a generic contact channel, verifies it is
 * a CallControlChannel and dispatches to the subclass's call-specific run. getPrompt turns the
 * value held under a key into a Playable, so steps such as the announcement can accept strings,
 * documents, files, streams or URLs alike.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UserPrompt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

abstract class CallControlCommand extends ContactControlCommand
{
  public CallControlCommand(Command command)
    throws CommandException
  {
    super(command);
  }

  public abstract void run(CallControlChannel channel, CommandInterpretor interpretor, CommandContext context)
    throws Exception;

  public void run(ContactControlChannel channel, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    // Rejecting other channel types here lets subclasses assume a call channel. The wrapped
    // ClassCastException records the kind of failure.
    if (!(channel instanceof CallControlChannel)) {
      throw new CommandException("channel", this, new StringBuffer().append("invalid call control channel: ").append(channel.getClass().getName()).toString(), new ClassCastException());
    }
    run((CallControlChannel)channel, interpretor, context);
  }

  public final Playable getPrompt(String key, CommandContext context)
    throws CommandException
  {
    // Checks run in order. An existing Playable is returned as is before any wrapping, and a
    // missing value yields null, so callers must handle a null result.
    Object value = get(key, context);
    if (value == null)
      return null;
    if ((value instanceof Playable))
      return (Playable)value;
    if ((value instanceof String)) {
      // The literal string "null" is treated like an absent value rather than becoming a user
      // prompt.
      if ("null".equals(value))
        return null;
      return new UserPrompt((String)value, key);
    }
    if ((value instanceof Document))
      return new DocumentPrompt((Document)value, key);
    if ((value instanceof File))
      return new FilePrompt((File)value, key);
    if ((value instanceof InputStream)) {
      // Building the stream prompt can throw IOException, which is rethrown as a CommandException
      // on the same key.
      try {
        return new InputStreamPrompt((InputStream)value, key);
      }
      catch (IOException e) {
        throw new CommandException(key, this, "unable to create input stream prompt", e);
      }
    }
    if ((value instanceof URL)) {
      return new URLPrompt((URL)value, key);
    }
    // Any other type, for example an Integer, fails with both the value and its class name
    // reported.
    throw new CommandException(key, this, new StringBuffer().append("unable to parse prompt value: ").append(value).toString(), new IllegalArgumentException(new StringBuffer().append("invalid prompt class: ").append(value.getClass().getName()).toString()));
  }
}
