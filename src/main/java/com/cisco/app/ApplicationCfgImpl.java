package com.cisco.app;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Default implementation of application configuration.
 *
 */

public class ApplicationCfgImpl implements ApplicationCfg,Serializable {

  // application basic parameters
  private final String name;
  private final String type;
  private final int id;
  private final String description;
  private boolean enabled = true;
  private int sessions;

  // optional parameters
  private final Map parms;

  /**
   * Only sets the final fields to empty values; the public constructors do not use it.
   */
  private ApplicationCfgImpl() {
    name = null;
    type = null;
    id = -1;
    description = null;
    sessions = -1;
    parms = null;
  }

  /**
   * Constructor.
   *
   * @param name application name
   * @param type application type
   * @param description description
   * @param sessions max number of active sessions
   *
   */
  public ApplicationCfgImpl(String name, String type, String description, int sessions) {
    // An identifier of -1 matches Application.NULL_ID, meaning no identifier.
    this(name, type, -1, description, sessions);
  }

  /**
   * Constructor.
   *
   * @param name application name
   * @param type application type
   * @param id application identifier
   * @param description description
   * @param sessions max number of active sessions
   *
   */
  public ApplicationCfgImpl(String name, String type, int id, String description, int sessions) {
    this.name = name;
    this.type = type;
    this.id = id;
    this.description = description;
    this.sessions = sessions;
    // Starts with an empty, writable parameter map that putOptionalParameter can fill.
    this.parms = new HashMap(12);
  }

  /**
   * Constructor.
   *
   * @param name application name
   * @param type application type
   * @param description description
   * @param sessions max number of active sessions
   * @param parms application-specific parameters
   *
   */
  public ApplicationCfgImpl(String name, String type, String description, int sessions, Map parms) {
    this(name, type, -1, description, sessions, parms);
  }

  /**
   * Constructor.
   *
   * @param name application name
   * @param type application type
   * @param id application identifier
   * @param description description
   * @param sessions max number of active sessions
   * @param parms application-specific parameters
   *
   */
  public ApplicationCfgImpl(String name, String type, int id, String description, int sessions, Map parms) {
    this.name = name;
    this.type = type;
    this.id = id;
    this.description = description;
    this.sessions = sessions;
    // Copies the caller's map, so later changes to either side do not affect the other; a null map
    // throws NullPointerException.
    this.parms = new HashMap(parms);
  }

  /**
   * Convenience constructor.
   *
   * @param name application name
   * @param type application type
   * @param sessions max number of active sessions
   *
   */
  public ApplicationCfgImpl(String name, String type, int sessions) {
    this(name, type, -1, sessions);
  }

  /**
   * Convenience constructor.
   *
   * @param name application name
   * @param type application type
   * @param id application identifier
   * @param sessions max number of active sessions
   *
   */
  public ApplicationCfgImpl(String name, String type, int id, int sessions) {
    this.name = name;
    this.type = type;
    this.id = id;
    // With no description given, the name is used as the description.
    this.description = name;
    this.sessions = sessions;
    this.parms = new HashMap(12);
  }

  /**
   * Convenience constructor.
   *
   * @param name application name
   * @param type application type
   * @param sessions max number of active sessions
   * @param parms application-specific parameters
   *
   */
  public ApplicationCfgImpl(String name, String type, int sessions, Map parms) {
    this(name, type, -1, sessions, parms);
  }

  /**
   * Convenience constructor.
   *
   * @param name application name
   * @param type application type
   * @param id application identifier
   * @param sessions max number of active sessions
   * @param parms application-specific parameters
   *
   */
  public ApplicationCfgImpl(String name, String type, int id, int sessions, Map parms) {
    this.name = name;
    this.type = type;
    this.id = id;
    this.description = name;
    this.sessions = sessions;
    this.parms = new HashMap(parms);
  }

  public final String getName() {
    return name;
  }

  public final String getType() {
    return type;
  }

  public final int getId() {
    return id;
  }

  public final String getDescription() {
    return description;
  }

  public final void setEnabled(boolean flag) {
    enabled = flag;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final int getMaxSessions() {
    return sessions;
  }

  public final void putOptionalParameter(String param, Object value) {
    parms.put(param, value);
  }

  public final Object getOptionalParameter(String param) {
    return parms.get(param);
  }

  public final Iterator getOptionalParameters() {
    // Iterates the live key set; adding a parameter while iterating throws
    // ConcurrentModificationException.
    return parms.keySet().iterator();
  }

}
