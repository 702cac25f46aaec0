/*
 * Performs a blind transfer of the call to the "dest" value resolved at run time. The factory has
 * already required the key to exist.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

class CallControlCommandFactory$5 extends CallControlCommand
{
  private final CallControlCommandFactory factory;

  CallControlCommandFactory$5(CallControlCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    Object dest = get("dest", context);
    // The value is resolved per run, so a null result is caught here. Non-string destinations are
    // converted with String.valueOf, so the number 1234 is sent as "1234".
    if (dest == null) {
      throw new CommandException("dest", this, "missing destination", new NullPointerException("invalid null destination"));
    }
    control.blindTransfer(String.valueOf(dest));
  }
}
