/*
 * Stand-in for the Windows UI framework's tree node
 * (com.ms.wfc.ui.TreeNode), which runs nowhere here: holds its text, image
 * indexes, child nodes and expanded state. Expanding and collapsing raise
 * the tree view's after-expand and after-collapse events, and a removed or
 * collapsed node moves the tree's selection as the Windows tree view does.
 */
package com.ms.wfc.ui;

import com.ms.wfc.io.IDataStream;

import java.util.Vector;

public class TreeNode
{
    private String text = "";
    private int imageIndex;
    private int selectedImageIndex;
    private boolean expandedState = false;
    Vector nodes = new Vector();
    TreeNode parent = null;
    TreeView treeView = null;

    public TreeNode()
    {
    }

    /** A node read from a designer stream; the stream carries nothing here. */
    public TreeNode(IDataStream stream)
    {
    }

    public TreeNode(String text)
    {
        this.text = text;
    }

    public TreeNode(String text, TreeNode[] children)
    {
        this(text, 0, 0, children);
    }

    public TreeNode(String text, int imageIndex, int selectedImageIndex)
    {
        this.text = text;
        this.imageIndex = imageIndex;
        this.selectedImageIndex = selectedImageIndex;
    }

    public TreeNode(String text, int imageIndex, int selectedImageIndex, TreeNode[] children)
    {
        this(text, imageIndex, selectedImageIndex);
        for (int i = 0; i < children.length; i++)
            addNode(children[i]);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void addNode(TreeNode node)
    {
        insertNode(nodes.size(), node);
    }

    /** Inserts the node among the children; an index past the end appends it. */
    public void insertNode(int index, TreeNode node)
    {
        insert(nodes, this, treeView, index, node);
    }

    public TreeNode getNode(int index)
    {
        return (TreeNode)nodes.elementAt(index);
    }

    public int getNodeCount()
    {
        return nodes.size();
    }

    public TreeNode[] getNodes()
    {
        TreeNode[] result = new TreeNode[nodes.size()];
        nodes.copyInto(result);
        return result;
    }

    /** The parent node, null for a node at the top of the tree. */
    public TreeNode getParent()
    {
        return parent;
    }

    /** Position among the siblings, -1 when in no tree. */
    public int getIndex()
    {
        Vector siblings = siblings();
        return siblings == null ? -1 : siblings.indexOf(this);
    }

    /** The sibling before this node, or null. */
    public TreeNode getPrevNode()
    {
        int i = getIndex();
        return i > 0 ? (TreeNode)siblings().elementAt(i - 1) : null;
    }

    public boolean isExpanded()
    {
        return expandedState;
    }

    /** Shows the children; a node without children cannot be expanded. */
    public void expand()
    {
        if (expandedState || nodes.size() == 0)
            return;
        expandedState = true;
        if (treeView != null)
            treeView.onAfterExpand(new TreeViewEvent(this));
    }

    /** Hides the children; a selection among them moves to this node. */
    public void collapse()
    {
        if (!expandedState)
            return;
        expandedState = false;
        if (treeView != null) {
            TreeNode sel = treeView.selected;
            if (sel != null && sel != this && sel.isWithin(this))
                treeView.selected = this;
            treeView.onAfterCollapse(new TreeViewEvent(this));
        }
    }

    /**
     * Takes the node, with its children, out of the tree. A selection in it
     * moves to the next sibling, else the previous one, else the parent.
     */
    public void remove()
    {
        Vector siblings = siblings();
        if (siblings == null)
            return;
        int i = siblings.indexOf(this);
        TreeView tv = treeView;
        TreeNode oldParent = parent;
        siblings.removeElementAt(i);
        parent = null;
        setTree(null);
        if (tv != null && tv.selected != null && tv.selected.isWithin(this)) {
            if (i < siblings.size())
                tv.selected = (TreeNode)siblings.elementAt(i);
            else if (i > 0)
                tv.selected = (TreeNode)siblings.elementAt(i - 1);
            else
                tv.selected = oldParent;
        }
    }

    private Vector siblings()
    {
        if (parent != null)
            return parent.nodes;
        return treeView == null ? null : treeView.nodes;
    }

    /** True when this node is the given one or lies below it. */
    boolean isWithin(TreeNode node)
    {
        for (TreeNode n = this; n != null; n = n.parent)
            if (n == node)
                return true;
        return false;
    }

    private void setTree(TreeView tv)
    {
        treeView = tv;
        for (int i = 0; i < nodes.size(); i++)
            ((TreeNode)nodes.elementAt(i)).setTree(tv);
    }

    /** Puts the node into the list of the parent (null at the top of the tree). */
    static void insert(Vector list, TreeNode parentNode, TreeView tv, int index, TreeNode node)
    {
        node.remove();
        node.parent = parentNode;
        node.setTree(tv);
        list.insertElementAt(node, Math.min(Math.max(index, 0), list.size()));
    }
}
