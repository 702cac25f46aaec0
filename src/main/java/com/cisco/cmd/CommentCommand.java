/*
 * Public comment command that does nothing when run; its toString shows the script line prefix
 * followed by the string parameter.
 */
package com.cisco.cmd;

/**
 * Comment.
 *
 * Command: <b>comment</b>
 * Parameters: string
 */
public class CommentCommand extends Command
{
   public CommentCommand() {
      super();
   }
   
   /**
    * A CommandException from looking up string is ignored, leaving only the prefix, so listing a
    * script does not fail on a comment.
    */
   String toString(CommandContext context) {
      StringBuffer buf = new StringBuffer();
      
      String s = null;

      toScriptLineString(buf);

      try {
	 s = getString("string", context);
      } catch (CommandException e) {
	 // ignore
      }
      if (s != null) {
	 buf.append(s);
      }
      
      return buf.toString();
   }
   
   public void run(CommandInterpretor interpretor,
                   CommandContext context) 
      throws Exception
   {
   }
}
