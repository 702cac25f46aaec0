package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.contact.ContactControlChannel;
import com.cisco.resource.Resource;

/**
 * Builds the commands of the "contactcontrol" command family, which act on the contact control
 * channel held in the variable named by the "channel" attribute.
 */
public class ContactControlCommandFactory extends ChannelCommandFactory
{
  /**
   * Handles the contact control sub-commands; any other sub-command falls through to the channel
   * commands.
   */
  protected final Command createContactControlCommand(Command command)
    throws CommandException
  {
    // Sub-command names are matched exactly and case-sensitively.
    String subCommand = command.getSubCommand();
    if (subCommand.equals("accept")) {
      // An optional timeout selects the timed accept.
      command.getLong("timeout");
      return new ContactControlCommand(command) {
        public void run(ContactControlChannel control, CommandInterpretor interpretor, CommandContext context)
          throws Exception
        {
          // A null timeout means the attribute is absent, which selects the untimed accept.
          Long timeout = getLong("timeout", context);
          if (timeout == null)
            control.accept();
          else
            control.accept(timeout.longValue());
        }
      };
    }
    if (subCommand.equals("reject")) {
      return new ContactControlCommand(command) {
        public void run(ContactControlChannel control, CommandInterpretor interpretor, CommandContext context)
          throws Exception
        {
          control.reject();
        }
      };
    }
    if (subCommand.equals("terminate")) {
      return new ContactControlCommand(command) {
        public void run(ContactControlChannel control, CommandInterpretor interpretor, CommandContext context)
          throws Exception
        {
          control.terminate();
        }
      };
    }
    if (subCommand.equals("connect")) {
      // Resource and timeout are required when the command is built, so a script lacking them
      // fails at creation, not when it runs.
      if (!command.containsKey("resource")) {
        throw new CommandException("resource", command, "missing resource");
      }
      if (!command.containsKey("timeout")) {
        throw new CommandException("timeout", command, "missing timeout");
      }
      return new ContactControlCommand(command) {
        public void run(ContactControlChannel control, CommandInterpretor interpretor, CommandContext context)
          throws Exception
        {
          // The resource comes from a variable; the options default to none.
          Object resource = get("resource", context);
          Long timeout = getLong("timeout", context);
          Integer option = getInt("option", context);
          // The attribute names a variable, and its run-time value must be a Resource.
          if (!(resource instanceof Resource)) {
            throw new CommandException("resource", this, "invalid resource: " + resource, new ClassCastException());
          }
          // The timeout can still resolve to null at run time, so it is checked again here.
          if (timeout == null) {
            throw new CommandException("timeout", this, "missing timeout", new NullPointerException("invalid null timeout"));
          }
          // An absent option is passed as 0.
          control.connect((Resource)resource, timeout.longValue(), (option == null) ? 0 : option.intValue());
        }
      };
    }
    // Sub-commands not listed above fall through to the generic channel commands.
    return createChannelCommand(command);
  }

  public Command create(Command command)
    throws CommandException
  {
    String name = command.getCommand();
    // Any other command name gives null, so that another factory can handle it.
    if (name.equals("contactcontrol")) {
      return createContactControlCommand(command);
    }
    // Returning null signals that this factory does not handle the command, so other factories can
    // be tried.
    return null;
  }
}
