package com.cisco.app;

import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;

/**
 * An application event.
 * <p>
 * After delivering an <code>APP_UNLOADED</code> event, the application
 * is removed from the event listener map.
 *
 */

public class ApplicationEvent extends Event implements SingleThreadModel {

  /** The first application event type. */
  public static final int APP_FIRST    = 1;

  /**
   * Application has been loaded.
   */
  public static final int APP_LOADED   = 1;

  /**
   * Application has been reloaded.  The application configuration has been
   * replaced.
   */
  public static final int APP_RELOADED = 2;

  /**
   * Application has been unloaded.
   */
  public static final int APP_UNLOADED = 3;

  /**
   * The last application event type.
   */
  public static final int APP_LAST     = 3;

  // application configuration
  private final ApplicationCfg cfg;

  /*
   * No-arg constructor.
   */
  private ApplicationEvent() {
    cfg = null;
  }

  /**
   * Constructor.
   *
   * @param app source application
   * @param id event type
   *
   * @exception IllegalArgumentException invalid event type (cannot be
   * <code>APP_RELOADED</code>: use {@link #ApplicationEvent(Application,ApplicationCfg)}
   * instead)
   */
  public ApplicationEvent(Application app, int id) {
    super(app,id);
    // Valid types are APP_FIRST..APP_LAST (1 to 3); APP_RELOADED must use the configuration
    // constructor so the pre-reload configuration is captured.
    if ( id < APP_FIRST || id > APP_LAST )
      throw new IllegalArgumentException("invalid ApplicationEvent identifier: "+id);
    else if ( id == APP_RELOADED )
      throw new IllegalArgumentException("missing original configuration");
    // For load and unload, the configuration current at construction is recorded.
    cfg = app.getCfg();
  }

  /**
   * Constructor.
   *
   * @param app source application
   * @param cfg original application configuration (i.e, prior to reload)
   *
   * @exception IllegalArgumentException null original configuration
   */
  public ApplicationEvent(Application app, ApplicationCfg cfg) {
    super(app,APP_RELOADED);
    // A reload event must always carry the configuration from before the reload.
    if ( cfg==null )
      throw new IllegalArgumentException("missing original configuration");
    this.cfg = cfg;
  }

  /**
   * Retrieve the source application.
   *
   * @return source application
   *
   * @see #getSource
   */
  public final Application getApplication() {
    return (Application)getSource();
  }

  /**
   * Retrieve the original application configuration.
   *
   * @return original configuration
   */
  public final ApplicationCfg getOriginalCfg() {
    return cfg;
  }

  /**
   * Dispatch event to a given listener.
   *
   * @param lsnr listener
   * @param map event listener map
   */
  protected void dispatchEvent(EventListener lsnr, EventListenerMap map) {
    if ( lsnr instanceof ApplicationListener ) {
      ApplicationListener al = (ApplicationListener)lsnr;
      switch ( id ) {

        case APP_LOADED:
          al.appLoaded(this);
          return;

        case APP_RELOADED:
          al.appReloaded(this);
          return;

        case APP_UNLOADED:
          al.appUnloaded(this);
          return;

      }
    }
    // Listeners that are not ApplicationListener, or unknown ids, fall back to the base dispatch.
    super.dispatchEvent(lsnr, map);
  }

  /**
   * Dispatch done callback.
   * <p>
   * Removes this application from the event listener map
   * if an <code>APP_UNLOADED</code> event was dispatched.
   *
   * @param map event listener map
   */
  protected void dispatchDone(EventListenerMap map) {
    // Runs after all listeners got the unload event, so the registrations of the unloaded
    // application are dropped only after delivery.
    if ( id == APP_UNLOADED )
      map.removeAll(getSource());
  }

  /**
   * Convert to string.
   *
   * @return string
   */
  public String paramString() {
    switch ( id ) {

    case APP_LOADED:
      return "APP_LOADED";

    case APP_RELOADED:
      return "APP_RELOADED,orig="+cfg;

    case APP_UNLOADED:
      return "APP_UNLOADED";

    default:
      return "unknown id: "+id;

    }
  }

}
