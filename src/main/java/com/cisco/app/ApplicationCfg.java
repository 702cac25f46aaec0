package com.cisco.app;

import java.util.Iterator;

/**
 * Application configuration.
 *
 */

public interface ApplicationCfg {

  /**
   * Privilege type optional parameter name.
   *
   * @see #getOptionalParameter
   */
  String PRIVILEGE_TYPE = "privilegeType";

  /**
   * Retrieve application name.
   *
   * @return name
   */
  String getName();

  /**
   * Retrieve application type.
   *
   * @return type
   */
  String getType();

  /**
   * Retrieve application identifier.
   *
   * @return application identifier, or {@link com.cisco.app.Application#NULL_ID} if none
   */
  int getId();

  /**
   * Retrieve application description.
   *
   * @return description
   */
  String getDescription();

  /**
   * Is application enabled?
   *
   * @return <code>true</code> if this application is enabled
   */
  boolean isEnabled();

  /**
   * Retrieve maximum number of application sessions.
   *
   * @return max number
   */
  int getMaxSessions();

  /**
   * Retrieve value for an optional parameter.
   *
   * <p>Callers must usually convert the return value to the
   * appropriate type.
   *
   * @param param parameter
   *
   * @return value corresponding to parameter, or <code>null</code> if not found
   */
  Object getOptionalParameter(String param);

  /**
   * Retrieve the set of optional parameter names supported by
   * this configuration object.
   *
   * @return optional parameter name set
   */
  Iterator getOptionalParameters();

}
