package com.cisco.log;

import EDU.oswego.cs.dl.util.concurrent.DirectExecutor;

import com.cisco.io.IndentingPrintWriter;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A log of one facility and sub-facility. Messages are either defined in the log's
 * {@link LogCatalog catalog} and named by their mnemonic, or free debugging text.
 * <p>
 * Logs are obtained through the installed {@link LogManager}; until one is installed a default
 * manager hands out logs that write enabled messages to <code>System.err</code>.
 *
 * @see LogCatalog
 * @see LogManager
 */
public abstract class Log implements LogLevels {
  /**
   * The facility implied by <code>getLog(subfacility)</code>.
   */
  private static final String DEFAULT_FACILITY = "MIVR";

  /**
   * The installed manager; null until one is installed.
   */
  private static LogManager manager = null;
  /**
   * Created on the first lookup made while no manager is installed. It is kept so its cache of
   * logs lasts across lookups.
   */
  private static LogManager defaultManager = null;

  /**
   * Installs the manager all later lookups go through; a manager installed later replaces it.
   *
   * @param manager the new manager
   * @throws SecurityException never in this implementation; declared for LogManager.setManager.
   */
  static synchronized void setManager(final LogManager manager) throws SecurityException {
    // Rejecting null means that once a manager is installed, lookups never go back to the default
    // manager.
    if (manager == null) {
      throw new NullPointerException("invalid null log manager");
    }
    Log.manager = manager;
  }

  /**
   * Synchronized with setManager, so each lookup uses the latest installed manager.
   */
  private static synchronized LogManager getManager() {
    if (manager != null) { return manager; }
    if (defaultManager == null) { defaultManager = new DefaultManager(); }
    return defaultManager;
  }

  /**
   * @param subfacility the sub-facility of facility <code>MIVR</code>, e.g. "SS_APP" for the
   * catalog <code>MIVR_SS_APP</code>.
   */
  public static Log getLog(final String subfacility) {
    return getLog(DEFAULT_FACILITY, subfacility);
  }

  public static Log getLog(final String facility, final String subfacility) {
    return getManager().getLog(facility, subfacility);
  }

  public static Log getLog(final LogCatalog catalog) {
    return getManager().getLog(catalog);
  }

  /**
   * @return This log's facility.
   */
  public abstract String getFacility();

  /**
   * @return This log's sub-facility.
   */
  public abstract String getSubFacility();

  /**
   * @return <code>true</code> if messages of the specified level are written.
   */
  public abstract boolean isEnabled(Level level);

  /**
   * Logs the catalog message with its own level.
   */
  public void log(final String mnemonic) {
    // Null parameters mean the message has no parameters.
    log(mnemonic, (Object[])null);
  }

  /**
   * Logs the catalog message with its own level and the given parameters.
   */
  public abstract void log(String mnemonic, Object[] parms);

  /**
   * Logs the catalog message with the given level and parameters.
   */
  public abstract void log(String mnemonic, Level level, Object[] parms);

  /**
   * Writes a debugging text at level <code>DEBUG</code>.
   */
  public void debug(final String message) {
    debug(DEBUG, message);
  }

  public void debug(final StringBuffer message) {
    // A null buffer throws NullPointerException.
    debug(DEBUG, message.toString());
  }

  public void debug(final String message, final Throwable t) {
    debug(DEBUG, message, t);
  }

  /**
   * Writes the catalog message at its own level if it is a debug level, else at <code>DEBUG</code>.
   */
  public abstract void debug(String mnemonic, Object[] parms);

  /**
   * @return A buffer whose contents are written at level <code>DEBUG</code> when flushed.
   */
  public DebugBuffer debug() {
    return debug(DEBUG);
  }

  /**
   * @return A buffer whose contents are written at the given level when flushed.
   */
  public DebugBuffer debug(final DebugLevel level) {
    // A new buffer is made on each call, and nothing is written until it is flushed.
    return new DebugBuffer(this, level);
  }

  public void debug(final DebugLevel level, final String message) {
    debug(level, message, (Throwable)null);
  }

  public abstract void debug(DebugLevel level, String message, Throwable t);

  /**
   * Writes the catalog message at the given debug level.
   */
  public abstract void debug(String mnemonic, DebugLevel level, Object[] parms);

  /**
   * Writes a debugging text of the given source with the stack traces of the listed throwables.
   *
   * @param src the associated source, or <code>null</code>.
   * @param exceptions the <code>Throwable</code>s, or <code>null</code>.
   * @see DebugBuffer
   */
  public abstract void debug(Object src, DebugLevel level, String message, List exceptions);

  /**
   * @return A writer whose lines are written at level <code>DEBUG</code>.
   */
  public IndentingPrintWriter debugWriter() {
    return debugWriter(DEBUG);
  }

  /**
   * @return A writer whose lines are written at the given level. The same writer is returned for
   * the same level, so its indentation is kept between calls.
   */
  public abstract IndentingPrintWriter debugWriter(DebugLevel level);

  /**
   * @return A stream whose lines are written at the given level.
   */
  public abstract PrintStream debugStream(DebugLevel level);

  /**
   * Registers an observer told of each change of this log's configuration.
   *
   * @exception MonitoringNotSupportedException if the configuration can no longer be monitored.
   */
  public abstract void addObserver(LogObserver observer) throws MonitoringNotSupportedException;

  public abstract void removeObserver(LogObserver observer);

  /**
   * Manager used while none is installed. Its logs run the writes in the calling thread and write
   * messages of enabled levels (alarm levels only, by default) to <code>System.err</code>.
   */
  private static final class DefaultManager extends LogManager {
    /**
     * Maps "facility_subfacility" names to logs, so repeated lookups of one name return the same
     * instance.
     */
    private final Map map = new HashMap();

    /**
     * One line per message, e.g. "MIVR_SS_APP WARNING LICENSE_ERROR: License error: ...".
     */
    private static com.cisco.log.impl.LogWriter newWriter(final String name) {
      return new com.cisco.log.impl.LogWriter() {
        // Level switches and alarms are ignored here. LogImpl checks levels itself, and an
        // alarm-level message reaches System.err only as a trace of an enabled level.
        public void enable(final int level) { }
        public void disable(final int level) { }
        public void alarm(final LogDefinition def, final String mnemonic, final Object[] parms) { }
        public void alarm(final LogDefinition def, final String mnemonic, final int level, final Object[] parms) { }
        public void trace(final int level, final String string) {
          // LEVEL_STRINGS is indexed by the level, which must lie within its range. Example
          // output: "MIVR_SS_APP DEBUG: text".
          System.err.println(new StringBuffer().append(name).append(' ').append(LEVEL_STRINGS[level]).append(": ").append(string).toString());
        }
        public void trace(final String mnemonic, final int level, final String string) {
          System.err.println(new StringBuffer().append(name).append(' ').append(LEVEL_STRINGS[level]).append(' ').append(mnemonic).append(": ").append(string).toString());
        }
      };
    }

    public synchronized Log getLog(final LogCatalog catalog) {
      final String name = catalog.getFacility()+'_'+catalog.getSubFacility();
      com.cisco.log.impl.LogImpl log = (com.cisco.log.impl.LogImpl)map.get(name);
      // An existing log keeps its levels and observers, and only its catalog is replaced. This way
      // a log first obtained by name gets its catalog later.
      if (log != null) { log.setCatalog(catalog); }
      else {
        // DirectExecutor writes in the calling thread. With null properties the defaults apply,
        // and with a null manager log catalog problems are not reported.
        log = new com.cisco.log.impl.LogImpl(catalog, name, new DirectExecutor(), newWriter(name), null, null);
        map.put(name, log);
      }
      return log;
    }

    public synchronized Log getLog(final String facility, final String subfacility) {
      final String name = facility+'_'+subfacility;
      // The log found may have been created by either getLog method.
      Log log = (Log)map.get(name);
      if (log == null) {
        // The catalog is looked up as the resource bundle of this name.
        log = new com.cisco.log.impl.LogImpl(facility, subfacility, name, new DirectExecutor(), newWriter(name), null, null);
        map.put(name, log);
      }
      return log;
    }
  }
}
