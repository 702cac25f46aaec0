/*
 * Connects LogWriter to the workflow tracing and alarm services, and lets remote trace-control
 * calls reach the live LogImpl objects. The constructor registers a RemoteTraceImpl with the
 * remote engine. Each of its methods looks up "facility_subfacility" in cache and falls back to
 * the superclass when no log is cached under that key. Until setCache is called, cache is an empty
 * HashMap, so every remote call goes to the superclass. getWriter builds a new writer on each
 * call.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.services.alarm.ParameterList;
import com.cisco.util.ObservableProperties;
import com.cisco.util.SerializableIterator;
import com.cisco.wfframework.engine.core.RMIManager;
import com.cisco.wfframework.system.WFAlarmService;
import com.cisco.wfframework.system.WFTracingService;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WFLogWriterFactory implements EnhancedLogWriterFactory, LogLevels {

    private ObservableProperties sys = null;
    private LogProperties  config = null;
    /**
     * Replaced by the manager's log cache through setCache; read only by RemoteTraceImpl.
     */
    private Map cache = new HashMap();

    static class RemoteTraceImpl extends com.cisco.wfframework.engine.rmi.RemoteTraceImpl {
      private final WFLogWriterFactory outer;
      public RemoteTraceImpl(final WFLogWriterFactory outer) throws RemoteException {
        super();
        this.outer = outer;
      }

      /**
       * Matches a level name exactly and case-sensitively. For example, "CRITICAL" gives
       * FATAL_INT. Names for levels 8 to 12 are found by their index in LEVEL_STRINGS, and any
       * other name gives -1.
       */
      private int getLevel(final String level) {
        if (level.compareTo("DEBUGGING") == 0) {
          return LogLevels.DEBUG_INT;
        }
        if (level.compareTo("INFORMATIONAL") == 0) {
          return LogLevels.INFO_INT;
        }
        if (level.compareTo("ERROR") == 0) {
          return LogLevels.ERROR_INT;
        }
        if (level.compareTo("WARNING") == 0) {
          return LogLevels.WARNING_INT;
        }
        if (level.compareTo("NOTIFICATION") == 0) {
          return LogLevels.NOTIFY_INT;
        }
        if (level.compareTo("ALERTS") == 0) {
          return LogLevels.ALERT_INT;
        }
        if (level.compareTo("CRITICAL") == 0) {
          return LogLevels.FATAL_INT;
        }
        if (level.compareTo("EMERGENCIES") == 0) {
          return LogLevels.EMERGENCY_INT;
        }
        for (int dl = 8; dl <= 12; dl++) {
          if (level.compareTo(LogLevels.LEVEL_STRINGS[dl]) == 0) {
            return dl;
          }
        }
        return -1;
      }

      /**
       * A cached log with an unknown level name answers false; it does not fall back to the
       * superclass.
       */
      public boolean isEnabled(final String facility, final String subfacility, final String level) {
        final LogImpl log = (LogImpl) outer.cache.get(new StringBuffer().append(facility).append('_').append(subfacility).toString());
        if (log == null) return super.isEnabled(facility, subfacility, level);
        else {
          final int l = getLevel(level);
          return (l == -1 ? false : log.isEnabled(l));
        }
      }
      /**
       * For a cached log, an unknown level name is ignored.
       */
      public void enable(final String facility, final String subfacility, final String level) {
        final LogImpl log = (LogImpl) outer.cache.get(new StringBuffer().append(facility).append('_').append(subfacility).toString());
        if (log == null) super.enable(facility, subfacility, level);
        else {
          final int l = getLevel(level);
          if (l > -1) log.enable(l);
        }
      }
      /**
       * The superclass is always called first. After that, every cached log whose facility matches
       * is switched on as a whole.
       */
      public void enableAll(final String facility) {
        super.enableAll(facility);
        for (final Iterator i = new SerializableIterator(outer.cache.values().iterator()); i.hasNext(); ) {
          final LogImpl log = (LogImpl) i.next();
          if (log.getFacility().equals(facility)) log.enableAll();
        }
      }
      public void disable(final String facility, final String subfacility, final String level) {
        final LogImpl log = (LogImpl) outer.cache.get(new StringBuffer().append(facility).append('_').append(subfacility).toString());
        if (log == null) super.disable(facility, subfacility, level);
        else {
          final int l = getLevel(level);
          if (l > -1) log.disable(l);
        }
      }
      public void disableAll(final String facility) {
        super.disableAll(facility);
        for (final Iterator i = new SerializableIterator(outer.cache.values().iterator()); i.hasNext(); ) {
          final LogImpl log = (LogImpl) i.next();
          if (log.getFacility().equals(facility)) log.disableAll();
        }
      }

      /**
       * For a cached log, alarm tracing is reported as whether WARNING is enabled on it.
       */
      public boolean isAlarmTraceEnabled(final String facility, final String subfacility) {
        final LogImpl log = (LogImpl) outer.cache.get(new StringBuffer().append(facility).append('_').append(subfacility).toString());
        if (log == null) return super.isAlarmTraceEnabled(facility, subfacility);
        else return log.isEnabled(LogLevels.WARNING_INT);
      }
      public void enableAlarmTrace(final String facility, final String subfacility) {
        final LogImpl log = (LogImpl) outer.cache.get(new StringBuffer().append(facility).append('_').append(subfacility).toString());
        if (log == null) super.enableAlarmTrace(facility, subfacility);
        else log.enableAlarms();
      }
      public void disableAlarmTrace(final String facility, final String subfacility) {
        final LogImpl log = (LogImpl) outer.cache.get(new StringBuffer().append(facility).append('_').append(subfacility).toString());
        if (log == null) super.disableAlarmTrace(facility, subfacility);
        else log.disableAlarms();
      }
    }

    /**
     * Needs the remote engine at construction. A RemoteException comes out of newInstance in
     * LogManagerImpl and is wrapped there as a WFException.
     */
    public WFLogWriterFactory() throws RemoteException { RMIManager.instance().getRemoteEngine().setRemoteTrace(new RemoteTraceImpl(this)); }
    public void setCache(final Map cache) { this.cache = cache; }
    public void setConfig(final ObservableProperties sys, final LogProperties config) {
      this.sys = sys;
      this.config = config;
    }

    public LogWriter getWriter(final String facility, final String subfacility) {
      return new LogWriter() {
        // Field initializers run in textual order, so tracer exists before the block below. The
        // block sets up the subfacilities first, and then builds the alarm service around the
        // tracer's error trace.
        private final WFTracingService tracer = new WFTracingService(facility);
        private final WFAlarmService alarms;
        {
          tracer.setupSubFacilities(subfacility);
          alarms = new WFAlarmService(facility, subfacility, null, tracer.getErrorTrace());
        }
        // Names each non-null value after the definition's parameter at the same index. Null
        // values are skipped, but the index still advances, so names stay aligned. When def
        // defines fewer parameters, the name becomes "Param_<i>": a third value with two defined
        // gives "Param_2". A null parms gives an empty list.
        private ParameterList parms2list(final LogDefinition def, final Object[] parms) {
          final ParameterList list = new ParameterList();
          if (parms != null) for (int i = 0; i < parms.length; i++) {
            final Object parm = parms[i];
            if (parm != null) {
              String name;
              try { name = def.getParameter(i).getName(); }
              catch (final IndexOutOfBoundsException e) { name = new StringBuffer().append("Param_").append(i).toString(); }
              list.addParameter(name, String.valueOf(parm));
            }
          }
          return list;
        }

        public final void enable(final int level) { tracer.enable(level); }
        public final void disable(final int level) { tracer.disable(level); }
        public void alarm(final LogDefinition def, final String mnemonic, final Object[] parms) { alarms.sendAlarm(mnemonic, parms2list(def, parms)); }
        // Like the alarm above, but passes an explicit level through to sendAlarm.
        public void alarm(final LogDefinition def, final String mnemonic, final int level, final Object[] parms) { alarms.sendAlarm(level, mnemonic, parms2list(def, parms)); }
        public void trace(final int level, final String message) { tracer.Trace(level, message); }
        // The level comes before the mnemonic in this call, the reverse of the LogWriter
        // signature.
        public void trace(final String mnemonic, final int level, final String message) { tracer.Trace(level, mnemonic, message); }
      };
    }
}
