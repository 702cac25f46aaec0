/*
 * Integer ids for the CM request messages; each event request class passes one of these as the
 * message id to its superclass constructor, so every instance of one class carries the same code.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

/**
 * 
 * <b>CMMsgConsts</b> contains the message id codes for the CM request
 * messages.
 * 
 */
public interface CMMsgConsts {
	/**
	 * MSG_FIRST is 15, one below the lowest request code, and no message here is tagged with it;
	 * MSG_LAST equals the highest code, 38, so it has to be raised along with any new code above
	 * 38 to keep naming the highest one.
	 */
	public final static int MSG_FIRST = 15;

	public final static int MSG_QUEUE_REQ = 16;
	public final static int MSG_DEQUEUE_REQ = 17;
	public final static int MSG_FIRE_PRESENTED_EVENT_REQ = 18;
	public final static int MSG_FIRE_NOT_ANSWERED_EVENT_REQ = 19;
	public final static int MSG_FIRE_CONNECTED_EVENT_REQ = 20;
	public final static int MSG_FIRE_DISCONNECTED_EVENT_REQ = 21;
	public final static int MSG_FIRE_RSRC_DISCONNECTED_EVENT_REQ = 22;
	public final static int MSG_FIRE_HELD_EVENT_REQ = 23;
	public final static int MSG_FIRE_TALKING_EVENT_REQ = 24;
	public final static int MSG_SET_PRIORITY_REQ = 25;
	public final static int MSG_OFFER_RSRC_REQ = 26;
	public final static int MSG_FIRE_TRANSFORMED_EVENT_REQ = 27;
	public final static int MSG_FIRE_SERVICE_INITIATED_EVENT_REQ = 28;
	public final static int MSG_FIRE_TRANSFERRED_EVENT_REQ = 29;
	public final static int MSG_FIRE_CONFERENCED_EVENT_REQ = 30;
	public final static int MSG_FIRE_RSRC_RTP_STARTED_EVENT_REQ = 31;
	public final static int MSG_FIRE_RSRC_RTP_STOPPED_EVENT_REQ = 32;
	public final static int MSG_FIRE_CREATED_EVENT_REQ = 33;
	public final static int MSG_FIRE_TRANSFORMED_DISCONNECTED_EVENT_REQ = 34;
	public final static int MSG_TRANSFORMED_QUEUE_REQ = 35;
	public final static int MSG_TRANSFORMED_RSRC_DISCONNECTED_EVENT_REQ = 36;
	public final static int MSG_FIRE_TRANSFORMED_CONNECTED_EVENT_REQ = 37;
	public final static int MSG_FIRE_REJECTED_EVENT_REQ = 38;

	public final static int MSG_LAST = 38;

}
