/*
 * Asserts during a call simulation that the call's original dialed number equals the "number"
 * value resolved against the command context, and throws a CommandException keyed on "number" when
 * it does not. The call is only read, never changed.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

// Fails unless the call's original dialed number matches the expected "number" value.
class CallCommandFactoryClosure2 extends CallCommand
{
  private final CallCommandFactory factory;

  CallCommandFactoryClosure2(CallCommandFactory factory, Command command)
    throws CommandException
  {
    super(command);
    this.factory = factory;
  }

  public void run(CallContact call, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    String expected = getString("number", context);
    String actual = call.getOriginalDialedNumber();

    // A null expected value means the number must be absent. For example, expected null with
    // actual "1234" fails, while null on both sides passes.
    if (expected == null) {
      if (actual != null)
        throw new CommandException("number", this, new StringBuffer().append("unexpected original dialed number: ").append(actual).toString());
    }
    else if (!expected.equals(actual))
      throw new CommandException("number", this, new StringBuffer().append("unexpected original dialed number: ").append(actual).toString());
  }
}
