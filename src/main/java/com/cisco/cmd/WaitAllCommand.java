package com.cisco.cmd;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Wait-all command: waits for the events expected by the enclosed event
 * commands, in any order. Each event received goes to the first pending
 * command that accepts it; an event no pending command accepts fails the
 * command. The optional <code>timeout</code> field (milliseconds) bounds the
 * whole wait.
 *
 * Command: <b>waitall</b>
 * Parameters: commands, timeout
 */
class WaitAllCommand extends BlockCoreCommand
{
   WaitAllCommand(Command command) throws CommandException {
      super(command);
      // checked when parsed; read again when run
      command.getLong("timeout");
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      LinkedList pending = new LinkedList();
      for (Iterator i = commands.iterator(); i.hasNext();) {
	 Object o = i.next();
	 // All enclosed commands are checked and initialized before any event is read.
	 if (!(o instanceof EventCommand)) {
	    throw new CommandException(this, "not an event command: "+o);
	 }
	 ((EventCommand)o).init(interpretor, context);
	 pending.addLast(o);
      }

      Long timeout = getLong("timeout", context);
      // The deadline is fixed once, so the timeout bounds the whole wait for all the events, not
      // each event.
      long end = (timeout == null) ? 0 : System.currentTimeMillis()+timeout.longValue();

      // The wait ends only when every pending command has accepted an event.
      while (!pending.isEmpty()) {
	 Object event;
	 if (timeout == null) {
	    event = interpretor.getNextEvent((Number)null);
	 } else {
	    long left = end-System.currentTimeMillis();
	    // Past the deadline no more events are read; a null event, with or without a timeout, ends
	    // the wait as a timeout.
	    event = (left > 0) ? interpretor.getNextEvent(left) : null;
	 }
	 if (event == null) {
	    throw new CommandTimeoutException(this, "timeout waiting for "+pending.size()+" event(s)");
	 }

	 UnexpectedEventException unexpected = null;
	 boolean matched = false;
	 // Each event goes to at most one command, the earliest pending one that accepts it.
	 for (Iterator i = pending.iterator(); i.hasNext() && !matched;) {
	    EventCommand c = (EventCommand)i.next();
	    try {
	       c.received(event, interpretor, context);
	       i.remove();
	       matched = true;
	       interpretor.logCommand(c, context);
	    }
	    catch (UnexpectedEventException e) {
	       // The first rejection is kept and rethrown when no pending command accepts the event.
	       if (unexpected == null) {
		  unexpected = e;
	       }
	    }
	 }
	 if (!matched) {
	    throw unexpected;
	 }
      }
   }
}
