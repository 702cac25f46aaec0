/*
 * Puts the call on hold through its CallControlChannel each time the step runs, with no arguments
 * read from the context.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

class CallControlCommandFactory$2 extends CallControlCommand
{
  private final CallControlCommandFactory factory;

  CallControlCommandFactory$2(CallControlCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    control.hold();
  }
}
