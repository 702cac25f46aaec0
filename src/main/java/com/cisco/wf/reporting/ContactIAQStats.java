package com.cisco.wf.reporting;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Per-contact record of presentation, queueing, talk and disconnect state. The Vectors returned by
 * the getters are the live internal lists.
 */
public class ContactIAQStats implements Serializable {

  private int contactId;
  private long timeCreated;
  private boolean isHandled;
  private Integer esdHandling;

  //Variables for contact presentation
  private boolean isPresented;
  private Vector resourcesPresented; //String of resourceIds

  //Variables for contact connected
  private long timeConnected;
  private long talkDuration;
  private long lastTalkTime;
  private Vector talkingResources; //String of resourceIds

  //Variables for contact waiting on esds
  private Vector contactedEsds; //EsdContacted objects

  //Variables for contact disconnection
  private boolean isDisconnected;
  private boolean isDequeuedAll;

  //Variables for contact data
  private Vector connectedResources; //resource ids

  //Variable for contact connect data
  private Vector confToRPData; //ConfToRPData objects

  private boolean isConfToRPContact;

  /* Flag to determine if this contact is a dummy IAQContact
   object */
  private boolean dummyContact;

  private boolean wasQueued;

  private long timePresentedToCtiPort;

  /**
   * Constructor
   * @param contactId int
   * @param timeCreated long
   */
  public ContactIAQStats(int contactId, long timeCreated) {
    this.contactId = contactId;
    this.timeCreated = timeCreated;

    // Starts equal to the creation time until setTimePresentedToCtiPort is called.
    this.timePresentedToCtiPort = timeCreated;

    this.isHandled = false;
    // Null means no ESD is handling the contact; getEsdHandling reports this as -1.
    this.esdHandling = null;
    this.isPresented = false;
    this.resourcesPresented = new Vector();
    this.timeConnected = 0;
    this.talkDuration = 0;
    this.lastTalkTime = 0;
    this.talkingResources = new Vector();
    this.contactedEsds = new Vector();
    this.isDisconnected = false;
    this.isDequeuedAll = false;
    this.connectedResources = new Vector();

    confToRPData = new Vector();

    dummyContact = false;

    wasQueued = false;

    }

  /**
   * Constructor
   * @param contactId int
   * @param timeCreated long
   * @param dummy boolean
   */
  public ContactIAQStats(int contactId, long timeCreated, boolean dummy) {
    this(contactId, timeCreated);
    // Always sets the flag to true, whatever value dummy holds.
    this.dummyContact = true;
  }

  /**
   * getContactId
   * @return int
   */
  public int getContactId() {
    return contactId;
  }

  /**
   * getTimeCreated
   * @return long
   */
  public long getTimeCreated() {
    return timeCreated;
  }

  /**
   * setTimeCreated
   * @param tCreated long
   */
  public void setTimeCreated(long tCreated)  {
    this.timeCreated = tCreated;
  }

  public void setTimePresentedToCtiPort(long tPresented)
  {
    this.timePresentedToCtiPort = tPresented;
  }

  public long getTimePresentedToCtiPort()
  {
    return timePresentedToCtiPort;
  }

  /**
   * getIsHandled
   * @return boolean
   */
  public boolean getIsHandled() {
    return isHandled;
  }

  /**
   * setIsHandled
   * @param isHandled boolean
   */
  public void setIsHandled(boolean isHandled) {
    this.isHandled = isHandled;
  }

  /**
   * getEsdHandling
   * @return int
   */
  public int getEsdHandling() {
    // Returns -1 until setEsdHandling has been called, so callers must treat -1 as "none".
    if(esdHandling != null)
      return esdHandling.intValue();
    else
      return -1;
  }

  /**
   * setEsdHandling
   * @param esdHandling int
   */
  public void setEsdHandling(int esdHandling) {
    this.esdHandling = new Integer(esdHandling);
  }

  /**
   * getIsPresented
   * @return boolean
   */
  public boolean getIsPresented()
  {
    return this.isPresented;
  }

  /**
   * setIsPresented
   * @param isPresented boolean
   */
  public void setIsPresented(boolean isPresented) {
    this.isPresented = isPresented;
  }

  /**
   * getResourcesPresented
   * @return Vector
   */
  public Vector getResourcesPresented() {
    return resourcesPresented;
  }

  /**
   * addResourcePresented
   * @param resourcePresented String
   */
  public void addResourcePresented(String resourcePresented) {
    // Duplicates are not checked, so adding the same id twice needs two removes to clear it.
    resourcesPresented.addElement(resourcePresented);
  }

  /**
   * isResourcePresented
   * @param resourcePresented String
   * @return boolean
   */
  public boolean isResourcePresented(String resourcePresented) {
    return resourcesPresented.contains(resourcePresented);
  }

  /**
   * removeResourcePresented
   * @param resourceId String
   */
  public void removeResourcePresented(String resourceId) {
    // Removes only the first matching entry.
    resourcesPresented.removeElement(resourceId);
  }

  /**
   * getTimeConnected
   * @return long
   */
  public long getTimeConnected(){
    return timeConnected;
  }

  /**
   * setTimeConnected
   * @param timeConnected long
   */
  public void setTimeConnected(long timeConnected){
    this.timeConnected = timeConnected;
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

    // Adds to the running total, so callers pass only the time since lastTalkTime.
    talkDuration += talkDurationAdded;
  }

  /**
   * getLastTalkTime
   * @return long
   */
  public long getLastTalkTime() {
    return lastTalkTime;
  }

  /**
   * setLastTalkTime
   * @param lastTalkTime long
   */
  public void setLastTalkTime(long lastTalkTime) {
    this.lastTalkTime = lastTalkTime;
  }

  /**
   * getTalkingResources
   * @return Vector
   */
  public Vector getTalkingResources() {
    return talkingResources;
  }

  /**
   * isTalkingResource
   * @param resourceId String
   * @return boolean
   */
  public boolean isTalkingResource(String resourceId) {
    for (int i = 0; i < talkingResources.size(); i ++) {
      // A null entry in the list would throw a NullPointerException here.
      if (((String) talkingResources.elementAt(i)).equals(resourceId)) {
        return true;
      }
    }

    return false;
  }

  /**
   * addTalkingResource
   * @param resourceId String
   */
  public void addTalkingResource(String resourceId) {
    // Duplicates are not checked, so a resource added twice must be removed twice before
    // isTalkingResourcesEmpty returns true.
    talkingResources.addElement(resourceId);
  }

  /**
   * removeTalkingResource
   * @param resourceId String
   * @return boolean
   */
  public boolean removeTalkingResource(String resourceId) {
    return talkingResources.removeElement(resourceId);
  }

  /**
   * isTalkingResourcesEmpty
   * @return boolean
   */
  public boolean isTalkingResourcesEmpty() {
    return talkingResources.isEmpty();
  }

  /**
   * getContactedEsds
   * @return Vector
   */
  public Vector getContactedEsds() {
    return contactedEsds;
  }

  /**
   * getContactedEsd
   * @param esdId int
   * @return EsdContacted
   */
  public EsdContacted getContactedEsd(int esdId) {
    // Linear scan that returns the first match, or null if this contact never reached that ESD.
    for (int i = 0; i < contactedEsds.size(); i ++) {
      if (((EsdContacted) contactedEsds.elementAt(i)).getEsdId() == esdId) {
        return (EsdContacted) contactedEsds.elementAt(i);
      }
    }

    return null;
  }

  /**
   * addContactedEsd
   * @param esdContacted EsdContacted
   */
  public void addContactedEsd(EsdContacted esdContacted) {
    // Does not check for an existing entry with the same esdId; getContactedEsd would return only
    // the earlier one.
    contactedEsds.addElement(esdContacted);
  }

  /**
   * removeAllContactedEsds
   */
  public void removeAllContactedEsds() {
    contactedEsds.removeAllElements();
  }

  /**
   * getIsDisconnected
   * @return boolean
   */
  public boolean getIsDisconnected() {
    return isDisconnected;
  }

  /**
   * setIsDisconnected
   * @param isDisconnected boolean
   */
  public void setIsDisconnected(boolean isDisconnected) {
    this.isDisconnected = isDisconnected;
  }

  /**
   * getIsDequeuedAll
   * @return boolean
   */
  public boolean getIsDequeuedAll() {
    return isDequeuedAll;
  }

  /**
   * setIsDequeuedAll
   * @param isDequeuedAll boolean
   */
  public void setIsDequeuedAll(boolean isDequeuedAll) {
    this.isDequeuedAll = isDequeuedAll;
  }

  /**
   * getConnectedResources
   * @return Vector
   */
  public Vector getConnectedResources() {
    return connectedResources;
  }

  /**
   * addResourceConnected
   * @param resourceId String
   */
  public void addResourceConnected(String resourceId) {
    connectedResources.addElement(resourceId);
  }

  /**
   * removeResourceConnected
   * @param resourceId String
   */
  public void removeResourceConnected(String resourceId) {
    connectedResources.removeElement(resourceId);
  }

  /**
   * addConfToRPData
   * @param data ConfToRPData
   */
  public void addConfToRPData(ConfToRPData data) {
    confToRPData.addElement(data);
  }

  /**
   * getConfToRPData
   * @return Vector
   */
  public Vector getConfToRPData() {
    return confToRPData;
  }

  /**
   * setIsConfToRPContact
   * @param flag boolean
   */
  public void setIsConfToRPContact(boolean flag) {
    isConfToRPContact = flag;
  }

  /**
   * getIsConfToRPContact
   * @return boolean
   */
  public boolean getIsConfToRPContact() {
    return isConfToRPContact;
  }

  /**
   * Is this contact currently Queued?
   *
   * @return <code>boolean</code>
   */
  public boolean isQueued()
  {
      // True while at least one contacted ESD still has the contact queued; false when the list is
      // empty.
      for (Enumeration e = contactedEsds.elements(); e.hasMoreElements(); ) {
          EsdContacted esdContacted = (EsdContacted) e.nextElement();
          if (esdContacted.getIsQueued()) {
              return true;
          }
      }
      return false;
  }

  /**
   * isDummyContact
   * @return boolean
   */
  public boolean isDummyContact() {
    return dummyContact;
  }

  /**
   * setWasQueued
   * @param q boolean
   */
  public void setWasQueued(boolean q)
  {
    // Unlike isQueued, this flag is never cleared automatically once set.
    this.wasQueued = q;
  }

  /**
   * getWasQueued
   * @return boolean
   */
  public boolean getWasQueued()
  {
    return wasQueued;
  }

}
