/*
 * Builds executable steps for "callcontrol" commands by mapping each subcommand to one of the
 * numbered CallControlCommand subclasses, which act on a CallControlChannel when run. Required
 * keys and named enumerations are checked when the step is created, so malformed scripts fail
 * before execution. Unmatched subcommands fall to the contact-level factory, and commands with any
 * other name produce null.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.call.CallContact;
import com.cisco.cmd.Command;
import com.cisco.cmd.CommandException;

public class CallControlCommandFactory extends ContactControlCommandFactory
{
  /**
   * Each branch validates what can be known statically, meaning key presence and enumeration
   * names, and leaves value resolution to the created step's run.
   */
  protected final Command createCallControlCommand(Command command)
    throws CommandException
  {
    String subCommand = command.getSubCommand();
    if (subCommand.equals("disconnect")) {
      String treatmentName = command.getString("treatment");
      int treatment = CallContact.Treatment.fromString(treatmentName);
      // A missing treatment is allowed and leads to a plain disconnect, but a given name that
      // fromString maps to -1 is rejected.
      if ((treatmentName != null) && (treatment == -1)) {
        throw new CommandException("treatment", command, new StringBuffer().append("unknown treatment: ").append(treatmentName).toString());
      }
      return new CallControlCommandFactory$1(this, command, treatmentName, treatment);
    }
    if (subCommand.equals("hold")) {
      return new CallControlCommandFactory$2(this, command);
    }
    if (subCommand.equals("unhold")) {
      return new CallControlCommandFactory$3(this, command);
    }
    if (subCommand.equals("redirect")) {
      // Only key presence is checked; a null value under "dest" is caught later by the step
      // itself.
      if (!command.containsKey("dest")) {
        throw new CommandException("dest", command, "missing destination");
      }
      return new CallControlCommandFactory$4(this, command);
    }
    if (subCommand.equals("blindTransfer")) {
      if (!command.containsKey("dest")) {
        throw new CommandException("dest", command, "missing destination");
      }
      return new CallControlCommandFactory$5(this, command);
    }
    if (subCommand.equals("consultTransfer")) {
      String criteriaName = command.getString("criteria");
      // Criteria is resolved before the key checks but reported last, so a command missing dest
      // shows that error first. Unlike treatment, any -1 result is rejected, whether or not a name
      // was supplied.
      int criteria = CallContact.Consult.fromString(criteriaName);
      if (!command.containsKey("dest")) {
        throw new CommandException("dest", command, "missing destination");
      }
      if (!command.containsKey("timeout")) {
        throw new CommandException("timeout", command, "missing timeout");
      }
      if (criteria == -1) {
        throw new CommandException("criteria", command, new StringBuffer().append("unknown criteria: ").append(criteriaName).toString());
      }
      return new CallControlCommandFactory$6(this, command, criteria);
    }
    if (subCommand.equals("takeBackAndTransfer")) {
      if (!command.containsKey("dest")) {
        throw new CommandException("dest", command, "missing destination");
      }
      if (!command.containsKey("timeout")) {
        throw new CommandException("timeout", command, "missing timeout");
      }
      return new CallControlCommandFactory$7(this, command);
    }
    if (subCommand.equals("announcement")) {
      if (!command.containsKey("prompt")) {
        throw new CommandException("prompt", command, "missing prompt");
      }
      return new CallControlCommandFactory$8(this, command);
    }
    // Subcommands not matched above are delegated to the inherited contact control factory.
    return createContactControlCommand(command);
  }

  public Command create(Command command)
    throws CommandException
  {
    String name = command.getCommand();
    if (name.equals("callcontrol")) {
      return createCallControlCommand(command);
    }
    // Any command name other than "callcontrol" gives null rather than an exception.
    return null;
  }
}
