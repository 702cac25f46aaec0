package com.cisco.wf.reporting;

import java.io.Serializable;

/**
 * Tracks talk and hold time for one connected contact on the ESD handling it.
 */
public class ContactConnected implements Serializable {

  private int contactId;
  private long talkDuration;
  private long holdDuration;
  private long lastTimeTalked;
  private long lastTimeHeld;
  private boolean isTalking;
  private boolean isHeld;
  private Integer esdHandling;

  /**
   * Constructor
   * @param contactId int
   * @param esdHandling Integer
   */
  public ContactConnected(int contactId, Integer esdHandling) {
    this.contactId = contactId;
    this.talkDuration = 0;
    this.holdDuration = 0;
    this.lastTimeTalked = 0;
    this.lastTimeHeld = 0;
    this.isTalking = false;
    this.isHeld = false;
    this.esdHandling = esdHandling;

  }

  /**
   * getContactId
   * @return int
   */
  public int getContactId() {
    return contactId;
  }

  /**
   * setContactId
   * @param id int
   */
  public void setContactId(int id) {
    contactId = id;
  }

  /**
   * getTalkDuration
   * @return long
   */
  public long getTalkDuration() {
    return talkDuration;
  }

  /**
   * increaseTalkDuration
   * @param talkDurationAdded long
   */
  public void increaseTalkDuration(long talkDurationAdded) {
    // Adds to the running total and does not replace it, so callers pass only the time since the
    // last update.
    talkDuration += talkDurationAdded;
  }

  /**
   * getHoldDuration
   * @return long
   */
  public long getHoldDuration() {
    return holdDuration;
  }

  /**
   * increaseHoldDuration
   * @param holdDurationAdded long
   */
  public void increaseHoldDuration(long holdDurationAdded) {
    // Adds to the running total, so each hold interval must be added only once.
    holdDuration += holdDurationAdded;
  }

  /**
   * getLastTimeTalked
   * @return long
   */
  public long getLastTimeTalked() {
    return lastTimeTalked;
  }

  /**
   * setLastTimeTalked
   * @param lastTimeTalked long
   */
  public void setLastTimeTalked(long lastTimeTalked) {
    // Start time of the current talk interval; it stays 0 until the first talk.
    this.lastTimeTalked = lastTimeTalked;
  }

  /**
   * getLastTimeHeld
   * @return long
   */
  public long getLastTimeHeld() {
    return lastTimeHeld;
  }

  /**
   * setLastTimeHeld
   * @param lastTimeHeld long
   */
  public void setLastTimeHeld(long lastTimeHeld) {
    // Start time of the current hold interval; it stays 0 until the first hold.
    this.lastTimeHeld = lastTimeHeld;
  }

  /**
   * getIsTalking
   * @return boolean
   */
  public boolean getIsTalking() {
    return isTalking;
  }

  /**
   * setIsTalking
   * @param isTalking boolean
   */
  public void setIsTalking(boolean isTalking) {
    this.isTalking = isTalking;
  }

  /**
   * getIsHeld
   * @return boolean
   */
  public boolean getIsHeld() {
    return isHeld;
  }

  /**
   * setIsHeld
   * @param isHeld boolean
   */
  public void setIsHeld(boolean isHeld) {
    this.isHeld = isHeld;
  }

  /**
   * getEsdHandling
   * @return Integer
   */
  public Integer getEsdHandling() {
    return esdHandling;
  }
}
