package com.cisco.wfframework.domain;

/* 
 * Extendable components for our editor
 */
public class WFEditorExtensionMenuItem {
  /**
   * Menu entry with optional startup and shutdown hooks, stored as given, with no null checks.
   */
  String menuName = null;

  Runnable startup = null;

  Runnable menuAction = null;

  Runnable shutdown = null;

  public WFEditorExtensionMenuItem(String menuName, Runnable startup,
      Runnable menuAction, Runnable shutdown) {
    this.menuName = menuName;
    this.startup = startup;
    this.menuAction = menuAction;
    this.shutdown = shutdown;
  }

  /** returns the name of the menu */
  public String getMenuName() {
    return menuName;
  }

  /**
   * returns the code that will be run when the editor is started. may be null
   */
  public Runnable getStartupAction() {
    return startup;
  }

  /**
   * returns the code run when the menu is chosen.
   */
  public Runnable getMenuAction() {
    return menuAction;
  }

  /**
   * returns the code that will be run when the editor is closed. may be null
   */
  public Runnable getShutdownAction() {
    return shutdown;
  }
}
