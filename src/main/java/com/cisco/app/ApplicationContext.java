package com.cisco.app;

import java.util.Locale;

/**
 * Application context.
 *
 */

public interface ApplicationContext {

  /**
   * Retrieve best match locale element.
   *
   * @return best match locale
   */
  Locale getLocale();

  /**
   * Retrieve locale set.
   *
   * @return locales
   */
  Locale[] getLocales();

  /**
   * Push a locale override for the best match locale element.
   *
   * @param locale locale
   */
  void addOverride(Locale locale);

  /**
   * Clear last locale override.
   */
  void removeOverride();

  /**
   * Retrieve identifier for this application context.
   *
   * @return identifier
   */
  int getId();

  /**
   * Returns the implementation's identifier for this application context.
   *
   * @return implementation's identifier,
   * or <code>null</code> if none is defined
   */
  Object getImplId();

}
