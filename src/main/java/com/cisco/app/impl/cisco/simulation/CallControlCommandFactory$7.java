/*
 * Takes the call back and transfers it to "dest" within "timeout". Both keys are required by the
 * factory, and their values are checked again for null when run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

class CallControlCommandFactory$7 extends CallControlCommand
{
  private final CallControlCommandFactory factory;

  CallControlCommandFactory$7(CallControlCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    // Unlike the other transfer steps, dest is resolved with getString, so the channel receives
    // whatever string getString yields rather than a String.valueOf conversion.
    String dest = getString("dest", context);
    Number timeout = getLong("timeout", context);
    if (dest == null) {
      throw new CommandException("dest", this, "missing destination", new NullPointerException("invalid null dest"));
    }
    if (timeout == null) {
      throw new CommandException("timeout", this, "missing timeout", new NullPointerException("invalid null timeout"));
    }
    control.takeBackAndTransfer(dest, timeout.longValue());
  }
}
