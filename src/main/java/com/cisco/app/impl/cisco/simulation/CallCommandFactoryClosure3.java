/*
 * Checks a simulated call's called number against the "number" argument each time run is invoked.
 * The expected value is resolved with getString against the current context. A mismatch throws a
 * CommandException naming "number" and the actual value.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's called number matches the expected "number" value.
class CallCommandFactoryClosure3 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure3(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("number", context);
    String actual = call.getCalledNumber();
    // Equality is exact: expected "1234" with actual "01234" fails. When expected is null, the
    // step passes only if the call also has no called number.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("number", this, new StringBuffer().append("unexpected called number: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("number", this, new StringBuffer().append("unexpected called number: ").append(actual).toString());
  }
}
