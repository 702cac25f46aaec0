/*
 * Message that an ESD was added, carrying its id to the superclass plus the desk data and resource
 * info.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;

/**
 * <b>EsdAddedMsg</b> reports that an ESD was added.
 * 
 * 
 */
public class EsdAddedMsg extends EsdMsg {

	/**
	 * Both start null and take whatever the constructor is given, so either getter may return
	 * null.
	 */
	private EventServiceDeskData esdData = null;
	private EsdResourceInfo agentData = null;

	public EsdAddedMsg(int id, EventServiceDeskData esdData,
			EsdResourceInfo agtData) {

		super(RsrcMgrMsgConsts.MSG_ESD_ADDED, id);
		this.esdData = esdData;
		this.agentData = agtData;
		return;
	}

	public EventServiceDeskData getEsdData() {
		return esdData;
	}

	public EsdResourceInfo getAgentData() {
		return agentData;
	}

	/**
	 * The log line shows only the ESD id.
	 */
	public String getDescription() {
		StringBuffer bufStrMessage = new StringBuffer();
		bufStrMessage.append("EsdAddedMsg (");
		bufStrMessage.append("Esd Id:");
		bufStrMessage.append(super.getEsdId());
		bufStrMessage.append(")");
		return (bufStrMessage.toString());
	}
}
