/*
 * Narrows the contact-level block command to call channels. The inherited run receives a
 * ContactControlChannel, checks that it is a CallControlChannel, then forwards to the abstract
 * call-specific run that subclasses implement.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;

abstract class CallControlBlockCommand extends ContactControlBlockCommand
{
  public CallControlBlockCommand(Command command)
    throws CommandException
  {
    super(command);
  }

  public abstract void run(CallControlChannel channel, CommandInterpretor interpretor, CommandContext context)
    throws Exception;

  public void run(ContactControlChannel channel, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    // Any other channel type stops the step with a CommandException naming the channel's actual
    // class, with a ClassCastException attached as the cause.
    if (!(channel instanceof CallControlChannel)) {
      throw new CommandException("channel", this, new StringBuffer().append("invalid call control channel: ").append(channel.getClass().getName()).toString(), new ClassCastException());
    }
    run((CallControlChannel)channel, interpretor, context);
  }
}
