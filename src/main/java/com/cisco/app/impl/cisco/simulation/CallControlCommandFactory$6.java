/*
 * Starts a consult transfer to "dest" with a "timeout" and a criteria code. The factory checks
 * that the keys exist and resolves the criteria once. The values themselves are resolved on each
 * run.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

class CallControlCommandFactory$6 extends CallControlCommand
{
  /**
   * Consult criteria code from CallContact.Consult.fromString, never -1 because the factory
   * rejects that result.
   */
  private final int criteria;
  private final CallControlCommandFactory factory;

  CallControlCommandFactory$6(CallControlCommandFactory factory, Command command, int criteria)
    throws CommandException
  {
    super(command);
    this.factory = factory;
    this.criteria = criteria;
  }

  public void run(CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    Object dest = get("dest", context);
    // The timeout is read as a Number through getLong, and longValue hands the channel a
    // primitive. Both values are null-checked before the call, dest first.
    Number timeout = getLong("timeout", context);
    if (dest == null) {
      throw new CommandException("dest", this, "missing destination", new NullPointerException("invalid null dest"));
    }
    if (timeout == null) {
      throw new CommandException("timeout", this, "missing timeout", new NullPointerException("invalid null timeout"));
    }
    control.consultTransfer(String.valueOf(dest), timeout.longValue(), this.criteria);
  }
}
