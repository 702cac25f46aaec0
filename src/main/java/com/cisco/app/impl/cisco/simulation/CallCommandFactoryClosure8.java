/*
 * Asserts that a simulated call's CLID equals the "clid" argument resolved from the context at run
 * time. A difference raises a CommandException on "clid" whose message reports the CLID the call
 * actually had.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's CLID matches the expected "clid" value.
class CallCommandFactoryClosure8 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure8(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("clid", context);
    String actual = call.getCLID();
    // Expected null passes only when the CLID is also null. For example, expected "1234" against a
    // null CLID fails through equals.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("clid", this, new StringBuffer().append("unexpected CLID: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("clid", this, new StringBuffer().append("unexpected CLID: ").append(actual).toString());
  }
}
