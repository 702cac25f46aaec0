package com.cisco.cmd;

/**
 * Get command: checks that a variable holds the expected value, as the
 * simulation get commands check an object property; the command fails on a
 * mismatch.
 *
 * Command: <b>get</b> [integer | float | string | boolean]
 * Parameters: var, value
 *
 * Without a sub-command, the string forms of the variable and the value are
 * compared.
 */
class GetCommand extends SetCommand
{
   GetCommand(Command command, int type, String name) {
      super(command, type, name);
   }

   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
      // The expected value is converted to the command type first, so the case below that runs
      // matches the sub-command.
      Object expected = getValue(context);
      Object actual = context.get(name);

      boolean b;
      // A null on either side matches only a null on the other side; the comparisons below need
      // both values non-null.
      if (expected == null || actual == null) {
	 b = (expected == actual);
      } else {
	 switch (type) {
	 case 1:
	    // Both the int and the double value must agree, so an actual 2.5 does not match an
	    // expected 2, though both truncate to 2.
	    b = (actual instanceof Number)
	       && ((Number)actual).intValue() == ((Number)expected).intValue()
	       && ((Number)actual).doubleValue() == ((Number)expected).doubleValue();
	    break;
	 case 2:
	    // Compared as floats, so an actual double 0.1 matches an expected 0.1f.
	    b = (actual instanceof Number)
	       && ((Number)actual).floatValue() == ((Number)expected).floatValue();
	    break;
	 case 4:
	    b = expected.equals(actual);
	    break;
	 // No sub-command, or string: the string forms are compared.
	 default:
	    b = expected.toString().equals(actual.toString());
	    break;
	 }
      }

      if (!b) {
	 throw new CommandException("value", this, "unexpected value of variable '"+name+"': "+actual);
      }
   }
}
