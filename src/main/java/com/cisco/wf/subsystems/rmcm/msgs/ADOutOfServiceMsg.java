package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * Message telling the resource manager that an Agent Desktop
 * has been taken out of service.
 */
public class ADOutOfServiceMsg extends RsrcMgrMsg {
	
	private String agentDN;
	
	
	/**
	 * Message id 6. Built this way, agentDN stays null.
	 */
	public ADOutOfServiceMsg(String theResId) {
		super(RsrcMgrMsgConsts.MSG_AD_OUT_OF_SERVICE, theResId);
	}
		
	public ADOutOfServiceMsg(String theResID, String aDN) {
		// Delegates so that the message id is set in one place only.
		this(theResID);
		agentDN=aDN;
	}
	
	public String getAgentDN() {
		return agentDN;
	}

	public String getDescription() {
		StringBuffer buf = new StringBuffer();
		buf.append("ADOutOfServiceMsg (Rsrc:"); buf.append(rsrcID); buf.append(")");
		return buf.toString();
	}		
}
