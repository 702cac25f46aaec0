package com.cisco.wf.admin;

/**
 * This exists to provide a wrapper to the GED125ScriptConfig
 * class so JSTL can access it.  Just load the configureation and
 * then produce a hash table of GED125ScriptConfigItems.
 */

public class GED125ScriptConfigItem {
	  /**
	   * Immutable copy of one script entry, exposed through getters so JSTL can read it.
	   */
	  private String scriptID;
	  private String wfName;
	  public GED125ScriptConfigItem(String scriptID, String wfName) {
	    this.scriptID = scriptID;
	    this.wfName = wfName;
	  }
    public String getScriptID() { return this.scriptID;  }
    public String getWfname() { return this.wfName; }
}
