/*
 * Message that an ESD was deleted, carrying only its id; getDescription renders it as
 * "EsdDeletedMsg (Esd Id:<id>)".
 */
package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * <b>EsdDeletedMsg</b> reports that an ESD was deleted.
 * 
 * 
 */
public class EsdDeletedMsg extends EsdMsg {

	public EsdDeletedMsg(int id) {

		super(RsrcMgrMsgConsts.MSG_ESD_DELETED, id);
		return;
	}

	public String getDescription() {
		StringBuffer bufStrMessage = new StringBuffer();
		bufStrMessage.append("EsdDeletedMsg (");
		bufStrMessage.append("Esd Id:");
		bufStrMessage.append(super.getEsdId());
		bufStrMessage.append(")");
		return (bufStrMessage.toString());
	}
}
