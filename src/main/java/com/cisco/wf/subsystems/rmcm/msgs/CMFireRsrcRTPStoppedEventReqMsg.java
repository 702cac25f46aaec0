package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireRsrcRTPStoppedEventReqMsg</b> is a message for ESDEventDistribution
 * about RTP details
 * 
 * 
 */
public class CMFireRsrcRTPStoppedEventReqMsg extends CMEventReqMsg {
	protected RTPMsgProperties rtpProperties = null;

	/**
	 * @param contact
	 *            The subject of the event (meaning the RTP stream is associated
	 *            with this contact).
	 * @param resource
	 *            The resource of the event (meaning the RTP stream is
	 *            associated with the call to this resource).
	 * @param rtpProperties
	 *            RTP Stream Properties(i.e., Codec, IP addr, port), pertaining
	 *            to either outgoing or incoming RTP
	 * 
	 */
	public CMFireRsrcRTPStoppedEventReqMsg(Contact contact, Object resource,
			int LoggerId, RTPMsgProperties rtpProperties, Date d) {

		// Same layout as the started message; only the message id differs.
		super(CMMsgConsts.MSG_FIRE_RSRC_RTP_STOPPED_EVENT_REQ, contact,
				resource, LoggerId, d);
		this.rtpProperties = rtpProperties;
	}

	public RTPMsgProperties getRTPMsgProperties() {
		return rtpProperties;
	}
}
