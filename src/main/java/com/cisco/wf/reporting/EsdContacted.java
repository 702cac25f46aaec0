package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Per-ESD state for one contact, including its accumulated waiting time.
 */
public final class EsdContacted implements Serializable {

  private int esdId;
  private boolean isQueued;
  private boolean handledThisContact;
  private long timeWaiting;
  private long lastTimeWaited;

  /**
   * Starts as true, so events for this ESD are acted on until a caller turns this off.
   */
  private boolean actOnEvents;

  /**
   * Constructor
   * @param esdId int
   * @param isQueued boolean
   * @param lastTimeWaited long
   */
  public EsdContacted(int esdId, boolean isQueued, long lastTimeWaited) {
    this.esdId = esdId;
    this.isQueued = isQueued;
    handledThisContact = false;
    timeWaiting = 0;
    // Start of the current waiting interval, set by the caller, while timeWaiting starts at zero.
    this.lastTimeWaited = lastTimeWaited;

    actOnEvents = true;
  }

  /**
   * getEsdId
   * @return int
   */
  public int getEsdId() {
    return esdId;
  }

  /**
   * getIsQueued
   * @return boolean
   */
  public boolean getIsQueued() {
    return isQueued;
  }

  /**
   * setIsQueued
   * @param isQueued boolean
   */
  public void setIsQueued(boolean isQueued) {
    this.isQueued = isQueued;
  }

  /**
   * getHandledThisContact
   * @return boolean
   */
  public boolean getHandledThisContact() {
    return handledThisContact;
  }

  /**
   * setHandledThisContact
   * @param handledThisContact boolean
   */
  public void setHandledThisContact(boolean handledThisContact) {
    this.handledThisContact = handledThisContact;
  }

  /**
   * getTimeWaiting
   * @return long
   */
  public long getTimeWaiting() {
    return timeWaiting;
  }

  /**
   * increaseTimeWaiting
   * @param timeWaitingIncrease long
   */
  public void increaseTimeWaiting(long timeWaitingIncrease) {
    // Adds to the running total, so each interval since lastTimeWaited must be added only once
    // before the start time is reset.
    timeWaiting += timeWaitingIncrease;
  }

  /**
   * getLastTimeWaited
   * @return long
   */
  public long getLastTimeWaited() {
    return lastTimeWaited;
  }

  /**
   * setLastTimeWaited
   * @param lastTimeWaited long
   */
  public void setLastTimeWaited(long lastTimeWaited) {
    // Should be reset after each increaseTimeWaiting so the same interval is not counted twice.
    this.lastTimeWaited = lastTimeWaited;
  }

  /**
   * getActOnEvents
   * @return boolean
   */
  public boolean getActOnEvents() {
    return actOnEvents;
  }

  /**
   * setActOnEvents
   * @param actOnEvents boolean
   */
  public void setActOnEvents(boolean actOnEvents) {
    this.actOnEvents = actOnEvents;
  }
}
