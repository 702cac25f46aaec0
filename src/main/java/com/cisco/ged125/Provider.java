package com.cisco.ged125;

import java.util.Date;
import java.util.Iterator;

/**
 * A Provider encapsulates references to a set of Service, TrunkGroup and Call
 * objects and their associated resources.
 */
public interface Provider
{
	/** Normal operating state. Value: {@value} */
	public static final int IN_SERVICE = 0;
	/** Out of service operating state. Value: {@value} */
	public static final int OUT_OF_SERVICE = 0x00000001;
	/** Normal status value. Value: {@value} */
	public static final int NORMAL = 0;
	/** 
	 * Bounds of the transparent failure status range.
	 * @see #getStatus(int)
	 * @see #setStatus(int, int)
	 */
	public static final int TRANSPARENT_FAILURE_MIN		 		= 0x00000001;
	/**
	 * The three status ranges are adjacent and do not overlap: 1-31, 32-63 and 64-127. For
	 * example, status 0x25 (37) falls in the degraded call processing range. 0 is NORMAL and
	 * belongs to no range.
	 */
	public static final int TRANSPARENT_FAILURE_MAX		 		= 0x0000001F;
	/** 
	 * Bounds of the degraded call processing status range.
	 * @see #getStatus(int)
	 * @see #setStatus(int, int)
	 */
	public static final int DEGRADED_CALL_PROCESSING_MIN		= 0x00000020;
	/**
	 * Upper bound of the degraded range; the next value, 0x40, starts the no call processing
	 * range.
	 */
	public static final int DEGRADED_CALL_PROCESSING_MAX		= 0x0000003F;
	/** 
	 * Bounds of the no call processing status range.
	 * @see #getStatus(int)
	 * @see #setStatus(int, int)
	 */
	public static final int NO_CALL_PROCESSING_MIN		  		= 0x00000040;
	/**
	 * Top of all defined status ranges. Values above 127 fall in none of them.
	 */
	public static final int NO_CALL_PROCESSING_MAX		  		= 0x0000007F;

	/**
	 * Returns the name of this Provider.
	 */
	public String getName();

	/**
	 * Returns the version.
	 */
	public String getVersion();

	/**
	 * Returns the provider port identifier.
	 */
	public int getPort();

	/**
	 * Returns the operational status of this Provider.
	 */
	public int getOperationalStatus();

	/**
	 * Changes the operational status of this Provider.
	 *
	 * @param opstatus the new operational status
	 */
	public void setOperationalStatus(int opstatus);

	/**
	 * Returns the status information for the specified status type.
	 * 
	 * @param type the status type to return
	 */
	public int getStatus(int type);

	/**
	 * Sets the status information for the specified status type.
	 * 
	 * @param type the status type
	 * @param status the new status value
	 */
	public void setStatus(int type, int status);

	/**
	 * Determines whether the Provider is active.
	 */
	public boolean isActive();

	/**
	 * Determines whether the Provider was active.
	 */
	public boolean wasActive();

	/**
	 * Returns the operational state for this Provider.
	 */
	public int getState();

	/**
	 * Associates a specified ProviderObserver with the Provider.
	 */
	public void addObserver(
		ProviderObserver observer);

	/**
	 * Returns an array of the ProviderObservers associated
	 * with the Provider.
	 */
	public ProviderObserver[] getObservers();

	/**
	 * Removes a specified ProviderObserver from the Provider's 
	 * ProviderObserver list.
	 */
	public void removeObserver(
		ProviderObserver observer);

	/**
	 * Closes the Provider.
	 *
	 * @see #open(int)
	 */
	public void close();

	/**
	 * Opens the Provider.
	 *
	 * @param type the type of open
	 *
	 * @see #close
	 * @see #enableServiceControl(boolean)
	 * @see #enableEventDataFeed(boolean)
	 * @see #enableTimeSynchronization(boolean)
	 */
	public void open(
		int type)
		throws
			ProviderUnavailableException;

	/**
	 * Enables the Provider for service control, event data feed and
	 * time synchronization.
	 *
	 * @param serviceControl enables service control functions
	 * @param eventDataFeed enables event data feed functions
	 * @param timeSynch enables time synchronization functions
	 *
	 * @see #enableServiceControl(boolean)
	 * @see #enableEventDataFeed(boolean)
	 * @see #enableTimeSynchronization(boolean)
	 */
	public void enable(
		boolean serviceControl,
		boolean eventDataFeed,
		boolean timeSynch);
		
	/**
	 * Enables the Provider to handle service control functions.
	 *
	 * @param serviceControl if <code>true</code>, the Provider will handle service
	 * control functions
	 *
	 * @see #open(int)
	 * @see #enableEventDataFeed(boolean)
	 * @see #enableTimeSynchronization(boolean)
	 */
	public void enableServiceControl(
		boolean serviceControl);

	/**
	 * Enables the Provider to handle event data feed functions.
	 *
	 * @param eventDataFeed if <code>true</code>, the Provider will handle event
	 * data feed functions
	 *
	 * @see #open(int)
	 * @see #enableServiceControl(boolean)
	 * @see #enableTimeSynchronization(boolean)
	 */
	public void enableEventDataFeed(
		boolean eventDataFeed);

	/**
	 * Enables the Provider to handle time synchronization functions.
	 *
	 * @param timeSynch if <code>true</code>, the Provider will handle time
	 * synchronization functions
	 *
	 * @see #open(int)
	 * @see #enableServiceControl(boolean)
	 * @see #enableEventDataFeed(boolean)
	 */
	public void enableTimeSynchronization(
		boolean timeSynch);

	/**
	 * Determines if the Provider is enabled for service control.
	 *
	 * @return <code>true</code> if the Provider is enabled for service control and
	 * <code>false</code> otherwise
	 */
	public boolean isServiceControlEnabled();

	/**
	 * Determines if the Provider is enabled for event data feed.
	 *
	 * @return <code>true</code> if the Provider is enabled for event data feed and
	 * <code>false</code> otherwise
	 */
	public boolean isEventDataFeedEnabled();

	/**
	 * Determines if the Provider is enabled for time sync.
	 *
	 * @return <code>true</code> if the Provider is enabled for time sync and
	 * <code>false</code> otherwise
	 */
	public boolean isTimeSynchEnabled();

	/**
	 * Returns the start time of the current period this provider is
	 * active.
	 */
	public Date getStartOfDay();

	/**
	 * Creates a new TrunkGroup object.
	 *
	 * @param id the TrunkGroup identifier
	 *
	 * @return the newly created TrunkGroup
	 *
	 * @see Trunk
	 * @see TrunkGroup
	 * @see #getTrunkGroup
	 * @see #getAllTrunkGroups
	 * @see #removeTrunkGroup
	 */
	public TrunkGroup createTrunkGroup(
		int id);

	/**
	 * Returns the TrunkGroup object that has the specified identifier.
	 *
	 * @param id the TrunkGroup identifier
	 *
	 * @return the TrunkGroup
	 *
	 * @see #createTrunkGroup
	 * @see #removeTrunkGroup
	 */
	public TrunkGroup getTrunkGroup(
		int id);

	/**
	 * Returns an Iterator over all TrunkGroup objects for this Provider.
	 *
	 * @return an Iterator over all existing TrunkGroup objects
	 *
	 * @see #createTrunkGroup
	 * @see #getTrunkGroup
	 * @see #removeTrunkGroup
	 */
	public Iterator getAllTrunkGroups();

	/**
	 * Removes the specified TrunkGroup object.
	 *
	 * @param tg the TrunkGroup
	 */
	public void removeTrunkGroup(
		TrunkGroup tg);

	/**
	 * Creates a new Service object.
	 *
	 * @param id the Service
	 * @param disabled if <code>true</code> the Service is disabled initially
	 *
	 * @return the newly created Service
	 *
	 * @see #getService
	 * @see #getAllServices
	 * @see #removeService
	 */
	public Service createService(
		int id,
		boolean disabled);

	/**
	 * Creates a new Service object.
	 *
	 * @param id the Service
	 *
	 * @return the newly created Service
	 *
	 * @see #getService
	 * @see #getAllServices
	 * @see #removeService
	 */
	public Service createService(
		int id);

	/**
	 * Determines the Service corresponding to the specified id.
	 *
	 * @param id the Service identifier
	 *
	 * @return the Service
	 *
	 * @see #createService
	 * @see #removeService
	 */
	public Service getService(
		int id);

	/**
	 * Returns an Iterator over all the service objects.
	 *
	 * @return an Iterator over the services
	 *
	 * @see #createService
	 * @see #getService
	 * @see #removeService
	 */
	public Iterator getAllServices();

	/**
	 * Removes the specified Service.
	 *
	 * @param service the Service to be removed
	 *
	 * @see #createService
	 * @see #getService
	 * @see #getAllServices
	 */
	public void removeService(
		Service service);

	/**
	 * Registers a GED125 extended call variable name.
	 *
	 * @param name the variable name
	 *
	 * @see Call#setExpVariable
	 */
	public void registerExpCallVariable(
		String name);

	/**
	 * Deregisters a GED125 extended call variable name.
	 *
	 * @param name the variable name
	 *
	 * @see #registerExpCallVariable
	 * @see Call#setExpVariable
	 */
	public void deregisterExpCallVariable(
		String name);

	/**
	 * Returns an Iterator of the registered extended call variable names.
	 *
	 * @return an iterator of the registered extended call variable names
	 *
	 * @see #registerExpCallVariable
	 */
	public Iterator getAllExpCallVariables();

	/**
	 * Creates a new CallRoutingCall object from a trunk.
	 *
	 * @param callGUID the identifier for the new CallRoutingCall
	 * @param trunk the associated Trunk
	 * @param service the Service with which this Call is associated
	 *
	 * @return the new Call
	 */
	public CallRoutingCall createCall(
		int callGUID,
		Trunk trunk,
		Service service);

	/**
	 * Creates a new ServiceControlCall object from a known Trunk.
	 *
	 * @param callGUID the identifier for the new ServiceControlCall
	 * @param trunk the associated Trunk
	 * @param service the Service with which this Call is associated
	 * @param inbound <code>true</code> if this is to be an inbound Call
	 *
	 * @return the new Call
	 */
	public ServiceControlCall createCall(
		int callGUID,
		Trunk trunk,
		Service service,
		boolean inbound);

	/**
	 * Creates a new CallRoutingCall object from a known Trunk Group.
	 *
	 * @param callGUID the identifier for the new CallRoutingCall
	 * @param trunkGroup the TrunkGroup
	 * @param service the Service with which this Call is associated
	 *
	 * @return the new Call
	 */
	public CallRoutingCall createCall(
		int callGUID,
		TrunkGroup trunkGroup,
		Service service);

	/**
	 * Creates a new ServiceControlCall object from a known Trunk Group.
	 *
	 * @param callGUID the identifier for the new ServiceControlCall
	 * @param trunkGroup the TrunkGroup
	 * @param service the Service with which this Call is associated
	 * @param inbound <code>true</code> if this is to be an inbound Call
	 *
	 * @return the new Call
	 */
	public ServiceControlCall createCall(
		int callGUID,
		TrunkGroup trunkGroup,
		Service service,
		boolean inbound);

	/**
	 * Determines the call corresponding to the specified id.
	 */
	public Call getCall(
		int id);

	/**
	 * Returns an Iterator over all call objects.
	 *
	 * @return an Iterator over the calls
	 */
	public Iterator getAllCalls();
}
