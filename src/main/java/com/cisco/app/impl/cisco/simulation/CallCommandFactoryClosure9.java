/*
 * Checks that the call's RDNIS matches the "rdnis" argument resolved against the context on each
 * run. It throws a CommandException on "rdnis" quoting the actual value when they differ, and
 * leaves the call unchanged.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's RDNIS matches the expected "rdnis" value.
class CallCommandFactoryClosure9 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure9(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("rdnis", context);
    String actual = call.getRDNIS();

    // A missing expected RDNIS means the call must carry none. A present one must match exactly,
    // so a null actual against "1234" fails.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("rdnis", this, new StringBuffer().append("unexpected RDNIS: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("rdnis", this, new StringBuffer().append("unexpected RDNIS: ").append(actual).toString());
  }
}
