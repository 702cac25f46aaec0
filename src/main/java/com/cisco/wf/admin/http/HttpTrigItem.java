package com.cisco.wf.admin.http;

/**
 * MVC item for HttpTrigConfig
 */
public class HttpTrigItem {
	/**
	 * Holds the decoded trigger URL when built by loadTrigger.
	 */
	private String triggerurl;				// trigger url e.g. /plumbing/tools
	private String trigappname;				// application name e.g.  plumbtool
	private boolean trigenabled;			// boolean value indicating enabled/disabled
	private int trigmaxsessions;			// max user sessions allowed
	private String trigdefaultlocale;		// default locale e.g. en_US
	
	/**
	 * The class has only getters, so an item never changes after construction. Saving a change
	 * means building a new item.
	 */
	public HttpTrigItem(String triggerurl,
							String trigappname,
							boolean trigenabled,
							int trigmaxsessions,
							String trigdefaultlocale) {
		this.triggerurl = triggerurl;
		this.trigappname = trigappname;
		this.trigenabled = trigenabled;
		this.trigmaxsessions = trigmaxsessions;
		this.trigdefaultlocale = trigdefaultlocale;
	}
	
	public String getTriggerurl() {
		return triggerurl;
	}
	
	public String getTrigappname() {
		return trigappname;
	}
	
	public boolean getTrigenabled() {
		return trigenabled;
	}
	
	public int getTrigmaxsessions() {
		return trigmaxsessions;
	}
	
	public String getTrigdefaultlocale() {
		return trigdefaultlocale;
	}
	
}
