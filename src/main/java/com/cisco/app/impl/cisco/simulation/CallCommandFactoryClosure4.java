/*
 * Asserts that the call's dialed number equals the "number" value resolved for this run. It throws
 * a CommandException on "number" that carries the actual dialed number when they differ, and
 * otherwise returns without touching the call.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's dialed number matches the expected "number" value.
class CallCommandFactoryClosure4 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure4(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("number", context);
    String actual = call.getDialedNumber();

    // With no expected value the dialed number must be null. Otherwise equals decides, so a null
    // actual against expected "1234" fails, because "1234".equals(null) is false.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("number", this, new StringBuffer().append("unexpected dialed number: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("number", this, new StringBuffer().append("unexpected dialed number: ").append(actual).toString());
  }
}
