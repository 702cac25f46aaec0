/*
 * Defines the int message ids for resource manager messages, grouped loosely into resource state,
 * session events, ESD changes and CTI requests. The ids run from 1 to 44 with no gaps or
 * duplicates, and MSG_FIRST and MSG_LAST mark those bounds.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

public abstract class RsrcMgrMsgConsts {

	//MSG_FIRST needs to be the numerical lowest value
	public final static int MSG_FIRST                           = 1;
										
	//RM LMgr to Resource Interface Msgs
	public final static int MSG_AD_REGISTER						= 1;
	/**
	 * Agent and device state ids continue from MSG_AD_REGISTER at 1 up to 8.
	 */
	public final static int MSG_AD_LOGON						= 2;
	public final static int MSG_AD_LOGOFF						= 3;
	public final static int MSG_AD_AVAILABLE					= 4;
	public final static int MSG_AD_UNAVAILABLE					= 5;
	public final static int MSG_AD_OUT_OF_SERVICE				= 6;
	public final static int MSG_DEVICE_IN_SRV					= 7;
	public final static int MSG_DEVICE_OUT_OF_SRV				= 8;

	/**
	 * Session lifecycle ids run from 9 to 12. Later session events sit at 19, 28 to 34, 39 and 42
	 * to 44 rather than together.
	 */
	public final static int MSG_SESSION_OFFERED					= 9;
	public final static int MSG_SESSION_ACTIVE					= 10;
	public final static int MSG_SESSION_TERMINATED				= 11;
	public final static int MSG_SESSION_CANCELLED				= 12;

	public final static int MSG_CONN_TIMER_CANCELLED			= 13;

	public final static int MSG_ALLOCATE_RSRC					= 14;

	/**
	 * MSG_ESD_UPDATED is the id that EsdUpdatedMsg passes to EsdMsg.
	 */
	public final static int MSG_ESD_ADDED                       = 15;
	public final static int MSG_ESD_DELETED                     = 16;
	public final static int MSG_ESD_UPDATED                     = 17 ;
	public final static int MSG_CONTACT_DISCONNECTED            = 18;
	public final static int MSG_SESSION_HELD                    = 19;
	public final static int MSG_CONTACT_CONF_START              = 20;
	public final static int MSG_CONTACT_CONF_END                = 21;
	
	/**
	 * CTI request ids start at 22, and further CTI queries sit at 36 and 37.
	 */
	public final static int MSG_CTI_SET_AGENT_STATE_REQ			= 22;
	public final static int MSG_CTI_OPEN_REQ					= 23;
	public final static int MSG_CTI_AD_OUT_OF_SERVICE_MSG		= 24;
	public final static int MSG_CTI_CLOSE_REQ					= 25;
	public final static int MSG_CTI_QUERY_CSD_STATISTICS_REQ	= 26;
	public final static int MSG_CTI_QUERY_SUMMARY_STATISTICS_REQ = 27;
	public final static int MSG_SESSION_INITIATED               = 28;
	public final static int MSG_SESSION_RTP_STARTED             = 29;
	public final static int MSG_SESSION_RTP_STOPPED             = 30;
	public final static int MSG_SESSION_TRANSFERRED             = 31;
	public final static int MSG_SESSION_CONFERENCED             = 32;
	public final static int MSG_SESSION_INVALID                 = 33;
	public final static int MSG_SESSION_TALKING                 = 34;
	public final static int MSG_AD_SYNC_STATE                   = 35;
	public final static int MSG_CTI_QUERY_AGENT_STATE_REQ       = 36;
	public final static int MSG_CTI_QUERY_CSD_AGENT_STATISTICS_REQ = 37;
	public final static int MSG_RSRC_UPDATED                    = 38;
	public final static int MSG_SESSION_ANSWERED                = 39;
	public final static int MSG_START_MONITOR_REQ				= 40;
	public final static int MSG_STOP_MONITOR_REQ				= 41;
	public final static int MSG_OUTBOUND_SESSION_ESTABLISHED	= 42;  
	public final static int MSG_SESSION_REDIRECTED				= 43;
	/**
	 * A new id should take the next number, 45, and MSG_LAST must be raised with it, or the new id
	 * lies outside the range MSG_FIRST to MSG_LAST describes.
	 */
	public final static int MSG_SESSION_TRANSFER_END    		= 44;

	//LAST needs to be the numerical maximum
	public final static int MSG_LAST                            = 44;

	
}
