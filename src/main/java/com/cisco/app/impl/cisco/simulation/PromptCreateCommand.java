/*
 * Builds one Playable prompt from a command's arguments and stores it in the command context under
 * the variable named by the "var" argument. The type code chosen by PromptCommandFactory selects a
 * branch of run(). The single-source types read one argument plus "transcription" and "locale".
 * The four composite types gather child prompts from other arguments through getPrompt(), which
 * converts strings, documents, files, streams and URLs into prompts. Argument values are resolved
 * against the context only when run() executes, not at construction.
 */
package com.cisco.app.impl.cisco.simulation;

import com.cisco.cmd.Command;
import com.cisco.cmd.CommandContext;
import com.cisco.cmd.CommandException;
import com.cisco.cmd.CommandInterpretor;
import com.cisco.doc.Document;
import com.cisco.prompt.ConcatenatedPrompt;
import com.cisco.prompt.DocumentPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.EscalatingPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.LocalePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.RandomPrompt;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.TTSDocumentPrompt;
import com.cisco.prompt.TTSFilePrompt;
import com.cisco.prompt.TTSReaderPrompt;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UserPrompt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class implements the prompt creation command.
 */
class PromptCreateCommand extends Command {
  /**
   * Holds the prompt type.
   */
  private final int type;
  /**
   * Holds the prompt name.
   */
  private final String name;
  /**
   * The default constructor.
   * @param command the command.
   * @param type the prompt type.
   */
  public PromptCreateCommand(Command command,int type) throws CommandException {
    // The target variable name is taken from "var" without a null check here; run() stores the
    // result under whatever this returns.
    name = command.getVariableName("var");
    this.type = type;
  }
  /**
   * Gets the specified prompt object based on the associated key in the command.
   * @param key the command key.
   * @param context the command context.
   * @return the prompt object (possibly <c>null</c>).
   */
  public final Playable getPrompt(String key,CommandContext context) throws CommandException {
    // The argument is resolved through the context at call time, so a value may be a Playable
    // built earlier by another create command.
    Object val = get(key,context);
    if (val == null)                        return null;
    if (val instanceof Playable)            return (Playable)val;
    // The literal string "null" yields no prompt, which lets a slot be left empty: prompt2="null"
    // is skipped by the concatenated and escalating loops. Any other string becomes a UserPrompt
    // built from the string and the key.
    if (val instanceof String)              return "null".equals(val) ? null : new UserPrompt((String)val,key);
    if (val instanceof Document)            return new DocumentPrompt((Document)val,key);
    if (val instanceof File)                return new FilePrompt((File)val,key);
    if (val instanceof InputStream) try {
      return new InputStreamPrompt((InputStream)val,key);
    }
    catch(IOException e) {
      // The IOException is wrapped with the failing key so the error points at the offending
      // argument.
      throw new CommandException(key,this,"unable to create input stream prompt",e);
    }
    if (val instanceof URL)                 return new URLPrompt((URL)val,key);
    // Any other value class, such as an Integer, aborts the command instead of being silently
    // ignored.
    Exception e = new IllegalArgumentException("invalid prompt class: "+val.getClass().getName());
    throw new CommandException(key,this,"unable to parse prompt value: "+val,e);
  }
  /**
   * Creates the prompt of the configured type and stores it in the context.
   * @param interpretor the command interpretor.
   * @param context the command context.
   */
  public void run(CommandInterpretor interpretor, CommandContext context) throws Exception {
    // Locale and transcription are read for every type, even the silence, locale and random
    // branches that do not pass them on.
    Locale locale = (Locale)get("locale",context);
    String transcription = getString("transcription",context);
    Playable p;
    switch (type) {
      // The shared EmptyPrompt instance is stored rather than a new object.
      case  0 : p = EmptyPrompt.prompt; context.put(name,p); break;
      case  1 : p = new UserPrompt(getString("name",context),transcription,locale); context.put(name,p); break;
      case  2 : p = new SystemPrompt(getString("name",context),transcription,locale); context.put(name,p); break;
      case  3 : p = new FilePrompt((File)get("file",context),transcription,locale); context.put(name,p); break;
      case  4 : p = new InputStreamPrompt((InputStream)get("in",context),transcription,locale); context.put(name,p); break;
      case  5 : p = new DocumentPrompt((Document)get("doc",context),transcription,locale); context.put(name,p); break;
      case  6 : p = new URLPrompt((URL)get("url",context),transcription,locale); context.put(name,p); break;
      // getLong() supplies the timeout; longValue() requires it to be non-null.
      case  7 : p = new SilencePrompt(getLong("timeout",context).longValue()); context.put(name,p); break;
      case  8 : p = new TTSTextPrompt(getString("text",context),transcription,locale); context.put(name,p); break;
      case  9 : p = new TTSFilePrompt((File)get("file",context),transcription,locale); context.put(name,p); break;
      case 10 : p = new TTSReaderPrompt((Reader)get("in",context),transcription,locale); context.put(name,p); break;
      case 11 : p = new TTSDocumentPrompt((Document)get("doc",context),transcription,locale); context.put(name,p); break;
      case 12 :
        {
          ConcatenatedPrompt cp = new ConcatenatedPrompt(locale);
          // The bound is size(), the total number of arguments, which counts var and locale too.
          // Numbered keys prompt1 up to that count are tried in order, and null results are
          // skipped, so the child order follows the numbers.
          for (int i = 1;i <= size();i++) {
            String key = "prompt"+i;
            p = getPrompt(key,context);
            if (p != null)
              cp.add(p);
          }
          context.put(name,cp);
        }
      break;
      case 13 :
        {
          // Children are added in the same numbered order as for concatenation, which fixes the
          // escalation sequence.
          EscalatingPrompt ep = new EscalatingPrompt(locale);
          for (int i = 1;i <= size();i++) {
            String key = "prompt"+i;
            p = getPrompt(key,context);
            if (p != null)
              ep.add(p);
          }
          context.put(name,ep);
        }
      break;
      case 14 :
        {
          LocalePrompt lp = new LocalePrompt();
          // Every argument except var is added with its own key as the second argument. Unlike the
          // random branch, this branch does not skip the locale argument.
          for (Iterator i = entries();i.hasNext();) {
            Entry e = (Entry)i.next();
            String key = e.getKey();
            if (!key.equals("var"))
              lp.add(getPrompt(key,context),key);
          }
          context.put(name,lp);
        }
      break;
      case 15 :
        {
          RandomPrompt rp = new RandomPrompt();
          for (Iterator i = entries();i.hasNext();) {
            Entry e = (Entry)i.next();
            String key = e.getKey();
            // The var and locale arguments are not weights. Every other key must parse as a float:
            // key "0.75" gives weight 0.75 to its prompt, while a non-numeric key aborts the whole
            // command.
            if (key.equals("var") || key.equals("locale"))
              continue;
            float w;
            try {
              w = Float.parseFloat(key);
            }
            catch(NumberFormatException ee) {
              throw new CommandException(key,this,"invalid prompt weight: "+key,ee);
            }
            rp.add(getPrompt(key,context),w);
          }
          // The random prompt is stored only after every weighted entry has parsed, so a bad
          // weight leaves the variable unchanged.
          context.put(name,rp);
        }
      break;
    }
  }
}
