package com.cisco.cmd;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Command factory asking each of its factories in turn, in the order they
 * were added; the first command created wins.
 */
public class MultiCommandFactory implements CommandFactory
{
   private final LinkedList factories = new LinkedList();

   public MultiCommandFactory() {
   }

   public void add(CommandFactory factory) {
      // Null is rejected here, so create never meets a null factory.
      if (factory == null) {
	 throw new NullPointerException("invalid null factory");
      }
      factories.addLast(factory);
   }

   /**
    * Returns the command of the first factory that recognizes it, or null.
    */
   public Command create(Command command) throws CommandException {
      // Order matters: a factory added earlier shadows later ones for any command both recognize.
      for (Iterator i = factories.iterator(); i.hasNext();) {
	 Command c = ((CommandFactory)i.next()).create(command);
	 if (c != null) {
	    return c;
	 }
      }
      return null;
   }
}
