package com.cisco.cmd;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Command super class.
 *
 * A command is one script line of the form:
 * <pre>
 *    cmd [subcmd] [field=value, ...]
 * </pre>
 * The parser fills in the script name, the line, its number, the command and
 * sub-command names and the parameters (field names are lower case).
 * <p>
 * Parameter values are literal strings, except a value of the form
 * <code>%name%</code> which refers to the variable <code>name</code> of the
 * command context and is resolved when the command asks for it. Fields that
 * name a variable (e.g. <code>var</code>) may give the name plainly or in the
 * same <code>%name%</code> form.
 */
public abstract class Command
{
   /**
    * Shared command standing for a line that produces no command, e.g. a
    * keyword definition. It runs nothing.
    */
   public static final Command NULL = new Command() {
         public void run(CommandInterpretor interpretor,
                         CommandContext context)
         {
         }
      };

   /**
    * Marks a variable reference in a parameter value.
    */
   static final char VARIABLE_CHAR = '%';

   /**
    * Marks a keyword name in a parameter value.
    */
   static final char KEYWORD_CHAR = '@';

   String script;
   String line;
   /**
    * Stays -1 until the parser sets it; the position then prints as "(-1): ".
    */
   int num = -1;
   String cmd;
   String subcmd;
   /**
    * Values are kept as raw strings; %name% references are resolved only when a value is asked
    * for.
    */
   Map parms = new HashMap(1);
   CommandContext context;

   public Command() {
   }

   /**
    * Runs the command.
    */
   public abstract void run(CommandInterpretor interpretor,
                            CommandContext context)
      throws Exception;

   /**
    * Runs the command between the interpretor's pre- and post-command hooks.
    * Any failure that is not a command exception is reported with the
    * position of this command.
    */
   final void runCommand(CommandInterpretor interpretor,
                         CommandContext context)
      throws Exception
   {
      // This call sits outside the try, so a failure in the hook propagates without being wrapped.
      preCommand(interpretor, context);
      try {
         run(interpretor, context);
      }
      catch (CommandException e) {
         throw e;
      }
      catch (Exception e) {
         // Any other failure is wrapped so the report carries this command's script position.
         throw new CommandException(this, "command failure", e);
      }
      // Skipped when run throws, so the post-command hook sees only commands that completed.
      postCommand(interpretor, context);
   }

   /**
    * Logs the command and calls the interpretor's pre-command hook; loops
    * call it again before each new pass.
    */
   void preCommand(CommandInterpretor interpretor, CommandContext context)
      throws Exception
   {
      interpretor.logCommand(this, context);
      interpretor.preCommand(this, context);
   }

   void postCommand(CommandInterpretor interpretor, CommandContext context)
      throws Exception
   {
      interpretor.postCommand(this, context);
   }

   /**
    * Indent of the status lines of this command: the width of its script
    * position prefix.
    */
   int statusIndent() {
      // Example: the prefix "test.cmd(12): " gives an indent of 14.
      StringBuffer buf = new StringBuffer();
      toScriptLineString(buf);
      return buf.length();
   }

   /**
    * Appends the script position, e.g. <code>test.cmd(12): </code>.
    */
   final void toScriptLineString(StringBuffer buf) {
      if (script != null) {
         // Only the file name is printed, without directories; with no script the prefix is just
         // "(12): ".
         buf.append(new File(script).getName());
      }
      buf.append('(').append(num).append("): ");
   }

   /**
    * Returns the position followed by the command text.
    */
   String toString(CommandContext context) {
      StringBuffer buf = new StringBuffer();
      toScriptLineString(buf);
      buf.append(toString0(context));
      return buf.toString();
   }

   /**
    * Returns the command text: names and parameters, with the variables
    * resolved when a context is given.
    */
   String toString0(CommandContext context) {
      StringBuffer buf = new StringBuffer();
      buf.append(cmd);
      if (subcmd != null) {
         buf.append(' ').append(subcmd);
      }
      buf.append(' ').append(CommandParser.OPEN_CHAR);
      buf.append(paramString(context));
      buf.append(CommandParser.CLOSE_CHAR);
      return buf.toString();
   }

   public String paramString() {
      return paramString(null);
   }

   private String paramString(CommandContext context) {
      StringBuffer buf = new StringBuffer();
      boolean first = true;
      for (Iterator i = entries(); i.hasNext();) {
         Entry e = (Entry)i.next();
         if (!first) {
            buf.append(", ");
         }
         first = false;
         buf.append(e.getKey());
         String value = e.getValue();
         // An empty value prints the key alone.
         if (value.length() > 0) {
            buf.append('=').append(value);
            if (context != null && isVariable(value)) {
               // Appends the resolved value, e.g. "value=%n%(3)"; an unset variable shows as
               // "(null)".
               buf.append('(').append(context.get(variable(value))).append(')');
            }
         }
      }
      return buf.toString();
   }

   public String toString() {
      return toString(null);
   }

   //
   // Command description
   //

   public final String getScript() {
      return script;
   }

   public final String getLine() {
      return line;
   }

   public final int getLineNumber() {
      return num;
   }

   public final String getCommand() {
      return cmd;
   }

   public final String getSubCommand() {
      return subcmd;
   }

   //
   // Parameters
   //

   public final boolean containsKey(String key) {
      return parms.containsKey(key);
   }

   /**
    * Returns the number of parameters.
    */
   public final int size() {
      return parms.size();
   }

   /**
    * Returns an iterator over the parameters as {@link Entry} objects.
    */
   public final Iterator entries() {
      // Each parameter is returned as a new Entry and remove is refused, so callers cannot change
      // the parameters through this iterator.
      final Iterator i = parms.entrySet().iterator();
      return new Iterator() {
            public boolean hasNext() {
               return i.hasNext();
            }
            public Object next() {
               Map.Entry e = (Map.Entry)i.next();
               return new Entry((String)e.getKey(), (String)e.getValue());
            }
            public void remove() {
               throw new UnsupportedOperationException();
            }
         };
   }

   private static boolean isVariable(String value) {
      // A length above 1 keeps a lone "%" literal; "%%" counts as a reference, with an empty name.
      return value.length() > 1
         && value.charAt(0) == VARIABLE_CHAR
         && value.charAt(value.length()-1) == VARIABLE_CHAR;
   }

   private static String variable(String value) {
      return value.substring(1, value.length()-1);
   }

   /**
    * Returns true if the parameter value refers to a variable
    * (<code>%name%</code>).
    */
   public final boolean isVariableName(String key) {
      String value = (String)parms.get(key);
      return value != null && isVariable(value);
   }

   /**
    * Returns the variable name given by the parameter, plainly or as
    * <code>%name%</code>, or null if the parameter is missing.
    */
   public final String getVariableName(String key) throws CommandException {
      String value = (String)parms.get(key);
      if (value == null) {
         return null;
      }
      // Both "%i%" and "i" give "i"; a one-sided "%i" fails the name check.
      String name = isVariable(value) ? variable(value) : value;
      if (!isName(name)) {
         throw new CommandException(key, this, "invalid variable name: "+value);
      }
      return name;
   }

   /**
    * Returns the keyword name given by the parameter, plainly or as
    * <code>@name@</code>, or null if the parameter is missing.
    */
   public final String getKeywordName(String key) throws CommandException {
      String value = (String)parms.get(key);
      if (value == null) {
         return null;
      }
      String name = value;
      if (value.length() > 1
          && value.charAt(0) == KEYWORD_CHAR
          && value.charAt(value.length()-1) == KEYWORD_CHAR) {
         name = value.substring(1, value.length()-1);
      }
      if (!isName(name)) {
         throw new CommandException(key, this, "invalid keyword name: "+value);
      }
      return name;
   }

   /**
    * A name must be non-empty and contain no whitespace, % or @.
    */
   private static boolean isName(String name) {
      if (name.length() == 0) {
         return false;
      }
      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         if (Character.isWhitespace(c) || c == VARIABLE_CHAR || c == KEYWORD_CHAR) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns the parameter value: the literal string, or the value of the
    * variable it refers to. Returns null if the parameter is missing, or if
    * it refers to a variable and there is no context.
    */
   public final Object get(String key, CommandContext context)
      throws CommandException
   {
      String value = (String)parms.get(key);
      if (value == null || !isVariable(value)) {
         return value;
      }
      // Without a context the result is null, the same as for an unset variable or one holding
      // null.
      return (context == null) ? null : context.get(variable(value));
   }

   /**
    * Returns the parameter as a map of parameters: a variable holding a
    * map or any other object is returned as is, and a literal string of the
    * form <code>param:value;param:value</code> is split into a map (lower
    * case names); a value of the form <code>%name%</code> there is replaced
    * by the variable value.
    */
   public final Object getParameters(String key, CommandContext context)
      throws CommandException
   {
      Object value = get(key, context);
      // A %name% parameter is returned as its variable value, even when that value is a string; it
      // is never split.
      if (!(value instanceof String) || isVariableName(key)) {
         return value;
      }
      // Example: "Mode: Fast; Id:%x%" gives {mode=Fast, id=value of x}; a blank token between
      // semicolons adds an empty key.
      StringTokenizer parser = new StringTokenizer((String)value, ";");
      Map map = new HashMap(8);
      while (parser.hasMoreTokens()) {
         String token = parser.nextToken().trim();
         // Splits at the first colon only, so "url:a:b" gives key "url" with value "a:b".
         int i = token.indexOf(':');
         if (i == -1) {
            // A token with no colon is stored as its lower-cased name mapped to null.
            map.put(token.toLowerCase(), null);
            continue;
         }
         String v = token.substring(i+1).trim();
         Object o = v;
         // Only a value that is wholly %name% is resolved; names are lower-cased but values keep
         // their case.
         if (isVariable(v)) {
            o = (context == null) ? null : context.get(variable(v));
         }
         map.put(token.substring(0, i).trim().toLowerCase(), o);
      }
      return map;
   }

   /**
    * Resolves against the context the command was parsed with, not the run context, so this form
    * suits constructors.
    */
   public final String getString(String key) {
      String value = (String)parms.get(key);
      if (value == null || !isVariable(value)) {
         return value;
      }
      Object o = (context == null) ? null : context.get(variable(value));
      return (o == null) ? null : o.toString();
   }

   public final String getString(String key, CommandContext context)
      throws CommandException
   {
      Object value = get(key, context);
      return (value == null) ? null : value.toString();
   }

   public final Integer getInt(String key) throws CommandException {
      return getInt(key, context);
   }

   public final Integer getInt(String key, CommandContext context)
      throws CommandException
   {
      Object value = get(key, context);
      // Other numbers are truncated with intValue: 2.9 gives 2, and a Long beyond the int range
      // wraps.
      if (value == null || value instanceof Integer) {
         return (Integer)value;
      }
      if (value instanceof Number) {
         return new Integer(((Number)value).intValue());
      }
      try {
         // The string is trimmed first, so " 12 " gives 12; "2.9" is rejected.
         return Integer.valueOf(value.toString().trim());
      } catch (NumberFormatException e) {
         throw new CommandException(key, this, "invalid integer value: "+value, e);
      }
   }

   public final Long getLong(String key) throws CommandException {
      return getLong(key, context);
   }

   public final Long getLong(String key, CommandContext context)
      throws CommandException
   {
      Object value = get(key, context);
      if (value == null || value instanceof Long) {
         return (Long)value;
      }
      if (value instanceof Number) {
         return new Long(((Number)value).longValue());
      }
      try {
         return Long.valueOf(value.toString().trim());
      } catch (NumberFormatException e) {
         throw new CommandException(key, this, "invalid long value: "+value, e);
      }
   }

   public final Float getFloat(String key) throws CommandException {
      return getFloat(key, context);
   }

   public final Float getFloat(String key, CommandContext context)
      throws CommandException
   {
      Object value = get(key, context);
      if (value == null || value instanceof Float) {
         return (Float)value;
      }
      if (value instanceof Number) {
         // A Double narrowed to float can lose precision.
         return new Float(((Number)value).floatValue());
      }
      try {
         return Float.valueOf(value.toString().trim());
      } catch (NumberFormatException e) {
         throw new CommandException(key, this, "invalid float value: "+value, e);
      }
   }

   public final Boolean getBoolean(String key) throws CommandException {
      return getBoolean(key, context);
   }

   public final Boolean getBoolean(String key, CommandContext context)
      throws CommandException
   {
      Object value = get(key, context);
      if (value == null || value instanceof Boolean) {
         return (Boolean)value;
      }
      // Only "true" and "false", in any case, are accepted; "yes" or "1" is rejected.
      String s = value.toString().trim();
      if (s.equalsIgnoreCase("true")) {
         return Boolean.TRUE;
      }
      if (s.equalsIgnoreCase("false")) {
         return Boolean.FALSE;
      }
      throw new CommandException(key, this, "invalid boolean value: "+value);
   }

   /**
    * A command parameter.
    */
   public static class Entry
   {
      private final String key;
      private final String value;

      Entry(String key, String value) {
         this.key = key;
         this.value = value;
      }

      public String getKey() {
         return key;
      }

      public String getValue() {
         return value;
      }

      public String toString() {
         return key+"="+value;
      }
   }
}
