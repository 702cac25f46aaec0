/*
 * Asserts that the call's DNIS equals the "dnis" argument resolved for the current context. It
 * throws a CommandException on "dnis" when they differ, with the actual DNIS in the message so a
 * failing script shows what the call carried.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's DNIS matches the expected "dnis" value.
class CallCommandFactoryClosure6 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure6(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("dnis", context);
    String actual = call.getDNIS();
    // An absent "dnis" value requires the call to have no DNIS at all. For example, a call whose
    // DNIS is "800" fails when nothing is expected.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("dnis", this, new StringBuffer().append("unexpected DNIS: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("dnis", this, new StringBuffer().append("unexpected DNIS: ").append(actual).toString());
  }
}
