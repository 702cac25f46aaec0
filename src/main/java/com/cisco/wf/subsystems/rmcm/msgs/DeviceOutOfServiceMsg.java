/*
 * Message that a device has gone out of service, identified by resource id with an optional reason
 * code.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * <b>DeviceOutOfServiceMsg</b> reports that a device is out of service.
 * 
 * 
 */
public class DeviceOutOfServiceMsg extends RsrcMgrMsg {
	/**
	 * Left at 0 when the one-argument constructor is used, so getReasonCode then returns 0.
	 */
	int ReasonCode;

	public DeviceOutOfServiceMsg(String resId) {

		super(RsrcMgrMsgConsts.MSG_DEVICE_OUT_OF_SRV, resId);
		return;
	}

	public DeviceOutOfServiceMsg(String resId, int ReasonCode) {
		super(RsrcMgrMsgConsts.MSG_DEVICE_OUT_OF_SRV, resId);
		this.ReasonCode = ReasonCode;
		return;
	}

	/**
	 * The log line shows only the resource id; the reason code is not written.
	 */
	public String getDescription() {

		StringBuffer bufStrMessage = new StringBuffer();
		bufStrMessage.append("DeviceOutOfServiceMsg (");
		bufStrMessage.append("Rsrc:");
		bufStrMessage.append(super.rsrcID);
		bufStrMessage.append(")");
		return (bufStrMessage.toString());
	}

	public int getReasonCode() {
		return ReasonCode;
	}
}
