/*
 * Holds one log message definition: its mnemonic, severity level, description, recommended action,
 * explanation and ordered parameters. Every public constructor funnels into the six-argument one,
 * which fills in defaults and binds each parameter to this definition and its index. A catalog
 * attaches itself through set(LogCatalog) when it loads its definitions, and formatMessage reads
 * that catalog's locale, so set must run before formatting. getMessage turns the description and
 * parameter descriptions into a MessageFormat pattern, pairsToValues orders named values to match
 * that pattern's indexes, and toXML writes an alarm entry only for levels below DEBUG.
 */
package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Definition of a single log message: its mnemonic, severity level,
 * description, recommended action, explanation and parameters.
 *
 * @see LogCatalog
 */
public class LogDefinition implements LogLevels {
  /**
   * Default action: the main constructor substitutes it whenever the action passed is null.
   */
  public static final String NO_ACTIONS_NEEDED = "No actions needed";
  public static final String CONTACT_CISCO = "If problem persist contact Cisco technical assistance center";
  public static final String RESTART_SERVER = "Restart server";
  public static final String REINSTALL_SERVER = "Reinstall server";
  public static final String RESTART_SERVER_CONTACT_CISCO = "Restart server and if problem persist contact Cisco technical assistance center";
  public static final String VERIFY_RMI_RESTART_SERVER = "Verify the RMI configuration and restart server";
  public static final String VERIFY_UPDATE_CFG_RESTART_SERVER = "Verify and update the configuration and restart server";
  public static final String VERIFY_UPDATE_CFG_RESTART_SERVER_CONTACT_CISCO = "Verify and update the configuration, restart server and if problem persist contact Cisco technical assistance center";
  public static final String VERIFY_UPDATE_CFG = "Verify and update the configuration";
  public static final String VERIFY_UPDATE_APP = "Verify and update the application";
  public static final String VERIFY_UPDATE_APP_CONTACT_CISCO = "Verify and update the application and if problem persist contact Cisco technical assistance center";

  /**
   * The mnemonic and level are fixed after construction, while description, action and explanation
   * can be replaced through the package-private setters.
   */
  private final String     mnemonic;
  private final Level      level;
  private String           description;
  private String           action;
  private String           explanation;
  /**
   * parms and parmsMap are set together: both null, or the array in index order and the map from
   * each parameter name to the same parameter.
   */
  private LogParameter[]   parms;
  private Map              parmsMap;

  /**
   * Stays null until the owning catalog calls set; formatMessage dereferences it.
   */
  private LogCatalog catalog = null;

  /**
   * Not supported; always throws <code>IllegalStateException</code>.
   */
  protected LogDefinition() {
    // Subclasses must chain to one of the argument-taking constructors instead.
    throw new IllegalStateException("invalid constructor called");
  }

  LogDefinition(final String mnemonic,
                final Level  level)
  {
    // The mnemonic doubles as description and explanation, so LogDefinition("X", lvl) has
    // description "X", explanation "X" and action NO_ACTIONS_NEEDED.
    this(mnemonic, level, mnemonic, NO_ACTIONS_NEEDED, mnemonic, (LogParameter[])null);
  }

  public LogDefinition(final String mnemonic,
                       final Level  level,
                       final String description)
  {
    this(mnemonic, level, description, NO_ACTIONS_NEEDED, description, (LogParameter[])null);
  }

  public LogDefinition(final String mnemonic,
                       final Level  level,
                       final String description,
                       final String action)
  {
    this(mnemonic, level, description, action, description, (LogParameter[])null);
  }

  public LogDefinition(final String mnemonic,
                       final Level  level,
                       final String description,
                       final String action,
                       final String explanation)
  {
    this(mnemonic, level, description, action, explanation, (LogParameter[])null);
  }

  public LogDefinition(final String       mnemonic,
                       final Level        level,
                       final String       description,
                       final LogParameter parm)
  {
    // A null single parameter is passed on as a null array, meaning no parameters, rather than as
    // an array holding null, which would throw.
    this(mnemonic,
         level,
         description,
         NO_ACTIONS_NEEDED,
         description,
         parm == null ? null : new LogParameter[]{parm});
  }

  public LogDefinition(final String mnemonic,
                       final Level  level,
                       final String description,
                       final LogParameter[] parms)
  {
    this(mnemonic,
         level,
         description,
         NO_ACTIONS_NEEDED,
         description,
         parms);
  }

  public LogDefinition(final String       mnemonic,
                       final Level        level,
                       final String       description,
                       final String       action,
                       final LogParameter parm)
  {
    this(mnemonic,
         level,
         description,
         action,
         description,
         parm == null ? null : new LogParameter[]{parm});
  }

  public LogDefinition(final String mnemonic,
                       final Level  level,
                       final String description,
                       final String action,
                       final LogParameter[] parms)
  {
    this(mnemonic,
         level,
         description,
         action,
         description,
         parms);
  }

  public LogDefinition(final String       mnemonic,
                       final Level        level,
                       final String       description,
                       final String       action,
                       final String       explanation,
                       final LogParameter parm)
  {
    this(mnemonic,
         level,
         description,
         action,
         explanation,
         parm == null ? null : new LogParameter[]{parm});
  }

  /**
   * Main constructor; every other constructor delegates here, so the null checks and defaults
   * below apply to all of them.
   */
  public LogDefinition(final String        mnemonic,
                       final Level         level,
                       final String        description,
                       String              action,
                       String              explanation,
                       final LogParameter[] parms)
  {
    if (mnemonic == null) {
      throw new NullPointerException("invalid null mnemonic");
    }
    if (description == null) {
      throw new NullPointerException("invalid null description");
    }
    if (level == null) {
      throw new NullPointerException("invalid null severity level");
    }
    if (action == null) {
      action = NO_ACTIONS_NEEDED;
    }
    // A missing explanation falls back to the description, so the XML output always has
    // explanation text when the description is non-null.
    if (explanation == null) {
      explanation = description;
    }
    this.mnemonic    = mnemonic;
    this.level       = level;
    this.description = description;
    this.action      = action;
    this.explanation = explanation;
    if (parms != null) {
      // The caller's array is copied, so later changes to it do not affect this definition.
      this.parms = new LogParameter[parms.length];
      this.parmsMap = new HashMap(parms.length);
      for (int i=0; i < parms.length; i++) {
        if (parms[i] == null) {
          throw new NullPointerException("invalid null log parameter index: "+i);
        }
        // The value returned by set, not the original argument, is the parameter stored and
        // indexed.
        final LogParameter parm = parms[i].set(this, i);
        final String name = parm.getName();
        this.parms[i] = parm;
        // Names must be unique: parameters named "File" and "File" make the second one throw,
        // aborting construction.
        if (parmsMap.containsKey(name)) {
          throw new IllegalArgumentException("duplicate log parameter name: "+name);
        }
        parmsMap.put(name, parm);
      }
    } else {
      this.parms       = null;
      this.parmsMap    = null;
    }
  }
  
  /**
   * Replaces any existing parameters using the same binding and duplicate rules as the
   * constructor; a null list clears them so size() becomes 0.
   */
  final void addParameters(final List parms) {
    if (parms != null) {
      this.parms       = new LogParameter[parms.size()];
      this.parmsMap    = new HashMap(parms.size());
      for (int i=0; i < parms.size(); i++) {
        LogParameter parm = (LogParameter)parms.get(i);
        if (parm == null) {
          throw new NullPointerException("invalid null log parameter index: "+i);
        }
        parm          = parm.set(this, i);
        final String name = parm.getName();
        this.parms[i] = parm;
        if (parmsMap.containsKey(name)) {
          throw new IllegalArgumentException("duplicate log parameter name: "+name);
        }
        parmsMap.put(name, parm);
      }
    } else {
      this.parms    = null;
      this.parmsMap = null;
    }
  }

  final void setDescription(final String description) {
    this.description = description;
  }

  final void setAction(final String action) {
    this.action = action;
  }

  final void setExplanation(final String explanation) {
    this.explanation = explanation;
  }

  void set(final LogCatalog catalog) {
    this.catalog = catalog;
  }
  
  public final String getMnemonic()    { return mnemonic; }
  public final Level  getLevel()       { return level; }
  public final String getDescription() { return description; }
  public final String getAction()      { return action; }
  public final String getExplanation() { return explanation; }

  /**
   * Returns 0 when the definition has no parameters.
   */
  public final int size() {
    return (parms == null) ? 0 : parms.length;
  }

  public LogParameter getParameter(final int i) {
    // Indexes outside 0..size()-1, or any index when there are no parameters, throw instead of
    // returning null.
    if (parms != null && i >= 0 && i < parms.length) {
      return parms[i];
    }
    throw new IndexOutOfBoundsException("invalid log parameter index: "+i);
  }

  public LogParameter getParameter(final String name) {
    LogParameter parm = null;
    // parmsMap is non-null whenever parms is, so checking parms first keeps the map lookup valid;
    // an unknown name also throws IndexOutOfBoundsException.
    if (parms != null && (parm = (LogParameter)parmsMap.get(name)) != null) {
      return parm;
    }
    throw new IndexOutOfBoundsException("invalid log parameter name: "+name);
  }

  public final Iterator getParameters() {
    return new ArrayIterator(parms);
  }
  
  /**
   * Builds a MessageFormat pattern. Description "Open failed" with parameters described "File" and
   * "Code" gives "Open failed: File={0},Code={1}". With no parameters it is the description alone.
   * Single quotes in the description are doubled, so "Worker's" is shown as written.
   */
  public final String getMessage() {
    // MessageFormat treats a single quote as a quoting character, so doubling it keeps literal
    // apostrophes and prevents them from swallowing the placeholders that follow.
    final StringBuffer sb = new StringBuffer(description.replace("'", "''"));
    if (parms != null) {
      sb.append(": ");
      for (int i=0; i<parms.length; i++) {
        final LogParameter parm = parms[i];
        if (i>0) { sb.append(','); }
        // Placeholder {i} follows array order, which matches the index each parameter received
        // from set and the positions filled by pairsToValues.
        sb.append(parm.getDescription()).append("={").append(i).append('}');
      }
    }
    return sb.toString();
  }

  /**
   * Create a formatted message consisting of the description and the
   * parameter values. Recommended actions will not be included in the
   * string generated.
   *
   * @param parms The substitution parameters for formatting.
   * @return A formatted message.
   */
  public String formatMessage(final Object[] parms) {
    // The locale is set before applyPattern because MessageFormat builds number and date
    // subformats from the locale current when the pattern is applied.
    final MessageFormat formatter = new MessageFormat("");
    formatter.setLocale(catalog.getLocale());
    formatter.applyPattern(getMessage());
    return formatter.format(parms);
  }

  /**
   * Convert the specified name-value pairs into the indexed representation.
   *
   * @param pairs The name value pairs.
   * @return name value pairs indexed corresponding to the definition's parameter
   * indexes.
   * @exception IllegalArgumentException if a pair is empty.
   */
  public final Object[] pairsToValues(final Object[][] pairs) {
    // Returns null when no pairs are given or the definition has no parameters; otherwise the
    // array always has size() slots.
    if (pairs != null && parms != null) {
      final Object[] values = new Object[parms.length];
      for (int i=0; i < parms.length; i++) {
        values[i] = null;
      }
      for (int i=0; i < pairs.length; i++) {
        final Object[] pair  = pairs[i];
        if (pair != null) {
          // A one-element pair yields a null value, and elements after the second are ignored. For
          // example, {"Code", 5} with Code at index 1 sets values[1] = 5; a later pair with the
          // same name overwrites it. Null pairs are skipped.
          final Object value = (pair.length >= 2) ? pair[1] : null;
          if (pair.length > 0) {
            final LogParameter parm = (LogParameter)parmsMap.get(pair[0]);
            values[parm.getIndex()] = value;
          } else {
            // A zero-length pair has no name to look up, so it is rejected with its position in
            // the message.
            throw new IllegalArgumentException("invalid name-value pair #"+i);
          }
        }
      }
      return values;
    }
    return null;
  }

  void toXML(final PrintWriter out) throws IOException {
    final IndentingPrintWriter pw = (out instanceof IndentingPrintWriter) ? (IndentingPrintWriter)out : new IndentingPrintWriter(out, 0);
    // Only levels whose integer value is below DEBUG's are written; definitions at DEBUG or above
    // produce no output at all.
    if (level.intValue() < DEBUG.intValue()) {
      pw.println("<AlarmDefinition Name=\""+getMnemonic()+"\" Severity=\""+level.toXML()+"\">");
      pw.increaseIndent();
      pw.println("<Description>"+description+"</Description>");
      pw.println("<ParameterList>");
      final Iterator i=getParameters();
      while (i.hasNext()) {
        final LogParameter parm=(LogParameter)i.next();
        // Indentation is raised for each parameter and restored in finally, so an exception from
        // one parameter's output leaves the indent level unchanged.
        try {
          pw.increaseIndent();
          parm.toXML(pw);
        } finally {
          pw.decreaseIndent();
        }
      }
      pw.println("</ParameterList>");
      pw.println("<Explanation>"+explanation+"</Explanation>");
      pw.println("<RecommendedAction>"+action+"</RecommendedAction>");
      pw.println("<UserDefinedText/>");        
      pw.decreaseIndent();
      pw.println("</AlarmDefinition>");
      // PrintWriter records write failures instead of throwing them, so checkError is turned into
      // an IOException that names the mnemonic.
      if (pw.checkError()) {
        throw new IOException("error generating xml for log: "+mnemonic);
      }
    }
  }
};
