/*
 * Decides whether a workflow script needs AA or IVR privilege and whether the product and the
 * applications bound to that script allow it to load. Privilege for a workflow object comes from a
 * configured list of system scripts or from ScriptValidator output, while privilege for a workflow
 * or application given by name is read from sysdb as an integer, 1 for AA and 2 for IVR, matching
 * getPrivilegeType. Product privilege depends on Llama.isIvrEnabled. Both public canLoadWorkflow
 * forms feed a product and a workflow privilege into one private check that throws
 * WorkflowPrivilegeException on refusal, and port limits are taken from Llama.
 */
package com.cisco.wfframework.privilege;

import com.cisco.aesop.llama.Llama;
import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.attrValue;
import com.cisco.aesop.sysdb.nativeSysdbException;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbAttr;
import com.cisco.aesop.sysdb.sysdbDir;
import com.cisco.aesop.sysdb.sysdbException;
import com.cisco.aesop.sysdb.xactSysdbException;
import com.cisco.wfapi.privilege.WorkflowPrivilege;
import com.cisco.wfapi.privilege.WorkflowPrivilegeException;
import com.cisco.wfframework.obj.ScriptValidator;
import com.cisco.wfframework.obj.WFWorkflow;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SystemWorkflowPrivilegeManager extends  WorkflowPrivilegeManager {

    private static final String SYSDB_CCN_DIR                          = "/sw/apps/wf/ccnapps/";
    private static final String SYSDB_WORKFLOW_DIR                     = "/sw/apps/wf/ccnapps/workflows/craAesop/active/";
    private static final String SYSDB_WORKFLOW_NODE                    = "script";
    private static final String SYSDB_PRIVILEGE_ATTR                   = "privilege";
    private static final String SYSDB_APPLICATION_DIR                  = "/sw/apps/wf/ccnapps/applications/craAesop/applications/";
    private static final String SYSDB_APPLICATION_NODE                 = "app";
    /**
     * Property keys whose values are semicolon-separated names, parsed by getSetValue into the two
     * sets below.
     */
    private static final String SYSTEM_SCRIPT_KEY                      = "com.cisco.wf.wfsysdb.WFSysdbCcnAppsWorkflow.systemScripts";    
    private static final String SYSTEM_APPLICATION_KEY                 = "com.cisco.wf.wfsysdb.WFSysdbCcnAppsApps.systemApps";    
    /**
     * Resolved once when the class loads; the system property, when set, replaces the default
     * path.
     */
    private static final String WFSYSDB_PROPERTY_FILE                  = System.getProperty("com.cisco.wfframework.privilege.WFSYSDB_PROPERTY_FILE", "/usr/wfavvid/wfsysdb.properties");
    
    /**
     * Filled in the constructor; each stays null if the file or its key could not be read.
     */
    private Set systemAAScripts         = null;
    private Set systemAAApplications    = null;    
    private ScriptValidator scriptValidator;
    
    /**
     * Failures loading the property file or building the ScriptValidator are logged and do not
     * stop construction, so the object can exist with those fields unset.
     */
    protected SystemWorkflowPrivilegeManager() {
        super();
        try {
            // read the system scripts and apps from the config file
            ConfigurationProperties prop = 
                new ConfigurationProperties(WFSYSDB_PROPERTY_FILE);
            systemAAScripts         = prop.getSetValue(SYSTEM_SCRIPT_KEY);            
            systemAAApplications    = prop.getSetValue(SYSTEM_APPLICATION_KEY);            
            Log.debug("System scripts: "+prop.getStringValue(SYSTEM_SCRIPT_KEY));
            Log.debug("System apps: "+prop.getStringValue(SYSTEM_APPLICATION_KEY));
        } catch (ConfigurationException e) {
            Log.err("Unable to get system scripts/apps from property file:"+WFSYSDB_PROPERTY_FILE,e);
        }
        
        try {
            scriptValidator = new ScriptValidator();
        } catch (IOException e) {
            Log.err("Unable to construct ScriptValidator: "+e.getMessage());
        }        
    }

    /**
     * An already-assigned privilege is returned unchanged; otherwise the computed value is stored
     * on the workflow, so later calls reuse it. A null result, for an invalid script or an unknown
     * component mix, is stored as null and therefore recomputed on the next call.
     */
    public WorkflowPrivilege calculateWorkflowPrivilege( WFWorkflow workflow ) {
        String wfname = workflow.getName();
        
        if ( workflow.getWorkflowPrivilege() == null ) {            
            // check if we have system scripts
            if ( systemAAScripts.contains(wfname) ) {
                // assign it as AA priv
                workflow.setWorkflowPrivilege( new AAWorkflowPrivilege(workflow) );
            } else {
                // do a syntax validation
                Vector vec = scriptValidator.validate(workflow);
                // A null vector from the validator marks the script as failing validation.
                if ( vec == null ) {
                    // this is NOT a valid script
                    workflow.setWorkflowPrivilege(null);
                } else {
                    // Only exact combinations pass: [A] gives AA and [A, B] gives IVR; [A, A] has
                    // size 2 but lacks B, so it falls to the null branch, as does [A, B, C].
                    if ( vec.size() == 1 && vec.contains("A") ) {
                        // assign script with AA priv
                        workflow.setWorkflowPrivilege(new AAWorkflowPrivilege(workflow));       
                    } else if ( vec.size() == 2 && vec.contains("A") && vec.contains("B") ) {
                        // assign script with IVR priv
                        workflow.setWorkflowPrivilege(new IVRWorkflowPrivilege(workflow));                        
                    } else {
                        // unrecognised combination of components
                        workflow.setWorkflowPrivilege(null);
                    }
                }
            }
        }
        Log.debug("calculateWorkflowPrivilege for script "+workflow.getName()+": "+workflow.getWorkflowPrivilege());
        return workflow.getWorkflowPrivilege();
    }

    /**
     * Reads the privilege attribute of the script node under this workflow's sysdb directory. The
     * result starts as AA and stays AA when the stored value is neither 1 nor 2 or when any sysdb
     * error occurs, so this method never returns null.
     */
    public WorkflowPrivilege getWorkflowPrivilege ( String workflowname ) {
        WorkflowPrivilege wp = new AAWorkflowPrivilege(null);
        sysdbAccess sa = null;
        try {
            Log.debug("Opening sysdb access to:"+SYSDB_WORKFLOW_DIR+workflowname);
            sa = new sysdbAccess(SYSDB_WORKFLOW_DIR+workflowname);            
            attrValue av = sa.get(SYSDB_WORKFLOW_NODE, SYSDB_PRIVILEGE_ATTR, attrType.INT32);
            
            if ( av.int32() == 1 ) {
                wp = new AAWorkflowPrivilege(null);
            }
            if ( av.int32() == 2 ) {
                wp = new IVRWorkflowPrivilege(null);
            }            
        } catch (sysdbException e) {
            Log.err("Exception in getWorkflowPrivilege:"+e.getMessage(),e);
        } finally {
            try {
                // Releasing in finally frees the access handle whether or not the read succeeded;
                // a failed release is only logged.
                if ( sa != null ) sa.relse();
            } catch (sysdbException e1)  {
                Log.err( e1.getMessage(), e1);
            }
        }
            
        Log.debug("getWorkflowPrivilege for script "+workflowname+": "+wp.toString());
        return wp;
    }

    
    /**
     * Same lookup as getWorkflowPrivilege but on the app node of the application's directory, with
     * the same AA fallback on errors or unknown values.
     */
    public WorkflowPrivilege getApplicationPrivilege(String applicationname) {
        WorkflowPrivilege wp = new AAWorkflowPrivilege(null);
        sysdbAccess sa = null;
        try {
            sa = new sysdbAccess(SYSDB_APPLICATION_DIR+applicationname);            
            attrValue av = sa.get(SYSDB_APPLICATION_NODE, SYSDB_PRIVILEGE_ATTR, attrType.INT32);            
            if ( av.int32() == 1 ) {
                wp = new AAWorkflowPrivilege(null);
            }
            if ( av.int32() == 2 ) {
                wp = new IVRWorkflowPrivilege(null);
            }            
        } catch (sysdbException e) {
            Log.err("Exception in getApplicationPrivilege:"+e,e);
        } finally {
            try {
                if ( sa != null ) sa.relse();
            } catch (sysdbException e1)  { 
                Log.err( e1.getMessage(), e1);
            }
        }
        return wp;
    }    

    /**
     * AA unless Llama reports IVR as enabled; since IVR implies AA, an IVR product accepts both
     * kinds of script.
     */
    public WorkflowPrivilege getProductPrivilege() {
        WorkflowPrivilege wp = new AAWorkflowPrivilege(null);
        if ( Llama.isIvrEnabled() == true  ) {
            wp = new IVRWorkflowPrivilege(null);
        }
        Log.debug("Product Privilege:"+wp.toString());
        return wp;
    }
    
    /**
     * Privilege is derived from the workflow object, so this may run script validation and caches
     * the result on the workflow.
     */
    public void canLoadWorkflow(WFWorkflow workflow) throws WorkflowPrivilegeException {
        WorkflowPrivilege prodpriv = getProductPrivilege();
        WorkflowPrivilege wfpriv = calculateWorkflowPrivilege(workflow);
        canLoadWorkflow(prodpriv, wfpriv,workflow.getName());
    }

    /**
     * Privilege is read from sysdb by name instead, so an unreadable entry counts as AA.
     */
    public void canLoadWorkflow(String workflow) throws WorkflowPrivilegeException {
        WorkflowPrivilege prodpriv = getProductPrivilege();
        WorkflowPrivilege wfpriv = getWorkflowPrivilege(workflow);
        canLoadWorkflow(prodpriv, wfpriv, workflow);
    }

    /**
     * Checks run in a fixed order: null workflow privilege, null product privilege, then product
     * coverage, each failing with code 1; last, every application whose script attribute names
     * this workflow must also imply its privilege, failing with code 2 and the application name.
     * Example: IVR product, IVR workflow and one AA application bound to it ends in "Insufficient
     * application privileges", since AA implies only AA.
     */
    private void canLoadWorkflow(WorkflowPrivilege prodpriv, 
                                 WorkflowPrivilege wfpriv, 
                                 String workflow)  throws WorkflowPrivilegeException {
        if ( wfpriv == null ) {
            Log.debug("canLoadWorkflow::Workflow privilege is null:"+workflow);            
            throw new WorkflowPrivilegeException ("Undefined script privilege", 1);
        }
        
        if ( prodpriv == null ) {
            Log.debug("canLoadWorkflow::Product privilege is null:"+workflow);            
            throw new WorkflowPrivilegeException ("Undefined product privilege", 1);            
        }
                 
        if ( prodpriv.implies(wfpriv) == false ) {
            Log.err("canLoadWorkflow::Product privilege "+prodpriv.toString()+" doesn't allow workflow "+workflow+"'s privilege "+wfpriv.toString() );            
            throw new WorkflowPrivilegeException ("Insufficient Product privilege", 1);
        }
        
        // Applications come from a HashSet, so when several fall short, which one is reported
        // depends on iteration order.
        Set apps = getAssociatedApps(workflow);
        Iterator iter = apps.iterator();
        while ( iter.hasNext() ) {
            String app = (String)iter.next();
            WorkflowPrivilege apppriv = getApplicationPrivilege(app);
            if ( apppriv == null ) continue;
            if ( apppriv.implies(wfpriv) == false ) {
                Log.err("canLoadWorkflow::Application "+app+"'s privilege "+apppriv.toString()+" doesn't allow workflow "+workflow+"'s privilege "+wfpriv.toString() );                
                throw new WorkflowPrivilegeException ("Insufficient application privileges",app, 2);
            }            
        }
    }
    
    /**
     * Scans every application directory in sysdb and collects the names of those whose app node
     * has a script attribute equal to scriptName. An application whose attribute cannot be read is
     * logged and skipped; a failure opening or iterating the directory ends the scan and returns
     * whatever was collected so far, possibly an empty set.
     */
    private Set getAssociatedApps(String scriptName) {
        Set associatedApps = new HashSet();
        String apName = null;
        
        Log.debug("getAssociatedApps for script:"+scriptName);
        sysdbAccess sysdir = null;
        // The attribute read is named by the workflow node constant, and the node by the
        // application node constant: attribute "script" on node "app".
        String atnm = SYSDB_WORKFLOW_NODE;
        String nodeName = SYSDB_APPLICATION_NODE;
        com.cisco.aesop.sysdb.Iterator diter = null;
        
        try {
            sysdir = new sysdbAccess(SYSDB_APPLICATION_DIR);
            diter = sysdir.dir_iterator();
            while ( diter.hasNext() ) {                
                sysdbDir ap = null;
                attrValue aval = null;
                sysdbAccess getter = null;
                // Cleared each pass so a failed read does not log or add the previous
                // application's name.
                apName = null;
                
                try {
                    ap = (sysdbDir)diter.next();            
                    apName = ap.name();
                    
                    Log.debug("getAssociatedApps looking at app:"+apName);   
                    getter = new sysdbAccess(SYSDB_APPLICATION_DIR+"/"+apName);            
                    aval = getter.get(nodeName, atnm, attrType.STR);
                } catch (sysdbException e) {
                    Log.err("Sysdb exception doing getter.get:"+e,e);
                } finally {
                    try {
                        // The per-application handle and the directory entry are released on every
                        // pass, whether or not the read worked.
                        if ( getter != null ) getter.relse();
                        if ( ap != null ) ap.relse();
                    } catch (sysdbException e) {
                        Log.err("Sysdb exception in relse:"+e,e);
                    }
                }
                String appscript = "";
                if ( aval != null ) appscript = aval.str();
                Log.debug("getAssociatedApps, application:"+apName+" associated script:"+appscript);   
                // Exact, case-sensitive match against the stored script name.
                if ( aval != null && aval.str().equals(scriptName) ) {
                    Log.debug("Adding application:"+apName+" to script list for "+scriptName);
                    associatedApps.add(apName);
                }
            }
        } catch (sysdbException e) {
            Log.err("Sysdb exception doing iter.hasNext:"+e,e);
        } finally {
            try {
                if ( sysdir != null ) sysdir.relse();
            } catch (sysdbException e) {
                Log.err("Sysdb exception doing relse:"+e,e);
            }
        }
        return associatedApps;
    }
    
    /**
     * Each limit is passed straight through from Llama; the AA limit comes from getMaxVmPortCount.
     */
    public int getLimitMaxPorts() {
        return Llama.getMaxPortCount();        
    }    

    public int getLimitMaxIVRPorts() {
        return Llama.getMaxIvrPortCount();
    }    
    
    public int getLimitMaxAAPorts() {
        return Llama.getMaxVmPortCount();
    }        
    
     /**
      * Reads one INT32 attribute from a node in the given sysdb directory; sysdb errors are logged
      * and rethrown to the caller.
      */
     private static int getSysdbIntAttr(String dirPath, String nodeName, String attrName)  throws nativeSysdbException, xactSysdbException {
        int retValue = 0;
        Log.debug("SystemWorkflowPrivilegeManager::getSysdbIntAttr enter dirPath="+dirPath
                           +" nodeName=" +nodeName
                           +" attrName=" +attrName);
        try {
            sysdbDir sDir = new sysdbDir(dirPath);
            sysdbAttr attr = new sysdbAttr(sDir, nodeName, attrName);
            attrValue attrVal = attr.get(attrType.INT32);
            retValue = attrVal.int32();
            
            attr.relse();
            sDir.relse();
        } catch( nativeSysdbException e) {
            Log.err("Exception: "+e.getMessage(),e);
            throw e;    
        } catch( xactSysdbException e1){
            Log.err("Exception: "+e1.getMessage(),e1);
            throw e1;
        }

        Log.debug("SystemWorkflowPrivilegeManager::getSysdbIntAttr exit  retValue="+retValue);
        return retValue;

    }   

    /**
     * Manual check: loads a sample script from a path a system property can override, runs both
     * canLoadWorkflow forms, one application privilege lookup and canCreateApplication(2), and
     * logs any exception instead of letting it escape.
     */
    public static void main (String[] args) {
        System.out.println("hello world");
        SystemWorkflowPrivilegeManager s = new SystemWorkflowPrivilegeManager();
        try {
            Log.debug("Test canLoadWorkflow on workflow obj");              
            WFWorkflow workflow = WFWorkflow.load(System.getProperty("com.cisco.wfframework.privilege.SETMWI_SCRIPT", "/usr/wfavvid/setmwi.aef"));
            s.canLoadWorkflow(workflow);
            Log.debug("canLoadWorkflow result for script "+workflow.getName()+": "+true);
            Log.debug("Test canLoadWorkflow on string");                        
            s.canLoadWorkflow("setmwi.aef");
            
            Log.debug("Test setApplication privilege");              
            String appname = "ciscomwiapplication";
            WorkflowPrivilege wp = s.getApplicationPrivilege(appname);
            Log.debug("Application privilege for "+appname+" is:"+wp.toString());
            
            Log.debug("Test canCreateApplication");              
            s.canCreateApplication(2);
            Log.debug("Test canCreateApplication of type ivr:true");                  
        } catch ( Exception e) {
            Log.err(e.getMessage(),e);
        }
    }
    
}
