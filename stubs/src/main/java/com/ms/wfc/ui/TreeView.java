/*
 * Stand-in for the Windows UI framework's tree view
 * (com.ms.wfc.ui.TreeView), which runs nowhere here: holds its nodes,
 * selection and settings and draws nothing. Each shown node takes one row
 * of 16 units, which is how getNodeAt finds the node at a position.
 */
package com.ms.wfc.ui;

import java.util.Vector;

public class TreeView extends Control
{
    private static final int ITEM_HEIGHT = 16;
    private static final Object EVENT_AFTER_EXPAND = "afterExpand";
    private static final Object EVENT_AFTER_COLLAPSE = "afterCollapse";

    Vector nodes = new Vector();
    TreeNode selected = null;
    private ImageList imageList;
    private boolean hideSelection = true;
    private boolean labelEdit = false;
    private int updateDepth = 0;

    public TreeView()
    {
    }

    public void addNode(TreeNode node)
    {
        insertNode(nodes.size(), node);
    }

    /** Inserts the node at the top of the tree; an index past the end appends it. */
    public void insertNode(int index, TreeNode node)
    {
        TreeNode.insert(nodes, null, this, index, node);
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

    public void removeAll()
    {
        TreeNode[] all = getNodes();
        for (int i = 0; i < all.length; i++)
            all[i].remove();
        selected = null;
    }

    public TreeNode getSelectedNode()
    {
        return selected;
    }

    /** Selects the node, expanding its parents so that it shows. */
    public void setSelectedNode(TreeNode node)
    {
        selected = node;
        if (node != null)
            for (TreeNode p = node.parent; p != null; p = p.parent)
                p.expand();
    }

    public TreeNode getNodeAt(Point p)
    {
        return getNodeAt(p.x, p.y);
    }

    /** The node shown in the row at the position, or null below the last row. */
    public TreeNode getNodeAt(int x, int y)
    {
        if (y < 0)
            return null;
        Vector rows = new Vector();
        addRows(rows, nodes);
        int row = y / ITEM_HEIGHT;
        return row < rows.size() ? (TreeNode)rows.elementAt(row) : null;
    }

    private static void addRows(Vector rows, Vector list)
    {
        for (int i = 0; i < list.size(); i++) {
            TreeNode n = (TreeNode)list.elementAt(i);
            rows.addElement(n);
            if (n.isExpanded())
                addRows(rows, n.nodes);
        }
    }

    /** Nothing is drawn, so holding back redraws only counts the nesting. */
    public void beginUpdate()
    {
        updateDepth++;
    }

    public void endUpdate()
    {
        if (updateDepth > 0)
            updateDepth--;
    }

    public ImageList getImageList()
    {
        return imageList;
    }

    public void setImageList(ImageList imageList)
    {
        this.imageList = imageList;
    }

    public void setHideSelection(boolean b)
    {
        hideSelection = b;
    }

    public void setLabelEdit(boolean b)
    {
        labelEdit = b;
    }

    public void addOnAfterExpand(TreeViewEventHandler handler)
    {
        addEventHandler(EVENT_AFTER_EXPAND, handler);
    }

    public void addOnAfterCollapse(TreeViewEventHandler handler)
    {
        addEventHandler(EVENT_AFTER_COLLAPSE, handler);
    }

    public void onAfterExpand(TreeViewEvent e)
    {
        raiseEvent(EVENT_AFTER_EXPAND, e);
    }

    public void onAfterCollapse(TreeViewEvent e)
    {
        raiseEvent(EVENT_AFTER_COLLAPSE, e);
    }

    protected void onItemDrag(ItemDragEvent e)
    {
    }
}
