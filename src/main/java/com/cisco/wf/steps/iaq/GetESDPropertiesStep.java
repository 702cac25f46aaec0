/*
 * Reads an integer ESD id from a private workflow variable, looks up the matching ESD object
 * through the RsrcMgr singleton, and copies its resource selection criteria, contact queuing
 * criteria, name and the id as text into public workflow variables. The four public variable names
 * are set through the bean setters and turned into context slot indices in preprocess. preprocess
 * must run before execute, because execute reads those indices and the logger that preprocess
 * creates. An empty name leaves its index at -1, and execute then skips that output. Serialization
 * writes a version number followed by the four names, and the transient indices are rebuilt by
 * preprocess.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.steps.WFContextDefinitionCollection;
import com.cisco.wf.steps.WFNameValuePair;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class GetESDPropertiesStep extends CoreIAQStep implements Mnemonics,Constants, LogLevels {
    static final long serialVersionUID = 6772459909428184592L;

    static final String STEP_NAME = "GetCSQProperties";
    static final String SUBFACILITYNAME = "STEP_GET_CSQ_PROPERTIES"; 

    /**
     * Names of the public workflow variables that receive each output; the empty string means that
     * output is not configured.
     */
    private String rsrcSelCr = "";
    private String contactQueueCr = "";
    private String esdName = "";
    private String esdID = "";

    /**
     * Context slot indices resolved from the names in preprocess; -1 marks an unconfigured output
     * and is tested in execute. They are transient, so preprocess must run again after
     * deserialization.
     */
    private transient int  rsrcSelCrPubIndex = -1;
    private transient int  contactQueueCrPubIndex = -1;

// Log instance
    private  transient Log tLog;
    private transient int esdNamePubIndex = -1;
    private transient int esdIDPubIndex = -1;
    /**
     * Slot of the private Integer variable that holds the ESD id; execute reads it twice, once for
     * the lookup and once for the id output.
     */
    private transient int esdIDPrivIndex = -1;

    /**
     * Declares a single output point; execute always returns 0, which selects that point.
     */
    public GetESDPropertiesStep(){
        this.setNumberOfOutputPoints(1);
        System.out.println("GetESDPropertiesStep constructor");
    }

    /**
     * Returns 0 after writing the configured outputs, or throws WFExecutionException when
     * RsrcMgr.instance() yields null.
     */
    public int execute (WFWorkflowTask task) throws WFExecutionException {
        long taskID = task.getID();
        if(tLog.isEnabled(DEBUG)) {
            tLog.debug("Task:"+taskID+" Executing GetESDPropertiesStep");
        }

        WFContext privateContext = task.getContextPrivate();
        WFContext context = task.getContext();

        // get the resource manager instance
        RsrcMgr rsrcMgr = RsrcMgr.instance();
        if (rsrcMgr != null) {
            Integer esd_id_int;
            // The private value is cast to Integer and used as the lookup key for getEsdObject.
            esd_id_int = (Integer)(privateContext.getValue(esdIDPrivIndex));
            ESD esd = rsrcMgr.getEsdObject(esd_id_int);
            String rsc = esd.getRsrcSelectionCriteria();
            String eqc = esd.getContactQueuingCriteria();
            String esd_name = esd.getName();
            // Each public variable is written only when its name was configured, so unused outputs
            // cost nothing.
            if(rsrcSelCrPubIndex != -1)
                context.setValue(rsrcSelCrPubIndex, rsc);
            if(contactQueueCrPubIndex != -1)
                context.setValue(contactQueueCrPubIndex, eqc);
            if(esdNamePubIndex != -1)
                context.setValue(esdNamePubIndex, esd_name);
            if(esdIDPubIndex != -1) { 
                // The id is written only when the private value is a non-null Integer, as decimal
                // text; for example Integer 12 becomes "12".
                Object varValue= privateContext.getValue(esdIDPrivIndex);
                if (varValue != null && (varValue instanceof java.lang.Integer)) {
                    Integer esd_int= (Integer)varValue;
                    context.setValue(esdIDPubIndex, esd_int.toString());
                }
            }
            return 0;
        } else {
            if(tLog.isEnabled(DEBUG)) {
                tLog.debug("Task:"+task.getID()+" GetESDPropertiesStep: RsrcMgr is invalid");
            }
            throw new WFExecutionException(
                "Task:"+task.getID()+
                " GetESDPropertiesStep: RsrcMgr is invalid");
        }
    }

    /**
     * Creates the logger and maps each configured name to a public slot; for example rsrcSelCr
     * "rsc" becomes preprocessPublic("rsc"), while "" gives -1.
     */
    public void preprocess() throws WFPreprocessException {
        tLog = Log.getLog("STEP_ICD");
        if(!rsrcSelCr.equals(""))
          rsrcSelCrPubIndex = preprocessPublic(rsrcSelCr);
        else
          rsrcSelCrPubIndex = -1;
        if(!contactQueueCr.equals(""))
          contactQueueCrPubIndex = preprocessPublic(contactQueueCr);
        else
          contactQueueCrPubIndex = -1;
        if(!esdName.equals(""))
          esdNamePubIndex = preprocessPublic(esdName);
        else
          esdNamePubIndex = -1;

        if(!esdID.equals(""))
          esdIDPubIndex = preprocessPublic(esdID);
        else
          esdIDPubIndex = -1;

        // The private slot is always resolved, whatever is configured, under the same fixed key
        // that getContextDefinitionPrivate declares.
        esdIDPrivIndex =  
        preprocessPrivate("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID");
    }

    /**
     * Declares the private variables the step needs: two pairs under one name, one typed
     * java.lang.Integer and one typed java.lang.String, each with a null initial value.
     */
    public WFContextDefinition getContextDefinitionPrivate()
    {
        Vector pairs = new Vector();
        WFNameValuePair pair;
        pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.Integer", null);
        pairs.addElement(pair);
        pair = new WFNameValuePair("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", "java.lang.String", null);
        pairs.addElement(pair);
        WFContextDefinitionCollection wfContext = new WFContextDefinitionCollection(pairs);
        return wfContext;
    }

    /**
     * Bean accessors used by the customizer; the values are variable names, not data.
     */
    public void setRSC(String rsc) {this.rsrcSelCr = rsc;}
    public String getRSC() {return this.rsrcSelCr;}

    public void setCQC(String cqc) {this.contactQueueCr = cqc;}
    public String getCQC() {return this.contactQueueCr;}

    public void setESDName(String esdn) {this.esdName = esdn;}
    public String getESDName() {return this.esdName;}

    public void setESDId(String esdid) {this.esdID = esdid;}
    public String getESDId() {return this.esdID;}

    /**
     * Reads the version number first; a matching version reads the four names, and any other
     * version goes to readObjectIncompatibleVersion.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long objectVersion;
        objectVersion = in.readLong();

        if(objectVersion == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
    }
    /**
     * Writes the version and then the four names; the order must match readObjectCurrentVersion
     * exactly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }
/////////// SERIALIZATION STUFF START HERE ///////////
    private static final long CURRENT_VERSION = 1l ;
    private long getVersionID(){
        return CURRENT_VERSION;
    }
    private void readObjectCurrentVersion( ObjectInputStream stream )
    throws IOException, ClassNotFoundException {
        // Reads the names in the order writeObjectCurrentVersion writes them: RSC, CQC, name, id.
        rsrcSelCr = (String) stream.readObject();
        contactQueueCr = (String) stream.readObject();
        esdName = (String) stream.readObject();
        esdID = (String) stream.readObject();
    }
    private void writeObjectCurrentVersion( ObjectOutputStream stream )
    throws IOException {
        stream.writeObject(rsrcSelCr);
        stream.writeObject(contactQueueCr);
        stream.writeObject(esdName);
        stream.writeObject(esdID);
    }
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
    throws IOException, ClassNotFoundException {
// the versions are incompatible; handle this as appropriate
    }
}
