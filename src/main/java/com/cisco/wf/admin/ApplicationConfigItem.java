/*
 * Carries one application's id, name, type, enabled flag, session limit and a table of optional
 * parameters, all fixed at construction.
 */
package com.cisco.wf.admin;

import java.util.Hashtable;

public class ApplicationConfigItem
{
    private int id;
    private int key;
    private String name;
    private String type;
    private boolean enabled;
    private int maxSessions;
    private Hashtable parms;

    public ApplicationConfigItem(String name, int id, String type,
            Hashtable parms, boolean enbld, int maxSession)
    {
        this.id = id;
        this.name = name;
        this.type = type;
        // The table is kept as passed and handed back by getOptionalParameters, so a caller's
        // later changes to it show here.
        this.parms = parms;
        enabled = enbld;
        maxSessions = maxSession;
    }

    public int getAppID() { return id; }
    public String getAppName() { return name; }
    public String getAppType() { return type; }
    public Hashtable getOptionalParameters() { return parms; }
    public boolean isEnabled() { return enabled; }
    public int getMaxSessions() { return maxSessions; }
}
