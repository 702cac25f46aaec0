package com.cisco.app;

import com.cisco.event.EventListener;

/**
 * Application event listener.
 *
 */

public interface ApplicationListener extends EventListener {

  /**
   * Application loaded.
   *
   * @param event application event
   */
  void appLoaded(ApplicationEvent event);

  /**
   * Application reloaded.
   *
   * @param event application event
   */
  void appReloaded(ApplicationEvent event);

  /**
   * Application unloaded.
   *
   * @param event application event
   */
  void appUnloaded(ApplicationEvent event);

}
