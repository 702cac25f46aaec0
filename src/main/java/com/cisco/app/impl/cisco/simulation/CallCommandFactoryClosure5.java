/*
 * Verifies that a simulated call's calling number matches the expected "number" argument. The
 * expected value is resolved through getString with the run's context, and any mismatch surfaces
 * as a CommandException keyed on "number" that quotes the actual value.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's calling number matches the expected "number" value.
class CallCommandFactoryClosure5 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure5(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("number", context);
    String actual = call.getCallingNumber();

    // Null expected requires a null calling number. A non-null expected value is compared with
    // equals, which also fails when the call reports no calling number.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("number", this, new StringBuffer().append("unexpected calling number: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("number", this, new StringBuffer().append("unexpected calling number: ").append(actual).toString());
  }
}
