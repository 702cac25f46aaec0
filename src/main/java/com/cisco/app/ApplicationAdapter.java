package com.cisco.app;

/**
 * Adapter implementing all ApplicationListener interface methods
 * with empty bodies.
 *
 * @see #appLoaded
 * @see #appReloaded
 * @see #appUnloaded
 */

public abstract class ApplicationAdapter implements ApplicationListener {

  /**
   * Application loaded.
   *
   * @param event application event
   */
  public void appLoaded(ApplicationEvent event) {
  }

  /**
   * Application reloaded.
   *
   * @param event application event
   */
  public void appReloaded(ApplicationEvent event) {
  }

  /**
   * Application unloaded.
   *
   * @param event application event
   */
  public void appUnloaded(ApplicationEvent event) {
  }

}
