package com.cisco.wf.admin;

/**
 * This class has one and only one purpose -- export
 * all of the configuration information for a single entry
 * in JSTL.  Since JSTL doesn't want to talk to the config
 * class directly, this class exports the information from
 * the config class when requested.
 */

public class GED125RouteConfigItem {
	  /**
	   * This is an immutable snapshot taken at construction time, so later loads into
	   * GED125RouteConfig do not change it.
	   */
	  private String routeAddr;
	  /**
	   * This keeps whatever value the caller passed in, which may be null when it comes from
	   * GED125RouteConfig.getDNIS.
	   */
	  private String DNIS;
	  private String wfName;
	  private int timeout;
	  private boolean bPreRouted;
	  private String initWf;
	  
	  public GED125RouteConfigItem(String routeAddr,
	                               String dnis,
	                               String wfName,
	                               int timeout,
	                               boolean bPreRted,
	                               String initWf) {
	    this.routeAddr = routeAddr;
	    this.DNIS = dnis;
	    this.wfName = wfName;
	    this.timeout = timeout;
	    this.bPreRouted = bPreRted;
	    this.initWf = initWf;
	  }

    public String getRouteAddress() { return this.routeAddr; }
    public String getDNIS() { return this.DNIS; }
    public String getDefaultWfname() { return this.wfName; }
    public int getTimeout() { return this.timeout; }
    public boolean getPreRouted() { return this.bPreRouted; }
    public String getInitialWfName() { return this.initWf; }
}
