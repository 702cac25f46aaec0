/*
 * Records a step deletion in the tree so that it can be undone and redone. The constructor stores
 * a serialized copy of the node's data and the chain of child indices from the node up to the
 * root. Undo rebuilds the node from those bytes and inserts it after its former previous sibling,
 * or under its parent when it was first; redo finds the node again by the same index path and
 * deletes it. Both rely on the tree having the shape it had right after the matching delete or
 * undo.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.editor.undo.WFUndoRedoAction;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;

import java.util.Vector;

public class WFUndoRedoDeleteStep implements WFUndoRedoAction {
	WFTreeView treeView = null;
	/**
	 * Captured at construction, so later changes to the live node do not alter what undo restores.
	 */
	byte[] deletedNode = null;
	/**
	 * Element 0 is the node's index within its parent, each later element the index of the next
	 * ancestor, and the last is the top-level index.
	 */
	Vector indicesFromNode = new Vector();

	public String getDescription(){
		return "Delete Step";
	}
	
	public void undo(){
		WFTreeNode prevNode = getDeletedNodePrev();
		if(prevNode != null){
			treeView.insertStep(prevNode, WFTreeWorkflowNode.copyFromByteArray(deletedNode), false);
		}
		else{
			treeView.insertStep(getDeletedNodeParent(), WFTreeWorkflowNode.copyFromByteArray(deletedNode), false);
		}
	}
	
	public void redo(){
		treeView.deleteNode(getCurrentDeletedNode(), false);
	}
	
	/**
	 * Null arguments raise IllegalArgumentException, and nothing is recorded.
	 */
	public WFUndoRedoDeleteStep(WFTreeView treeView, WFTreeNode deletedNode){
		if(treeView != null && deletedNode != null){
			this.treeView = treeView;
			this.deletedNode = WFTreeWorkflowNode.copyToByteArray((WFTreeWorkflowNode)deletedNode.getData());
			
			Integer deletedNodeIndex = new Integer(((TreeNode)deletedNode).getIndex());
			indicesFromNode.addElement(deletedNodeIndex);
			TreeNode parentNode = ((TreeNode)deletedNode).getParent();
			while(parentNode != null){
				deletedNodeIndex = new Integer(parentNode.getIndex());
				indicesFromNode.addElement(deletedNodeIndex);
				parentNode = parentNode.getParent();
			}
		}
		else
			throw new IllegalArgumentException("Un/redo arguments cannot be null");
	}
	
	/**
	 * Walks from the last index down to index 1, leaving out element 0, which is the node itself;
	 * the path [3,0,2] resolves to top node 2, then its child 0. A top-level node has a path of
	 * size 1 and gives null.
	 */
	private WFTreeNode getDeletedNodeParent(){
		TreeNode curNodeFind = null;

		int indicesIter = indicesFromNode.size() - 1;
		if(indicesIter > 0){
			int index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
			curNodeFind = ((TreeView)treeView).getNode(index);

			indicesIter--;
			while(indicesIter > 0){
				index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
				curNodeFind = curNodeFind.getNode(index);
				indicesIter--;
			}
		}

		return (WFTreeNode)curNodeFind;
	}
	
	/**
	 * Returns the sibling just before the deleted index, or null when the node was first among its
	 * siblings.
	 */
	private WFTreeNode getDeletedNodePrev(){
		WFTreeNode retVal = null;

		int delNodePrevIndex = ((Integer)indicesFromNode.firstElement()).intValue() - 1;
		if(delNodePrevIndex >= 0){
			WFTreeNode parentNode = getDeletedNodeParent();
			if(parentNode != null){
				retVal = (WFTreeNode)((TreeNode)parentNode).getNode(delNodePrevIndex);
			}
			else{
				retVal = (WFTreeNode)((TreeView)treeView).getNode(delNodePrevIndex);
			}
		}

		return retVal;
	}
	
	/**
	 * Looks up the node at the stored index under the resolved parent, or at top level when there
	 * is no parent.
	 */
	private WFTreeNode getCurrentDeletedNode(){
		WFTreeNode retVal = null;

		int insNodeIndex = ((Integer)indicesFromNode.firstElement()).intValue();
		WFTreeNode parentNode = getDeletedNodeParent();
		if(parentNode != null){
			retVal = (WFTreeNode)((TreeNode)parentNode).getNode(insNodeIndex);
		}
		else{
			retVal = (WFTreeNode)((TreeView)treeView).getNode(insNodeIndex);
		}

		return retVal;
	}
}
