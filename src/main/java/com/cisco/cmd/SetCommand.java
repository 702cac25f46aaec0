package com.cisco.cmd;

/**
 * Set command: stores a value in a variable.
 *
 * Command: <b>set</b> [integer | float | string | boolean]
 * Parameters: var, value
 *
 * Without a sub-command the value is stored as given: the literal string, or
 * the value of the variable a %var% value refers to.
 */
class SetCommand extends CoreCommand
{
   final int type;
   final String name;

   SetCommand(Command command, int type, String name) {
      super(command);
      this.type = type;
      this.name = name;
   }

   /**
    * Returns the value parameter converted to the command type; the type
    * values match the sub-commands in CommandParser.create: none 0,
    * integer 1, float 2, string 3, boolean 4.
    */
   final Object getValue(CommandContext context) throws CommandException {
      // GetCommand switches on the same type codes, so a new type must be handled in both places.
      switch (type) {
      case 1: return getInt("value", context);
      case 2: return getFloat("value", context);
      case 3: return getString("value", context);
      case 4: return getBoolean("value", context);
      }
      // Type 0, or any other unknown type: the value is returned without conversion.
      return get("value", context);
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      context.put(name, getValue(context));
   }
}
