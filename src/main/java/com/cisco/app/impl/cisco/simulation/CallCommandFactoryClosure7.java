/*
 * Compares the call's ANI with the "ani" argument resolved against the run's context. It throws a
 * CommandException keyed on "ani" with the actual ANI on mismatch, and does nothing otherwise.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's ANI matches the expected "ani" value.
class CallCommandFactoryClosure7 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure7(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("ani", context);
    String actual = call.getANI();
    // Null expected demands a null ANI. Otherwise the strings must be equal exactly, so a null ANI
    // fails against any expected value.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("ani", this, new StringBuffer().append("unexpected ANI: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("ani", this, new StringBuffer().append("unexpected ANI: ").append(actual).toString());
  }
}
