package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevel;
import com.cisco.log.LogLevels;
import com.cisco.log.LogObserver;
import com.cisco.log.MonitoringNotSupportedException;
import com.cisco.util.ResourceBundle;

import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;

/**
 * Log of one facility and sub-facility. Catalog messages are rendered from their
 * <code>LogDefinition</code> and handed, with free debugging texts, to the executor, which writes
 * them to the <code>LogWriter</code>: messages of an alarm level are sent as alarms, and every
 * message of an enabled level is traced.
 * <p>
 * Levels come from the <code>LogProperties</code>: all alarm levels share the
 * "TRACELEVEL.&lt;facility&gt;.&lt;subfacility&gt;.ALARM_TRACING" switch, on unless set; each debug
 * level has its own switch, off unless set. Without properties these defaults apply.
 */
public class LogImpl extends Log implements Mnemonics, LogLevels {

    private final String       facility;
    private final String       subfacility;
    /**
     * The catalog name, e.g. "MIVR_SS_APP".
     */
    private final String       name;
    private final Executor     executor;
    private final LogWriter    writer;
    private final LogProperties config;
    /**
     * The log manager's own log, told of catalog loads and interruptions; null for that log itself.
     */
    private final Log          mgrLog;
    private LogCatalog         catalog;

    private boolean            alarms = true;
    /**
     * One switch per debug level, indexed by the level minus FIRST_DEBUG_INT. All alarm levels
     * share the single alarms switch.
     */
    private final boolean[]    debugs = new boolean[LAST_DEBUG_INT - FIRST_DEBUG_INT + 1];

    private final List         observers = new ArrayList();
    private boolean            monitoringFailure = false;

    /**
     * Indexed directly by the level value. Each writer and stream is created once per level and
     * then reused.
     */
    private final IndentingPrintWriter[] debugWriters = new IndentingPrintWriter[LAST_DEBUG_INT + 1];
    private final PrintStream[] debugStreams = new PrintStream[LAST_DEBUG_INT + 1];

    /**
     * Used to separate and trim the stack traces added in appendTrace.
     */
    private final String lineSeparator = System.getProperty("line.separator");

    public LogImpl(final LogCatalog catalog, final String name, final Executor executor, final LogWriter writer, final LogProperties config, final Log mgrLog) {
      this(catalog.getFacility(), catalog.getSubFacility(), name, executor, writer, config, mgrLog, catalog);
    }

    /**
     * The catalog is loaded as the resource bundle named <code>name</code>, e.g. the class
     * <code>MIVR_SS_APP</code>; without one, messages are written with their mnemonic and
     * parameters only.
     */
    public LogImpl(final String facility, final String subfacility, final String name, final Executor executor, final LogWriter writer, final LogProperties config, final Log mgrLog) {
      // loadCatalog runs before any field is set, because it is an argument of this(...). It may
      // already log through mgrLog.
      this(facility, subfacility, name, executor, writer, config, mgrLog, loadCatalog(name, mgrLog));
    }

    private LogImpl(final String facility, final String subfacility, final String name, final Executor executor, final LogWriter writer, final LogProperties config, final Log mgrLog, final LogCatalog catalog) {
      // A null catalog is allowed, but a null executor or writer is not.
      if (executor == null) throw new NullPointerException("invalid null log executor");
      if (writer == null) throw new NullPointerException("invalid null log writer");
      this.facility = facility;
      this.subfacility = subfacility;
      this.name = name;
      this.executor = executor;
      this.writer = writer;
      this.config = config;
      this.mgrLog = mgrLog;
      this.catalog = catalog;
      // Runs before any observer can be registered, so here it only sets the switches and passes
      // them to the writer.
      initConfig();
    }

    /**
     * The first <code>LogCatalog</code> of the bundle found, searching its parents and peers;
     * null if there is none.
     */
    private static LogCatalog loadCatalog(final String name, final Log mgrLog) {
      try {
        // Walks from the bundle through its parents, checking each one's peers in turn. The first
        // LogCatalog found wins.
        for (ResourceBundle bundle = ResourceBundle.getBundle(name); bundle != null; bundle = bundle.getParent()) {
          for (ResourceBundle peer = bundle; peer != null; peer = peer.getPeer()) {
            if (peer instanceof LogCatalog) {
              if (mgrLog != null) mgrLog.log(CATALOG_LOADED, new Object[] { name });
              return (LogCatalog) peer;
            }
          }
        }
        // Thrown so that a bundle without a catalog is reported the same way as a missing bundle.
        throw new MissingResourceException("no log catalog", name, "");
      }
      catch (final MissingResourceException e) {
        if (mgrLog != null) mgrLog.log(UNABLE_LOAD_CATALOG, new Object[] { name, e });
        return null;
      }
    }

    public synchronized void setCatalog(final LogCatalog catalog) { this.catalog = catalog; }

    public String getFacility() { return facility; }
    public String getSubFacility() { return subfacility; }

    /**
     * Reads the levels from the properties, passes them on to the writer and tells the observers.
     */
    public void initConfig() {
      synchronized (this) {
        // The WARNING property is the one switch for all alarm levels.
        alarms = (config == null ? true : config.getLogProperty(facility, subfacility, WARNING));
        for (int l = FIRST_DEBUG_INT; l <= LAST_DEBUG_INT; l++)
          debugs[l - FIRST_DEBUG_INT] = (config == null ? false : config.getLogProperty(facility, subfacility, LEVELS[l]));
      }
      // The writer and the observers are called outside this log's lock.
      for (int l = 0; l <= LAST_DEBUG_INT; l++) {
        if (isEnabled(l)) writer.enable(l);
        else writer.disable(l);
      }
      final Object[] list;
      // The list is copied under its lock, so observers may add or remove themselves during update
      // without disturbing the loop.
      synchronized (observers) { list = observers.toArray(); }
      for (int i = 0; i < list.length; i++) ((LogObserver) list[i]).update(this);
    }

    /**
     * The configuration can no longer be monitored: observers are told and no more are accepted.
     */
    public void setMonitoringFailure() {
      final Object[] list;
      synchronized (observers) {
        // The flag is set under the same lock that addObserver checks, so no observer can be added
        // after this list is taken and then miss the failure.
        monitoringFailure = true;
        list = observers.toArray();
      }
      for (int i = 0; i < list.length; i++) ((LogObserver) list[i]).failure(this);
    }

    public void addObserver(final LogObserver observer) throws MonitoringNotSupportedException {
      synchronized (observers) {
        if (monitoringFailure) throw new MonitoringNotSupportedException("log configuration monitoring failed: "+name);
        // Duplicates are ignored, so each observer is told once per change.
        if (!observers.contains(observer)) observers.add(observer);
      }
    }

    public void removeObserver(final LogObserver observer) {
      synchronized (observers) { observers.remove(observer); }
    }

    public boolean isEnabled(final Level level) { return isEnabled(level.intValue()); }

    public synchronized boolean isEnabled(final int level) {
      // Levels outside 0..LAST_DEBUG_INT are never enabled.
      if (level < 0 || level > LAST_DEBUG_INT) return false;
      return (level < FIRST_DEBUG_INT ? alarms : debugs[level - FIRST_DEBUG_INT]);
    }

    /**
     * Turns a level on; any alarm level turns all alarm levels on. The setting is stored in the
     * properties.
     */
    public void enable(final int level) { set(level, true); }
    public void disable(final int level) { set(level, false); }

    /**
     * WARNING_INT stands for all alarm levels, so one call covers every alarm level.
     */
    public void enableAll() { for (int l = FIRST_DEBUG_INT; l <= LAST_DEBUG_INT; l++) set(l, true); set(WARNING_INT, true); }
    public void disableAll() { for (int l = FIRST_DEBUG_INT; l <= LAST_DEBUG_INT; l++) set(l, false); set(WARNING_INT, false); }
    public void enableAlarms() { set(WARNING_INT, true); }
    public void disableAlarms() { set(WARNING_INT, false); }

    private void set(final int level, final boolean value) {
      if (level < 0 || level > LAST_DEBUG_INT) return;
      synchronized (this) {
        // Any level below FIRST_DEBUG_INT sets the single shared alarms switch.
        if (level < FIRST_DEBUG_INT) alarms = value;
        else debugs[level - FIRST_DEBUG_INT] = value;
      }
      if (level < FIRST_DEBUG_INT) {
        // Every alarm level is passed to the writer, matching the shared switch.
        for (int l = 0; l < FIRST_DEBUG_INT; l++) {
          if (value) writer.enable(l);
          else writer.disable(l);
        }
      }
      else if (value) writer.enable(level);
      else writer.disable(level);
      if (config != null) config.setLogProperty(facility, subfacility, LEVELS[level], value);
    }

    public void log(final String mnemonic, final Object[] parms) {
      final LogDefinition def = getDefinition(mnemonic);
      // A mnemonic missing from the catalog is logged at ERROR. own=true lets the writer use the
      // definition's level.
      write(def, mnemonic, (def == null ? ERROR : def.getLevel()), true, parms);
    }

    public void log(final String mnemonic, final Level level, final Object[] parms) {
      // own=false, so the writer is given this explicit level.
      write(getDefinition(mnemonic), mnemonic, level, false, parms);
    }

    public void debug(final String mnemonic, final Object[] parms) {
      final LogDefinition def = getDefinition(mnemonic);
      final Level level = (def == null ? null : def.getLevel());
      // The definition's level is used only when it is a debug level; otherwise DEBUG is used.
      write(def, mnemonic, (level instanceof DebugLevel ? level : DEBUG), true, parms);
    }

    public void debug(final String mnemonic, final DebugLevel level, final Object[] parms) {
      write(getDefinition(mnemonic), mnemonic, level, false, parms);
    }

    public void debug(final DebugLevel level, final String message, final Throwable t) {
      if (isEnabled(level)) {
        // valueOf turns a null message into "null".
        final StringBuffer sb = new StringBuffer(String.valueOf(message));
        if (t != null) appendTrace(sb, t);
        trace(level.intValue(), sb.toString());
      }
    }

    public void debug(final Object src, final DebugLevel level, final String message, final List exceptions) {
      if (isEnabled(level)) {
        final StringBuffer sb = new StringBuffer();
        if (src != null) sb.append(src).append(": ");
        sb.append(message);
        if (exceptions != null) for (final Iterator i = exceptions.iterator(); i.hasNext(); ) appendTrace(sb, (Throwable) i.next());
        trace(level.intValue(), sb.toString());
      }
    }

    public synchronized IndentingPrintWriter debugWriter(final DebugLevel level) {
      final int l = level.intValue();
      // Kept per level and synchronized, so every caller shares one writer and its indentation for
      // that level.
      if (debugWriters[l] == null) debugWriters[l] = new IndentingPrintWriter(new OutputStreamWriter(new LogOutputStream(this, level)));
      return debugWriters[l];
    }

    public synchronized PrintStream debugStream(final DebugLevel level) {
      final int l = level.intValue();
      // An auto-flushing stream, so println passes each line on to the log.
      if (debugStreams[l] == null) debugStreams[l] = new PrintStream(new LogOutputStream(this, level), true);
      return debugStreams[l];
    }

    /**
     * @return the catalog's definition, or null if there is no catalog or it lacks the mnemonic.
     */
    private LogDefinition getDefinition(final String mnemonic) {
      final LogCatalog catalog;
      // The catalog is read under the lock because setCatalog may replace it from another thread.
      // The lookup itself runs without the lock.
      synchronized (this) { catalog = this.catalog; }
      if (catalog == null || mnemonic == null) return null;
      try { return catalog.getDefinition(mnemonic); }
      catch (final MissingResourceException e) { return null; }
    }

    /**
     * Sends a catalog message with an alarm level as an alarm, and traces it if its level is
     * enabled. <code>own</code> tells that the level is the definition's own.
     */
    private void write(final LogDefinition def, final String mnemonic, final Level level, final boolean own, final Object[] parms) {
      final int l = level.intValue();
      // Only a catalog message with an alarm level (a LogLevel) is sent as an alarm. Debug levels
      // never raise alarms.
      final boolean alarm = (def != null && level instanceof LogLevel);
      final boolean trace = isEnabled(l);
      // Nothing is rendered or handed to the executor when there is neither an alarm nor a trace.
      if (!alarm && !trace) return;
      // Rendering happens in the calling thread. The parms array itself is handed on to the alarm,
      // which may run later in the executor's thread.
      final String message = (trace ? render(def, parms) : null);
      execute(mnemonic, new Runnable() {
        public void run() {
          if (alarm) {
            // With own, the writer takes the definition's level; otherwise it takes l.
            if (own) writer.alarm(def, mnemonic, parms);
            else writer.alarm(def, mnemonic, l, parms);
          }
          if (trace) writer.trace(mnemonic, l, message);
        }
      });
    }

    private void trace(final int level, final String message) {
      execute(null, new Runnable() {
        public void run() { writer.trace(level, message); }
      });
    }

    private void execute(final String mnemonic, final Runnable command) {
      try { executor.execute(command); }
      catch (final InterruptedException e) {
        if (mgrLog != null) mgrLog.log(INTERRUPT, new Object[] { name, mnemonic, e });
        Thread.currentThread().interrupt();
      }
    }

    /**
     * The definition's message with the parameters; without a definition, the parameters
     * separated by commas.
     */
    private String render(final LogDefinition def, final Object[] parms) {
      if (def != null) {
        // A message that cannot be formatted falls back to the bare parameter list.
        try { return def.formatMessage(parms); }
        catch (final IllegalArgumentException e) { }
      }
      final StringBuffer sb = new StringBuffer();
      // For example, {"a", 3, null} gives "a,3,null", and null parameters give "".
      if (parms != null) for (int i = 0; i < parms.length; i++) {
        if (i > 0) sb.append(',');
        sb.append(parms[i]);
      }
      return sb.toString();
    }

    private void appendTrace(final StringBuffer sb, final Throwable t) {
      final StringWriter sw = new StringWriter();
      final PrintWriter pw = new PrintWriter(sw);
      t.printStackTrace(pw);
      pw.flush();
      String trace = sw.toString();
      // The trailing separator is removed so the text does not end with an empty line. The
      // separator put in front starts the trace on its own line.
      if (trace.endsWith(lineSeparator)) trace = trace.substring(0, trace.length() - lineSeparator.length());
      sb.append(lineSeparator).append(trace);
    }
}
