package com.cisco.cmd;

/**
 * Event command: waits for the next event posted to the interpretor and
 * checks it. The optional <code>timeout</code> field (milliseconds) bounds the
 * wait; without it the command waits until an event arrives.
 */
public abstract class EventCommand extends Command
{
   protected EventCommand(Command command) throws CommandException {
      super();
      // checked when parsed; read again when run
      command.getLong("timeout");
   }

   /**
    * Prepares the command before events are awaited.
    */
   public void init(CommandInterpretor interpretor, CommandContext context)
      throws Exception
   {
   }

   /**
    * Checks the event received; throws UnexpectedEventException if it is not
    * the one expected.
    */
   public abstract void received(Object event,
				 CommandInterpretor interpretor,
				 CommandContext context)
      throws Exception;

   public void run(CommandInterpretor interpretor, CommandContext context)
      throws Exception
   {
      // Runs before the wait; if it fails, no event is taken.
      init(interpretor, context);
      Object event = interpretor.getNextEvent(getLong("timeout", context));
      // A null event means the wait ended without an event.
      if (event == null) {
	 throw new CommandTimeoutException(this, "timeout waiting for event");
      }
      received(event, interpretor, context);
   }
}
