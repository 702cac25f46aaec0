/*
 * Keeps a workflow's steps as a tree and keeps each step's output connections in step with that
 * tree. A node holds one step and, for each step output, an ordered Vector of child nodes. The
 * first node of a branch follows that output, and after a branch's last node control passes to the
 * node after the parent, found by climbing the tree. Insert, delete and setStep first add or
 * remove steps in the owning workflow, then rewire connections: from previous exits, to children,
 * to the next step, and between goto and label steps matched by label. Custom serialization writes
 * a whole subtree in one pass, sharing child paths and step connections between nested writes
 * through tables keyed by the stream, and copyDisconnected deep-copies a subtree through that
 * format.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFCloningObjectOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * WFTreeWorkflowNode is an object that will describe the structure of a workflow
 * that allows nested blocks.  This is done with a Tree structure, where each 
 * node in the tree represents a single step in the workflow.  Child nodes of 
 * the tree represent the flow of control from that point, one branch per
 * output of the step.
 * 
 * @see com.cisco.wfframework.obj.WFTreeWorkflow
 * @see com.cisco.wfframework.obj.WFWorkflow
 * @see com.cisco.wfframework.obj.WFStep
 * @see com.cisco.wfframework.obj.WFConnection
 */
public class WFTreeWorkflowNode implements Serializable {
	   /**
	    * Immediate connecting is turned on: a node's step is connected
	    * to its neighbours as soon as it is set or inserted.
	    */
	  private final static transient boolean STEP_CONNECT_IMMED = true;
    
	  /**
	   * Kept fixed so streams written under this class stay readable; the record layout itself is
	   * versioned separately by the long written first in writeObject.
	   */
	  static final long serialVersionUID = 3345982311437238454L;
  
    /**
     * Debug switches; debugging is disabled.
     */
     private final static transient   boolean _dbg_on = false;
     /**
      * dump() prints here, and the copy helpers print failures here, although _dbg_getDebugOutput
      * returns null.
      */
     private final static transient  PrintStream _dbg_out = System.out;
     /**
      * Ignores its argument, so debugging cannot be switched on at run time.
      */
     public static final void _dbg_setDebugEnabled(boolean b) {
     }
     public static final boolean _dbg_getDebugEnabled() {
         return false;
     }
     public static final void _dbg_setDebugOutput(PrintStream ps) {
     }
     public static final PrintStream _dbg_getDebugOutput() {
         return null;
     }	

  
  /**
   * Names one output of a step, by index, that leaves a sub-tree or comes before a position; the
   * helpers pass that index as the output slot to getConnectionAt and connect. For goto steps,
   * output 0 is the jump to the label and output 1 continues to the next step in the tree.
   */
  protected class WFExitConnection {
    protected final WFStep step;
    protected final int conn;
    protected WFExitConnection(WFStep step, int conn) {
      this.step = step;
      this.conn = conn;
    }
    public WFStep getStep() {
      return step;
    }
    public int getConnection() {
      return conn;
    }
  }
  
  /**
   * Null for a node without a step, such as a root; such a node keeps a single branch.
   */
  protected WFStep step = null;
  /**
   * Null for the root; insertBefore, insertAfter and delete need a parent to find this node's
   * position.
   */
  protected WFTreeWorkflowNode parent = null;
  /**
   * One Vector of WFTreeWorkflowNode per step output, indexed by output number; the first element
   * of branch i is the target of output i. Stays null after the no-argument constructor until
   * setStep or deserialization fills it.
   */
  protected Vector[] childPaths = null;
  /**
   * Supplies the WFWorkflow whose step list insert, delete and label matching use; setTreeWorkflow
   * sets it on a whole subtree at once.
   */
  protected WFTreeWorkflow treeWorkflow = null;
  /**
   * Same value that getVersionID writes at the head of each serialized node.
   */
  private static final long CURRENT_VERSION = 2L;
  
  
  
  /**
   * Leaves every field null, including childPaths, which the tree methods read without a null
   * check; callers must call setStep first, which builds the branches.
   */
  public WFTreeWorkflowNode() {
  }
  
  public WFTreeWorkflowNode(WFStep step, 
                            WFTreeWorkflowNode parent, 
                            WFTreeWorkflow treeWorkflow) {
    // setStep runs while parent and treeWorkflow are still null, so it only builds the branches:
    // the step is not added to a workflow and no connections are made. insertAt adds and connects
    // it afterwards.
    setStep(step);
    setParent(parent);
    // Also sets the step's container to the tree's workflow and passes the tree workflow down to
    // any children.
    setTreeWorkflow(treeWorkflow);
  }
  
  /**
   * Hash and equality are fixed to identity, so Vector.contains, indexOf and the childrens
   * Hashtable used in serialization match a node only as the same object, even in subclasses.
   */
  public final int hashCode() {
    return super.hashCode();
  }
  
  public final boolean equals(Object o) {
    return super.equals(o);
  }
  
  protected void updateChildPathCount() {
    // Rebuilds the branch array to the step's output count and reuses old branch Vectors by index.
    // For example, 3 old branches and 2 outputs keep branches 0 and 1 and drop branch 2 with its
    // nodes; 1 old branch and 3 outputs keep branch 0 and add two empty ones.
    if (step != null) {
     
      // Grab old path count before replacing entire array
      Vector[] oldPaths = childPaths;
      int numOldChildPaths = 0 ;
      if ( oldPaths != null )  {
          numOldChildPaths = oldPaths.length;
      }
      int numChildPaths = step.getNumberOfOutputs();
      childPaths = new Vector[numChildPaths];
      for (int i = 0; i < numChildPaths; i++) {
       // Keep old vectors that we can use
       if ( oldPaths == null || 
            i >= numOldChildPaths ||
            oldPaths[i] == null ) {
	  childPaths[i] = new Vector();
       } else
	  childPaths[i] = oldPaths[i];
	
      }
    } else {
      // Without a step the node still gets one branch, so it can act as a container; the old
      // branches are dropped.
      childPaths = new Vector[1];
      childPaths[0] = new Vector();
    }
  }
    
  /**
   * Paths from old vectors can be preserved with mapping.  Each element of
   * the enumeration gives the index of the old path to keep at that position,
   * or a negative value for a new empty path.
   */
  protected void updateChildPathCount(Enumeration outputMapping) {
    // Each mapping element must be an Integer. Example: with 2 outputs and the mapping (1, -1),
    // new branch 0 takes old branch 1 and new branch 1 starts empty. A non-negative index needs
    // the old branch array to exist.
    if (step != null) {
      // Grab old path count before replacing entire array
      Vector[] oldPaths = childPaths;
      int numOldChildPaths = 0 ;
      if ( oldPaths != null )  {
          numOldChildPaths = oldPaths.length;
      }
      int numChildPaths = step.getNumberOfOutputs();
      childPaths = new Vector[numChildPaths];
      int i = 0;
      // The mapping must yield exactly one element per output. Extra elements overrun the new
      // array, and too few reach the check below; in both cases childPaths has already been
      // replaced.
      while (outputMapping.hasMoreElements()) {
        int newLoc = ((Integer) outputMapping.nextElement()).intValue(); 
        if (newLoc >= 0) {
          childPaths[i] = oldPaths[newLoc];
        } else {
          childPaths[i] = new Vector();
        }
        i++;
      }
      if (i != numChildPaths) {
        throw new IllegalStateException("OutputMapping enumeration invalid");
      }
    } else {
      childPaths = new Vector[1];
      childPaths[0] = new Vector();
    }
  }

  /**
   * Set step without connection mapping
   */
  public void setStep(WFStep step) {
    setStep(step, null);
  }
  
  public void setStep(WFStep step, Enumeration connectionMapping) {
    // Order matters: the old step leaves the workflow, and gotos aimed at it are relinked, while
    // this.step still holds it.
    if ((this.step != null) && 
        (this.treeWorkflow != null)) {
      this.getTreeWorkflow().getWorkflow().removeStep(this.step);
    }
    // update GOTOs region
    this.updateGotosAfterLabelRemoved();
    
    this.step = step;
    
    if ((this.step != null) && 
        (this.treeWorkflow != null)) {
      // Only a node already in a tree workflow adds its step here; a node built by the constructor
      // relies on insertAt to add it.
      this.getTreeWorkflow().getWorkflow().insertStep(this.step);
    }
    
    // Without a mapping, old branches stay at the same output index; with one, they move as the
    // mapping says.
    if (connectionMapping == null) {
      updateChildPathCount();
    } else {
      updateChildPathCount(connectionMapping);
    }
    // Always taken, since STEP_CONNECT_IMMED is a true constant. The rewiring needs parent and
    // treeWorkflow; without them it only recurses into children.
    if ( STEP_CONNECT_IMMED )
      updateStepConnectionsForInsertAndSetStep();
  }
  
  public WFStep getStep() {
    return step;
  }
  
  protected void setTreeWorkflow(WFTreeWorkflow wf) {
    // Applies to the whole subtree: the step's container becomes the workflow, or null when
    // detaching, and each descendant gets the same tree workflow through recursion.
    treeWorkflow = wf;
    
    if (step != null) {
      step.setContainer((wf != null)?wf.getWorkflow():null);
    }
    
    Enumeration childNodes = getChildTreeWorkflowNodes();
    while (childNodes.hasMoreElements()) {
      WFTreeWorkflowNode twfn = 
          (WFTreeWorkflowNode) childNodes.nextElement();
      twfn.setTreeWorkflow(treeWorkflow);
    }
  }
  
  public WFTreeWorkflow getTreeWorkflow() {
    return treeWorkflow;
  }
  
  /**
   * Gets all of the steps down from the step tree via recursive steps stored 
   * in each internal vector.
   */
  public Vector getAllStepsInSubTree() {
    return getAllStepsInSubTree(false);
  }
  
  /**
   * Pre-order: this node's step first, then each branch in output order, with each child followed
   * by its own subtree. ignoreCurrent only skips this node's step, since children always include
   * theirs; null steps are left out.
   */
  public Vector getAllStepsInSubTree(boolean ignoreCurrent) {
    Vector steps = new Vector();
    if (!ignoreCurrent) {
      if (step != null) steps.addElement(step);
    }
    int branches = childPaths.length;
    for (int i=0; i<branches; i++) {
      Enumeration branchElems = childPaths[i].elements();
      while (branchElems.hasMoreElements()) {
        WFTreeWorkflowNode branchElemNode = 
            (WFTreeWorkflowNode) branchElems.nextElement();
            Enumeration stepInBranchElems =
                branchElemNode.getAllStepsInSubTree().elements();
            while (stepInBranchElems.hasMoreElements()) {
              steps.addElement((WFStep) stepInBranchElems.nextElement());
            }
      }
    }
    return steps;
  }
  
  
  protected void setParent(WFTreeWorkflowNode node) {
    parent = node;
  }
  
  public WFTreeWorkflowNode getParent() {
    return parent;
  }
  
  // Tree *out* methods =======================================================

  /**
   * Gets the list of step connections that leave this sub-tree and need to
   * be connected up after insert/delete: goto connections pointing outside
   * the sub-tree and the open outputs at the end of each branch.
   */
  protected Enumeration getExitStepConnections() {
	  Vector connStorage = new Vector();
	  return getExitStepConnections(connStorage);
  }
  
   protected Enumeration getExitStepConnections(Vector connStorage) {
    // Exits come from two sources. One is gotos anywhere in the subtree whose output 0 or 1 leads
    // to a step outside it; the other is the open ends collected by getExitStepConnectionsIter.
    // Exits are appended to connStorage, so a caller can gather several lists in one Vector.
    Vector gotoStorage = new Vector();
    // Used as a set of the subtree's steps, keyed by the step objects.
    Hashtable allSteps = new Hashtable();
    
    Enumeration stepsInTree = getAllStepsInSubTree().elements();
    while (stepsInTree.hasMoreElements()) {
      WFStep curStep = (WFStep) stepsInTree.nextElement();
      allSteps.put(curStep, curStep);
      if (curStep.isGoto()) {
        gotoStorage.addElement(curStep);
      }
    }
    Enumeration gotosInTree = gotoStorage.elements();
    while (gotosInTree.hasMoreElements()) {
      WFStep curStep = (WFStep) gotosInTree.nextElement();
      // A goto has two outputs: 0 jumps to its label step and 1 continues to the next step. An
      // output whose target is null or inside the subtree is not an exit.
      for (int i=0; i<2; i++) {
        WFStep destStep = curStep.getConnectionAt(i).getTo();
        if ((destStep != null) && (allSteps.get(destStep) == null)) {
          connStorage.addElement(new WFExitConnection(curStep,i));
        }
      }                                 
    }
    getExitStepConnectionsIter(connStorage);
    return connStorage.elements();
  }
 
 private void getExitStepConnectionsIter(Vector connStorage) {
    // Walks the open ends. For a non-goto step, an empty branch leaves output i of this step open,
    // and a non-empty branch ends wherever its last node's subtree ends. Example: a step with
    // branch 0 = [A, B] and an empty branch 1 yields B's exits plus output 1 of this step. A goto
    // adds nothing here, because its exits come from the first pass.
    int paths = childPaths.length;
    if (!step.isGoto()) {
      for (int i=0; i < paths; i++) {
        if (childPaths[i].size() == 0) {
          connStorage.addElement(new WFExitConnection(step,i));
        } else {
          WFTreeWorkflowNode childPathLastNode = 
              (WFTreeWorkflowNode) childPaths[i].lastElement();
          childPathLastNode.getExitStepConnectionsIter(connStorage);
        }
      }
    }
  }
  
  /**
   * Returns the step through which an external entity enters the current
   * sub-tree.
   */
  protected WFStep getEntryStep() {
    // The entry is this node's own step; children are reached only through its outputs.
    return step;
  }
  
  // Tree *insertion* methods =================================================

  protected WFTreeWorkflowNode insertAt(
      int branch, int pos, WFStep insertStep) {
    // The constructor does not add the step to the workflow, because treeWorkflow is set after
    // setStep; the node overload below adds it.
    WFTreeWorkflowNode newNode = 
        new WFTreeWorkflowNode(insertStep, this, getTreeWorkflow());
    return insertAt(branch, pos, newNode);
  }
  
  
  /**
   * Inserts a node (with its sub-tree) at the given position of a branch.
   */
  protected WFTreeWorkflowNode insertAt(
      int branch, int pos, WFTreeWorkflowNode insertNode) {
    /*
     * Steps must all be inserted into the workflow before the node is
     * connected by updateStepConnectionsForInsertAndSetStep.
     */
    
    Enumeration insertSteps = insertNode.getAllStepsInSubTree().elements();
    // Every step of the incoming subtree is added, so a copied subtree brings all its steps into
    // the workflow.
    WFWorkflow wf = treeWorkflow.getWorkflow();
    while (insertSteps.hasMoreElements()) {
      wf.insertStep((WFStep) insertSteps.nextElement());
    }
    insertNode.setTreeWorkflow(getTreeWorkflow());
    insertNode.setParent(this);
    // The node must sit in the branch before connecting, because the rewiring finds its position
    // through parent.getBranch and getNodeIndex. pos may range from 0 to the branch size.
    childPaths[branch].insertElementAt(insertNode, pos);
    if ( STEP_CONNECT_IMMED )
	insertNode.updateStepConnectionsForInsertAndSetStep();
    return insertNode;
  }
  
  
  /**
   * Creates a list of previous steps and the connections that are required to
   * connect them to a specific position of a branch.
   */
  private Enumeration getPreviousStepConnections(int branchNum, int pos) {
    Vector exits = new Vector();
    getPreviousStepConnections(branchNum, pos, exits);
    return exits.elements();
  }


  private void getPreviousStepConnections(
      int branchNum, int pos, Vector exits) {
    // Example: inserting at position 0 of branch 1 gives output 1 of this node's step. Inserting
    // at position 2 gives every exit of the node at position 1, including open ends deep inside
    // its subtree.
    Vector branch = childPaths[branchNum];
    int prevPos = pos - 1;
    if (prevPos < 0) {
      // First in branch: the previous step is this node's step
      exits.addElement(new WFExitConnection(step, branchNum));
    } else {
      // Otherwise all exits of the previous node
      WFTreeWorkflowNode prevNode = (WFTreeWorkflowNode) branch.elementAt(prevPos);
      prevNode.getExitStepConnections(exits);
    }
  }  
    
  /**
   * Gets the next step in the tree down/over.  Will bubble the request up the 
   * tree if need be.
   */
  private WFTreeWorkflowNode getNextStepNode(
                    int branchNum, int pos) {
    // Returns the node after position pos and climbs out of a finished branch: at the end of a
    // branch, the search continues after this node in its parent's branch. Example: for the last
    // node of branch 0 of X, where X is at index 3 of its parent's branch, the result is node 4
    // there, or a node further up. Returns null past the end of the root's branches.
    WFTreeWorkflowNode retVal = null;
    Vector branch = childPaths[branchNum];
    int nextPos = pos + 1;
    if (nextPos >= branch.size()) {
      // Bubble the call to the parent
      if (parent != null) {
        int containerBranch = parent.getBranch(this);
        int containerIndex = 
            parent.getNodeIndex(this, containerBranch);
        retVal = parent.getNextStepNode(
                        containerBranch, containerIndex);
      }
    } else if (nextPos < branch.size()) {
      retVal = 
          (WFTreeWorkflowNode) branch.elementAt(nextPos);
    }
    return retVal;
  }

  // Tree *iteration* methods =================================================
  
  private Enumeration getSubTreeWorkflowNodes() {
    // Pre-order list of this node and every descendant, with branches taken in output order.
    Vector nodes = new Vector();
    nodes.addElement(this);
    int branches = childPaths.length;
    for (int i=0; i<branches; i++) {
      Enumeration branchElems = childPaths[i].elements();
      while (branchElems.hasMoreElements()) {
        WFTreeWorkflowNode branchElemNode = 
            (WFTreeWorkflowNode) branchElems.nextElement();
            Enumeration branchSubNodes =
                branchElemNode.getSubTreeWorkflowNodes();
            while (branchSubNodes.hasMoreElements()) {
              nodes.addElement( 
                  (WFTreeWorkflowNode) branchSubNodes.nextElement());
            }
      }
    }
    return nodes.elements();
  }
  
  /**
   * Gets immediate nodes that are children, that when recursively queried covers
   * the entire subtree
   */
  public Enumeration getChildTreeWorkflowNodes() {
    // Direct children only: branch 0 first, each branch in order.
    Vector nodes = new Vector();
    int branches = childPaths.length;
    for (int i=0; i<branches; i++) {
      Enumeration branchNodes = getBranchTreeWorkflowNodes(i);
      while (branchNodes.hasMoreElements()) {
        nodes.addElement((WFTreeWorkflowNode) branchNodes.nextElement());
      }
    }
    return nodes.elements();
  }
  
  /**
   * Gets nodes of a specific branch starting at zero.
   */
  public Enumeration getBranchTreeWorkflowNodes(int branch) {
    // Enumerates the live branch Vector; branch must be a valid output index.
    return childPaths[branch].elements();
  }
  
  public int getNumberOfBranches() {
    return childPaths.length;
  }
  
  /**
   * Gets the current branch where a sub-node is located
   */
  protected int getBranch(WFTreeWorkflowNode node) {
    // Finds the first branch whose Vector holds the node, matched by identity through the final
    // equals; returns -1 when the node is not a direct child.
    int retVal = -1;
    int numPaths = childPaths.length;
    for (int i=0; i<numPaths; i++) {
      if (childPaths[i].contains(node)) {
        retVal = i;
        break;
      }
    }
    return retVal;
  }
  
  /**
   * Position in the given branch, or -1 if absent. The branch must be a valid index, so the node
   * must be a direct child for getBranch's result to work here.
   */
  protected int getNodeIndex(WFTreeWorkflowNode node, int branch) {
    int retVal = -1;
    Vector path = childPaths[branch];
    retVal = path.indexOf(node);
    return retVal;
  }  
  
  // Tree manipulation ========================================================

  /**
   * Connects the given output of a step to another step, unless that
   * connection already exists.
   */
  private static void connect(WFStep from, WFStep to) {
    // Uses output 0, the only output of a single-output step.
    connect(from, to, 0);
  }
  
  private static void connect(WFStep from, WFStep to, int branch) {
    // A null source is ignored. A null target is allowed and leaves the output pointing nowhere,
    // which delete relies on when nothing follows. An existing connection with the same endpoints
    // is kept, so repeated rewiring does not replace connection objects.
    if (from != null) {
      WFConnection conn = from.getConnectionAt(branch);
      if ((conn == null) || 
          (conn.getFrom() != from) || 
          (conn.getTo() != to)) {
        from.setConnectionAt(new WFConnection(from, to), branch);
      }
    }
  }
  
  /**
   * Inserts a node immediately after this node in its parent's branch, that
   * is after all possible exits of this node.
   */
  public WFTreeWorkflowNode insertAfter(WFTreeWorkflowNode node) {
    // Inserts at this node's index plus one in the parent's branch; connections then run from all
    // of this node's exits to the new node.
    WFTreeWorkflowNode retVal = null;
    if (parent == null) {
      String errMsg = "Cannot insert after parentless node";
      throw new IllegalStateException(errMsg);
    }
    int containerBranch = parent.getBranch(this);
    int containerIndex = parent.getNodeIndex(this, containerBranch);
    retVal = parent.insertAt(containerBranch, containerIndex + 1, node);
    return retVal;
  }

  /**
   * Inserts a node as the first node of the branch with the given output
   * label.
   */
  public WFTreeWorkflowNode insertInBranchTop(
      WFTreeWorkflowNode node, String branchLabel) {
    // Takes the first output whose label equals branchLabel. The label must name an output, or
    // branch ends one past the last branch. Labels checked before a match must be non-null,
    // because equals is called on them.
    int numPaths = childPaths.length;
    int branch;
    for (branch = 0; branch < numPaths; branch++) {
      if (step.getOutputLabelAt(branch).equals(branchLabel)) {
        break;
      }
    }
    return insertInBranchTop(node, branch);
  }

  /**
   * Inserts a node as the first node of a specific branch.
   * <p>
   * see overloaded method with label specification
   */
  public WFTreeWorkflowNode insertInBranchTop(WFTreeWorkflowNode node, int branch) {
    WFTreeWorkflowNode retVal = null;
    // Refused for a stepless node, even though such a node holds one branch.
    if (step == null) {
      throw new IllegalStateException("Cannot insert in branch w/o step");
    }
    retVal = insertAt(branch, 0, node);
    return retVal;
  }
  
  /**
   * Inserts a node immediately before this node in its parent's branch.
   */
  public WFTreeWorkflowNode insertBefore(WFTreeWorkflowNode node) {
    // Inserting at this node's own index shifts it one place down; the new node's exits then
    // connect to this node's step.
    WFTreeWorkflowNode retVal = null;
    if (parent == null) {
      String errMsg = "Cannot insert before parentless node";
      throw new IllegalStateException(errMsg);
    }
    int containerBranch = parent.getBranch(this);
    int containerIndex = parent.getNodeIndex(this, containerBranch);
    retVal = parent.insertAt(containerBranch, containerIndex, node);
    return retVal;
  }
  
  /**
   * Inserts a new node for the given step immediately after this node.
   */
  public WFTreeWorkflowNode insertAfter(WFStep step) {
    // Same placement as insertAfter with a node, but a new node is built to wrap the step.
    WFTreeWorkflowNode retVal = null;
    if (parent == null) {
      String errMsg = "Cannot insert after uncontained node";
      throw new IllegalStateException(errMsg);
    }
    int containerBranch = parent.getBranch(this);
    int containerIndex = parent.getNodeIndex(this, containerBranch);
    retVal = parent.insertAt(containerBranch, containerIndex + 1, step);
    return retVal;
  }

  /**
   * Same placement as insertBefore with a node, with a new node built for the step.
   */
  public WFTreeWorkflowNode insertBefore(WFStep step) {
    WFTreeWorkflowNode retVal = null;
    if (parent == null) {
      String errMsg = "Cannot insert after uncontained node";
      throw new IllegalStateException(errMsg);
    }
    int containerBranch = parent.getBranch(this);
    int containerIndex = parent.getNodeIndex(this, containerBranch);
    retVal = parent.insertAt(containerBranch, containerIndex, step);
    return retVal;
  }

  public WFTreeWorkflowNode insertInBranchTop(
      WFStep step, String branchLabel) {
    // Same first-match search as the node overload; this.step is the parent step here, because the
    // parameter step shadows the field.
    int numPaths = childPaths.length;
    int branch;
    for (branch = 0; branch < numPaths; branch++) {
      if (this.step.getOutputLabelAt(branch).
          equals(branchLabel)) {
        break;
      }
    }
    return insertInBranchTop(step, branch);
  }

  public WFTreeWorkflowNode insertInBranchTop(WFStep step, int branch) {
    WFTreeWorkflowNode retVal = null;
    // Checks this node's step; the parameter is the step to insert.
    if (this.step == null) {
      throw new IllegalStateException("Cannot insert in branch w/o step");
    }
    retVal = insertAt(branch, 0, step);
    return retVal;
  }
   
  // Tree *deletion* methods ==================================================

  protected WFTreeWorkflowNode deleteNodeAt(int branch, int pos) {
    // Order matters. The subtree's steps leave the workflow first, so label searches during
    // rewiring cannot pick them. Rewiring runs while the node is still in the branch, because it
    // locates the node through the parent. Only then is the node removed and its exits cut.
    WFTreeWorkflowNode deleteNode = 
        (WFTreeWorkflowNode) childPaths[branch].elementAt(pos);
    
    // Remove all steps from workflow
    Enumeration deleteSteps = deleteNode.getAllStepsInSubTree().elements();
    WFWorkflow workflow = treeWorkflow.getWorkflow();
    while (deleteSteps.hasMoreElements()) {
      workflow.removeStep((WFStep) deleteSteps.nextElement());
    }
    
    // update steps to connect the next steps with the previous steps
    deleteNode.updateStepConnectionsForDelete();
    
    
    // Remove from tree
    childPaths[branch].removeElementAt(pos);
    // Returns the detached node with no parent, no tree workflow and its exit targets cleared,
    // ready to be inserted elsewhere.
    return disconnect(deleteNode);
  }
  
  public WFTreeWorkflowNode delete() {
    // Needs a parent; the root cannot be deleted this way.
    int containerBranch = parent.getBranch(this);
    int containerIndex = parent.getNodeIndex(this, containerBranch);
    return parent.deleteNodeAt(containerBranch, containerIndex);
  }
  
  // Tree *access* methods ====================================================
  
  public WFTreeWorkflowNode getTreeWorkflowNode(WFStep step) {
    WFTreeWorkflowNode retVal = null;
    // Depth-first search that compares step IDs rather than step objects. Returns the first match
    // in pre-order, or null.
    if ((this.step == null) || (this.step.getID() != step.getID())) {
      int paths = childPaths.length;
      for (int i=0; i<paths; i++) {
        Enumeration pathElements = childPaths[i].elements();
        while (pathElements.hasMoreElements()) {
          WFTreeWorkflowNode iterNode = 
              (WFTreeWorkflowNode) pathElements.nextElement();
          retVal = iterNode.getTreeWorkflowNode(step);
          if (retVal != null) break;
        }
        if (retVal != null) break;
      }
    } else {
      retVal = this;
    }
    return retVal;
  }
  
  // Tree method helpers ======================================================
  
  protected static WFTreeWorkflowNode disconnect(WFTreeWorkflowNode node) {
    // Clears the target of every exit of the subtree, so none of its steps points into the tree it
    // left; connections inside the subtree stay.
    Enumeration nodeExits = node.getExitStepConnections();
    while (nodeExits.hasMoreElements()) {
      WFExitConnection exitConn = 
          (WFExitConnection) nodeExits.nextElement();
      int connectionNum = exitConn.getConnection();
      exitConn.getStep().getConnectionAt(connectionNum).setTo(null);
    }
    node.setParent(null);
    // Also clears the container of each step in the subtree.
    node.setTreeWorkflow(null);
    return node;
  }

  public void resolveConnections() { 
  }
  
  protected void updateStepConnectionsForInsertAndSetStep() {
   
    // Needs a step, a parent and a tree workflow; otherwise only the recursion at the end runs.
    if ((step != null) && (parent != null) && (treeWorkflow != null)) {
      // Get container node for this node
      int containerBranch = parent.getBranch(this);
      int containerIndex = parent.getNodeIndex(this, containerBranch);
      
      // Previous node(s) to hook up
      Enumeration prevNodeExits = 
          getParent().getPreviousStepConnections(
                                           containerBranch, containerIndex);
      while (prevNodeExits.hasMoreElements()) {
        WFExitConnection exitConn = (WFExitConnection) prevNodeExits.nextElement();
        WFStep prevStep = exitConn.getStep();
        if (prevStep != null) {
          // Every predecessor exit is pointed at this step, except output 0 of a goto, which keeps
          // its label target.
          if (!prevStep.isGoto() ||
              (prevStep.isGoto() && 
               (exitConn.getConnection() != 0))) {
            connect(prevStep, step, exitConn.getConnection());
          }
        }
      }
      
      // If label, connect all gotos with the same label
      if (step.isLabel()) {
        // A newly placed label takes over every goto with the same label and replaces output 0
        // outright, so the label connected last wins.
        String curSteplabel = step.getLabel();
        Enumeration stepsEnum = treeWorkflow.getWorkflow().getSteps();
        while (stepsEnum.hasMoreElements()) {
          WFStep searchStep = (WFStep) stepsEnum.nextElement();
          if (searchStep.isGoto()) {
            String gotoLabel = searchStep.getLabel();
            if (curSteplabel.equals(gotoLabel)) {
               WFConnection newConn = new WFConnection(searchStep, step);
               searchStep.setConnectionAt(newConn, 0);
            }
          }
        }
      }
      
      // Next child node(s) to hook up
      int childPathsLen = childPaths.length;
      // The first node of each non-empty branch becomes the target of the matching output; empty
      // branches are left to the exit pass.
      for (int i = 0; i < childPathsLen; i++) {
        if (childPaths[i].size() > 0) {
          WFTreeWorkflowNode connectNode = 
            (WFTreeWorkflowNode) childPaths[i].firstElement();
          WFStep targetStep = connectNode.getStep();
          connect(step, targetStep, i);
        }
      }
      
      // Next step to hook up
      if (step.isGoto()) {
          // Output 1 of a goto continues to the next node in the tree; at the end of the tree it
          // stays as it was.
          WFTreeWorkflowNode nextNode = 
                  getParent().getNextStepNode(containerBranch, containerIndex);
          if (nextNode != null)
          {
              connect(step, nextNode.getEntryStep(), 1);
          }
          // Connect the goto to the first label step with its label
          String gotoLabel = step.getLabel();
          // Output 0 goes to the first label step, in workflow order, that has the goto's label;
          // with no such label it stays as it was.
          Enumeration stepsEnum = treeWorkflow.getWorkflow().getSteps();
          WFStep connectToStep = null;
          while (stepsEnum.hasMoreElements())
          {
              WFStep iterStep = (WFStep) stepsEnum.nextElement();
              if (iterStep.isLabel())
              {
                  String label = iterStep.getLabel();
                  if (null != label && label.equals(gotoLabel))
                  {
                      connectToStep = iterStep;
                      break;
                  }
              }
          }
          if (null != connectToStep)
          {
              connect(step, connectToStep, 0);
          }
      } else {
        // A non-goto hands every open end of its subtree to the next node's step, again skipping
        // output 0 of gotos. Example: an if step with branch 0 = [A] and an empty branch 1
        // connects A's exits and output 1 of the if step to the next step.
        WFTreeWorkflowNode node = 
            getParent().getNextStepNode(containerBranch, containerIndex);
        if (node != null) {
          WFStep nextStep = node.getEntryStep();
          // Exit steps to hook up
          Enumeration myExits = 
              getExitStepConnections();
          while (myExits.hasMoreElements()) {
            WFExitConnection exitConn = 
              (WFExitConnection) myExits.nextElement();
            WFStep prevStep = exitConn.getStep();
            if (prevStep != null) {
              if (!prevStep.isGoto() ||
                  (prevStep.isGoto() && 
                   (exitConn.getConnection() != 0))) {
                connect(prevStep, nextStep, exitConn.getConnection());
              }
            }
          }
        }
      }
    }
    // Runs even when the guard above fails, so each descendant reconnects its own predecessors,
    // label gotos and children.
    int childPathsLen = childPaths.length;
    for (int i = 0; i < childPathsLen; i++) {
      if (childPaths[i].size() > 0) {
        Enumeration childNodes = childPaths[i].elements();
        while (childNodes.hasMoreElements()) {
          WFTreeWorkflowNode childNode = 
            (WFTreeWorkflowNode) childNodes.nextElement();
          childNode.updateStepConnectionsForInsertAndSetStep();
        }
      }
    }     
  }
    
  protected void updateStepConnectionsForDelete() {
    // Get container node for this node
    int containerBranch = parent.getBranch(this);
    int containerIndex = 
        parent.getNodeIndex(this, containerBranch);
    
    // Followed by...
    WFTreeWorkflowNode nextNode = 
        parent.getNextStepNode(containerBranch, containerIndex);
    // Stays null when nothing follows; predecessors are then pointed at null.
    WFStep nextStep = null;
    if (nextNode != null) {
      nextStep = nextNode.getEntryStep();
    }
    
    // preceded by...
    Enumeration prevSteps = 
        parent.getPreviousStepConnections(containerBranch, containerIndex);
    // Predecessors skip this node and go straight to the next step, except output 0 of gotos.
    while (prevSteps.hasMoreElements()) {
      WFExitConnection exitConn = (WFExitConnection) prevSteps.nextElement();
      WFStep prevStep = exitConn.getStep();
      if (prevStep != null) {
        if (!prevStep.isGoto() ||
            (prevStep.isGoto() && 
             (exitConn.getConnection() != 0))) {
          connect(prevStep, nextStep, exitConn.getConnection());
        }
      }
    }
    
    // Updates for the rest of the tree
    updateGotosAfterLabelRemoved();
      
    int childPathsLen = childPaths.length;
    for (int i = 0; i < childPathsLen; i++) {
      if (childPaths[i].size() > 0) {
        Enumeration childNodes = childPaths[i].elements();
        while (childNodes.hasMoreElements()) {
          WFTreeWorkflowNode childNode = 
            (WFTreeWorkflowNode) childNodes.nextElement();
          childNode.updateGotosAfterLabelRemoved();
        }
      }
    }
  }
  
  private void updateGotosAfterLabelRemoved() {
    // Runs only for a label step inside a tree workflow. It detaches every goto whose output 0
    // targets this step, then relinks them to the first other label step, in workflow order, with
    // the same label. Example: gotos G1 and G2 labelled x point here and another label step L2 has
    // x, so both end up pointing to L2; without L2, their output 0 targets null.
    if ((step != null) && 
        (this.treeWorkflow != null) && 
        step.isLabel()) {
      Vector unlinkedGotos = new Vector();
      String curStepLabel = step.getLabel();
      Enumeration stepsEnum = treeWorkflow.getWorkflow().getSteps();
      while (stepsEnum.hasMoreElements()) {
        WFStep searchStep = (WFStep) stepsEnum.nextElement();
        if (searchStep.isGoto()) {
            WFConnection gotoConn = searchStep.getConnectionAt(0);
            // Each goto's output 0 must exist. A goto that targets this step under a different
            // label raises IllegalStateException.
            if ( step == gotoConn.getTo()) {
                if (searchStep.getLabel().equals(curStepLabel)) {
                     WFConnection newNullConnection = new WFConnection(searchStep, null);
                     searchStep.setConnectionAt(newNullConnection, 0);
                     unlinkedGotos.addElement(searchStep);
                } else {
                    throw new IllegalStateException("Mislinked goto; invalid label");
                }
            }
        }
      }
      if (unlinkedGotos.size() > 0) {
        WFStep replacementLabelStep = null;
        Enumeration replaceStepsEnum = treeWorkflow.getWorkflow().getSteps();
        while (replaceStepsEnum.hasMoreElements()) {
          WFStep searchStep = (WFStep) replaceStepsEnum.nextElement();
          // Excludes this step, so gotos are never relinked to the label being removed.
          if (searchStep.isLabel() && (searchStep != step)) {
            if (searchStep.getLabel().equals(curStepLabel)) {
              replacementLabelStep = searchStep;
              break;
            }
          }
        }
        if (replacementLabelStep != null) {
          Enumeration unlinkedGotosEnum = unlinkedGotos.elements();
          while (unlinkedGotosEnum.hasMoreElements()) {
            WFStep unlinkedGotoStep = (WFStep) unlinkedGotosEnum.nextElement();
            WFConnection newConnection = 
                new WFConnection(unlinkedGotoStep, replacementLabelStep);
            unlinkedGotoStep.setConnectionAt(newConnection, 0);
          }
        }
      }
    }
    // Checks childPaths because the constructor's setStep calls this before the first branch array
    // exists.
    if (childPaths != null) {
      int childPathsLen = childPaths.length;
      for (int i = 0; i < childPathsLen; i++) {
        if (childPaths[i].size() > 0) {
          Enumeration childNodes = childPaths[i].elements();
          while (childNodes.hasMoreElements()) {
            WFTreeWorkflowNode childNode = 
              (WFTreeWorkflowNode) childNodes.nextElement();
            childNode.updateGotosAfterLabelRemoved();
          }
        }
      }
    }
  }
  
  /**
   * Appends the nodes of all branches of this node to the given vector.
   * 
   * @param nodes
   */
  void getImmediateChildNodes(Vector nodes) {
    // Appends rather than replaces. The serialization writers call this on each node of a growing
    // Vector, which yields a breadth-first list of the subtree. Example: a root with children A
    // and B, and C under A, gives root, A, B, C.
    if (childPaths != null) {
      int branches = childPaths.length;
      for (int i=0; i<branches; i++) {
        // Holds each branch's lock while enumerating it.
        synchronized (childPaths[i]) { 
          Enumeration branchElems = childPaths[i].elements();
          while (branchElems.hasMoreElements()) {
            WFTreeWorkflowNode node = 
              (WFTreeWorkflowNode) branchElems.nextElement();
            nodes.addElement(node);
          }
        }
      }
    }
  }
  // serialization ============================================================
  
    private void readObject(java.io.ObjectInputStream in) 
        throws java.io.IOException, java.lang.ClassNotFoundException {
        try {
            // Every record starts with a version long: 2 is read by readObjectCurrentVersion, 1 by
            // the older layout, and any other value fails with IOException.
            long objectVersion = in.readLong();
            if (objectVersion == getVersionID()) {
                readObjectCurrentVersion(in);
            } else {
                readObjectIncompatibleVersion(objectVersion, in);
            }
        } catch (Throwable e){
            throw e;
        }
    }
    
    private void writeObject( java.io.ObjectOutputStream out ) throws java.io.IOException {
        try {
            out.writeLong(getVersionID());
            writeObjectCurrentVersion(out);
        } catch (Throwable e){
            throw e;
        } 
    }
  
    private long getVersionID() {
        return 2;
    }
    

    private Vector readStepCurrentVersion( final java.io.ObjectInputStream stream )
        throws java.io.IOException,  java.lang.ClassNotFoundException {
        // Mirrors writeStepCurrentVersion. false means an enclosing write already carried the step
        // list, so only this node's step follows. true means the step list comes first; it is
        // returned so the caller can read the connections table at the end of the record.
        boolean delayed = stream.readBoolean();
        if ( !delayed ) {
	    Object o = stream.readObject();
	    step = (WFStep) o;
	    return null;
        }

        // read all steps in this object graph
        Vector steps = null;
        try {
	    Object o = stream.readObject(); 
	    steps = (Vector) o;
        } finally {
        }
        step = (WFStep) stream.readObject();
        return steps;
    }

  private void readObjectCurrentVersion(final java.io.ObjectInputStream stream) 
        throws java.io.IOException, java.lang.ClassNotFoundException {
        // The first flag mirrors writeObjectCurrentVersion: false for a node written inside
        // another node's write on the same stream, true for the outermost node, whose record also
        // carries the node list and the childrens table.
        boolean delayed = stream.readBoolean();

	Vector steps = null;
        try {
	    steps = readStepCurrentVersion( stream );
        } finally {
        }
	
       // A nested node reads childPaths as null here; the outermost node sets them later from the
       // childrens table.
       if (!delayed) {
	   WFTreeWorkflowNode o = (WFTreeWorkflowNode) stream.readObject();
	   parent = o;

	   childPaths = (Vector[]) stream.readObject();

	   WFTreeWorkflow to = (WFTreeWorkflow) stream.readObject();
	   treeWorkflow = to;
	} else {
	    // The read order must match the writer: node list, childrens table, parent, placeholder
	    // childPaths, then tree workflow.
	    Vector nodes; 
		try {
    	    Object o = stream.readObject();
	        nodes = (Vector) o;
		} finally {
		}
		Hashtable childrens;
		try {
            Object o = stream.readObject();
            childrens = (Hashtable) o;
		} finally {
		}
		try {
            Object o = stream.readObject();
            parent = (WFTreeWorkflowNode) o;
		} finally {
		}
        Object o = stream.readObject();
        childPaths = (Vector[]) o;
        Object to = stream.readObject();
	    treeWorkflow = (WFTreeWorkflow) to;

		// Gives every node in the list, this one included, its branch array from the table; a node
		// absent from the table keeps what it read.
		if (childrens != null)
		{
			// restore the child paths of every node in the graph
			Enumeration e = nodes.elements();
			while (e.hasMoreElements()) {
		    	final WFTreeWorkflowNode  node = (WFTreeWorkflowNode) e.nextElement();
		    	Vector[] cs = (Vector[]) 
		                      childrens.get(node);
		    if (cs != null)
					node.childPaths = cs;
			}
		}

	} // end delayed

        // The step list and the trailing connections table are written under the same condition,
        // so a non-null list means the table follows.
        if ( steps != null ) {
	    Hashtable connections;
		try {
            Object o = stream.readObject();
            connections = (Hashtable) o;
		} finally {
		}
        // Each listed step found in the table gets its out-connection Vector assigned directly.
        if ( connections != null ) {
		    // restore the out connections of every step in the graph
		    Enumeration e = steps.elements();
		    while ( e.hasMoreElements() ) {
        		final WFStep step = (WFStep) e.nextElement();
        	    final Vector cs = (Vector) connections.get( step );
		    if ( cs != null )
				    step.outConnections = cs;
		    }
        }
	}
    }

    private Hashtable writeStepCurrentVersion( final java.io.ObjectOutputStream stream )
        throws java.io.IOException {
	// A table already registered for this stream means an outer write owns the step list, so only
	// this step is written. Otherwise this call registers a new table, writes the step of every
	// node in the subtree in breadth-first order, and returns the table so the caller can write it
	// last and unregister it.
	Hashtable connections = (Hashtable) WFWorkflow.oos.get( stream ); 
	if ( connections != null ) {
    	stream.writeBoolean( false );
	    stream.writeObject( step);
	    return null;
	}
	stream.writeBoolean( true );

        Vector nodes = new Vector();
        synchronized ( nodes ) {
	    connections = new Hashtable();
	    WFWorkflow.oos.put( stream, connections );
	    nodes.addElement( this );
	    for ( int i=0; i < nodes.size(); i++ ) {
		WFTreeWorkflowNode node = (WFTreeWorkflowNode) nodes.elementAt(i);
    	    node.getImmediateChildNodes(nodes); 
	    }
	    // The list may hold null for nodes without a step.
	    Vector steps = new Vector();
	    Enumeration e = nodes.elements();
	    while ( e.hasMoreElements() ) {
		steps.addElement( ((WFTreeWorkflowNode) e.nextElement()).getStep() );
	    }
	    try {
            stream.writeObject( steps );
	    } finally {
	    }
	}
        // Written after the step list, in the order readStepCurrentVersion expects.
        stream.writeObject( step);
	return connections;
    }

    private void writeObjectCurrentVersion( final java.io.ObjectOutputStream stream )
	throws java.io.IOException {
	Hashtable connections = null;
	
	try {
	// A childrens table registered for this stream means this node is being written as part of an
	// outer node's node list, so it records its branch array there instead.
	Hashtable childrens = (Hashtable) WFTreeWorkflow.oos.get( stream );
	if ( childrens != null ) {
	    //make sure that the current childrens are in
	    stream.writeBoolean(false);  // no delayed write of childrens
	    if (childPaths != null)
	    	childrens.put( this, childPaths );
	    try {
		connections = writeStepCurrentVersion( stream );
	    } finally {
	    }
	} else {
    	    // Outermost node: it writes its step data, then the breadth-first node list while the
    	    // childrens table is registered, so each nested node adds its branches to the table.
    	    // This node is first in the list and goes out as a back-reference.
    	    stream.writeBoolean(true);  // delays write of childrens until end
 	    try {
			connections= writeStepCurrentVersion( stream );
	    } finally {
	    }
            Vector nodes = new Vector();
	    synchronized ( nodes ) {
		childrens = new Hashtable();
    	try {
		WFTreeWorkflow.oos.put( stream, childrens );	
		nodes.addElement( this );
		for ( int i=0; i < nodes.size(); i++ ) {
		    WFTreeWorkflowNode node = (WFTreeWorkflowNode) nodes.elementAt(i);
		    node.getImmediateChildNodes(nodes);
		}
		if (childPaths != null)
		    childrens.put( this, childPaths );
		try {
		    stream.writeObject( nodes );
		} finally {
		}
	    } finally {
		// Unregistered before the table itself is written, and also when writing the list fails.
		WFTreeWorkflow.oos.remove( stream );
	    }
		try {
		    // By now the table holds the branch array of every node written in the list.
		    stream.writeObject( childrens );
		} finally {
		}
	    }
	 }
	try {
        // The parent is written as an object, so a set parent pulls its whole tree into the
        // stream; copyToByteArray clears it first.
        stream.writeObject(parent);
	} finally {
	}
        // child paths are carried in the childrens table
        stream.writeObject(null);
       // When the stream implements WFCloningObjectOutput, the tree workflow is left out, so a
       // copy comes back with a null treeWorkflow.
       if ( stream instanceof WFCloningObjectOutput)
              stream.writeObject(null);
       else
              stream.writeObject(treeWorkflow);

       // Only the call that created the connections table writes it, as the record's last object.
       if (connections != null) {
          try {
                stream.writeObject( connections );
             } finally {
             }
        }
    } finally {
        // The connections table stays registered for the whole record and is removed only by the
        // node that created it.
        if ( connections != null ) WFWorkflow.oos.remove( stream );
	}
    }

 private void readObjectIncompatibleVersion(long versionID,
                                            java.io.ObjectInputStream stream)  
        throws java.io.IOException, java.lang.ClassNotFoundException {
        // Version 1 records hold the four fields in order, with no flags or side tables.
        if (versionID == 1) {
            Object o = stream.readObject();
            step = (WFStep) o;
            o = stream.readObject();
            parent = (WFTreeWorkflowNode) o;
            o = stream.readObject();
            childPaths = (Vector[]) o;
            Object to = stream.readObject();
            treeWorkflow = (WFTreeWorkflow) to;
            return;
        }

        throw new IOException ("unsupported version format: "+versionID);
    }
  
    public void dump() {
        // Prints to standard output with autoflush.
        dump(new PrintWriter(_dbg_out,true));
    }
    
    public void dump(PrintWriter writer) {
        dump(writer,"",-1);
    }
    
    /**
     * Prints one line per node with a step: two more spaces of indentation per level, then the
     * branch index in the parent, with -1 for the starting node.
     */
    protected void dump(PrintWriter writer, String indent, int branch) {
        if (step != null) {
            String stepUniq = dumpStep(step);
            String thisUniq = dumpObject(this);
            writer.println(indent+" "+branch+": "+stepUniq+thisUniq);
        }
        int numPaths = childPaths.length;
        for (int i = 0; i < numPaths; i++) {
            Vector path = childPaths[i];
            Enumeration pathEnum = path.elements();
            while (pathEnum.hasMoreElements()) {
                WFTreeWorkflowNode node = 
                        (WFTreeWorkflowNode) pathEnum.nextElement();
                node.dump(writer, "  "+indent, i);
            }
        }
    }
    
    private static String dumpStep(WFStep step) {
        String retVal = null;
        if (step != null) {
            retVal  = step.getDescription()+dumpObject(step);
            // For a goto, shows the output 0 target and flags it when the target's label differs
            // from the goto's.
            if (step.isGoto()) {
                WFConnection con = step.getConnectionAt(0);
                if (con != null) {
                    WFStep lstep = con.getTo();
                    if (lstep != null) {
                        retVal += " [Target: "+
                                lstep.getDescription()+
                                dumpObject(lstep)+"]";
                        if (!step.getLabel().equals(lstep.getLabel())) {
                            retVal += " *** INVALID TARGET ***";
                        }
                    }
                }
            }
        } else { 
            retVal = "null";
        }
        return retVal;
    }

    private static String dumpObject(Object obj) {
        String retVal = null;
        if (obj != null) {
            String objectUniq = obj.toString();
            // Keeps the text after the last dot of toString; for example, "com.x.Foo@1a2b" becomes
            // " [Foo@1a2b]".
            objectUniq = objectUniq.substring(objectUniq.lastIndexOf(".")+1);
            retVal = " ["+objectUniq+"]";
        } else {
            retVal = "null";
        }
        return retVal;
    }
    
    private String verifyStepConnections() {
        // Builds a text report: output count against branch count, then, for each output, whether
        // the connection starts at this step and ends at the expected step. For a single-output
        // step the expected target is the next node in the tree; for others it is the first node
        // of the matching branch.
        int stepC = step.getNumberOfOutputs();
        int nodeC = childPaths.length;
        String retVal =  "stepC " + stepC + " nodeC " + nodeC + "\n";
        try {
        if (stepC != nodeC) {
            retVal += "ERROR! intended d: ";
            for (int i = 0; i < nodeC; i++) {
                WFTreeWorkflowNode cstep = 
                        ((WFTreeWorkflowNode) childPaths[i].firstElement());
                retVal += cstep.getStep() + " ";
            }
        }
        retVal += "\n";
        for (int i = 0; i < stepC; i++) {
            WFConnection conn = step.getConnectionAt(i);
            if (conn.getFrom() != step) {
                retVal += i + ": ERROR! from does not match curr step";
            } else {
                retVal += i + ": from OK";
            }
            WFStep stp = null;
            if (stepC == 1) {
            	int containerBranch = parent.getBranch(this);
            	int containerIndex = parent.getNodeIndex(this, containerBranch);
            	stp = getNextStepNode(containerBranch, containerIndex).getStep();                
            } else {
                stp =
                    ((WFTreeWorkflowNode) childPaths[i].firstElement()).
                        getStep();
            }
            if (conn.getTo() != stp) {
                retVal += i + ": ERROR! to does not match next step";
            } else {
                retVal += i + ": to OK";
            }
        }
        } catch (Exception e) {
            // Any exception, such as an empty branch or a missing parent, is printed and the
            // report so far is returned.
            _dbg_out.print(e);
            e.printStackTrace(_dbg_out);
        }
        return retVal;
    }

  /**
   * Performs a deep copy of this sub-tree, detached from its parent.
   */
  public WFTreeWorkflowNode copyDisconnected() {
    // Serializes and deserializes the subtree; returns null if either half fails.
    WFTreeWorkflowNode retVal =
        WFTreeWorkflowNode.copyFromByteArray(
            WFTreeWorkflowNode.copyToByteArray(this));
    return retVal;
  }

  public static byte[] copyToByteArray(WFTreeWorkflowNode twfn) {
    // The parent is cleared during the write so the copy does not reach up into the tree, and it
    // is restored afterwards.
    WFTreeWorkflowNode parent = twfn.getParent();
    twfn.setParent(null); // keep the parent out of the copy
    byte [] retVal = null;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // On failure the error is printed to standard output and null is returned.
      WFCloningObjectOutputStream oos = new WFCloningObjectOutputStream(baos);
      oos.writeObject(twfn);
      oos.flush();
      oos.close();
      retVal = baos.toByteArray();
    } catch (Exception excpt) {
        excpt.printStackTrace( _dbg_out );
        _dbg_out.println("I canna clone it");
    }
    twfn.setParent(parent);
    return retVal;
  }
  
  public static WFTreeWorkflowNode copyFromByteArray(byte [] bytes) {
    WFTreeWorkflowNode retVal = null;
    // Returns null and prints the error when reading fails.
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
      ObjectInputStream ois = new ObjectInputStream( bais );
      ois.close();
      retVal = (WFTreeWorkflowNode) ois.readObject();
    } catch ( Exception excpt ) {
      excpt.printStackTrace( _dbg_out );
      _dbg_out.println("I canna clone it");
    }
    return retVal;
  }  

}
