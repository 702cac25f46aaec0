package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.admin.iaq.AgentData;

/**
 * Tells the receiver that an agent's configuration changed. It carries the new data and the object
 * to report to.
 */
public class RsrcUpdatedMsg extends RsrcMgrMsg {
	/**
	 * Holds the same id passed to the base class. getDescription reads this copy, so setRsrcID
	 * does not change that text.
	 */
	private String rsrcId = null;
	private com.cisco.wf.admin.iaq.AgentData agentData = null;
	private Object lockObj = null;
	
	
	/**
	 * obj is passed on as it is; the receiver reports through its releaseLock.
	 */
	public RsrcUpdatedMsg(String rsrcId, com.cisco.wf.admin.iaq.AgentData agentData, Object obj) {
		super(RsrcMgrMsgConsts.MSG_RSRC_UPDATED, rsrcId);
		this.rsrcId = rsrcId;
		this.agentData = agentData;
		this.lockObj = obj;
	}
	
	/**
     * Returns
     * 	AgentData 
     */
	public com.cisco.wf.admin.iaq.AgentData getAgentData() {
		return agentData;
	}
	
    /* 
     * object required for synchronization
     */
    public Object getLockObj() {
        return lockObj;
    }	
	
    public String getDescription() {
        return new StringBuffer("RsrcUpdatedMsg (Rsrc Id:")
            .append(rsrcId)
            .append(")")
            .toString();
    }
}
