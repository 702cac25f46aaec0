/*
 * Plays an announcement on the call, using the "prompt" value converted to a Playable by
 * getPrompt.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.prompt.Playable;

class CallControlCommandFactory$8 extends CallControlCommand
{
  private final CallControlCommandFactory factory;

  CallControlCommandFactory$8(CallControlCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    Playable prompt = getPrompt("prompt", context);
    // getPrompt returns null for an absent value or the string "null", and either case fails the
    // step here.
    if (prompt == null) {
      throw new CommandException("prompt", this, "missing prompt", new NullPointerException("invalid null prompt"));
    }
    control.announcement(prompt);
  }
}
