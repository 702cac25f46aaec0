package com.cisco.wf.admin.system;

import com.cisco.repository.ConfigObject;
import com.cisco.repository.Repository;
import com.cisco.repository.RepositoryException;
import com.cisco.repository.ldap.impl.LDAPConfigRepos;
import com.cisco.repository.ldap.object.ConfigObjectImpl;
import com.cisco.util.FileProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ObservableProperties;
import com.cisco.util.PropertiesObserver;
import com.cisco.wf.admin.IVROptions;
import com.cisco.wf.admin.LDAPConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a manager object for getting and editing system parameters.
 */
public class SystemParamsConfig{

    private static final String SYSTEM_PARAMS = "sysparams.properties";
    /**
     * Shared by every instance and created only by the first constructor that finds it null; later
     * instances reuse it.
     */
    private static FileProperties properties = null;
    private static final String SYSTEM_PROMPT = "SystemPrompt";
    private static final String USER_PROMPT = "UserPrompt";
    private static final String SYSTEM_GRAMMAR = "SystemGrammar";
    private static final String USER_GRAMMAR = "UserGrammar";
    private static final String RTP_PORT = "rtpPort";

    private static final String TOP_CONTEXT = "ccnwfapp";
    private static final String SYSTEM_PARAMS_KEY = "systemparams";

    private Repository rp = null;

    /**
     * Constructor that creates a Repository to talk to the BE.
     */
    public SystemParamsConfig() throws RepositoryException{
        LDAPConfig lc = new LDAPConfig();
        // The repository is opened with the connection settings LDAPConfig supplies, then moved
        // down to this module's own context.
        rp = new LDAPConfigRepos(lc.getLDAP_URL(), lc.getCCNAPPS_BASE(),lc.getMGR_DN(), lc.getMGR_PW(), lc.getSERVER_TYPE(), lc.getLDAPFailProofOps());
        String [] subctxs = { lc.getCCNAPPS_PROFILE(), TOP_CONTEXT, SYSTEM_PARAMS_KEY };
        // Order matters: profile, then TOP_CONTEXT, then SYSTEM_PARAMS_KEY, so later lookups by
        // that key resolve inside this context.
        rp.traverseDown(subctxs);

        // For example, an install path of /opt/app gives /opt/app/sysparams.properties.
        String propertyFile = new StringBuffer().append(IVROptions.getInstallPath()).append("/").append(SYSTEM_PARAMS).toString();
        // initialize the properties
        try{
            // The check and assignment are not synchronized, so two constructors running at once
            // may both create a FileProperties.
            if(properties == null){
                properties = new FileProperties(propertyFile);
            }
        } catch(Exception e){
            // File problems are rethrown as RepositoryException so callers handle a single
            // exception type.
            throw new RepositoryException("Error in locating propertie file: " + e);
        }
    }

    /**
     * Saves the given system params to the backend.
     * @param sysCfg An object that hold the system params.
     * @exception Throws a repository exception if there is an error in communicating to the backend.
     */
    public void saveSystemParams(SetSystemParamsCfg sysCfg) throws RepositoryException{
        // Directories go to the local properties file and the RTP port goes to the repository, so
        // the two stores are written separately and not as one unit.
        HashMap map = new HashMap();
        // Locks the shared properties so the four directory writes are not interleaved with
        // another save on the same object.
        synchronized(properties){
            properties.setProperty(SYSTEM_PROMPT, sysCfg.getSystemPromptDirectory());
            properties.setProperty(USER_PROMPT, sysCfg.getUserPromptDirectory());
            properties.setProperty(SYSTEM_GRAMMAR, sysCfg.getSystemGrammarDirectory());
            properties.setProperty(USER_GRAMMAR, sysCfg.getUserGrammarDirectory());
        }
        map.put(RTP_PORT, new Integer(sysCfg.getRTPPort()));
        // Modifies an existing entry and creates one only when none is present.
        if(rp.isObjectPresent(SYSTEM_PARAMS_KEY)){
            rp.modifyObject(new ConfigObjectImpl(SYSTEM_PARAMS_KEY,map));
        }else{
            rp.createObject(new ConfigObjectImpl(SYSTEM_PARAMS_KEY,map));
        }
    }

    /**
     * Returns the system parameters.
     * @return An object holding all the system parameters.
     * @exception Throws a repository exception if there is an error in communicating to the backend.
     */
    public SetSystemParamsCfg getSystemParams() throws RepositoryException{
        ConfigObject sysObj = null;
        // Returns null when no repository entry exists, even if the properties file already has
        // directories.
        if(!rp.isObjectPresent(SYSTEM_PARAMS_KEY))
            return null;
        sysObj = rp.getObject(SYSTEM_PARAMS_KEY);
        // A missing directory property gives null, which makes the SetSystemParamsCfgImpl
        // constructor throw IllegalArgumentException.
        return new SetSystemParamsCfgImpl(properties.getProperty(SYSTEM_PROMPT),
                properties.getProperty(USER_PROMPT),
                properties.getProperty(SYSTEM_GRAMMAR),
                properties.getProperty(USER_GRAMMAR),
                ((Integer)((Map)sysObj).get(RTP_PORT)).intValue());
    }

    /**
     *  Add a notifier object that helps in dynamic changing of adminwf
     *  by listening to the changes and reload accordingly.
     *  @param notifier A SystemParamsNotifier object to listen to the changes.
     */
    public void addNotifier(final SystemParamsNotifier notifier) throws MonitoringNotSupportedException{
        if(notifier == null){
            throw new IllegalArgumentException("Argument 'notifier' can't be null");
        }
        ((ObservableProperties)properties).addObserver(new PropertiesObserver(){
                public void update(ObservableProperties prop){
                    // Passes this config so the listener can read the new values through
                    // getSystemParams.
                    notifier.updated(SystemParamsConfig.this);
                }

                public void failure(ObservableProperties prop){
                    notifier.failure();
                }
            });
    }


}


/* :tabSize=4:indentSize=4:noTabs=true:folding=explicit:collapseFolds=1: */
