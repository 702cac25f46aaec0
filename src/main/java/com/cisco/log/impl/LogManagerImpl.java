/*
 * Sets up logging for the application: it loads system.properties into a LogProperties view,
 * builds the writer factory and executor named by two config keys, and then registers itself as
 * the global LogManager. getLog hands out one LogImpl per "facility_subfacility" key and keeps it
 * in map. The factory can get that same map, and the ConfigObserver re-applies configuration to
 * every cached log when the file changes. The constructor's order matters: getLog needs both
 * factory and executor, so both are built before setManager is called and before the manager's own
 * log is requested.
 */
package com.cisco.log.impl;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.Executor;
import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactoryUser;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.Log;
import com.cisco.log.LogCatalog;
import com.cisco.log.LogLevels;
import com.cisco.log.LogManager;
import com.cisco.util.Collections;
import com.cisco.util.ConfigProperties;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.util.ResourceBundle;
import com.cisco.util.SoftHashMap;
import com.cisco.wfapi.WFException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class LogManagerImpl extends LogManager implements Constants, LogLevels {

    /**
     * The executor chosen in the constructor; it is passed to every LogImpl that getLog creates.
     */
    private final Executor         executor;
    private final ConfigProperties config;
    private final ObservableProperties sys;
    private final LogProperties    sysConfig;
    /**
     * Set to null by ConfigObserver.failure once monitoring of the properties file has failed.
     */
    private PropertiesObserver     observer = null;
    private final LogWriterFactory factory;
    /**
     * The manager's own "LOG_MGR" log. It stays null until the end of the constructor and is
     * passed to each new LogImpl.
     */
    private Log                    log = null;
    /**
     * Cache of LogImpl objects keyed by facility + '_' + subfacility. It is read and written only
     * under the manager's lock, and it is shared with EnhancedLogWriterFactory implementations.
     */
    private final Map              map = new SoftHashMap(3);

    private LogManagerImpl() { config = null; executor = null; sys = null; sysConfig = null; observer = null; factory = null; log = null; }
    public LogManagerImpl(final ConfigProperties config) throws WFException, SecurityException {
      this.config = config;

      try {
        sys = new FileProperties("system.properties");
        sysConfig = new LogProperties(sys);
        // The observer registers itself with sys and at once runs initConfig, while the cache is
        // still empty. Any failure here, including from registration, becomes a WFException.
        observer = new ConfigObserver(sys);
      }
      catch (final Exception e) { throw new WFException("unable to initialize system configuration file", e); }

      try {
        // The class named by com.cisco.log.writer needs a public no-arg constructor and must
        // implement LogWriterFactory. A failed cast or a constructor exception is caught below and
        // wrapped.
        factory = (LogWriterFactory) Class.forName(config.getProperty("com.cisco.log.writer")).newInstance();
        factory.setConfig(sys, sysConfig);
        // WFLogWriterFactory uses this cache to find live LogImpl objects by the same
        // "facility_subfacility" key when a remote request arrives.
        if (factory instanceof EnhancedLogWriterFactory) ((EnhancedLogWriterFactory) factory).setCache(Collections.unmodifiableMap(map));
      }
      catch (final OutOfMemoryError o) { throw o; }
      catch (final StackOverflowError s) { throw s; }
      catch (final ThreadDeath t) { throw t; }
      catch (final ExceptionInInitializerError e) { throw new WFException("unable to initialize log writer factory", e.getException()); }
      catch (final Throwable t) { throw new WFException("unable to initialize log writer factory", t); }

      try {
        final Class clazz = Class.forName(config.getProperty("com.cisco.log.executor"));

        // Both Class objects are looked up once and kept in static fields. A QueuedExecutor runs
        // tasks one at a time on its own thread, taking them from an unbounded LinkedQueue.
        if (clazz.equals(queuedExecutorClass != null ? queuedExecutorClass : (queuedExecutorClass = classForName("EDU.oswego.cs.dl.util.concurrent.QueuedExecutor")))) executor = new QueuedExecutor(new LinkedQueue());
        else if (clazz.equals(pooledExecutorClass != null ? pooledExecutorClass : (pooledExecutorClass = classForName("EDU.oswego.cs.dl.util.concurrent.PooledExecutor")))) {
          // Pool of at most 20 threads in front of a 10-slot queue. It keeps at least 5 threads,
          // and idle threads above that die after 5 * 60 * 1000 = 300000 ms, which is five
          // minutes. When all 20 threads are busy and the queue is full, waitWhenBlocked makes the
          // caller wait; createThreads starts the 5 threads up front.
          final PooledExecutor exe = new PooledExecutor(new BoundedBuffer(10), 20);
          exe.setMinimumPoolSize(5);
          exe.setKeepAliveTime(5 * 60 * 1000);
          exe.waitWhenBlocked();
          exe.createThreads(5);
          executor = exe;
        }
        else executor = (Executor) clazz.newInstance();

        // Executor threads get the names LogManagerImpl.executor-0, LogManagerImpl.executor-1 and
        // so on, all at normal priority.
        if (executor instanceof ThreadFactoryUser) ((ThreadFactoryUser) executor).setThreadFactory(new ThreadFactory() {
          private int threadNum = 0;
          public Thread newThread(final Runnable command) {
            final Thread t = new Thread(command, new StringBuffer().append("LogManagerImpl.executor-").append(threadNum++).toString());
            t.setPriority(Thread.NORM_PRIORITY);
            return t;
          }
        });
      }
      catch (final Exception e) { throw new WFException("unable to initialize log writer executor", e); }

      LogManager.setManager(this);

      log = Log.getLog("LOG_MGR");
      // The loader gets LOG_MGR, so failures to load an XML catalog are reported on the manager's
      // own log.
      ResourceBundle.addLoader(new XMLLogCatalogLoader(config, log));
      // This check means the debug strings are built only when DEBUG is enabled.
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug(new StringBuffer().append("Log writer factory initialized: Factory=").append(factory.getClass().getName()).toString());
        log.debug(new StringBuffer().append("Log executor initialized: Executor=").append(executor.getClass().getName()).toString());
      }
    }

    /**
     * Re-reads configuration into every cached log. It holds the manager lock so getLog cannot
     * change the map during the loop.
     */
    private synchronized void initConfig() {
      for (final Iterator i = map.values().iterator(); i.hasNext(); ((LogImpl) i.next()).initConfig());
    }
    private synchronized void setMonitoringFailure() {
      for (final Iterator i = map.values().iterator(); i.hasNext(); ((LogImpl) i.next()).setMonitoringFailure());
    }
    /**
     * Watches system.properties. A change re-applies configuration to every cached log, and a
     * monitoring failure marks every log and drops the manager's reference to this observer.
     */
    private class ConfigObserver implements PropertiesObserver {
      private ObservableProperties props;
      public ConfigObserver(final ObservableProperties props) throws IOException, MonitoringNotSupportedException {
        this.props = props;
        init();
      }
      public synchronized void stop() { props.removeObserver(this); }
      /**
       * An IllegalArgumentException from registration or from initConfig becomes an IOException,
       * which the constructor then wraps as a WFException.
       */
      public void init() throws IOException, MonitoringNotSupportedException {
        try {
          props.addObserver(this);
          initConfig();
        }
        catch (final IllegalArgumentException e) { throw new IOException(e.getMessage()); }
      }
      public synchronized void update(final ObservableProperties config) { LogManagerImpl.this.initConfig(); }
      public synchronized void failure(final ObservableProperties config) {
        setMonitoringFailure();
        observer = null;
      }
    }

    /**
     * Acts only when the executor is a QueuedExecutor; for any other executor it does nothing. The
     * queued task interrupts the worker thread itself, so its next take from the queue fails and
     * it stops, but only after every task queued before it has run. join then waits for the thread
     * to end, and an interrupt of the caller ends that wait silently.
     */
    public synchronized void shutdown() {
      if (executor instanceof QueuedExecutor) {
        final Thread t = ((QueuedExecutor) executor).getThread();
        try {
          executor.execute(new Runnable() { public void run() { Thread.currentThread().interrupt(); }});
          t.join();
        }
        catch (final InterruptedException e) { }
      }
    }

    /**
     * A key is reused for every later call: "DB" and "POOL" give "DB_POOL". If that key is already
     * cached, the log keeps its writer and only takes the new catalog; otherwise a writer is made
     * for the pair and cached.
     */
    public synchronized Log getLog(final LogCatalog catalog) {
      final String facility = catalog.getFacility();
      final String subfacility = catalog.getSubFacility();
      final String name = new StringBuffer().append(facility).append('_').append(subfacility).toString();

      LogImpl log = (LogImpl) map.get(name);
      if (log != null) log.setCatalog(catalog);
      else {
        log = new LogImpl(catalog, name, executor, factory.getWriter(facility, subfacility), sysConfig, this.log);
        map.put(name, log);
      }
      return log;
    }
    /**
     * Unlike the catalog form, this leaves the catalog of a cached log unchanged. A null facility
     * is appended as "null", which gives keys such as "null_POOL".
     */
    public synchronized Log getLog(final String facility, final String subfacility) {
      final String name = new StringBuffer().append(facility).append('_').append(subfacility).toString();

      LogImpl log = (LogImpl) map.get(name);
      if (log == null) {
        log = new LogImpl(facility, subfacility, name, executor, factory.getWriter(facility, subfacility), sysConfig, this.log);
        map.put(name, log);
      }
      return log;
    }

    private static Class pooledExecutorClass = null;
    private static Class queuedExecutorClass = null;
    /**
     * Turns ClassNotFoundException into an Error, so the constructor's catch of Exception does not
     * catch it and the error comes out of the constructor unwrapped.
     */
    static Class classForName(final String name) {
      try { return Class.forName(name); }
      catch (final ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
