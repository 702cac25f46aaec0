/*
 * Holds one service desk's configuration on top of the ID and name from GenericIAQData: resource
 * pool expression, selection criteria, queue algorithm, auto-work flag, service level, service
 * level percentage and record ID. The constructors chain, each longer one calling the next shorter
 * and then setting its extra fields. Any field a constructor does not take keeps its default.
 */
package com.cisco.wf.admin.iaq;

/*
 * The ESDData objects represent Service Desks configuration
 * data
 *
 *
 */
public class EventServiceDeskData extends GenericIAQData {
	
	/**
	 * CSD rgroup "resource pool" format
	 */
	public final int RG_CSD_FORMAT = 1;
	
	/**
	 * CSD sgroup "resource pool" format
	 */
	public final int SG_CSD_FORMAT = 2;
	
	/**
	 * When "resource pool" = "RG:resource group id", the string will have this embedded
	 */
	public static final String RG_PREFIX = "RG:";

	/**
	 * When "resource pool" = "SK:skill id", the string will have this embedded
	 */
	public static final String SK_PREFIX = "SK:";

	/**
	 * String fields start empty rather than null, so their getters return "" until something sets
	 * them.
	 */
	private String resourcePool = "";
	private String resourceSelectionCrit = "";
	private String queueAlgo = "";
	private boolean autoWork = false;
	/**
	 * Service level 5 and percentage 70 stay in effect unless the eight- or nine-argument
	 * constructor or a setter replaces them.
	 */
	private int serviceLevel = 5;
	private int serviceLevelPercentage = 70;
	/**
	 * Stays -1 unless the nine-argument constructor or setRecordID supplies a value.
	 */
	private int recordID = -1;

	/**
	 * The inherited defaults give ID -1 and an empty name.
	 */
	public EventServiceDeskData() {
		super();
	}

	public EventServiceDeskData(int ID) {
		super(ID);
	}

	/**
	 * Base of the constructor chain; autoWork, service level values and recordID keep their
	 * defaults here.
	 */
	public EventServiceDeskData(int ID, String descName, String resourcePool,
								String resourceCrit, String queueAlgo) {
		super(ID, descName);
		this.resourcePool = resourcePool;
		this.resourceSelectionCrit = resourceCrit;
		this.queueAlgo = queueAlgo;
	}

	public EventServiceDeskData(int ID, String descName, String resourcePool,
								String resourceCrit, String queueAlgo,
								boolean autoWork) {
		this(ID, descName, resourcePool, resourceCrit, queueAlgo);
		this.autoWork = autoWork;
	}

	public EventServiceDeskData(int ID, String descName, String resourcePool,
								String resourceCrit, String queueAlgo,
								boolean autoWork, int serviceLevel, int serviceLevelPercentage) {
		// Delegates so the pool, criteria, algorithm and autoWork are set before the service level
		// values.
		this(ID, descName, resourcePool, resourceCrit, queueAlgo, autoWork);

		this.serviceLevel = serviceLevel;
		this.serviceLevelPercentage = serviceLevelPercentage;
	}

	public EventServiceDeskData(int ID, String descName, String resourcePool,
								String resourceCrit, String queueAlgo,
								boolean autoWork, int serviceLevel, int serviceLevelPercentage,
								int recordID) {
		this(ID, descName, resourcePool, resourceCrit, queueAlgo, autoWork, serviceLevel,
			 serviceLevelPercentage);
		this.recordID = recordID;
	}


	public String getResourcePool() {
		return resourcePool;
	}

	public String getResourceSelectionCriteria() {
		return resourceSelectionCrit;
	}

	public String getQueueAlgorithm() {
		return queueAlgo;
	}

	public boolean getAutoWork() {
		return autoWork;
	}

	public int getServiceLevel() {
		return serviceLevel;
	}

	public int getServiceLevelPercentage() {
		return serviceLevelPercentage;
	}
	
	public int getRecordID(){
		return recordID;
	}

	/**
	 * Stored as given, with no check of an RG: or SK: prefix.
	 */
	public void setResourcePool(String resourcePool) {
		this.resourcePool = resourcePool;

	}

	public void setResourceSelectionCriteria(String resourceCrit) {
		this.resourceSelectionCrit = resourceCrit;
	}

	public void setQueueAlgorithm(String queueAlgo) {
		this.queueAlgo = queueAlgo;
	}

	public void setAutoWork(boolean autoWork) {
		this.autoWork = autoWork;
	}

	public void setServiceLevel(int serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public void setServiceLevelPercentage(int serviceLevelPercentage) {
		this.serviceLevelPercentage = serviceLevelPercentage;
	}
	
	public void setRecordID(int recordID){
		this.recordID = recordID;
	}

	/**
	 * Produces one line of comma-separated name=value pairs, starting "ID=" and ending with
	 * recordID.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ID=").append(getID()).append(",descName=").append(getDescName()).
			append(",resourcePool=").append(getResourcePool()).append(",resourceSelectionCriteria=").
			append(getResourceSelectionCriteria()).append(",queueAlgorithm=").
			append(getQueueAlgorithm()).append(",autoWork=").append(getAutoWork()).
			append(",serviceLevel=").append(getServiceLevel()).append(",serviceLevelPercentage=").
			append(getServiceLevelPercentage()).append(",recordID=").append(getRecordID());

		return sb.toString();
	}

}
