package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.DoublyLinkedList;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowCache;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.privilege.WorkflowPrivilege;
import com.cisco.wfframework.steps.core.StepCallSubflow;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * WFWorkflow
 *
 * Internal class which represents a workflow.
 * <P>
 * WFWorkflow implements a WFWorkflow, which is
 * used by the design time completer and the runtime engine.
 */
public class WFWorkflow implements Serializable, Debuggable, com.cisco.wfapi.WFWorkflow {

    static final boolean IPW_DEBUG = false;
    static IndentingPrintWriter ipw = null;
   /**
    * Must not change. Old workflow files would stop resolving to this class before the version
    * check in readObject could run.
    */
   private static final long serialVersionUID = 8353439170888624068L;

    /**
     * Identifies the "id" of the first step in a workflow.
     * Steps don't really have an id in this version of the workflow
     * framework so we obtain one dynamically when the steps ar being
     * initialized.
     */
    protected static final long STEP_ID_BEFORE_FIRST = -1;

    /**
     * Identifies the "id" of the last step in a workflow.
     * Steps don't really have an id in this version of the workflow
     * framework so we obtain one dynamically when the steps are being
     * initialized. Increasing the id's will eventually reach the maximum
     * so we will be doing a reassignment step to obtain last step value
     */
    protected static final long STEP_ID_MAX_VALUE = Long.MAX_VALUE;

    /**
     * Reference to the WFWorkflowContainer which "holds" the workflow.
     */
    protected static WFWorkflowContainer container = null;
    /**
     * The container, cache and both ambients are static, so every workflow in the JVM shares them.
     * Setting one affects all workflows.
     */
    protected static WFWorkflowCache cache         = null;

    public static void setContainer(WFWorkflowContainer cont) {
        container = cont;
    }


    /**
     * Stores the ambient (i.e. design time) information.
     *
     * @see WFAmbient
     */
    protected static WFEditorAmbient ambientEditor = null;

    /**
     * Stores the ambient (i.e. runtime) information.
     *
     * @see WFAmbient
     */
    protected static WFEngineAmbient ambientEngine = null;

    public static void setEditorAmbient(WFEditorAmbient ambient) {
        ambientEditor = ambient;
    }

    public static void setEngineAmbient(WFEngineAmbient ambient) {
        ambientEngine = ambient;
    }

    public static WFWorkflowCache getWorkflowCache() {
        return cache;
    }
    public static void setWorkflowCache(WFWorkflowCache wfcache) {
        cache = wfcache;
    }



    /**
     * Given a WFWorkflow and a fileName, save the workflow into a file with the
     * given file name.
     *
     * @param wf the workflow to save.
     * @param fileName the file name to save this workflow to.
     */
    public static void save(WFWorkflow workflow, String fileName) throws Exception {

        /*First copy all the private context elements from the steps to the top level
          context*/
        WFWorkflowModifiableContext privateCtx =  workflow.contextDefinitionPrivate;

        Enumeration e = workflow.steps.elements();
        while(e.hasMoreElements()) {
        WFStep step = (WFStep) e.nextElement();

            WFContextDefinition privateContext = step.getContextDefinitionPrivate();
            if(privateContext != null) {
            int size = privateContext.getSize();
                for(int i = 0; i < size; i++) {
                    privateCtx.add(privateContext.getName(i), privateContext.getTypeName(i),
                        privateContext.getValue(i));
                }
            }
        }


        // compile the workflow here
        workflow.compile();

        // Retrieve the file name from the fully qualified full path
        StringTokenizer st = new StringTokenizer(fileName, "\\/");
        // The workflow name is the last token after splitting on both slash kinds, e.g.
        // "C:\\flows/main.aef" gives "main.aef". A path made only of separators leaves the name
        // null.
        String justFileName = null;

        while (st.hasMoreTokens()) {
            // The last token will be the file name
            justFileName = st.nextToken();
        }

        // Use the file name as the name of workflow
        workflow.setName(justFileName);


        FileOutputStream file = null;


        try {
            file = new FileOutputStream(fileName);
            ObjectOutputStream stream = new ObjectOutputStream(file);
            stream.writeObject(workflow);
            stream.flush();
        }
        catch (IOException ioe) {
            String exceptionMessage = ioe.getMessage().toLowerCase();

            // A write error or a file that cannot be opened gets a hint about disk space and write
            // access appended. Other I/O errors pass through unchanged.
            if (exceptionMessage.equals("write error") || ioe instanceof FileNotFoundException) {

                throw new IOException( exceptionMessage +
                    ". Please check if the disk is writable and it has enough free space.");
            }
            else {
                throw ioe;
            }
        }
        finally {
            if (file != null) {
                file.close();
            }
        }

        // Set the new filename
        workflow.setFileName(new File(fileName).getAbsolutePath());
        // Set the modifiedFlag to false.
        workflow.setModifiedFlag(false);
    }


    public static WFWorkflow load(String fileName) throws Exception{
        ClassLoader cl = WFClassLoader.ourLoader;
        FileInputStream file = new FileInputStream(fileName);


        WFWorkflow workflow;

        workflow = null;

        try {
            ObjectInputStreamLoader stream = new ObjectInputStreamLoader(file,cl);
                    
            System.out.println("Loading workflow: " + fileName);
            // The cast fails with ClassCastException if the file holds some other serialized
            // object.
            workflow = (WFWorkflow) stream.readObject();

        }
        catch (WFConversionNeededException conversionNeeded) {
        	conversionNeeded.setFileName(fileName);
        	throw conversionNeeded;
        }
        catch (Exception excpt) {
            throw excpt;
        }
        catch (StackOverflowError e) {
            throw new IOException("StackOverflowError while loading workflow: " + fileName);
        }
        catch (OutOfMemoryError e) {
            throw new IOException("OutOfMemoryError while loading workflow: " + fileName);
        }
        finally {
            if (file != null) {
                file.close();
            }
        }

        // Set the new filename
        workflow.setFileName(new File(fileName).getAbsolutePath());

        // Only in the editor, and only for stream versions 1 to 3: version 4 and the current 1004
        // are never checked. Engine loads skip this.
        if(Beans.isDesignTime()&&workflow.version < 4) {        
            workflow.checkAndCleanHiddenSteps();           
        }

        return workflow;
    }
    
    /**
     * The caller owns the stream; it is not closed here. Unlike the other overload, the stream's
     * class loader is whatever the caller set up.
     */
    public static WFWorkflow load(String fileName, ObjectInputStreamLoader stream) throws Exception{


        WFWorkflow workflow;

        workflow = null;

        try {
            System.out.println("Loading workflow: " + fileName);
            workflow = (WFWorkflow) stream.readObject();
          
        }
        catch (WFConversionNeededException conversionNeeded) {
        	conversionNeeded.setFileName(fileName);
        	throw conversionNeeded;
        }
        catch (Exception excpt) {
            throw excpt;
        }
        catch (StackOverflowError e) {
            throw new IOException("StackOverflowError while loading workflow: " + fileName);
        }
        catch (OutOfMemoryError e) {
            throw new IOException("OutOfMemoryError while loading workflow: " + fileName);
        }

        // Set the new filename
        workflow.setFileName(new File(fileName).getAbsolutePath());

        if(Beans.isDesignTime()&&workflow.version < 4) {        
            workflow.checkAndCleanHiddenSteps();           
        }

        return workflow;
    }



    protected DoublyLinkedList steps = new DoublyLinkedList();
    protected WFStep stepStart = null;
    protected String strName = "";

    /**
     * Summary information about the Workflow. Contains information
     * such as Author name, comments etc
     * @link aggregationByValue
     */
    protected WFSummaryInfo summaryInfo = new WFSummaryInfo();

    /**
     * Information about the Cisco product/version which is modified to work
     * with this workflow. Contains details such as Product Id, Product Version,
     * Customization Id, Customization Version.
     * @link aggregationByValue
     */
    protected WFCiscoProductDetail ciscoProductInfo = new WFCiscoProductDetail();

    /**
     * Each Workflow can abe associated with the
     * priviledges which the Workflow maker has.
     * This is to be used to determine which particular operations
     * on subworkflows is viable.
     *
     */
    protected WorkflowPrivilege wfprivilege = null;

    /**
     * Determines whether a workflow is ready to run.
     * This member variable will be true if the workflow has been
     * compiled and is able to run.
     */
    protected boolean compiled = false;

    /**
     * Holds the public context Definition for this workflow.
     * This includes all the public variables used in this workflow.
     *
     * @link aggregationByValue
     */
    protected WFWorkflowContextDefinition contextDefinition = new WFWorkflowContextDefinition();

    /**
     * Workflow context Definition (Private)
     * Holds the private context Definition for this workflow.
     * This includes all the private variables used in this workflow.
     *
     * @link aggregationByValue
     */
    protected WFWorkflowModifiableContext contextDefinitionPrivate = new WFWorkflowModifiableContext();

    /**
     * This variable is used to assign an id to a step.
     * In theory it woule be possible for steps to keep
     * increasing this id, but on large workflows (and
     * a decent increase rate) it can overflow
     */
    protected long nLastUsedID = STEP_ID_BEFORE_FIRST;

    /**
     * Full Path of locally saved filename.
     */
    protected String fileName;

    /**
     * Transient Fields. Should not be persisted.
     *
     * Used by designtime to determine the modification state of the
     * workflow. Also indicates whether the workflow has been changed
     * since the last save operation.
     */
    protected transient boolean modified = false;


    /**
     * This field is transient and is used by DesignTime.
     * Since a workflow can contain a subworkflow
     * in a StepSubflow/StepSubworkflow, this field
     * can be used to determine the parent scope.
     */
    private transient WFWorkflow  parent = null;

    /**
     * This field is used to determine the version that the object was
     * deserialized to. It is transient because it doesn't need to be
     * persisted.
     *
     */

    private transient long version;

    private static final long CURRENT_VERSION = 1004L;


    /**
     * This only checks if the compiled flag has been set
     * to true. The flag would have only be set to true if
     * this workflow was compiled before (design time compilation)
     * or if the loaded workflow was dumped from a compiled workflow.
     */
    public boolean isRunnable() {
        return compiled;
    }


    /**
     *  Sets the modified flag. Indicates whether the workflow had been
     *  modified since it was last saved.
     *
     * @param b
     */
    public void setModifiedFlag(boolean b) {
        modified = b;
    }

    public boolean getModifiedFlag() {
        return modified;
    }


    /**
     *  Sets the full path of file name, if the workflow is being stored
     *  as an external file.
     *
     * @param s
     */
    public void setFileName(String s) {
        fileName = s;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     *  Sets the parent field. This is used by the designtime.
     *
     * @param parent
     */
    public void setParent(WFWorkflow parent) {
        this.parent = parent;
    }


    /**
     *  Gets the parent field. This is used by the designtime.
     *
     * @return
     */
    public WFWorkflow getParent() {
        return parent;
    }

    /**
     * Gets the Summary Information for this Workflow.
     *
     * @return
     */
    public WFSummaryInfo getSummaryInfo() {
        return summaryInfo;
    }

    /**
     * Gets the Cisco Product Information Details for this Workflow.
     *
     * @return
     */
    public WFCiscoProductDetail getCiscoProductDetail() {
        return ciscoProductInfo;
    }



    /**
     * Get the Workflow Privilege
     *
     */
    public WorkflowPrivilege getWorkflowPrivilege() {
        return wfprivilege;
    }

    /**
     * Set the Workflow Privilege
     *
     */
    public void setWorkflowPrivilege(WorkflowPrivilege b) {
        wfprivilege = b;
    }



    /**
     * Get the workflow's steps
     *
     * @see WFWorkflow
     */
    public Enumeration getSteps() {
        return steps.elements();
    }

    /**
     * Returns all subflows called from this workflow, keyed by name.
     */
    public Map getSubflows() {
        HashMap map = new HashMap();
        getSubflowsImpl(map);
        return map;
    }

    /**
     * Collects the subflows called from this workflow and, recursively,
     * from those subflows into the given map.
     */
    protected void getSubflowsImpl(HashMap map) {
        Enumeration enumSteps = getSteps();

        while (enumSteps.hasMoreElements()) {
            Object obj = enumSteps.nextElement();
            if (obj instanceof WFBeanStep == true) {
                WFBeanStep wfStep = (WFBeanStep) obj;
                com.cisco.wfapi.step.WFStep step = wfStep.getBean();

                if (step instanceof StepCallSubflow) {
                    com.cisco.wfapi.WFWorkflow subflow = ((StepCallSubflow) step).getSubflow();

                    // Keying by name stops the recursion on subflows that call each other, or
                    // themselves. The first subflow seen under a name wins. Subflows that are not
                    // of this class are recorded but not searched further.
                    if (map.containsKey(subflow.getName()) == false) {
                        map.put(subflow.getName(), subflow);
                        if (subflow instanceof WFWorkflow == true)
                            ((WFWorkflow) subflow).getSubflowsImpl(map);
                    }
                }
            }
        }
    }



    /**
     * Set the workflow's context defn
     *
     */
    public void setContextDefinition(WFWorkflowContextDefinition c) {
        contextDefinition = c;
        setModifiedFlag(true);
    }

    /**
     * Get the workflow's private context defn
     * This is the private context definition
     *
     */
    public WFWorkflowModifiableContext  getWorkflowContextDefinitionPrivate() {
        return contextDefinitionPrivate;
    }

    /**
     * Get the workflow's context defn
     */
    public WFWorkflowContextDefinition  getWorkflowContextDefinition() {
        return contextDefinition;
    }

    /**
     * get the workflow's context defn
     */
    public WFContextDefinition getContextDefinition() {

        return contextDefinition;
    }

    /**
     * Get the workflow's private context defn
     * Done for Design time retreival where Custom Steps may want to show
     * only some part of private context definition
     *
     */
    public WFContextDefinition getContextDefinitionPrivate() {
        return contextDefinitionPrivate;
    }
    /**
     * This method will find all the labels inside the current workflow
     *
     * @see WFWorkflow
     */
    public String[] getLabels() {
        // Use a vector to cache labels first.
        Vector myLabelList = new Vector();
        // Labels come back in step-list order. With no labels, the result is an empty array, not
        // null.
        Enumeration e = this.steps.elements();

        while (e.hasMoreElements()) {
            WFStep myStep = (WFStep) e.nextElement();

            if (myStep.isLabel()) {
                String myLabel = myStep.getLabel();
                myLabelList.addElement(myLabel);
            }
        }

        // Copy cached labels into a string array.
        String[] allLabels = new String[myLabelList.size()];

        for (int i = 0; i < myLabelList.size(); i++) {
            allLabels[i] = (String) myLabelList.elementAt(i);
        }

        return allLabels;

    }


    /**
     * Get the workflow's ambient editor data
     *
     * @see WFAmbient
     */
    public WFEditorAmbient getEditorAmbient() {
        return ambientEditor;
    }

    /**
     * Get the workflow's ambient runtime data
     *
     * @see WFAmbient
     */
    public WFEngineAmbient getEngineAmbient() {
        return ambientEngine;
    }

    /**
     * Set the application's start step. Will set the modifiedFlag to true
     *
     */
    public void setStartStep(WFStep stepStart) {
        this.stepStart = stepStart;
        setModifiedFlag(true);
    }

    /**
     * Get the application's start step
     *
     */
    public WFStep getStartStep() {
        return stepStart;
    }


    /**
     * Set the workflow's name. Will set the modifiedFlag to true
     *
     */
    public void setName(String strName) {
        this.strName = strName;
        setModifiedFlag(true);
    }

    /**
     * Get the workflow's name
     *
     */
    public String getName() {
        return strName;
    }

    /**
     * Returns the next step id.
     *
     * Steps don't really have an id in this version of the workflow,
     * so we obtain one dynamically when the steps ar being initialized.
     * Increasing the Id's will eventually reach the maximum even though
     * not on reasonable workflows. So should this be reached we just
     * recount the Id's and set the last recounter value to nLastUsedID.
     * So that we have a good starting point once the Id's reach max value.
     *
     */
    protected long getNextID() {


        if (nLastUsedID == STEP_ID_MAX_VALUE) {


            // Check if we have more steps that we
            // can go down to if we restart from MIN_VALUE
            if (steps.size() >= Long.MIN_VALUE) {
                throw new RuntimeException("Too many steps (> " + Long.MIN_VALUE + ") in the application");
            }


            long i = STEP_ID_BEFORE_FIRST;
            Enumeration e = steps.elements();
            while (e.hasMoreElements()) {
                i++;

                WFStep step = (WFStep) e.nextElement();
                step.id = i;
            }

            nLastUsedID = i;
        }

        // The first id handed out is 0, because the counter starts at STEP_ID_BEFORE_FIRST (-1).
        return ++nLastUsedID;
    }

    /**
     * Adds a step into the list of steps. Will set the modifiedFlag to true
     *
     */
    protected void insertStep(WFStep step) {
        // The id is taken before the step joins the list.
        step.id = getNextID();

        steps.add(step);
        step.setContainer(this);
        setModifiedFlag(true);
    }

    /**
     * Removes a step into the list of steps. Will set the modifiedFlag to true
     *
     */
    protected void removeStep(WFStep step) {
        // The step is detached from this workflow before it leaves the list.
        step.setContainer(null);
        steps.remove(step);

        setModifiedFlag(true);
    }

    /**
     * Makes a connection between 2 steps
     *
     */
    protected void connect(WFStep stepFrom, int nOutput, WFStep stepTo) {
        WFConnection connection = new WFConnection(stepFrom, stepTo);

        stepFrom.setConnectionAt(connection, nOutput);
        setModifiedFlag(true);
    }


    /**
     * Preprocesses all the steps in the workflow
     *
     */

     public void preprocess() throws WFPreprocessException {

         System.out.println("WFWorkflow::preprocess - Entering....");
         // The context is shared with the parent before any step preprocesses, so steps see the
         // combined private variables.
         propagatePrivateContext();
         try {
             Enumeration e = steps.elements();
             while (e.hasMoreElements()) {
                 // Errors are logged at both levels and rethrown unchanged. Exceptions pass
                 // through without a log line.
                 try {
                    ((WFStep) e.nextElement()).preprocess();
                 }
                 catch (OutOfMemoryError err) {
                    System.out.println("WFWorkflow::preprocess - Caught OutOfMemoryError - inside for loop");
                    throw err;
                 }
                 catch (Error err) {
                    System.out.println("WFWorkflow::preprocess - Caught some error - inside for loop");
                    throw err;
                 }
             }
        }
        catch (OutOfMemoryError err) {
            System.out.println("WFWorkflow::preprocess - Caught OutOfMemoryError - OUTSIDE for loop");
            throw err;
        }
        catch (Error err) {
            System.out.println("WFWorkflow::preprocess - Caught some error - OUTSIDE for loop");
            throw err;
        }

        System.out.println("WFWorkflow::preprocess - Exiting....");
    }


     /**
     * Compiles the workflow and marks it runnable if there are no errors.
     */
    public WFCompilationResult compile() {
        WFWorkflowUtility utility = new WFWorkflowUtility();
        WFCompilationResult result = utility.compileWorkflow(this);

        // Only errors block the runnable flag; warnings do not.
        if (result.getAllCompileErrors().size() == 0)
            compiled = true;
        else
            compiled = false;

        return result;
    }


    /**
     * Returns the container that stores this workflow.
     */
    public WFWorkflowContainer getContainer() {
        return container;
    }

    /**
     * Reads the version id first, then the fields in the layout of that version.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        try {
            long objectVersion = in.readLong();
            // The read version is kept so load can decide whether to check for hidden steps.
            // Objects built with new have version 0.
            version = objectVersion;
            // Only an exact match uses the current layout. Older stream versions 1 to 4 go to the
            // compatibility reader, and any other value fails there with an IOException.
            if (objectVersion == getVersionID()) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(objectVersion, in);
           }
         
        }
        finally {
        }
   }
    
    /**
     * This workflow's private entries are copied into the parent's private context, and then both
     * share the parent's object. If the parent has no private context, this field becomes null.
     * With no parent, nothing changes.
     */
    protected void propagatePrivateContext() {
        if(parent == null) return;
        WFWorkflowModifiableContext parentPrivateCtx = parent.getWorkflowContextDefinitionPrivate();
        if(parentPrivateCtx != null && contextDefinitionPrivate != null){
            int size = contextDefinitionPrivate.getSize();
            for(int i = 0; i < size; i++) {
                parentPrivateCtx.add(contextDefinitionPrivate.getName(i), contextDefinitionPrivate.getTypeName(i),
                    contextDefinitionPrivate.getValue(i));
            }
        }
        contextDefinitionPrivate = parentPrivateCtx;
    }
    
     /**
      * Writes the version id followed by the fields of the current version.
      */
     private void writeObject(ObjectOutputStream out) throws IOException {
         try {

             // The version long must come first. readObject reads it before anything else to pick
             // the field layout.
             out.writeLong(getVersionID());
             writeObjectCurrentVersion(out);
        }
        finally {
        }
    }      
     
     private long getVersionID(){
         return CURRENT_VERSION;
     }

    /**
     * A step counts as hidden when it is in the step list, or reachable from it, but absent from
     * the tree controller's root subtree. The first hidden step found triggers a full rebuild and
     * ends the check.
     */
    void checkAndCleanHiddenSteps() throws Exception {
        
        System.out.print("Checking for hidden steps ");
        
        // This local list shadows the steps field. It may hold the same step more than once, which
        // only repeats the check.
        java.util.Vector steps = new java.util.Vector();
        
        Enumeration e = this.steps.elements();
        while (e.hasMoreElements()) {
            WFStep step = (WFStep) e.nextElement();
            steps.addElement(step);
            step.populateConnectedSteps(steps);
        }
        
        // Expects a tree controller registered under the WFTreeWorkflow class name.
        WFTreeWorkflow twf
                = (WFTreeWorkflow)getStepInsertRemoveController(WFTreeWorkflow.class.getName());
        WFTreeWorkflowNode rootNode = twf.getRootNode();
        Vector nsteps = rootNode.getAllStepsInSubTree();
        
        Enumeration e1 = steps.elements();
        while (e1.hasMoreElements()) {
            WFStep step = (WFStep)e1.nextElement();
            Enumeration ee = nsteps.elements();
            boolean stepFound = false;
            while (ee.hasMoreElements()) {
                WFStep nstep = (WFStep)ee.nextElement();
                // Identity is compared on purpose: the same step object must be in the tree.
                if (step == nstep) {
                    stepFound = true;
                    break;
                }
            }
            if (!stepFound) {
                System.out.println("X");
                System.out.println("Rebuilding " + fileName + " ...");
                rebuildRuntime();
                System.out.println();
                return;
            }
            System.out.print(".");
        }
        System.out.println();
    }


    /**
     * Rebuilds the step list, ids, connections and start step from the old tree. The old tree is
     * the one source kept; everything else is discarded.
     */
    void rebuildRuntime() throws Exception {
        
        System.out.println("Clearing list of steps ...");
        steps.clear();
        stepStart = null;
        System.out.println("Re-setting step id to " + STEP_ID_BEFORE_FIRST + " ...");
        nLastUsedID = STEP_ID_BEFORE_FIRST;
        
        System.out.println("Removing original root node ...");
        // The old tree controller is unregistered, but its root node is kept as the source of the
        // branches to re-insert.
        WFTreeWorkflow twf = (WFTreeWorkflow)removeStepInsertRemoveController(WFTreeWorkflow.class.getName());
        WFTreeWorkflowNode rootNode = twf.getRootNode();
        
        System.out.print("Re-initializing all step's connections ");
        Vector orig = rootNode.getAllStepsInSubTree();
        Enumeration e = orig.elements();
        while (e.hasMoreElements()) {
            WFStep step = (WFStep)e.nextElement();
            // Old connections are dropped and recreated empty, sized by each step's output count.
            // The tree re-insert then reconnects them.
            step.outConnections = new java.util.Vector();
            step.initialize(step.getNumberOfOutputs());
            System.out.print(".");
        }
        System.out.println();
        
        System.out.println("Creating new Start step ...");
        stepStart = new WFBeanStep(com.cisco.wfframework.steps.core.StepStartBeanInfo.class.getName());
        
        System.out.println("Creating new root node ...");
        WFTreeWorkflow ntwf = new WFTreeWorkflow(this);
        WFTreeWorkflowNode nroot = ntwf.getRootNode();
        
        Enumeration ee = rootNode.getBranchTreeWorkflowNodes(0);
        WFTreeWorkflowNode current = nroot.getTreeWorkflowNode(stepStart);
        
        // The first node of branch 0 is skipped. The newly created start step's node takes its
        // place at the head.
        ee.nextElement();
        
        System.out.print("Re-inserting all original branches ");
        while (ee.hasMoreElements()) {
            WFTreeWorkflowNode next = (WFTreeWorkflowNode)ee.nextElement();
            // Each node goes after the previous one, so the original branch order is kept.
            current = current.insertAfter(next);
            System.out.print(".");
        }
        System.out.println();
        
        System.out.println("Compiling rebuilt workflow ...");
        // Results are only printed. An error leaves the workflow non-runnable but does not stop
        // the load.
        WFCompilationResult result = compile();
        java.util.Vector v = result.getCompileWarnings();
        if (!v.isEmpty()) {
            for (Enumeration eee = v.elements(); eee.hasMoreElements(); )
                System.out.println(" " + eee.nextElement());
        }
        else
            System.out.println(" No warnings");
        v = result.getAllCompileErrors();
        if (!v.isEmpty()) {
            for (Enumeration eee = v.elements(); eee.hasMoreElements(); )
                System.out.println(" " + eee.nextElement());
        }
        else
            System.out.println(" No errors");
    }
    /**
     *  A function which contains serialization instructions for the current version of the workflow object.
     *
     * @param stream
     * @return
     */
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {

        try {
            steps = (DoublyLinkedList) stream.readObject();
        }
        finally {

        }
        try {
            stepStart = (WFStep) stream.readObject();
        }
        finally {
        }
        strName = (String) stream.readObject();
        fileName = (String) stream.readObject();
        summaryInfo = (WFSummaryInfo) stream.readObject();
        ciscoProductInfo = (WFCiscoProductDetail) stream.readObject();
        compiled = stream.readBoolean();
        contextDefinition = (WFWorkflowContextDefinition) stream.readObject();
        WFWorkflowContextDefinition temp = (WFWorkflowContextDefinition) stream.readObject();
        // The private context may have been stored as a plain definition. It is wrapped so this
        // field always holds a modifiable context.
        if(temp instanceof WFWorkflowModifiableContext) {
            contextDefinitionPrivate = (WFWorkflowModifiableContext) temp;
        } else {
            contextDefinitionPrivate = new WFWorkflowModifiableContext(temp);
        }
        nLastUsedID = stream.readLong();
        stepIRCtrls = (Hashtable) stream.readObject();

        Hashtable connections = null;                        
        try {
                connections = (Hashtable) stream.readObject();              
        }
        finally {
        }
            
        // A null table comes from a nested write, and the steps keep their deserialized
        // connections. A step missing from a non-null table keeps its own connections and is only
        // logged.
        if (connections != null) {
            Enumeration e = this.steps.elements();
            while (e.hasMoreElements()) {
                WFStep step = (WFStep) e.nextElement();
                Vector cs = (Vector) connections.get(step);
                if (cs != null) {
                    step.outConnections = cs;
                } else {
                    System.out.println("Script has hidden steps!!!!!");
                }
            }
        }

            
   }
   
    /**
     *  Function which contains serialization instructions for version 4 of the workflow object.
     *
     * @param stream
     * @return
     */   
    private void readObjectVersion4(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    
            try {
               steps = (DoublyLinkedList) stream.readObject();
            }
            finally {

             }
             try {
               stepStart = (WFStep) stream.readObject();
             }
             finally {
             }
             strName = (String) stream.readObject();
             fileName = (String) stream.readObject();
             summaryInfo = (WFSummaryInfo) stream.readObject();
             compiled = stream.readBoolean();
             contextDefinition = (WFWorkflowContextDefinition) stream.readObject();
             WFWorkflowContextDefinition temp = (WFWorkflowContextDefinition) stream.readObject();
             if(temp instanceof WFWorkflowModifiableContext) {
                 contextDefinitionPrivate = (WFWorkflowModifiableContext) temp;
             } else {
                contextDefinitionPrivate = new WFWorkflowModifiableContext(temp);
             }
             nLastUsedID = stream.readLong();
             stepIRCtrls = (Hashtable) stream.readObject();                        

                    Hashtable connections = null;

                    try {
                    connections = (Hashtable) stream.readObject();                      
                    }
                    finally {
                    }     
                    if (connections != null) {
                    Enumeration e = this.steps.elements();
                    while (e.hasMoreElements()) {
                        WFStep step = (WFStep) e.nextElement();
                        Vector cs = (Vector) connections.get(step);

                        if (cs != null) {
                            step.outConnections = cs;
                        } else {
                            System.out.println("Script has hidden steps!!!!!");
                        }
                    }
                    }

    }
    
    /**
     * A function which contains serialization instructions for the current version of the workflow object.
     *
     * @return
     */
    private void  writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {

        boolean added = false;


        // Only the outermost write on a given stream registers a connections table and removes it
        // in the finally block; the added flag keeps a nested workflow write on the same stream
        // from removing its parent's entry. The map is static and shared by all threads, so access
        // to it is synchronized.
        try {
            // Only the outermost write on a stream registers a connections table;
            // nested writes on the same stream write null instead.

            Hashtable connections;

            synchronized (oos) {
                connections = (Hashtable) oos.get(stream);
                if (connections == null) {
                    connections = new Hashtable();
                    added = true;
                    oos.put(stream, connections);
                } else
                    connections = null;
            }


            try {
                stream.writeObject(steps);
            }
            finally {
            }
            try {
                stream.writeObject(stepStart);
            }
            finally {
            }
            // The field order here must match readObjectCurrentVersion exactly. Adding, removing
            // or reordering a field also needs a new CURRENT_VERSION and a branch in
            // readObjectIncompatibleVersion that reads the old layout.
            stream.writeObject(strName);
            stream.writeObject(fileName);
            stream.writeObject(summaryInfo);
            stream.writeObject(ciscoProductInfo);
            stream.writeBoolean(compiled);
            stream.writeObject(contextDefinition);
            stream.writeObject(contextDefinitionPrivate);
            stream.writeLong(nLastUsedID);
            stream.writeObject(stepIRCtrls);
            try {
                    // This field is written last, and the read side expects it last. A nested
                    // write sends null here, and a reader that gets null keeps the connections the
                    // steps already carry.
                    stream.writeObject(connections);
            }
            finally {
            }

         } finally {
            if (added)
                oos.remove(stream);
        }

    }
    
    /**
     * Function which contains serialization instructions for all versions of the workflow object other than the current.
     *
     */
    private void  readObjectIncompatibleVersion(long objectVersionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
           // Layouts before 1004 carry no product detail, so it is reset to an empty instance
           // rather than left as whatever was set before the read.
           if(objectVersionID < 1004) {
                 ciscoProductInfo = new WFCiscoProductDetail();
             } 

            // Version 1 has no fileName field, so fileName stays as it was until load sets it.
            if (objectVersionID == 1) {
                steps = (DoublyLinkedList) stream.readObject();
                stepStart = (WFStep) stream.readObject();
                strName = (String) stream.readObject();
                summaryInfo = (WFSummaryInfo) stream.readObject();
                compiled = stream.readBoolean();
                contextDefinition = (WFWorkflowContextDefinition) stream.readObject();
                WFWorkflowContextDefinition temp = (WFWorkflowContextDefinition) stream.readObject();
                if (temp instanceof WFWorkflowModifiableContext) {
                    contextDefinitionPrivate = (WFWorkflowModifiableContext) temp;
                } else {
                    contextDefinitionPrivate = new WFWorkflowModifiableContext(temp);
                }
                nLastUsedID = stream.readLong();
                stepIRCtrls = (Hashtable) stream.readObject();


           } else if (objectVersionID == 2) {
                steps = (DoublyLinkedList) stream.readObject();
                stepStart = (WFStep) stream.readObject();
                strName = (String) stream.readObject();
                fileName = (String) stream.readObject();
                summaryInfo = (WFSummaryInfo) stream.readObject();
                compiled = stream.readBoolean();
                contextDefinition = (WFWorkflowContextDefinition) stream.readObject();
                WFWorkflowContextDefinition temp = (WFWorkflowContextDefinition) stream.readObject();
                if (temp instanceof WFWorkflowModifiableContext) {
                    contextDefinitionPrivate = (WFWorkflowModifiableContext) temp;
                } else {
                    contextDefinitionPrivate = new WFWorkflowModifiableContext(temp);
                }
                nLastUsedID = stream.readLong();
                stepIRCtrls = (Hashtable) stream.readObject();

           } else if (objectVersionID == 3) {
                     // Version 3 stores the connections table right after the steps, not at the
                     // end. This is why it cannot share the version 4 reader.
                     try {
                          steps = (DoublyLinkedList) stream.readObject(); 
                    }
                    finally {
                    }
                    
                    // Restore the stored step connections
            try {
                Hashtable connections = (Hashtable) stream.readObject();
                if (connections != null) {
                    Enumeration e = this.steps.elements();
                    while (e.hasMoreElements()) {
                        WFStep step = (WFStep) e.nextElement();
                        Vector cs = (Vector) connections.get(step);

                        if (cs != null) {
                            step.outConnections = cs;
                        }
                    }
                }
            }
            catch (OptionalDataException e) {
                // An OptionalDataException here means primitive data sits where the connections
                // table should be. It is reported as an invalid object so the caller gets one
                // clear error.
                throw new InvalidObjectException("Script is corrupted; please contact Cisco to recover the script: OptionalDataException: eof=" + e.eof + ", length=" + e.length);
            }
            finally {
            }  

                stepStart = (WFStep) stream.readObject();
                strName = (String) stream.readObject();
                fileName = (String) stream.readObject();
                summaryInfo = (WFSummaryInfo) stream.readObject();
                compiled = stream.readBoolean();
                contextDefinition = (WFWorkflowContextDefinition) stream.readObject();
                WFWorkflowContextDefinition temp = (WFWorkflowContextDefinition) stream.readObject();
                if (temp instanceof WFWorkflowModifiableContext) {
                    contextDefinitionPrivate = (WFWorkflowModifiableContext) temp;
                } else {
                    contextDefinitionPrivate = new WFWorkflowModifiableContext(temp);
                }
                nLastUsedID = stream.readLong();
                stepIRCtrls = (Hashtable) stream.readObject();
                
           } else if (objectVersionID == 4) {
                     // Version 4 is the current layout without the product detail field.
                     System.out.println("Workflow Version being read: " + objectVersionID);
                     readObjectVersion4(stream);       
           } else {
                throw new IOException("Incompatible workflow version " + objectVersionID);
           }

    }



    /**
     * Keyed by controller class name. A second put under the same name replaces the first. The
     * whole table is serialized with the workflow, so controllers must be serializable.
     */
    Hashtable stepIRCtrls = new Hashtable(); // Step Insert/Remove Controllers

    public void addStepInsertRemoveController(String ctlClassName, Object controller)
    {
        stepIRCtrls.put(ctlClassName, controller);
    }

    public Object getStepInsertRemoveController(String ctlClassName)
    {
        return stepIRCtrls.get(ctlClassName);
    }

    public Object removeStepInsertRemoveController(String ctlClassName)
    {
        return stepIRCtrls.remove(ctlClassName);
    }

    public Enumeration getStepInsertRemoveControllers()
    {
        return stepIRCtrls.elements();
    }

    // ****************************************************
    // ***                                              ***
    // ***                Debug Methods                 ***
    // ***                                              ***
    // ****************************************************

    /**
     * Assume console PrintWriter - for all purposes
     */
    public void dump() {
        // Goes to dumpTree, not dump(PrintWriter), so the context definitions are not printed.
        dumpTree(new PrintWriter(System.out, true));
    }


    /**
     * Dump to the pwriter
     */
    public void dump(PrintWriter pwriter) {

        pwriter.println("** BEGIN: WF Application [" + hashCode() + "] **");

        // (1) Application Context Defintion
        pwriter.println("Context Definition:");
        contextDefinition.dump(pwriter);

        // (2) Application Private Context Defintion
        pwriter.println("Private Context Definition:");
        contextDefinitionPrivate.dump(pwriter);

        // (3) Steps
        pwriter.println("Steps:");
        WFStep start = getStartStep();
        // The static dumpTree prints nothing, so this section stays empty.
        dumpTree(pwriter, " ", start, 0);

        pwriter.println("**   END: WF Application [" + hashCode() + "] **");
    }

    /**
     * Dump to the console
     */
    public void dumpTree() {
        dumpTree(new PrintWriter(System.out, true));
    }


    /**
     * Dump to the pwriter
     */
    public void dumpTree(PrintWriter pwriter) {

        pwriter.println("** BEGIN: WF Script [" + hashCode() + "] **");

        WFStep start = getStartStep();
        dumpTree(pwriter, " ", start, 0);

        pwriter.println("**   END: WF Script [" + hashCode() + "] **");
    }


    /**
     * Step tree dump; currently prints nothing.
     */
    protected static void dumpTree(PrintWriter pwriter, String indent, WFStep step, int branch) {

    }




    /**
     * Dumps a normal step's children
     *
     *
     */
    private static void dumpNormalStepChildren(PrintWriter pwriter, String indent, WFStep step, int branch) {

        // Determine whether to show branches or not
        if (step.getNumberOfOutputs() > 1) {

            Vector conns = step.getConnections();
            Enumeration connsEnum = conns.elements();
            int newBranch = 0;
            while (connsEnum.hasMoreElements()) {
                WFConnection conn = (WFConnection) connsEnum.nextElement();
                dumpTree(pwriter, indent + "  ", conn.getTo(), newBranch);
                newBranch++;
            }
        } else {
            WFConnection conn = step.getConnectionAt(0);
            dumpTree(pwriter, indent, conn.getTo(), branch);
        }
    }


    /**
     * Dumps a gotoe step's children
     *
     */
    private static void dumpGotoStepChildren(PrintWriter pwriter, String indent, WFStep step, int branch) {

        // Print details
        WFConnection gotoPhantomConnection = step.getConnectionAt(1);
        String gotoPhantomOutput = dumpConnectionTarget(gotoPhantomConnection);
        pwriter.println(indent + "   -Phantom: " + gotoPhantomOutput);

        step.getConnectionAt(0);
    }


    private static String dumpStep(WFStep step) {
        return step.getDescription() + dumpObject(step);
    }

    private static String dumpObject(Object obj) {
        String objectUniq = obj.toString();
        // Keeps the text after the last dot, e.g. "a.b.WFBeanStep@1f" gives "WFBeanStep@1f".
        objectUniq = objectUniq.substring(objectUniq.lastIndexOf(".") + 1);
        return (" [" + objectUniq + "]");
    }

    private static String dumpConnectionTarget(WFConnection connection) {

        // Returns null when there is no connection or it has no target.
        String retVal = null;
        WFStep targetStep = null;

        if (connection != null) {
            targetStep = connection.getTo();
        }

        if (targetStep != null) {
            retVal = dumpStep(targetStep);
        }

        return retVal;
    }

    /**
     * Keyed by output stream. ObjectOutputStream does not override equals, so each stream object
     * is its own key. An entry lives only while the outermost workflow write on that stream runs.
     */
    static Hashtable oos = new Hashtable();
}
