/*
 * Carries an updated event service desk record and its resource info through the message queue,
 * under the MSG_ESD_UPDATED id and a context that is passed up to EsdMsg. Receivers read the two
 * payloads through the getters.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;

public class EsdUpdatedMsg extends EsdMsg {
	private EventServiceDeskData esdData = null;
	private com.cisco.wf.admin.iaq.EsdResourceInfo agentData = null;
	
	
	public EsdUpdatedMsg(int context, com.cisco.wf.admin.iaq.EventServiceDeskData esdData, com.cisco.wf.admin.iaq.EsdResourceInfo agtData) {
		super(RsrcMgrMsgConsts.MSG_ESD_UPDATED, context);
		this.esdData = esdData;
		this.agentData = agtData;
	}
    
    /**
     * Returns
     *	EventServiceDeskData 
     */
	public EventServiceDeskData getEsdData() {
		return esdData;
	}
	/**
	 * Returns
	 * 	EsdResourceInfo 
	 */
	public com.cisco.wf.admin.iaq.EsdResourceInfo getAgentData() {
		return agentData;
	}
	
	public String getDescription() {
		// The description shows only the value from the inherited getEsdId, not either payload.
		return new StringBuffer("EsdUpdatedMsg (Esd Id:")
			.append(getEsdId())
			.append(")")
			.toString();
	}
	
}
