/*
 * Reads a line-oriented script file and turns each line into a Command object, keeping the
 * top-level commands in a list that is built once, in the constructor. Each line is split into a
 * command word, an optional sub-command and a bracketed list of comma-separated parameters.
 * Parameter values of the form @key@ are filled in from the shared CommandContext, which define
 * lines also write into while parsing. The built-in create method handles the core commands, and
 * anything it returns null for goes to the CommandFactory. A stack of open BlockCommands decides
 * whether each new command goes into a block or into the top-level list.
 */
package com.cisco.cmd;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.Collections;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Parse script and create a command list
 *
 * Notes:
 *   * No intermediate commands should be null
 */
public class CommandParser
{
   /**
    * Marks the start of the parameter list; the first occurrence on a line is used.
    */
   public static final char OPEN_CHAR = '[';
   /**
    * Marks the end of the parameter list; the last occurrence on a line is used, so a ']' inside a
    * value only works if another ']' follows it.
    */
   public static final char CLOSE_CHAR = ']';
   /**
    * Only checked as the first character of a trimmed line, so '#' elsewhere on a line is not a
    * comment.
    */
   public static final char COMMENT_CHAR = '#';

   private static Map parseParms(String cmd, String subcmd, String line,
                                 int start, int end, CommandContext context) 
   {
      String parms = line.substring(start, end).trim();
      StringTokenizer parser = new StringTokenizer(parms, ",");
      
      Map map = new HashMap(12);
      while (parser.hasMoreTokens()) {
         String fldValue = parser.nextToken();
         int eqIdx = fldValue.indexOf('=');
         String field = null;
         String value = null;
         // Only the first '=' splits a token, so "expr=a=b" gives field "expr" and value "a=b".
         if(eqIdx== -1) {
            field = fldValue;
            value = "";
         } else {
            field = fldValue.substring(0,eqIdx);
            value = fldValue.substring(eqIdx+1).trim();
         }
         // Lower-casing here is why all later parameter lookups use lower-case keys.
         field = field.trim().toLowerCase();
         
	 // If value is a keyword then do substitution from context,
	 // except for the keyword name of a plain define.
         if (value != null
	     && value.startsWith("@") && value.endsWith("@")
	     && !("keyword".equals(field)
		  && cmd.equals("define")
		  && subcmd == null
		  )) {
            // The surrounding '@' characters are stripped to form the context key.
            String key = value.substring(1, value.length()-1);
            // An unknown key, a null stored value or a null context all substitute the empty
            // string, not the literal @key@ text.
            Object val = (context == null) ? null : context.get(key);
            value = (val == null) ? "" : val.toString(); 
         }
         map.put(field, value);
      }
      
      return map;
   }
   
   /**
    * Prints one line per Command and recurses into each BlockCommand's children one indent level
    * deeper; elements that are not Commands are skipped.
    */
   private static final void list(IndentingPrintWriter out, LinkedList commands) {
      Iterator i = commands.iterator();
      while (i.hasNext()) {
	 Object o = i.next();
	 if (o instanceof Command) {
	    out.println(((Command)o).toString0(null));
	    if (o instanceof BlockCommand) {
	       // The finally block restores the indent even if printing a nested block throws, so
	       // later siblings are not left over-indented.
	       try {
		  out.increaseIndent();
		  list(out, ((BlockCommand)o).commands);
	       }
	       finally {
		  out.decreaseIndent();
	       }
	    }
	 }
      }
   }
   
   /**
    * Blocks construction without a script; subclasses must chain to one of the public
    * constructors.
    */
   protected CommandParser() {
      throw new IllegalStateException("invalid constructor");
   }
   
   public CommandParser(String script) throws CommandException {
      this(script, null, null);
   }
   
   public CommandParser(String script, CommandFactory factory)
      throws CommandException
   {
      this(script, factory, null);
   }
   
   public CommandParser(String script, CommandContext context)
      throws CommandException
   {
      this(script, null, context);
   }
   
   /**
    * The whole script is parsed before the constructor returns, so any format or validation error
    * surfaces as a CommandException here and no parser is created.
    */
   public CommandParser(String script, CommandFactory factory,
			CommandContext context)
      throws CommandException
   {
      if (script == null) {
	 throw new IllegalArgumentException("invalid null script name");
      }
      
      // The default factory knows no commands, so any line that create does not handle fails with
      // "unknown command".
      if (factory == null) {
	 factory = new CommandFactory() {
               public Command create(Command command)
		  throws CommandException
               {
		  return null;
               }
            };
      }
      
      // These fields must be set before readScript runs, because parsing reads factory and
      // context.
      this.script  = script;
      this.factory = factory;
      this.context = context;
      
      commands = readScript(script);
   }
   
   /**
    * Validates a parsed line for a built-in command and returns its concrete Command, Command.NULL
    * for a define, or null when the command word (or a create sub-command) is not built in, which
    * passes the line on to the factory.
    */
   private Command create(Command command, CommandContext context)
      throws CommandException
   {
      String cmd = command.cmd;
      String subcmd = command.subcmd;
      
      // invoke
      if (cmd.equals("invoke")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 // When the script parameter names a variable, the InvokeCommand is given this parser rather
	 // than a parsed list.
	 if (command.isVariableName("script")) {
	    return new InvokeCommand(command, this);
	 }
	 
	 String s = command.getString("script");
	 if (s == null) {
	    throw new CommandException("script", command, "missing invoke script");
	 }
	 // A literal script is read right away with this parser's factory and context, so define lines
	 // in the invoked file change the shared context at this point in the parse.
	 return new InvokeCommand(command, readScript(s));
      }
      
      // exit
      if (cmd.equals("exit")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 return new ExitCommand(command, command.getString("exception"),
				command.getString("string"));
      }
      
      // define keyword
      if (cmd.equals("define")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 // Get keyword name
	 String name = command.getKeywordName("keyword");
	 if (name == null) {
	    throw new CommandException("keyword", command,
				       "missing keyword name");
	 }
	 
	 // Get keyword value
	 String value = command.getString("value");
	 // The literal text "null" stores a null value, while an absent value parameter also stores
	 // whatever getString returns.
	 if ("null".equals(value)) {
	    // the user is intending for the variable to be NULL
	    value = null;
         }
         
	 // Record in the context
	 if (context != null) {
	    // The value is recorded during parsing, so later lines in the same script can already use
	    // it as @name@.
	    context.put(name,value);
	 }
	 
	 // Command.NULL keeps a define out of the top-level list.
	 return Command.NULL;
      }
      
      // if var = value/test etc 
      if (cmd.equals("if") || cmd.equals("while") || cmd.equals("dowhile")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 // Two forms are accepted: a single condition parameter, or var plus test plus value, where
	 // value may be left out only for the defined test.
	 boolean var = command.containsKey("var");
	 String ts = command.getString("test");
	 boolean value = command.containsKey("value");
	 
	 // The checks run in a fixed order, so a line with none of var, test or value reports "missing
	 // condition" rather than "missing variable".
	 if (!command.containsKey("condition")) {
	    if (!var && ts == null && !value) {
	       throw new CommandException("condition", command,
					  "missing condition");
	    }
	    
	    if (!var) {
	       throw new CommandException("var", command, "missing variable");
	    }
	    
	    if (ts == null) {
	       throw new CommandException("test", command, "missing test operator");
	    }
	    
	    if(ts.equals("defined")) {
	       // only the variable name is required for 'defined'
	       command.getVariableName("var");
	    } else {
	       if (!value) {
		  throw new CommandException("value", command, "missing value");
	       }
	    }
	    
	    // Maps the test word to an IfCommand constant; any other word, including a wrong-case one
	    // like "Equal", is rejected.
	    int i;
	    if (ts.equals("equal")) {
	       i = IfCommand.EQUAL;
	    } else if (ts.equals("less")) {
	       i = IfCommand.LESS;
	    } else if (ts.equals("greater")) {
	       i = IfCommand.GREATER;
	    } else if (ts.equals("less-equal")) {
	       i = IfCommand.LESS_EQUAL;
	    } else if (ts.equals("greater-equal")) {
	       i = IfCommand.GREATER_EQUAL;
	    } else if (ts.equals("defined")) { 
	       i = IfCommand.DEFINED;	       
	    } else {
	       throw new CommandException("test", command,
					  "unknown test operator: "+ts);
	    }
	    
	    if (cmd.equals("if")) {
	       return new IfCommand(command, i);
	    }
	    
	    if (cmd.equals("while")) {
	       return new WhileCommand(command, i);
	    }
	    
	    if (cmd.equals("dowhile")) {
	       return new DoWhileCommand(command, i);
	    }
	 }
	 else {
	    // With a condition parameter no test code is passed; the command classes take care of the
	    // condition themselves.
	    if (cmd.equals("if")) {
	       return new IfCommand(command);
	    }
	    
	    if (cmd.equals("while")) {
	       return new WhileCommand(command);
	    }
	    
	    if (cmd.equals("dowhile")) {
	       return new DoWhileCommand(command);
	    }
	 }
      }
      // continue
      if (cmd.equals("continue")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 return new ContinueCommand(command);
      }
      
      // break
      if (cmd.equals("break")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 return new BreakCommand(command);
      }
      
      // comment
      if (cmd.equals("comment")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 return new CoreCommentCommand(command);
      }
      
      // doall
      if (cmd.equals("doall")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 return new DoAllCommand(command);
      }
      
      // waitall
      if (cmd.equals("waitall")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 return new WaitAllCommand(command);
      }
      // switch var
      if (cmd.equals("switch")) {
	 if (subcmd != null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unexpected sub-command '"+subcmd+"'");
	 }
	 
	 // Get var name
	 if (!command.containsKey("var")) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 
	 return new SwitchCommand(command);
      }
      
      // create
      if (cmd.equals("create")) {
	 if (subcmd == null) {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "missing sub-command");
	 }
	 
	 // The code picks the case in CreateCommand.run: 0 File, 1 URL, 2 Reader, 3 InputStream, 4
	 // Locale, 5 Currency. File, Reader and InputStream need file, and URL needs url, checked here
	 // at parse time.
	 int i;
	 if ("File".equals(subcmd)) {
	    i = 0;
	    if (!command.containsKey("file")) {
	       throw new CommandException("file", command, "missing filename");
	    }
	 } else if ("URL".equals(subcmd)) {
	    i = 1;
	    if (!command.containsKey("url")) {
	       throw new CommandException("url", command, "missing URL string");
	    }
	 } else if ("Reader".equals(subcmd)) {
	    i = 2;
	    if (!command.containsKey("file")) {
	       throw new CommandException("file", command, "missing filename");
	    }
	 } else if ("InputStream".equals(subcmd)) {
	    i = 3;
	    if (!command.containsKey("file")) {
	       throw new CommandException("file", command, "missing filename");
	    }
	 } else if ("Locale".equals(subcmd)) {
	    i = 4;
	 } else if ("Currency".equals(subcmd)) {
	    i = 5;
	 } else {
	    // An unknown create sub-command is not an error here; it falls through to the factory.
	    return null;
	 }

         String var = command.getVariableName("var");
	 if (var == null) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 return new CreateCommand(command, i, var);
      }
      
      // set var = value
      if (cmd.equals("set")) {
	 // Type code 0 means no sub-command; 1 to 4 are integer, float, string and boolean.
	 // Sub-command names are case-sensitive.
	 int i;
	 if (subcmd == null) {
	    i = 0;
	 } else if (subcmd.equals("integer")) {
	    i = 1;
	 } else if (subcmd.equals("float")) {
	    i = 2;
	 } else if (subcmd.equals("string")) {
	    i = 3;
	 } else if (subcmd.equals("boolean")) {
	    i = 4;
	 } else {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unknown sub-command '"+subcmd+"'");
	 }
	 
	 if (!command.containsKey("value")) {
	    throw new CommandException("value", command, "missing value");
	 }
	 
         String var = command.getVariableName("var");
	 if (var == null) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 
	 return new SetCommand(command, i, var);
      }
      
      // get var = value
      if (cmd.equals("get")) {
	 int i;
	 if (subcmd == null) {
	    i = 0;
	 } else if (subcmd.equals("integer")) {
	    i = 1;
	 } else if (subcmd.equals("float")) {
	    i = 2;
	 } else if (subcmd.equals("string")) {
	    i = 3;
	 } else if (subcmd.equals("boolean")) {
	    i = 4;
	 } else {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unknown sub-command '"+subcmd+"'");
	 }
	 
	 if (!command.containsKey("value")) {
	    throw new CommandException("value", command, "missing value");
	 }
	 
         String var = command.getVariableName("var");
	 if (var == null) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 
	 return new GetCommand(command, i, var);
      }
      
      // set var = value
      if (cmd.equals("set")) {
	 int i;
	 if (subcmd == null) {
	    i = 0;
	 } else if (subcmd.equals("integer")) {
	    i = 1;
	 } else if (subcmd.equals("float")) {
	    i = 2;
	 } else if (subcmd.equals("string")) {
	    i = 3;
	 } else if (subcmd.equals("boolean")) {
	    i = 4;
	 } else {
	    throw new CommandException(cmd, null,
				       command.script, command.line, command.num,
				       "unknown sub-command '"+subcmd+"'");
	 }
	 
	 if (!command.containsKey("value")) {
	    throw new CommandException("value", command, "missing value");
	 }
	 
         String var = command.getVariableName("var");
	 if (var == null) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 
	 return new SetCommand(command, i, var);
      }
      
      // inc <var>
      if (cmd.equals("inc")) {
	 // Only the integer sub-command is accepted, and it is required.
	 if (subcmd == null) {
	    throw new CommandException(cmd,
				       null,
				       command.script, command.line, command.num,
				       "missing sub-command");
	 } else if (subcmd.equals("integer")) {
	    // ok
	 } else {
	    throw new CommandException(cmd,
				       null,
				       command.script, command.line, command.num,
				       "unknown sub-command '"+subcmd+"'");
	 }
	 
         String var = command.getVariableName("var");
	 if (var == null) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 
	 return new IncCommand(command, var);
      }
      
      // dec <var>
      if (cmd.equals("dec")) {
	 if (subcmd == null) {
	    throw new CommandException(cmd,
				       null,
				       command.script, command.line, command.num,
				       "missing sub-command");
	 } else if (subcmd.equals("integer")) {
	    // ok
	 } else {
	    throw new CommandException(cmd,
				       null,
				       command.script, command.line, command.num,
				       "unknown sub-command '"+subcmd+"'");
	 }
	 
         String var = command.getVariableName("var");
	 if (var == null) {
	    throw new CommandException("var", command, "missing variable");
	 }
	 
	 return new DecCommand(command, var);
      }
      
      
      // null tells readScript to ask the factory for this command.
      return null;
   }
   
   /**
    * Parses one script file into a list of top-level commands, handing nested commands to their
    * enclosing blocks, and always closes the file, even when a line fails.
    */
   LinkedList readScript(String script) throws CommandException {
      /*
       * Initialize
       */
      LinkedList commands = new LinkedList();
      
      /*
       * Open the script file and start parsing
       */
      LineNumberReader reader = null;
      try {
	 try {
	    reader = new LineNumberReader(new FileReader(script));
	 } catch (IOException e) {
	    throw new CommandException(script, "unable to open script", e);
	 }
	 
	 // Stack of blocks still open, innermost first.
	 LinkedList blocks = new LinkedList();
	 for (String oline, line=null;;) {
	    try {
	       oline = reader.readLine();
	       if (oline == null) {
		  break;
	       }
	       line = oline.trim();
	    } catch (IOException e) {
	       throw new CommandException(script, reader.getLineNumber(),
						 "unable to read next script line", e);
	    }
	    
	    if (line.length() == 0) {
	       // ignore empty lines
	       continue;
	    }
	    
	    if (line.charAt(0) == COMMENT_CHAR) {
	       // ignore comments
	       continue;
	    }
	    
	    // A line must contain a space, a '[' and a ']'; for example "exit[...]" has no space and
	    // is rejected.
	    int subIndex = line.indexOf(' ');
	    int openIndex = line.indexOf(OPEN_CHAR);
	    int closeIndex = line.lastIndexOf(CLOSE_CHAR);
	    if (openIndex == -1 || closeIndex == -1 || subIndex == -1) {
	       throw new CommandException(script, oline,
						 reader.getLineNumber(),
						 "invalid command format");
	    }
	    // For "set integer [var=n, value=5]", cmd is "set", subcmd is "integer" and the parameters
	    // are "var=n, value=5"; "exit [x=1]" gives a null subcmd.
	    String cmd = line.substring(0, subIndex);
	    String subcmd;
	    
	    subcmd = line.substring(subIndex+1, openIndex).trim();
	    if (subcmd != null && subcmd.length() == 0) {
	       subcmd = null;
	    }
	    
	    /*
	     * Parse the parameters
	     */
	    Map parms = parseParms(cmd, subcmd, line, openIndex+1, closeIndex,
	                           context);

	    // A placeholder Command carries the parsed line's fields so create and the factory can
	    // read its parameters and build error messages from it.
	    final Command dummy = new Command() {
               public void run(CommandInterpretor interpretor,
			       CommandContext context)
		  throws CommandException
               {
		  // dummy
               }
            };
	    dummy.script = script;
	    dummy.line = oline;
	    dummy.num = reader.getLineNumber();
	    dummy.cmd = cmd;
	    dummy.subcmd = subcmd;
	    // The parameter map is wrapped read-only, and the same wrapped map is shared with the
	    // command that is finally created.
	    dummy.parms = Collections.unmodifiableMap(parms);
	    dummy.context = context;
	    
            // A non-empty exception value not starting with '%' must name a class that can be
            // loaded now, so a misspelled class fails at parse time rather than at run time.
            String es = (String)parms.get("exception");
            if (es != null && es.length() > 0 && !es.startsWith("%")) {
               try {
                  Class.forName(es);
               } catch (ClassNotFoundException e) {
                  CommandException ee = new CommandException("exception",
						dummy,
						"invalid exception class: "+es,
						e);
                  throw ee;
               }
             }
	    
	    Command c;
	    if ((c = create(dummy, context)) == null) {
	       // Factory results are filled in with the line's details afterwards, so a factory may
	       // return a bare Command; Command.NULL is never changed because it is shared.
	       if ((c = factory.create(dummy)) == null) {
		  throw new CommandException(dummy, "unknown command");
	       }
	       if (c != Command.NULL) {
		  c.script = script;
		  c.line = oline;
		  c.num = reader.getLineNumber();
		  c.cmd = cmd;
		  c.subcmd = subcmd;
		  c.parms = dummy.parms;
		  c.context = dummy.context;
	       }
	    }
	    
	    /*
	     * block command?
	     */
	    if (!blocks.isEmpty()) {
	       // While a block is open, every command goes into the innermost block, even
	       // Command.NULL; a true result from addLast closes that block and pops it.
	       BlockCommand block = (BlockCommand)blocks.getFirst();
	       if (block.addLast(c)) {
		  blocks.removeFirst();
	       }
	    } else if (c != Command.NULL) {
	       commands.addLast(c);
	    }
	    
	    /*
	     * New block command?
	     */
	    if (c instanceof BlockCommand) {
	       // A block is pushed after it has been added to its parent, so the following lines fill
	       // it; blocks still open at end of file are not reported here.
	       blocks.addFirst(c);
	    }
	 }
      } finally {
	 if (reader != null) {
	    try {
	       reader.close();
	    } catch (IOException e) {
	       // ignore
	    }
	 }
      }
      return commands;
   }
   
   
   /**
    * Top-level commands in script order, fixed once the constructor finishes.
    */
   final LinkedList commands;
   private final String script;
   private final CommandFactory factory;
   private final CommandContext context;

   public final String getScript() { return(script); }

   public final void list(PrintStream out) {
      out.println("## Command parser");
      out.println("## Script: "+script);
      // The auto-flushing PrintWriter pushes each line through to the stream as it is printed.
      list(new IndentingPrintWriter(new PrintWriter(out, true), "  "), commands);
   }

   public final void list(PrintWriter out) {
      out.println("## Command parser");
      out.println("## Script: "+script);
      // An existing IndentingPrintWriter is reused so the listing nests inside the caller's
      // current indent.
      IndentingPrintWriter ipw = 
	 (out instanceof IndentingPrintWriter)?
	    (IndentingPrintWriter)out: new IndentingPrintWriter(out, "  ");
      list(ipw, commands);
   }
}
