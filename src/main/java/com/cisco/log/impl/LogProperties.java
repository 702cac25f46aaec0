/*
 * Keeps log switches as boolean properties under keys
 * "TRACELEVEL.<facility>.<subfacility>.<level>", or "<name>.<level>" when a name is given. Every
 * LogLevel shares the single suffix ALARM_TRACING. Lookups try the property set first, then its
 * defaults, then the caller's default.
 */
package com.cisco.log.impl;

import com.cisco.log.Level;
import com.cisco.log.LogLevel;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Properties;

public class LogProperties extends ConfigProperties {

    /**
     * Any LogLevel gives "ALARM_TRACING"; any other level gives its toString() value.
     */
    private static final String levelToKey(final Level level) { return (level instanceof LogLevel ? "ALARM_TRACING" : level.toString()); }
    public LogProperties(final Properties config) { super(config); }
    /**
     * An empty override, so nothing is reported for keys handed to log.
     */
    protected void log(final Object key, final String s, final Throwable t) { }

    public boolean setLogProperty(final String facility, final String subfacility, final Level level, final boolean value) {
      if (facility == null) throw new NullPointerException("invalid null log facility");
      if (subfacility == null) throw new NullPointerException("invalid null log sub-facility");
      return setLogProperty(new StringBuffer().append("TRACELEVEL.").append(facility).append('.').append(subfacility).toString(), level, value);
    }
    public boolean setLogProperty(final String name, final Level level, final boolean value) {
      if (name == null) throw new NullPointerException("invalid null log catalog name");
      if (level == null) throw new NullPointerException("invalid null severity level");
      return setBooleanProperty(new StringBuffer().append(name).append('.').append(levelToKey(level)).toString(), value);
    }

    public boolean getLogProperty(final String facility, final String subfacility, final Level level) { return getLogProperty(new StringBuffer().append("TRACELEVEL.").append(facility).append('.').append(subfacility).toString(), level); }
    public boolean getLogProperty(final String name, final Level level) {
      if (level == null) throw new NullPointerException("invalid null severity level");
      // With no stored value, alarm levels (LogLevel) count as enabled and every other level
      // counts as disabled.
      return getLogProperty(name, level, level instanceof LogLevel);
    }
    public boolean getLogProperty(final String facility, final String subfacility, final Level level, final boolean defaultValue) {
      if (facility == null) throw new NullPointerException("invalid null log facility");
      if (subfacility == null) throw new NullPointerException("invalid null log sub-facility");
      return getLogProperty(new StringBuffer().append("TRACELEVEL.").append(facility).append('.').append(subfacility).toString(), level, defaultValue);
    }
    public boolean getLogProperty(final String name, final Level level, final boolean defaultValue) {
      if (name == null) throw new NullPointerException("invalid null log catalog name");
      if (level == null) throw new NullPointerException("invalid null severity level");
      final String key = new StringBuffer().append(name).append('.').append(levelToKey(level)).toString();

      // Both lookups run while holding the lock on config.
      synchronized(config) {
        String val = getProperty(key, false);
        if (val == null) val = getDefaultProperty(key);
        // Only "true", in any case, gives true: "TRUE" gives true, but "yes" or "1" give false.
        if (val != null) return val.equalsIgnoreCase("true");
        else return defaultValue;
      }
    }
}
