/*
 * Extends the base configuration so callers can also watch it for changes: the constructor keeps
 * the observable source it passes to the superclass, and observer registration goes straight to
 * that source.
 */
package com.cisco.app.subsystem;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;

import java.util.Properties;

public class ConfigProperties extends com.cisco.util.ConfigProperties
  implements Constants, LogLevels
{
  private Log log = null;
  /**
   * Same object handed to the superclass, kept so observers attach to the live source.
   */
  private ObservableProperties properties;

  public ConfigProperties(ObservableProperties config, Properties defaults)
  {
    super(config, defaults);
    this.properties = config;
  }

  public void addObserver(PropertiesObserver observer) throws MonitoringNotSupportedException
  {
    this.properties.addObserver(observer);
  }

  public void removeObserver(PropertiesObserver observer)
  {
    this.properties.removeObserver(observer);
  }

  public void setLog(Log log)
  {
    this.log = log;
  }

  /**
   * Silent until setLog supplies a Log; the key is ignored and each message goes to debug output.
   */
  protected void log(Object key, String message, Throwable throwable)
  {
    if (this.log != null)
      if (throwable == null)
        this.log.debug(LogLevels.DEBUG, message);
      else
        this.log.debug(LogLevels.DEBUG, message, throwable);
  }
}
