package com.cisco.cmd;

/**
 * If command: runs its block when the condition holds.
 *
 * Command: <b>if</b>
 * Parameters: var, test, value, commands
 *          or condition, commands
 *
 * Where:
 *   var	is the name of the variable tested
 *   test	is one of equal, less, greater, less-equal, greater-equal, defined
 *   value	is the value compared with the variable (not for defined)
 *   condition	is a boolean value, e.g. true or %flag%
 *
 * Values that both read as numbers are compared as numbers, other values as
 * strings; an undefined variable is equal only to the value "null".
 */
class IfCommand extends BlockCoreCommand
{
   static final int EQUAL = 0;
   static final int LESS = 1;
   static final int GREATER = 2;
   static final int LESS_EQUAL = 3;
   static final int GREATER_EQUAL = 4;
   static final int DEFINED = 5;

   /**
    * The test, or -1 for a condition value.
    */
   private final int test;
   private final String var;

   IfCommand(Command command) throws CommandException {
      super(command);
      this.test = -1;
      this.var = null;
   }

   IfCommand(Command command, int test) throws CommandException {
      super(command);
      this.test = test;
      this.var = command.getVariableName("var");
   }

   /**
    * Evaluates the condition in the given context.
    */
   boolean evalCondition(CommandContext context) throws CommandException {
      // Condition form: a missing or unreadable boolean fails the command instead of counting as
      // false.
      if (test == -1) {
	 Boolean b = getBoolean("condition", context);
	 if (b == null) {
	    throw new CommandException("condition", this, "missing condition value");
	 }
	 return b.booleanValue();
      }

      // Only the presence of the variable counts; no value is read.
      if (test == DEFINED) {
	 return context.containsKey(var);
      }

      Object v = context.get(var);
      Object value = get("value", context);
      // An undefined variable can only be tested for equality; any ordering test on it fails the
      // command.
      if (v == null) {
	 if (test == EQUAL) {
	    return value == null || "null".equals(value);
	 }
	 throw new CommandException("var", this, "undefined variable: "+var);
      }

      int cmp;
      Double d1 = toNumber(v);
      Double d2 = toNumber(value);
      // Numeric order applies only when both sides read as numbers, so "10" is greater than "9";
      // otherwise string order applies and "10" sorts before "9x".
      if (d1 != null && d2 != null) {
	 cmp = d1.compareTo(d2);
      } else {
	 cmp = v.toString().compareTo(String.valueOf(value));
      }

      switch (test) {
      case EQUAL:         return cmp == 0;
      case LESS:          return cmp < 0;
      case GREATER:       return cmp > 0;
      case LESS_EQUAL:    return cmp <= 0;
      case GREATER_EQUAL: return cmp >= 0;
      }
      throw new CommandException("test", this, "unknown test operator: "+test);
   }

   /**
    * Strings are trimmed before parsing, so " 3 " reads as 3; any other type, or text that is not
    * a number, gives null.
    */
   private static Double toNumber(Object o) {
      if (o instanceof Number) {
	 return new Double(((Number)o).doubleValue());
      }
      if (o instanceof String) {
	 try {
	    return Double.valueOf(((String)o).trim());
	 } catch (NumberFormatException e) {
	    return null;
	 }
      }
      return null;
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      boolean condition = evalCondition(context);
      
      // The result is logged whether or not the block runs.
      interpretor.logStatus("Result == "+condition);
      
      if (condition) {
	 runSuper(interpretor, context);
      }
   }
}
