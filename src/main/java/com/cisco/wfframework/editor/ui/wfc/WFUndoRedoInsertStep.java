/*
 * Records an inserted workflow step for undo and redo. The constructor serializes the node's data
 * to bytes and stores its position as child indices from the node up to the top level. undo walks
 * that path from the tree's top level and deletes the node. redo rebuilds the node from the bytes
 * and inserts it after its former previous sibling, or under its former parent. Both rely on the
 * tree having the same shape as when the step was recorded.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.editor.undo.WFUndoRedoAction;
import com.cisco.wfframework.obj.WFTreeWorkflowNode;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;

import java.util.Vector;

/**
 * <p>Title: WFUndoRedoInsertStep</p>
 *
 */

public class WFUndoRedoInsertStep implements WFUndoRedoAction{

  WFTreeView treeView = null;
  /**
   * Serialized copy of the node's data; each redo decodes it again with copyFromByteArray.
   */
  byte[] insNode = null;
  /**
   * Element 0 is the node's own index and the last element is its top-level index; e.g. [2, 0, 3]
   * is the third child of the first child of the fourth top-level node.
   */
  Vector indicesFromNode = new Vector();

  /**
   *@return the description of the UNDO/REDO action
   */
  public String getDescription(){
    return "Insert Step";
  }

  public void undo(){
    treeView.deleteNode(getCurrentInsertedNode(), false);
  }

  public void redo(){
    WFTreeNode prevNode = getInsertedNodePrev();
    if(prevNode != null){
      treeView.insertStep(prevNode, WFTreeWorkflowNode.copyFromByteArray(insNode),
        false);
    } else {
      treeView.insertStep(getInsertedNodeParent(),
        WFTreeWorkflowNode.copyFromByteArray(insNode), false);
      }
  }

  public WFUndoRedoInsertStep(WFTreeView treeView, WFTreeNode insNode){
    if(treeView==null || insNode==null) {    
      throw new IllegalArgumentException("Un/redo arguments cannot be null");
    }
    this.treeView = treeView;
    this.insNode = WFTreeWorkflowNode.copyToByteArray(
      (WFTreeWorkflowNode)insNode.getData());
    // Record the node's index followed by the index of each ancestor up to the root.
    Integer insNodeIndex = new Integer(insNode.getIndex());
    indicesFromNode.addElement(insNodeIndex);
    TreeNode parentNode = insNode.getParent();
    while(parentNode != null) {
      Integer parentIndex = new Integer(parentNode.getIndex());
      indicesFromNode.addElement(parentIndex);
      parentNode = parentNode.getParent();
    }
  }

  private WFTreeNode getInsertedNodeParent(){
    int index;

    TreeNode curNodeFind = null;
    // The walk starts at the top-level index and stops before element 0, so it returns the parent;
    // with one element (a top-level node) it is skipped and null is returned.
    int indicesIter = indicesFromNode.size()-1;
    if(indicesIter > 0) {
      index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
      curNodeFind = ((TreeView)treeView).getNode(index);
      indicesIter--;
      while(indicesIter > 0){
        index = ((Integer)indicesFromNode.elementAt(indicesIter)).intValue();
        curNodeFind = curNodeFind.getNode(index);
        indicesIter--;
      }
    }
    return (WFTreeNode) curNodeFind;
  }

  private WFTreeNode getInsertedNodePrev(){
    WFTreeNode retVal = null;
    // For a first child this is -1, so null is returned and redo inserts under the parent.
    int insNodePrevIndex = ((Integer)indicesFromNode.firstElement()).intValue()-1;
    if(insNodePrevIndex >= 0){
      WFTreeNode parentNode = getInsertedNodeParent();
      if(parentNode != null){
        retVal = (WFTreeNode )((TreeNode)parentNode).getNode(insNodePrevIndex);
      } else {
        retVal = (WFTreeNode) ((TreeView)treeView).getNode(insNodePrevIndex);
      }
    }
    return retVal;
  }

  private WFTreeNode getCurrentInsertedNode(){
    WFTreeNode retVal = null;
    int insNodeIndex = ((Integer)indicesFromNode.firstElement()).intValue();
    WFTreeNode parentNode = getInsertedNodeParent();
    if(parentNode != null){
      retVal = (WFTreeNode )((TreeNode)parentNode).getNode(insNodeIndex);
    } else {
      retVal = (WFTreeNode) ((TreeView)treeView).getNode(insNodeIndex);
    }
    return retVal;
  }
}
