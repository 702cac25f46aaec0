package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * 
 * <b>EsdMsg</b> is the base class of the messages telling the resource manager that an ESD was
 * added, deleted or updated. It carries no resource id, only the ESD id.
 * 
 */
public abstract class EsdMsg extends RsrcMgrMsg {

	private int esdId;

	public EsdMsg(int msgId, int esdId) {
		// No resource is involved, so the resource passed up is null.
		super(msgId, null);
		this.esdId = esdId;
	}

	public int getEsdId() {
		return esdId;
	}
}
