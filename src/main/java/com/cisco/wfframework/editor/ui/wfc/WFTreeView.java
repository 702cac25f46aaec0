/*
 * Shows a workflow as an editable tree and keeps the tree and its WFTreeWorkflow model in line
 * through insert, delete, cut, copy, paste, drag and drop, and property edits. setWorkflow builds
 * the tree by walking the model with addSubflow. Every edit first changes the model node, then
 * builds or moves the matching WFStepTreeNode, and records undo actions through undoRedo inside
 * startRecord/endRecord pairs. Copy and drag pass a disconnected model copy through files in the
 * temp directory; the clipboard or drag data only marks which file to read. Property edits run on
 * a serialized copy of the step in a non-modal customizer, and several step-keyed tables hold the
 * model node, the outputs remapping and the expansion state until that dialog closes.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfapi.step.WFVariableOutputsEvent;
import com.cisco.wfapi.step.WFVariableOutputsListener;
import com.cisco.wfframework.editor.beans.WFCustomizerDialog;
import com.cisco.wfframework.editor.beans.WFCustomizerDialogEventListener;
import com.cisco.wfframework.editor.debugger.BreakpointQuery;
import com.cisco.wfframework.editor.undo.WFUndoRedoManager;
import com.cisco.wfframework.obj.ObjectInputStreamLoader;
import com.cisco.wfframework.obj.WFBeanStep;
import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFConnection;
import com.cisco.wfframework.obj.WFStep;
import com.cisco.wfframework.obj.WFTreeWorkflow;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.cisco.wfframework.obj.WFWorkflow;
import com.ms.wfc.app.Clipboard;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.app.IDataObject;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.ContextMenu;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.DragEvent;
import com.ms.wfc.ui.DragEventHandler;
import com.ms.wfc.ui.Image;
import com.ms.wfc.ui.ImageList;
import com.ms.wfc.ui.ImageListStreamer;
import com.ms.wfc.ui.KeyEvent;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;
import com.ms.wfc.ui.TreeViewEvent;
import com.ms.wfc.ui.TreeViewEventHandler;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.Customizer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to display the workflow tree structure 
 * used for the workflow's logic.
 */
public class WFTreeView extends TreeView implements WFCustomizerDialogEventListener
{
	
	/**
	 * Model wrapper built by setWorkflow and null until then, so applyChanges, selectObject and
	 * forceRelink need setWorkflow to have run first.
	 */
	WFTreeWorkflow workflow = null;
	/**
	 * Icon cache shared by every step node; the constructor installs its ImageList as the tree's
	 * image list.
	 */
	StepImageList sil = new StepImageList();
	
	/**
	 * Can be replaced through setUndoRedoStack; each user edit brackets its actions between
	 * startRecord and endRecord so they undo as one.
	 */
	WFUndoRedoManager undoRedo = new WFUndoRedoManager();
	
	/**
	 * Drag state set on mouse down and cleared on mouse enter, on mouse up and when no drag
	 * starts; dragNode also tells dragDrop which node to delete on a move and tells
	 * isNodeInHierarchy which subtree may not take the drop.
	 */
	WFTreeNode dragNode = null;
	Point dragStartPt = null;
	long dragStartTime = -1;
	
	/**
	 * In debug mode nothing can be inserted or deleted, and customizers opened from then on are
	 * read-only.
	 */
	boolean debugMode = false;
	/**
	 * Handed to each new WFStepTreeNode when it is built; setting it later leaves nodes that
	 * already exist unchanged.
	 */
	BreakpointQuery query = null;

	/**
	 * Maps the copied step given to an open customizer to the model node it was copied from, so
	 * applyChanges can find the tree node to replace; the entry drops out when that customizer
	 * closes.
	 */
	SelfRemovingTracker stepToTWFN = new SelfRemovingTracker();

	/**
	 * Removes a closed customizer dialog from the table of open customizers
	 * of the owning tree view.
	 */
	private static class CustomizerWindowHandler extends WindowAdapter
	{
		WFTreeView tv = null;
		public CustomizerWindowHandler(WFTreeView tv) { this.tv = tv; }
		/**
		 * Matches by dialog identity, because customizerTable is keyed by model node, not by
		 * dialog.
		 */
		public void windowClosed(WindowEvent e) {
			Object dialog = e.getSource();
			tv.removeOpenCustomizerByValue(dialog);
			super.windowClosed(e);
		}
	}
	
	/**
	 * Tracks the mapping of variable outputs to connections for a step
	 * while its properties are open.
	 * 
	 * The open handler stores the latest outputs mapping for the step when
	 * the outputs change; the close handler drops the mapping and detaches
	 * the listener once the customizer is closed.
	 */
	private static class VOSHandler
	{
		/**
		 * Holds, for each step, the latest outputs Enumeration reported while its customizer is
		 * open.
		 */
		Hashtable mappings = new Hashtable();
		VOSHandler() {}
		
		public VOSPropertiesCloseHandler getVOSPropertiesCloseHandler(WFBeanStep step, WFVariableOutputsListener ol)
		{ return new VOSPropertiesCloseHandler(mappings, step, ol); }
		/**
		 * Removes the entry as it reads it, so a second call for the same step returns null until
		 * the outputs change again.
		 */
		public Enumeration getMapping(WFBeanStep step)
		{ 
			Enumeration retVal = (Enumeration)mappings.get(step);
			mappings.remove(step);
			return retVal; 
		}

		public VOSPropertiesOpenHandler getVOSPropertiesOpenHandler(WFBeanStep step)
		{ return new VOSPropertiesOpenHandler(mappings, step); }
		
		private static class VOSPropertiesCloseHandler extends WindowAdapter
		{
			private final static String nullArgs = "Arguments may not be null";
			Hashtable mapping = null;
			WFBeanStep step = null;
			WFVariableOutputsListener ol = null;
			public VOSPropertiesCloseHandler(Hashtable mapping, WFBeanStep step, WFVariableOutputsListener ol)
			{ 
				// All three are required because windowClosed uses mapping, step and ol without
				// checking them.
				if (mapping != null && step != null && ol != null) {
					this.mapping = mapping;
					this.step = step;
					this.ol = ol;
				} else {
					throw new IllegalArgumentException(nullArgs);
				}
			}
			/**
			 * Runs when the customizer closes, dropping any unread mapping and detaching the
			 * listener so the dialog's copy stops reporting.
			 */
			public void windowClosed(WindowEvent we)
			{ 
				mapping.remove(step);
				step.removeVariableOutputsListener(ol);
			}
		}
		
		private static class VOSPropertiesOpenHandler implements WFVariableOutputsListener
		{
			private final static String nullArgs = "Arguments may not be null";
			Hashtable mapping = null;
			WFBeanStep step = null;
			public VOSPropertiesOpenHandler(Hashtable mapping, WFBeanStep step)
			{
				if (mapping != null && step != null) {
					this.mapping = mapping;
					this.step = step;
				} else {
					throw new IllegalArgumentException(nullArgs);
				}
			}
			/**
			 * Each change replaces the stored Enumeration, so only the most recent mapping reaches
			 * applyChanges.
			 */
			public void outputsChanged(WFVariableOutputsEvent voe)
			{ 
				mapping.put(step, voe.getOutputsMapping());
				step.getConnections();
			}
		}
	}
	
	/**
	 * Maps a step to arbitrary data and hands out window listeners that
	 * remove the step's entry again once the window they are attached to
	 * (typically the step's customizer) has been closed.
	 */
	private static class SelfRemovingTracker
	{
		
		/**
		 * Keyed by step; the value depends on the tracker: a WFTreeWorkflowNode in stepToTWFN and
		 * a nested Vector of expansion state in indentLevels.
		 */
		Hashtable stepToDataMap = new Hashtable();
		
		SelfRemovingTracker() {}
		
		public Object getData(WFStep step)
		{ return stepToDataMap.get(step); }
		
		/**
		 * Replaces any data already stored for the step; the entry is removed only after the
		 * returned listener is attached to a window and that window closes.
		 */
		public WindowListener addNode(WFStep step, Object data)
		{
			stepToDataMap.put(step, data);
			return getListener(step);
		}
		
		/**
		 * Hands out a listener without storing data, as onStepProps does for indentLevels before
		 * applyChanges fills that entry.
		 */
		public WindowListener getListener(WFStep step)
		{ return new SelfRemovingTrackerHandler(stepToDataMap, step); }
		
		private static class SelfRemovingTrackerHandler extends WindowAdapter
		{
			private final static String nullArgs = "Arguments may not be null";
			private final static String removeFailed = "Remove failed";
			Hashtable mapping = null;
			Object data = null;
			/**
			 * The second argument is the step used as the key, so it must be non-null.
			 */
			public SelfRemovingTrackerHandler(Hashtable mapping, Object data)
			{ 
				if (mapping != null && data != null) {
					this.mapping = mapping;
					this.data = data;
				} else {
					throw new IllegalArgumentException(nullArgs);
				}
			}
			/**
			 * Removes whatever data the step has when the window closes, including data stored
			 * after this listener was created.
			 */
			public void windowClosed(WindowEvent we)
			{
				mapping.remove(data); 
			}
		}
	}
	
	/**
	 * Caches one icon per step type name, so all steps of the same type share one index in
	 * smallImages.
	 */
	private static class StepImageList 
	{
		Hashtable stepToIndexMap = new Hashtable();
		ImageList smallImages = new ImageList();
		
		/**
		 * Clears the images and the index table together, so that no stored index is left pointing
		 * at an image that is gone.
		 */
		public void removeAll()
		{
			smallImages.removeAll();
			stepToIndexMap.clear();
		}
		StepImageList() {}
		
		/**
		 * Example: the first step of type A loads its small icon and gets the index the ImageList
		 * returns, say 5; any later step of type A, even a different object, gets 5 from the table
		 * without loading the icon again.
		 */
		public int addImage(WFStep key)
		{
			int retVal = -1;
			if (containsImage(key)) {
				retVal = getImageIndex(key);
			} else {
				Image stepIcon = WFImage.createImage(key.getSmallIcon()).getImage();
				retVal = smallImages.addImage(stepIcon);
				stepToIndexMap.put(key.getTypeName(), new Integer(retVal));
			}
			
			return retVal;
		}
		
		public boolean containsImage(WFStep key)
		{
			return stepToIndexMap.containsKey(key.getTypeName());
		}
		
		public ImageList getImageList()
		{
			return smallImages;
		}
		
		/**
		 * Replaces the images but not stepToIndexMap, which is why setWorkflow calls it right
		 * after removeAll.
		 */
		public void setImageStream(ImageListStreamer ils)
		{
			smallImages.setImageStream(ils);
		}
		
		/**
		 * Returns -1 for a type not yet added.
		 */
		protected int getImageIndex(WFStep key)
		{
			int retVal = -1;
			Integer index = (Integer)stepToIndexMap.get(key.getTypeName());
			if (index != null) {
				retVal = index.intValue();
			}
			return retVal;
		}
		
	}
	
	/**
	 * Open customizer dialogs keyed by the model node they edit; CustomizerWindowHandler removes
	 * each entry when its dialog closes, and while any entry exists isDroppable refuses drops.
	 */
	Hashtable customizerTable = new Hashtable();
	
	/**
	 * Expansion state of a branching step's subtree, saved in applyChanges before the node is
	 * rebuilt and applied again afterwards.
	 */
	SelfRemovingTracker indentLevels = new SelfRemovingTracker();
	/**
	 * Outputs remapping reported by variable-output steps while their customizer is open.
	 */
	VOSHandler vosh = new VOSHandler();
	
	/**
	 * Clears drag state when the pointer comes back into the control, so a press that began
	 * elsewhere cannot start a drag.
	 */
	protected void onMouseEnter(com.ms.wfc.core.Event e) {
		dragNode = null;		
		dragStartPt = null;
		dragStartTime = -1;
		super.onMouseEnter(e);
	}

	// Same as insert step, except intended for Drag and Drop
	private void dropAt(WFTreeNode node, IDataObject data) 
	{

		// A live WFStep object is inserted directly; the dragdrop format instead means onMouseMove
		// wrote the dragged subtree to dragdrop.tmp in the temp directory, which is read back
		// through the workflow class loader so step classes resolve.
		if (data.getDataPresent("com.cisco.wfframework.obj.WFStep")) {
			
			WFStep step = (WFStep)data.getData("com.cisco.wfframework.obj.WFStep");
			insertStep(node, step, true);
			return;
		
		} else if (data.getDataPresent("com.cisco.wfframework.obj.WFStep.dragdrop")) {
			try {
				StringBuffer buf = new StringBuffer();
				Win32.GetTempPath(260, buf);
				buf.append("dragdrop.tmp");
				
				FileInputStream istream = new FileInputStream(new String(buf));
				ObjectInputStream input = 
					new ObjectInputStreamLoader(istream, WFClassLoader.ourLoader);
				
				WFTreeWorkflowNode twfn = 
					(WFTreeWorkflowNode)input.readObject();
					
				// Reading the copy back gives new objects, so the inserted subtree shares nothing
				// with the node dragDrop deleted for a move.
				insertStep(node, twfn, true);
				istream.close();
				return;
			} catch (Exception ex) { 
				ex.printStackTrace(System.out);
				MessageBox.show(
					"There was an error reading a required temporary file; " + ex, 
					"Error", 16); 
				return;
			}   		
		
		} else {
			return;
		}
		
	}

	protected void setBreakpointQuery(BreakpointQuery query)
	{ this.query = query; }


    /**
     * Only debug mode blocks inserts; canPaste and canInsertAt both depend on this.
     */
    private boolean canInsert()
    {
        boolean retVal = false;
        if (!debugMode) {
            retVal = true;
        }

        return retVal;
    }


	public void getAllNodes(Vector nodes, TreeNode root)
	{ getAllNodes(nodes, root, " "); }
	/**
	 * Pre-order walk: each node is added before its descendants. With root null the top-level
	 * nodes are visited without adding a root, so every node in the tree is listed; with a root,
	 * that node and its whole subtree are listed.
	 */
	public void getAllNodes(Vector nodes, TreeNode root, String dbg)
	{
		TreeNode[] children = null;
		
		if (root == null) {
			children = getNodes();
		} else {
			nodes.addElement(root);
			children = root.getNodes();
			String nodeUniq = ((WFTreeNode)root).getData().toString();
			nodeUniq = nodeUniq.substring(nodeUniq.lastIndexOf(".") + 1);
		}

		int len = children.length;
		for (int i = 0; i < len; i++) {
			getAllNodes(nodes, children[i], dbg + "   ");
		}		
	}

	/**
	 * Only step nodes can be cut; canDeleteNode further excludes the first top-level start step
	 * and all of debug mode.
	 */
	public boolean canCut()
	{
		WFTreeNode node = (WFTreeNode)getSelectedNode();
		if (node instanceof WFStepTreeNode) {
			return canDeleteNode(node);
		} else {
			return false;
		}
	}

	/**
	 * Expanding the node under the pointer opens collapsed branches while dragging. Effect 2
	 * matches the move requested in onMouseMove, and 0 refuses the drop.
	 */
	public void dragOver(Object source, DragEvent e) 
	{
		TreeNode node = getNodeAt(pointToClient(new Point(e.x, e.y)));
		if (node != null) {
			node.expand();
		}

		if (!isDroppable(source, e)) {
			e.effect = 0;
			return;
		}
		
	    e.effect = 2;
	}

	/**
	 * Appends at the end of root's children, or of the top level when root is null.
	 */
	private WFStepTreeNode addSubflow(WFTreeNode root, WFTreeWorkflowNode treeWorkflowNode)
	{
		int nodeCount = 0;
		if (root != null) {
			nodeCount = root.getNodeCount();
		} else {
			nodeCount = getNodeCount();
		}
		
		return addSubflow(root, nodeCount + 1, treeWorkflowNode);
	}

	private WFStepTreeNode addSubflow(WFTreeNode root, int insertIndex, 
		WFTreeWorkflowNode treeWorkflowNode)
	{
        WFStep step = treeWorkflowNode.getStep();
		WFStepTreeNode node = null;

		// A model node without a step only groups others and gets no tree node of its own; its
		// branch 0 nodes go directly under root, and null is returned.
		if (step == null) {
			Enumeration nodes = treeWorkflowNode.getBranchTreeWorkflowNodes(0);
			while (nodes.hasMoreElements()) {
				addSubflow(root, (WFTreeWorkflowNode)nodes.nextElement());
			}
			
		} else {
		
			// The icon index comes from sil per step type and is used for both the normal and the
			// selected image.
			int index = sil.addImage(step);
			node = new WFStepTreeNode("", index, index, query);
			node.setData(treeWorkflowNode);
			
			if (root != null) {
				root.insertNode(insertIndex, node);
			} else {
				insertNode(insertIndex, node);
			}
	
			// Goto steps show no children. For other steps, when nodeHasChildren is false the
			// branch 0 nodes go straight under the step node; when it is true, each branch gets a
			// WFTreeNode labelled with its output and holding the WFConnection at that index, with
			// that branch's nodes below it.
			if (!(step.isGoto())) {
				if (!nodeHasChildren(treeWorkflowNode)) {
					Enumeration nodes = treeWorkflowNode.getBranchTreeWorkflowNodes(0);
					while (nodes.hasMoreElements()) {
						addSubflow(node, (WFTreeWorkflowNode)nodes.nextElement());
					}
				} else {
					int branches = treeWorkflowNode.getNumberOfBranches();
					Vector connections = step.getConnections();
					// Connections are read by branch index, so the step needs at least
					// getNumberOfBranches connections, in branch order.
					for (int i = 0; i < branches; i++) {
						WFConnection connection = (WFConnection)connections.elementAt(i);
					
						WFTreeNode outNode = new WFTreeNode(step.getOutputLabelAt(i), 0, 0);
                        outNode.setData(connections.elementAt(i));
				
						node.addNode(outNode);
			
						Enumeration nodes = treeWorkflowNode.getBranchTreeWorkflowNodes(i);
						while (nodes.hasMoreElements()) {
							addSubflow(outNode, (WFTreeWorkflowNode)nodes.nextElement());
						}
					}
				}
			}
		}

		return node;
	}

	/**
	 * True for a bean step with variable outputs, even with one branch, and for any step with more
	 * than one branch; these are the steps shown with a node per output.
	 */
	private static boolean nodeHasChildren(WFTreeWorkflowNode node)
	{
		boolean retVal = false;
		
		WFStep step = node.getStep();
		
		if (step instanceof WFBeanStep) {
			retVal = ((WFBeanStep)step).isVariableOutputsStep();
		}
		
		if (node.getNumberOfBranches() > 1) {
			retVal = true;
		}
		return retVal;
	}


	/**
	 * Updates the model first. The two-argument addSubflow appends the new subtree at the end of
	 * node's parent, so it is removed and reinserted at index + 1 to sit right after node; for
	 * example, node at index 3 under P puts the new node at index 4 under P.
	 */
	protected WFTreeNode insertAtStep(WFTreeNode node, WFTreeWorkflowNode insertTwfn, boolean undoRedoEnabled)
	{
		WFTreeWorkflowNode parentTwfn = (WFTreeWorkflowNode)node.getData();
		WFTreeWorkflowNode newTwfn = parentTwfn.insertAfter(insertTwfn);
		WFStepTreeNode myNode = addSubflow((WFTreeNode)node.getParent(), newTwfn);
		myNode.remove();
			
		int index = node.getIndex();
		TreeNode parent = node.getParent();
		if (parent != null) {
			parent.insertNode(index + 1, myNode);
		} else {
			insertNode(index + 1, myNode);
		}
			
		// The undo action is only added here; the caller's startRecord/endRecord groups it with
		// other actions, such as the delete in a move.
		if (undoRedoEnabled) {
			undoRedo.addUndoAction(new WFUndoRedoInsertStep(this, myNode));
		}
		return myNode;
	}

	/**
	 * Same as the WFTreeWorkflowNode form, but inserts a single step into the model with
	 * insertAfter(step) rather than a copied subtree.
	 */
	protected WFTreeNode insertAtStep(WFTreeNode node, WFStep step, boolean undoRedoEnabled)
	{
		
		WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)node.getData();
		WFTreeWorkflowNode newTwfn = twfn.insertAfter(step);
		WFStepTreeNode myNode = addSubflow((WFTreeNode)node.getParent(), newTwfn);
		myNode.remove();
			
		int index = node.getIndex();
		TreeNode parent = node.getParent();
		if (parent != null) {
			parent.insertNode(index + 1, myNode);
		} else {
			insertNode(index + 1, myNode);
		}
			
		if (undoRedoEnabled) {
			undoRedo.addUndoAction(new WFUndoRedoInsertStep(this, myNode));
		}
		
		return myNode;
	}

	/**
	*  Context menu popup handler.  Enables the first menu
	*  item only when the selected node is a step.
	*/
	public void WorkflowContextMenu_popup(Object source, Event e) 
	{
		ContextMenu menu = (ContextMenu)source;

		WFTreeNode node = (WFTreeNode)getSelectedNode();		
		Object data = node.getData();
		// Connection nodes hold a WFConnection, so the first item is disabled for them.
		if (data instanceof WFTreeWorkflowNode) {
			menu.getMenuItem(0).setEnabled(true);
		} else {
			menu.getMenuItem(0).setEnabled(false);
		}
	}

    /**
    *  Allows undo/redo stack for this tree view
    *  to be set at run time.  Default is for the
    *  undo/redo stack to be empty.
    */
    public void setUndoRedoStack(WFUndoRedoManager undoRedo) {
        this.undoRedo = undoRedo;
    }

	/**
	 * Copying first puts the subtree in copy.tmp and marks the clipboard; the delete is then
	 * recorded as one "Cut" undo action.
	 */
	public void cut()
	{
		if (canCut()) {
			copy();
				
			undoRedo.startRecord("Cut");
			deleteNode((WFTreeNode)getSelectedNode(), true);
			undoRedo.endRecord();
		}
	}

	public void deleteNode(WFTreeNode node, boolean undoRedoEnabled) 
	{ deleteNode(node, undoRedoEnabled, false); }
	
	/**
	 * calledFromStepProperties is true from applyChanges, where the open customizer belongs to the
	 * node being replaced and has to stay open. The undo action is created before the model
	 * delete, while the node still has its place in the tree.
	 */
	protected void deleteNode(WFTreeNode node, boolean undoRedoEnabled, boolean calledFromStepProperties)
	{
		
		if (canDeleteNode(node)) {
			if (undoRedoEnabled) {
				undoRedo.addUndoAction(new WFUndoRedoDeleteStep(this, node));
			}
			WFTreeWorkflowNode twfNode = (WFTreeWorkflowNode)node.getData();
			
			// The model node is deleted before the tree node is removed; isCustomizerOpen also
			// raises an open dialog just before it is disposed.
			twfNode.delete();
			
			if (isCustomizerOpen(twfNode) && !calledFromStepProperties) {
				WFCustomizerDialog cDlg = getOpenCustomizer(twfNode);
				cDlg.dispose();
			}
			
			node.remove();
			
		}
	}

	/**
	 * Debug aid bound to a key combination in onKeyDown; writes the tree model dump and then the
	 * workflow dump into a file named with the current time in milliseconds.
	 */
	private void debugTreeDump()
	{
		String filename = "c:\\wfe-ft-dump-" + System.currentTimeMillis() + ".txt";
		try 
		{
			FileOutputStream fos = new FileOutputStream(filename);
			PrintWriter pw = new PrintWriter(fos, true);
			workflow.dump(pw);
			workflow.getWorkflow().dump(pw);
			pw.flush();
			pw.close();
			fos.flush();
			fos.close();
			
		} catch (Exception excpt) {
			excpt.printStackTrace(System.out);
		}
	}


	
	private WFCustomizerDialog getOpenCustomizer(Object keyObject)
	{
		return (WFCustomizerDialog)customizerTable.get(keyObject);
	}

	
	/**
	 * Receives the edited step. Startable steps return at once without marking the workflow
	 * modified. Otherwise the old tree node is found through stepToTWFN and deleted, the model
	 * node gets a fresh copy of the step, and it is reinserted at the same place, all as one
	 * "Change properties" undo record with tree painting suspended.
	 */
	public void applyChanges(WFStep step)
	{
		if (step.isStartable()) {
			return;
		} else {
			workflow.getWorkflow().setModifiedFlag(true);
		}
		
		// Null when the step did not come from onStepProps or its dialog has closed; then no node
		// matches and the method returns below.
		WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)stepToTWFN.getData(step);
			
		Vector nodes = new Vector();
		getAllNodes(nodes, null);
			
		WFTreeNode curNode = null;
			
		Enumeration e = nodes.elements();
		while (e.hasMoreElements()) {
			WFTreeNode tmpNode = (WFTreeNode)e.nextElement();
				
			// Linear search over every node, comparing model nodes rather than steps.
			if (tmpNode.data.equals(twfn)) {
				curNode = tmpNode;
				break;
			}
		}
			
		if (curNode == null) { return; }
		
		try {
			// Evaluated once, before the step is replaced, so saving and restoring expansion
			// follows the node's old shape.
			boolean nodeHasChildren = nodeHasChildren(twfn);
			if (nodeHasChildren) {
				// Expansion has to be captured before deleteNode takes curNode out of the tree.
				indentLevels.addNode(step, getRelativeIndentationInfo(curNode));
			}
			
			undoRedo.startRecord("Change properties");
			beginUpdate();
	
			// The neighbours are read before the delete, since the node is gone afterwards; the
			// new node goes after the previous sibling, or relative to the parent when it was
			// first.
			WFTreeNode prevNode = (WFTreeNode)curNode.getPrevNode();
			WFTreeNode parentNode = (WFTreeNode)curNode.getParent();
			// Passing true keeps the customizer that triggered this call open.
			deleteNode(curNode, true, true);
				
			// Consumes the stored mapping, so a later apply with no new outputs change takes the
			// plain setStep path.
			Enumeration stepOutputMap = vosh.getMapping((WFBeanStep)step);
			
			if (nodeHasChildren && stepOutputMap != null) {
				
				// An Enumeration can be read only once but is needed twice, by setStep and by
				// updateRelativeIndentationInfo, so its elements are copied into a Vector first.
				Vector enumerationCloner = new Vector();
				while (stepOutputMap.hasMoreElements()) {
					enumerationCloner.addElement(stepOutputMap.nextElement());
				}
				
				// A copy is stored, so the step object held by the dialog is not the one placed in
				// the model.
				twfn.setStep(copyStep(step), enumerationCloner.elements());
				Vector oldIndentData = (Vector)indentLevels.getData(step);
				// Reorders the saved expansion state to match the new order of outputs, replacing
				// the entry saved above.
				indentLevels.addNode(step, updateRelativeIndentationInfo(enumerationCloner.elements(), oldIndentData));
			} else {
				twfn.setStep(copyStep(step));
			}
			WFTreeNode newNode = null;
			if (prevNode != null) {
				newNode = insertStep(prevNode, twfn, true);
			} else {
				newNode = insertStep(parentNode, twfn, true);
			}
			setSelectedNode(newNode);
				
			// Applied after reinsertion so branches that were open stay open.
			if (nodeHasChildren) {
				applyIndentationInfo(newNode, (Vector)indentLevels.getData(step));
			}
		} catch (Exception e1) {
			// Any exception is printed and the method ends; the finally block still closes the
			// undo record and resumes painting.
			System.out.println(e1);
		} finally {
			undoRedo.endRecord();
			endUpdate();
		}
	}

	/**
	 * A null node or null model node means no insert.
	 */
	private boolean canInsertAt(WFTreeNode node, WFTreeWorkflowNode twfn)
	{
		boolean retVal = false;
		if (node != null && twfn != null) {
			retVal = canInsertAt(node, twfn.getStep());
		}
		return retVal;
	}

	/**
	 * Rules shared by paste and drop: not in debug mode, not into the dragged node's own subtree,
	 * and for a step target not the same step as the one inserted. Nodes holding any other kind of
	 * data refuse.
	 */
	private boolean canInsertAt(WFTreeNode node, WFStep step)
	{
		boolean retVal = false;
		
		if (node != null && step != null && canInsert() && !isNodeInHierarchy(node)) {
			
			Object data = node.getData();
			if (data instanceof WFTreeWorkflowNode) {
				retVal = canInsertStepAt(((WFTreeWorkflowNode)data).getStep(), step);
			} else if (data instanceof WFConnection) {
				retVal = canInsertStepAt(node, (WFConnection)data, step);
			}
		}
		
		return retVal;
	}


	/**
	 * Also brings the dialog to the front, so a caller that only tests for an open customizer
	 * still raises it. A dialog in the table that is no longer showing counts as closed.
	 */
	private boolean isCustomizerOpen(Object keyObject)
	{
		boolean retVal = false;
		WFCustomizerDialog tempDialog = getOpenCustomizer(keyObject);
		if (tempDialog != null && tempDialog.isShowing()) {
			tempDialog.toFront();
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Any entry counts, whether or not its dialog is showing.
	 */
	private boolean isCustomizerOpen()
	{
		boolean retVal = false;
		if (customizerTable.size() > 0) { retVal = true; }
		return retVal;
	}

	/**
	 * Ends any pending drag when the button is released.
	 */
	protected void onMouseUp(MouseEvent e) {
		dragNode = null;
		dragStartPt = null;
		dragStartTime = -1;

		getSelectedNode();
	}

	/**
	 * Serializes one object to a file; exceptions reach the caller.
	 */
	public void copyObjectToFile(Object obj, String fileName) throws Exception{
		try {
			 FileOutputStream ostream = new FileOutputStream(fileName);
			 ObjectOutputStream str = new ObjectOutputStream(ostream);
			 str.writeObject(obj);
			 str.flush();
			 
			 ostream.close();
		} catch (Exception e) { throw e; }
	}

	/**
	 * Depth-first; each node is expanded before its children.
	 */
	private void expandRecurse(TreeNode[] nodes) {
		int len = nodes.length;
		for (int i = 0; i < len; i++) {
			nodes[i].expand();
			expandRecurse(nodes[i].getNodes());
		}
	}

	/**
	 * The clipboard only gets the stream format with null data; the copyDisconnected result of the
	 * model node is written to copy.tmp in the temp directory, and paste reads it from there.
	 */
	public void copy()
	{
		if (canCopy() ) {
			WFStepTreeNode node = (WFStepTreeNode)getSelectedNode();
			WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)node.data;
			
			try {
				StringBuffer buf = new StringBuffer();
				Win32.GetTempPath(260, buf);
				buf.append("copy.tmp");
				copyObjectToFile(twfn.copyDisconnected(), new String(buf));
			} catch (Exception e) {
				e.printStackTrace(System.out);

				MessageBox.show(
			   		"There was an error copying the selected step to the clipboard; " + e, 
				    "Error", 16); 
			}
					
			DataObject clip = new com.ms.wfc.app.DataObject();
			clip.setData("com.cisco.wfframework.obj.WFStep.stream", null);
			com.ms.wfc.app.Clipboard.setDataObject(clip, true);
		}
	}

	/**
	 * Collapses one level only: the top-level nodes when root is true, otherwise the direct
	 * children of the selected node, not the node itself.
	 */
	public void collapseNodes(boolean root) {
		TreeNode nodes[] = getNodes(root);
		int len = nodes.length;
		beginUpdate();
		for (int i = 0; i < len; i++) {
			nodes[i].collapse();
		}
		endUpdate();
	}

	private TreeNode[] getNodes(boolean root) {
		TreeNode nodes[] = null;
		
		if (root) {
			nodes = getNodes();
		} else {
			nodes = getSelectedNode().getNodes();
		}
		
		return nodes;
	}

	/**
	 * dragNode is cleared on every press. The first button value only selects the node under the
	 * pointer; the other, the value onMouseMove checks for a drag, records the node, point and
	 * time where a drag may begin.
	 */
	protected void onMouseDown(MouseEvent e) {
		dragNode = null;
		if (e.button == 0x200000) {
			WFTreeNode node = (WFTreeNode)getNodeAt(e.x, e.y);
			if (node != null) {
				setSelectedNode(node);
			}
		} else if (e.button == 0x100000) {
			dragNode = (WFTreeNode)getNodeAt(e.x, e.y);
			dragStartPt = new Point(e.x, e.y);
			dragStartTime = System.currentTimeMillis();
		}
		super.onMouseDown(e);		
	}

	/**
	 * Saves expansion as nested Vectors: a collapsed node gives an empty Vector, an expanded one
	 * gives one entry per child holding that child's own info. Example: an expanded node whose
	 * second of two children is expanded with one collapsed child gives [[], [[]]].
	 */
	private Vector getRelativeIndentationInfo(WFTreeNode node)
	{
		Vector retVal = new Vector(0);
				
		if (node.isExpanded()) {
			
			TreeNode[] childNodes = node.getNodes();
			int numChildNodes = childNodes.length;
			retVal.setSize(numChildNodes);
			Vector childNode = null;
			for (int i = 0; i < numChildNodes; i++) {
				childNode = getRelativeIndentationInfo((WFTreeNode)childNodes[i]);
				retVal.setElementAt(childNode, i);
			}
			
			return retVal;
		}
		
		return retVal;
	}
	

	/**
	 * node must be a connection node whose parent is a step node; its label text picks the branch
	 * in insertInBranchTop, and the subtree goes in at index 0 under the connection, matching the
	 * model's branch top.
	 */
	protected WFTreeNode insertAtConnection(WFTreeNode node, WFTreeWorkflowNode insertTwfn, boolean undoRedoEnabled) 
	{		
													       
		WFStepTreeNode myNode = null;
		WFTreeWorkflowNode parentTwfn = (WFTreeWorkflowNode)((WFStepTreeNode)node.getParent()).getData();
		
		WFTreeWorkflowNode newNode = 
			parentTwfn.insertInBranchTop(insertTwfn, node.getText());
		
		myNode = addSubflow(node, 0, newNode);

		if (undoRedoEnabled) {
			undoRedo.addUndoAction(new WFUndoRedoInsertStep(this, myNode));
		}
		return myNode;
	}

	/**
	 * Accepts a WFConnection, a WFStep or a model node. A connection that is its source step's
	 * only connection selects that step instead, and a step is mapped to its model node. The first
	 * match in pre-order is selected; with no match the selection is unchanged.
	 */
	public void selectObject(Object ob) 
	{

		if (ob instanceof WFConnection) {
			WFConnection conn = (WFConnection)ob;
			if (conn.getFrom().getConnections().size() == 1) {
				ob =conn.getFrom();
			}

		} else if (ob instanceof WFStep) {

			ob = workflow.getTreeWorkflowNode((WFStep)ob);
		}
		
		Vector nodes = new Vector();
		getAllNodes(nodes, null);

		Enumeration e = nodes.elements();
		while (e.hasMoreElements()) {
			WFTreeNode node = (WFTreeNode)e.nextElement();
			Object tmp = node.data;
			if (tmp instanceof WFConnection) {
				if (((WFConnection)tmp).equals(ob)) {
					setSelectedNode(node);
					return;
				}
			} else if (tmp instanceof WFTreeWorkflowNode) {
				if (tmp.equals(ob) || 
					((WFTreeWorkflowNode)tmp).getStep().equals(ob)) {

					setSelectedNode(node);
					return;
				}
			} 
		}
	}

	/**
	 * A drag starts only while the button recorded in onMouseDown is held, on a deletable step
	 * node, once the pointer has moved more than 2 pixels on either axis or 2000 ms have passed
	 * since the press. Example: pressing at (10,10) and moving to (13,10) starts a drag; moving to
	 * (12,11) within 2 seconds does not.
	 */
	protected void onMouseMove(MouseEvent e) {
		if (Control.getMouseButtons() == 0x100000) {
			boolean minDist = false;
			boolean minTime = false;

			if (dragStartPt != null) {
				// The non-short-circuit | gives the same result on these booleans as ||.
				minDist = Math.abs(e.x - dragStartPt.x) > 2	| Math.abs(e.y - dragStartPt.y) > 2;
			}

			if (dragStartTime != -1) {
				minTime = (System.currentTimeMillis() - dragStartTime) > 2000;
			}

			boolean canDrag = minDist | minTime;

			if (dragNode != null && dragNode instanceof WFStepTreeNode && canDeleteNode(dragNode) && canDrag) {
				DataObject dobject = new com.ms.wfc.app.DataObject();
				
				WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)dragNode.getData();

				StringBuffer buf = new StringBuffer();
				Win32.GetTempPath(260, buf);
				buf.append("dragdrop.tmp");
			
				try {
					copyObjectToFile(twfn.copyDisconnected(), new String(buf));
				} catch (Exception ex) { 
					ex.printStackTrace(System.out); 
					MessageBox.show(
	    			   "There was an error performing a drag operation; " + ex, 
	     			   "Error", 16); 
				}
			
				// The live model node goes along as data, but isDroppable and dropAt read the copy
				// in dragdrop.tmp instead.
				dobject.setData("com.cisco.wfframework.obj.WFStep.dragdrop", twfn);
				
				// The delete and insert that dragDrop performs run during doDragDrop, while this
				// record is open, so a move undoes as one step.
				undoRedo.startRecord("Move step");
				// 2 = move effect
				int effect = doDragDrop(dobject, 2);
				// After a move the dragged node has already been deleted by dragDrop.
				if (effect == 2) {
					dragNode = null;
				}
				undoRedo.endRecord();
			} else {
				dragNode = null;
			}
		} else {
			dragNode = null;
		}
		
		super.onMouseMove(e);
	}

	//Note.  To allow a different indentation rather than just the default one
	//use... Add dummy connection to the front of the list.  Have a custom
	//renderer which uses the custom indentation space.  Have the normal
	//controls object get all the nodes.  Then go down the list of all
	//nodes.  Any nodes which are dummies should subtract one from the list.
	protected WFTreeNode insertAtConnection(WFTreeNode node, WFStep step, boolean undoRedoEnabled) 
	{		
        WFStepTreeNode myNode = null;
		WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)((WFStepTreeNode)node.getParent()).getData();

		WFTreeWorkflowNode newNode = 
			twfn.insertInBranchTop(step, node.getText());
		
		myNode = addSubflow(node, 0, newNode);

		if (undoRedoEnabled) {
			undoRedo.addUndoAction(new WFUndoRedoInsertStep(this, myNode));
		}

		return myNode;
	}

	/**
	 * Resets the view: the tree nodes and the icon cache are cleared, the base images are reloaded
	 * from the form resources, and the tree is rebuilt from the model root.
	 */
	public void setWorkflow(WFWorkflow workflow)
	{
		this.workflow = new WFTreeWorkflow(workflow);
		removeAll();
		sil.removeAll();
		IResourceManager rm = new ResourceManager(this, "WFTreeViewForm");
	    sil.setImageStream((ImageListStreamer)rm.getObject("workflowImages_imageStream"));
		addSubflow(null, this.workflow.getRootNode());
	}

	/**
	 * Bound by name in the constructor; keeps WFTreeNode's own expanded flag in line with the
	 * control.
	 */
	public void onExpand(Object sender, TreeViewEvent e) {
		((WFTreeNode)e.node).expanded = true;
	}

	/**
	 * Disposes every dialog in customizerTable; each dialog's CustomizerWindowHandler removes its
	 * entry as it closes.
	 */
	public void disposeAllCustomizers()
	{
		Enumeration customizers = customizerTable.elements();
		while (customizers.hasMoreElements()) {
			WFCustomizerDialog tempDialog = (WFCustomizerDialog)customizers.nextElement();
			tempDialog.dispose();
		}
	}

	/**
	 * Also makes customizers opened afterwards read-only; dialogs already open keep their setting.
	 */
	protected void setDebugMode(boolean debugMode)
	{ this.debugMode = debugMode; }


	/**
	 * The clipboard holds either a live WFStep object or the stream format set by copy, in which
	 * case the subtree is read from copy.tmp. An accepted paste inserts at the selected node as
	 * one "Paste" undo record; a target that fails canInsertAt is silently ignored.
	 */
	public void paste()
	{
		if (canPaste()) {
			IDataObject clip = Clipboard.getDataObject();
			if (clip == null) return;

			if (clip.getDataPresent("com.cisco.wfframework.obj.WFStep")) {

				WFStep step = null;
				step = (WFStep)clip.getData("com.cisco.wfframework.obj.WFStep");

				if (canInsertAt((WFTreeNode)getSelectedNode(), step)) {
					undoRedo.startRecord("Paste");
					insertStep((WFTreeNode)getSelectedNode(), step, true);
					undoRedo.endRecord();
				}				
				
			} else if (clip.getDataPresent("com.cisco.wfframework.obj.WFStep.stream")) {
				FileInputStream istream = null;
				
				try {
					StringBuffer buf = new StringBuffer();
					Win32.GetTempPath(260, buf);
					buf.append("copy.tmp");

					istream = new FileInputStream(new String(buf));

					ObjectInputStream input = 
						new ObjectInputStreamLoader(istream, WFClassLoader.ourLoader);

					WFTreeWorkflowNode twfn = (WFTreeWorkflowNode)input.readObject();
					
					if (canInsertAt((WFTreeNode)getSelectedNode(), twfn)) {
						undoRedo.startRecord("Paste");
						insertStep((WFTreeNode)getSelectedNode(), twfn, true);
						undoRedo.endRecord();
					}
				} catch (Exception ex) { 
					ex.printStackTrace(System.out);
					MessageBox.show("There was an error performing the paste operation; " + ex, 
						"Error", 16);
				} finally {
					// The file stream is closed whether reading or inserting succeeded or failed.
					try {
						if (istream != null) {
							istream.close();
						}
					} catch (Exception e) {}
				}
			} else {
				return;
			}
		}
	}

	public boolean selectionHasChildren() 
	{
		boolean retVal = false;
		if (getSelectedNode().getNodeCount() > 0) { retVal = true; }
		return retVal;
	}

	public boolean selectionIsExpanded() {
		boolean retVal = false;
		if (getSelectedNode().isExpanded()) { retVal = true; }
		return retVal;
	}

	/**
	 * Bound by name in the constructor. For a move, the dragged node is deleted before the drop is
	 * inserted, both in one "Drop Step" record; isDroppable has already refused targets inside the
	 * dragged subtree, so deleting first cannot remove the target.
	 */
	public void dragDrop(Object source, DragEvent e) 
	{
		if (!isDroppable(source, e)) {
			e.effect = 0;
			return;
		}
		
		IDataObject data = e.data;
		WFTreeNode node = (WFTreeNode)getNodeAt(pointToClient(new Point(e.x, e.y)));
		
		undoRedo.startRecord("Drop Step");
		if (e.effect == 2) {
			deleteNode(dragNode, true);
		}
		dropAt(node, data);		
		undoRedo.endRecord();
		
	}

	/**
	 * Dispatches on the target's data: a step node inserts after it, a connection node inserts at
	 * the top of that branch, and any other data leaves newNode null. The selection then moves to
	 * the inserted step.
	 */
	protected WFTreeNode insertStep(WFTreeNode node, WFTreeWorkflowNode insertNode, boolean undoRedoEnabled) 
	{ 
        WFTreeNode newNode = null;

		if (node.getData() instanceof WFTreeWorkflowNode) {
			newNode = insertAtStep(node, insertNode, undoRedoEnabled);
		} else if (node.getData() instanceof WFConnection) {
			newNode = insertAtConnection(node, insertNode, undoRedoEnabled);
		}		

		selectObject(insertNode.getStep());

        return newNode;
	}
		
	protected WFTreeNode insertStep(WFTreeNode node, WFStep step, boolean undoRedoEnabled) 
	{
		
        WFTreeNode newNode = null;
		if (node.getData() instanceof WFTreeWorkflowNode) {
			newNode = insertAtStep(node, step, undoRedoEnabled);
		} else if (node.getData() instanceof WFConnection) {
			newNode = insertAtConnection(node, step, undoRedoEnabled);
		}
			
		selectObject(step);

        return newNode;	
	}

	/**
	 * Searches by identity, because the table is keyed by model node, and stops at the first
	 * match.
	 */
	void removeOpenCustomizerByValue(Object dlgObj)
	{
		Enumeration cTableKeys = customizerTable.keys();
		while (cTableKeys.hasMoreElements()) {
			Object curKey = cTableKeys.nextElement();
			Object searchObj = customizerTable.get(curKey);
			if (searchObj == dlgObj) {
				customizerTable.remove(curKey);
				return;
			} 
		} 
	}

	public boolean canDelete() {
		boolean retVal = false;
		
		WFTreeNode node = (WFTreeNode)getSelectedNode();
		if (node instanceof WFStepTreeNode) {
			retVal = canDeleteNode(node);
		}
		
		return retVal;
	}

	/**
	 * The container link is cleared while writing so the step is serialized without its workflow;
	 * it is restored on both the success and the failure path.
	 */
	public void copyStepToFile(WFStep step, String fileName) throws Exception{
		com.cisco.wfapi.WFWorkflow container = step.getContainer();
		step.setContainer(null);

		try {
			 FileOutputStream ostream = new FileOutputStream(fileName);
			 ObjectOutputStream str = new ObjectOutputStream(ostream);
			 str.writeObject(step);
			 str.flush();
			 
			 ostream.close();
		} catch (Exception e) {
			step.setContainer(container);
			throw e; 
		}
		step.setContainer(container);
	}

	/**
	 * Refuses every drop while any customizer is open. The step to test comes from the live WFStep
	 * format or from the copy in dragdrop.tmp; if the file cannot be read an error box is shown
	 * and the drop is refused. dragOver calls this on each move, so the file is read repeatedly
	 * during a drag.
	 */
	private boolean isDroppable(Object source, DragEvent e) {
		
		if (isCustomizerOpen()) {
			return false;
		}
		
		IDataObject dobject = e.data;
		
		WFStep step = null;
		if (dobject.getDataPresent("com.cisco.wfframework.obj.WFStep")) {
			Object obj = dobject.getData("com.cisco.wfframework.obj.WFStep");
			step = (WFStep)obj;
		}
		
		if (dobject.getDataPresent("com.cisco.wfframework.obj.WFStep.dragdrop")) {
			try {
				StringBuffer buf = new StringBuffer();
				Win32.GetTempPath(260, buf);
				buf.append("dragdrop.tmp");
				
				FileInputStream istream = new FileInputStream(new String(buf));
				ObjectInputStream input = 
					new ObjectInputStreamLoader(istream, WFClassLoader.ourLoader);
				
				WFTreeWorkflowNode twfn = 
					(WFTreeWorkflowNode)input.readObject();
				istream.close();	
					
				step = twfn.getStep();
			} catch (Exception ex) { 
				ex.printStackTrace(System.out);
				MessageBox.show(
					"There was an error reading a required temporary file; " + ex, 
					"Error", 16); 
				return false;
			}
		}

		// A null node or null step fails canInsertAt.
		WFTreeNode node = (WFTreeNode)getNodeAt(pointToClient(new Point(e.x, e.y)));
					
		
		if (!canInsertAt(node, step)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Delete relies on the canDeleteNode check inside deleteNode rather than on canDelete. The
	 * other two combinations run debug aids.
	 */
	protected void onKeyDown(KeyEvent e) {

		// Delete
		if (e.keyData == 46) {
			undoRedo.startRecord("Delete step");
			deleteNode((WFTreeNode)getSelectedNode(), true);
			undoRedo.endRecord();
		// Ctrl+Shift+Alt+Tab
		} else if (e.keyData == 458761) {
			debugTreeDump();
		// Ctrl+Shift+Alt+F3
		} else if (e.keyData == 458866) {
			forceRelink();
		}

		super.onKeyDown(e);
	}

	/**
	 * With root true every node is expanded recursively; otherwise the selected node and its
	 * direct children are expanded, one level deep.
	 */
	public void expandNodes(boolean root) {
		if (root) { 
			beginUpdate();
			expandRecurse(getNodes(root));
			endUpdate();
			return;
		} else {
			TreeNode nodes[] = getNodes(root);
			int len = nodes.length;
			beginUpdate();
			getSelectedNode().expand();
			for (int i = 0; i < len; i++) {
				nodes[i].expand();
			}
			endUpdate();
		}
	}

	/**
	 * Returns a WFTreeWorkflowNode for step nodes, a WFConnection for connection nodes, or null
	 * when nothing is selected.
	 */
	public Object getSelectedObject()
	{
		WFTreeNode node = (WFTreeNode)getSelectedNode();
		if (node != null) {
			return node.data;
		} else {
			return null;
		}
	}

	public void onCollapse(Object sender, TreeViewEvent e) {
		((WFTreeNode)e.node).expanded = false;
	}


    /**
     * Inserting at a connection needs no check beyond those in canInsertAt.
     */
    private boolean canInsertStepAt(WFTreeNode node, WFConnection conn, WFStep step)
    {
		return true;
	}

    /**
     * Dropping or pasting a step onto its own node is refused, using the step's equals.
     */
    private boolean canInsertStepAt(WFStep node, WFStep step)
    {
		if (node.equals(step)) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * The handlers are bound by method name strings, so renaming dragOver, dragDrop, onExpand or
	 * onCollapse breaks them without a compile error. The selection stays visible when the control
	 * loses focus.
	 */
	public WFTreeView() 
	{
		setLabelEdit(false);

		setImageList(sil.getImageList());

		addOnDragOver(new DragEventHandler(this, "dragOver"));
		addOnDragDrop(new DragEventHandler(this, "dragDrop"));

		addOnAfterExpand(new TreeViewEventHandler(this, "onExpand"));
		addOnAfterCollapse(new TreeViewEventHandler(this, "onCollapse"));
		setHideSelection(false);
	}
	
	/**
	 * Walks the tree and the nested Vectors from getRelativeIndentationInfo side by side by child
	 * index, expanding each node whose Vector is non-empty. An empty Vector leaves the node as
	 * built. A non-empty Vector needs an entry for each child of its node.
	 */
	private void applyIndentationInfo(WFTreeNode node, Vector indentInfo)
	{
		int branchDataSize = indentInfo.size();
		
		if (branchDataSize > 0) {
			node.expand();
			TreeNode[] childNodes = node.getNodes();
			int numChildNodes = childNodes.length;
			for (int i = 0; i < numChildNodes; i++) {
				applyIndentationInfo((WFTreeNode)childNodes[i], (Vector)indentInfo.elementAt(i));
			}
		}
	}

	/**
	 * Covers the drag source and its whole subtree, so a step cannot be dropped onto itself or
	 * into its own branches; with no drag in progress nothing is excluded.
	 */
	private boolean isNodeInHierarchy(WFTreeNode node)
	{
		if (dragNode != null) {
			Vector children = new Vector();
			getAllNodes(children, dragNode);
			Enumeration e = children.elements();
			while (e.hasMoreElements()) {
				TreeNode nd = (TreeNode)e.nextElement();
				if (nd.equals(node)) { return true; }
			}
		}
		
		return false;
	}

	/**
	 * Checks formats only, not data, so it is true for the stream format even when copy.tmp cannot
	 * be read.
	 */
	public boolean canPaste()
	{
		boolean retVal = false;
		if (canInsert()) {
			IDataObject clip = Clipboard.getDataObject();
			if (clip != null) {
				String[] formats = clip.getFormats();
				int formatsLen = formats.length;
				String iterFormat = null;
				for (int i = 0; i < formatsLen; i++) {
					iterFormat = formats[i];
					if (iterFormat != null) {
						if (iterFormat.equals("com.cisco.wfframework.obj.WFStep") ||
							iterFormat.equals("com.cisco.wfframework.obj.WFStep.stream")) {
							retVal = true;
							break;
						}
					}
				}
			}
		}
		
		return retVal;
	}


	/**
	 * Deep-copies a step by a serialization round trip. Connection targets and the container are
	 * set to null first so the copy does not pull in the rest of the workflow, then restored from
	 * table on both paths. The copy gets the original container back, but its connections keep
	 * null targets. Returns null if the round trip fails.
	 */
	private WFStep copyStep(WFStep step)
	{
		WFStep retVal = null;
		
		Hashtable table = new Hashtable(step.getConnections().size());
		int i = 0;
		for (Enumeration en = step.getConnections().elements(); en.hasMoreElements();) {
			WFConnection conn = (WFConnection)en.nextElement();
			if (conn.getTo() != null) { table.put(conn, conn.getTo()); }
			conn.setTo(null);
			i++;
		}
		
		com.cisco.wfapi.WFWorkflow originalContainer = step.getContainer();
		step.setContainer(null);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream str = new ObjectOutputStream(bytes);
			str.writeObject(step);
			str.flush();

			ByteArrayInputStream inBytes = new ByteArrayInputStream(bytes.toByteArray());
			ObjectInputStreamLoader inStr = new ObjectInputStreamLoader(inBytes, WFClassLoader.ourLoader);
			retVal = (WFStep)inStr.readObject();
			
			retVal.setContainer(originalContainer);
		} catch (Exception e) {
			step.setContainer(originalContainer);
			Enumeration en = step.getConnections().elements();
			while (en.hasMoreElements()) {
				WFConnection conn = (WFConnection)en.nextElement();
				conn.setTo((WFStep)table.get(conn));
			}
			
			return retVal;
		}
		step.setContainer(originalContainer);
		Enumeration en = step.getConnections().elements();
		while (en.hasMoreElements()) {
			WFConnection conn = (WFConnection)en.nextElement();
			conn.setTo((WFStep)table.get(conn));
		}
		
		return retVal;
	}

	/**
	 * Opens one non-modal customizer per model node; a second request raises the existing dialog
	 * instead. The dialog edits a copy of the step, so the model is unchanged until applyChanges.
	 * Only bean steps with a customizer get a dialog.
	 */
	public void onStepProps(Object source, Event e) {
		WFTreeNode node = (WFTreeNode)getSelectedNode();
		
		// Ensure that customizer is not already open for this node
		if (isCustomizerOpen(node.getData())) { return; }
		
		WFStep step = ((WFTreeWorkflowNode)node.getData()).getStep();
		WFStep newStep = copyStep(step);
		
		if (newStep instanceof WFBeanStep) {
			Customizer customizer = ((WFBeanStep)newStep).getCustomizer();
			if (customizer != null) {
				WFCustomizerDialog dlg = new WFCustomizerDialog(new Frame("Properties"), customizer, newStep);

				// Links the copy to its model node for applyChanges; the returned listener removes
				// the link when the dialog closes.
				WindowListener nth = stepToTWFN.addNode(newStep, (WFTreeWorkflowNode)node.getData());
				dlg.addWindowListener(nth);
				// Variable-output steps also get cleanup of saved expansion state and a listener
				// that records the output remapping while the dialog is open.
				if (((WFBeanStep)newStep).isVariableOutputsStep()) {
					dlg.addWindowListener(indentLevels.getListener(newStep));
					WFVariableOutputsListener vol = vosh.getVOSPropertiesOpenHandler((WFBeanStep)newStep);
					((WFBeanStep)newStep).addVariableOutputsListener(vol);
					WindowListener vowl = vosh.getVOSPropertiesCloseHandler((WFBeanStep)newStep, vol);
					dlg.addWindowListener(vowl);
				}
				
				// Keyed by model node so deleteNode and later open requests can find this dialog.
				addOpenCustomizer(node.getData(), dlg);
					
				dlg.addListener(this);
				dlg.setReadOnly(debugMode);
				
				dlg.setModal(false);
				dlg.setTitle(step.getTypeName());
				dlg.show();
			}
		}
	}

	/**
	 * Refuses in debug mode, for null, for connection nodes, and for a startable step that is the
	 * first top-level node; a startable step anywhere else can be deleted.
	 */
	private boolean canDeleteNode(WFTreeNode node)
	{
		if (debugMode) { return false; }
		
		if (node != null) {
			Object data = node.getData();
			if (data instanceof WFConnection) {
				return false; 
			} else if (data instanceof WFTreeWorkflowNode) {
				WFStep step = ((WFTreeWorkflowNode)data).getStep();
				if (step.isStartable() && node.getParent() == null && node.getPrevNode() == null)
					return false;
				else
					return true;
			}
		}
		
		return false;
	}

	/**
	 * Debug aid on a key combination; asks the model to resolve connections again from the root.
	 */
	private void forceRelink()
	{
		workflow.getRootNode().resolveConnections();
	}

	/**
	 * Reorders saved per-output expansion info to follow the new output order, one entry per
	 * mapped value. Example: saved [A, B, C] with mapping 0, 2, -1 gives [A, C, []]: 0 is below
	 * the last index 2 so takes A, 2 takes C, and a negative value gives an empty entry. Empty
	 * saved info yields an empty Vector.
	 */
	private Vector updateRelativeIndentationInfo(Enumeration outputMapping, Vector indentInfo)
	{
		Vector retVal = new Vector();
		while (outputMapping.hasMoreElements() && indentInfo.size() > 0) {

			int newLoc = ((Integer)outputMapping.nextElement()).intValue();
			if (newLoc == 0) {
				if (newLoc < (indentInfo.size() - 1)) {
					retVal.addElement(indentInfo.elementAt(newLoc));
				} else {
					retVal.addElement(new Vector(0));
				}
			} else if (newLoc > 0) {
				retVal.addElement(indentInfo.elementAt(newLoc));
			} else {
				retVal.addElement(new Vector(0));
			}
		}
		
		return retVal;
	}

	/**
	 * Flips WFTreeWorkflowNode's debug flag.
	 */
	private void debugWFTreeWorkflowNodeEnableToggle()
	{
		WFTreeWorkflowNode._dbg_setDebugEnabled(!WFTreeWorkflowNode._dbg_getDebugEnabled());
	}

	/**
	 * Opens a new log file named with the current time when WFTreeWorkflowNode reports no debug
	 * output; otherwise writes an end line and closes the current one.
	 */
	private void debugWFTreeWorkflowNodeOutputToggle()
	{
		PrintStream output = WFTreeWorkflowNode._dbg_getDebugOutput();
		try {
			if (output == null) {
				String filename = "c:\\wfe-twfn-log-" + System.currentTimeMillis() + ".txt";
				output = new PrintStream(new FileOutputStream(filename));
				output.println("Log started " + new Date());
				output.flush();
			} else {
				output.println("Log Eneded " + new Date());
				output.close();
			}
		} catch (Exception excpt) {
			excpt.printStackTrace(System.out);
		}
	}

	/**
	 * The CustomizerWindowHandler removes the entry again when the dialog closes.
	 */
	private void addOpenCustomizer(Object keyObject, WFCustomizerDialog dlg)
	{
		customizerTable.put(keyObject, dlg);
		dlg.addWindowListener(new CustomizerWindowHandler(this));
	}

	/**
	 * Uses canCut's rule, the same one canDelete applies.
	 */
	public void delete()
	{
		if (canCut()) {
			undoRedo.startRecord("Delete");
			deleteNode((WFTreeNode)getSelectedNode(), true);
			undoRedo.endRecord();
		}
	}

	/**
	 * Any step node can be copied except one holding a startable step.
	 */
	public boolean canCopy() {
		boolean retVal = false;
		
		TreeNode selectedNode = getSelectedNode();
		if (selectedNode instanceof WFStepTreeNode) {
			WFTreeWorkflowNode wfNode =
				(WFTreeWorkflowNode)((WFStepTreeNode)selectedNode).getData();
	        if (wfNode.getStep().isStartable()) {
				retVal = false;
			} else {
				retVal = true;
			}
		}
					
		return retVal;
	}

	/**
	 * Control class info for this view, inherited unchanged from Control.
	 */
	public static class ClassInfo extends Control.ClassInfo {}

}
