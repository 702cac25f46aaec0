/*
 * Holds one application's settings as a value fixed at construction: name, configuration name,
 * route address, workflow name, session limit, enabled flag and id, plus an optional locale and
 * configuration variables. Constructors that take a welcome prompt and an operator extension mark
 * the object as an auto attendant, which isAA reports. The other constructors leave those two
 * values null and isAA false.
 */
package com.cisco.wf.admin;

import com.cisco.wfapi.util.WFNameValuePair;

import java.util.Locale;

public class AppConfig 
{
    private String name;
    private String configName;
    private String routeAddress;
    private String wfName;
    private String welPrompt;
    private String operExt;
    private int maxSession;
    private boolean enabled;
    private boolean aaObject;
    private int appid;
    private WFNameValuePair[] cfgVars;
    private Locale locale;

    /**
     * Each locale variant delegates to the matching constructor and then sets locale; constructors
     * without a locale leave it null.
     */
    public AppConfig(String configName, String name, String rtAd, int maxSes,
                     String wfname, boolean enab, int id, Locale locale) 
    {
        this(configName, name, rtAd, maxSes, wfname, enab, id);
        this.locale = locale;
    }

    /**
     * Leaves cfgVars null, so getCfgVars returns null for objects built this way.
     */
    public AppConfig(String configName, String name, String rtAd, int maxSes,
                     String wfname, boolean enab, int id) 
    {
        this.configName = configName;
        this.name = name;
        routeAddress = rtAd;
        maxSession = maxSes;
        wfName= wfname;
        enabled = enab;
        welPrompt = null;
        operExt = null;
        aaObject = false;
        appid = id;
        cfgVars = null;
    }

    public AppConfig(String configName, String name, String rtAd, int maxSes,
                     String wfname, boolean enab, int id,
                     WFNameValuePair[] cfgVars, Locale locale) 
    {
        this(configName, name, rtAd, maxSes, wfname, enab, id, cfgVars);
        this.locale = locale;
    }

    /**
     * Stores the given array itself, and getCfgVars returns that same reference, so changes made
     * to it by either side show through.
     */
    public AppConfig(String configName, String name, String rtAd, int maxSes,
                     String wfname, boolean enab, int id,
                     WFNameValuePair[] cfgVars) 
    {
        this.configName = configName;
        this.name = name;
        routeAddress = rtAd;
        maxSession = maxSes;
        wfName= wfname;
        enabled = enab;
        welPrompt = null;
        operExt = null;
        aaObject = false;
        appid = id;
        this.cfgVars = cfgVars;
    }

    public AppConfig(String configName, String name, String rtAd, int maxSes,
                     String wfname, boolean enab, String wel, String op, int id, 
                     Locale locale) 
    {
        this(configName, name, rtAd, maxSes, wfname, enab, wel, op, id);
        this.locale = locale;
    }

    /**
     * This constructor and its locale variant above are the only ones that set aaObject true, and
     * both leave cfgVars null.
     */
    public AppConfig(String configName, String name, String rtAd, int maxSes,
                     String wfname, boolean enab, String wel, String op, int id) 
    {
        this.configName = configName;
        this.name = name;
        routeAddress = rtAd;
        maxSession = maxSes;
        wfName= wfname;
        enabled = enab;
        welPrompt = wel;
        operExt = op;
        aaObject = true;
        appid = id;
        cfgVars = null;
    }

    public String getConfigName() { return configName; }
    public String getName() { return name; }
    public String getRouteAddress() { return routeAddress; }
    public String getWelcomePrompt() { return welPrompt; }
    public String getOperatorExtension() { return operExt; }
    public boolean isAA() { return aaObject; }
    public String getWfname() { return wfName; }
    public boolean getEnabled() { return enabled; }
    public int getMaxSession() { return maxSession; }
    public int getAppID() { return appid; }
    public WFNameValuePair[] getCfgVars() {return cfgVars;}
    public Locale getLocale() {return locale;}
}
