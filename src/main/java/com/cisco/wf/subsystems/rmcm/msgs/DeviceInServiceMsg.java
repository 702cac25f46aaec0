/*
 * Message that a device has come into service, identified only by its resource id string.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * <b>DeviceInServiceMsg</b> reports that a device is in service.
 * 
 * 
 */
public class DeviceInServiceMsg extends RsrcMgrMsg {

	public DeviceInServiceMsg(String resId) {

		super(RsrcMgrMsgConsts.MSG_DEVICE_IN_SRV, resId);

		return;
	}

	/**
	 * Builds a log line of the form "DeviceInServiceMsg (Rsrc:<id>)".
	 */
	public String getDescription() {

		StringBuffer bufStrMessage = new StringBuffer();
		bufStrMessage.append("DeviceInServiceMsg (");
		bufStrMessage.append("Rsrc:");
		bufStrMessage.append(super.rsrcID);
		bufStrMessage.append(")");
		return (bufStrMessage.toString());
	}
}
