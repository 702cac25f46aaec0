/*
 * Disconnects the simulated call when run, optionally applying a treatment code chosen by the
 * factory. The name and code are fixed at construction, so every run of this step performs the
 * same disconnect.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallControlChannel;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;

class CallControlCommandFactory$1 extends CallControlCommand
{
  private final String treatmentName;
  /**
   * Treatment code from CallContact.Treatment.fromString. When a name is present, the factory has
   * already rejected a result of -1.
   */
  private final int treatment;
  private final CallControlCommandFactory factory;

  CallControlCommandFactory$1(CallControlCommandFactory factory, Command command, String treatmentName, int treatment)
    throws CommandException
  {
    super(command);
    this.factory = factory;
    this.treatmentName = treatmentName;
    this.treatment = treatment;
  }

  public void run(CallControlChannel control, CommandInterpretor interpretor, CommandContext context)
    throws Exception
  {
    // Without a treatment name, disconnect plainly
    if (this.treatmentName == null)
      control.disconnect();
    else
      control.disconnect(this.treatment);
  }
}
