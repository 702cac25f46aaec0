package com.cisco.wfapi.subsystem;

/**
 * The abstract WFSubsystemAdapter class provides a simple implementation of the WFSubsystemListener interface.
 * It provides a pair of void methods suitable for use by subclasses for WFSubsystemEvent types.
 */
public abstract class WFSubsystemAdapter implements WFSubsystemListener  {

  /**
   * Empty defaults let a subclass override only the callback it needs.
   */
  public void ssStateSnapshot( WFSubsystemStateEvent sse ) {}

  public void ssStateChanged( WFSubsystemStateEvent sse ) {}

}
