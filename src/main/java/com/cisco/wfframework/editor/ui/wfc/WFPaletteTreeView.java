/*
 * Shows a palette's step templates as a tree grouped by category, and lets the user drag a
 * template out as a new step. Categories are created as needed, parents before children, and
 * templates with no category go under a shared "Other" node. setPalette clears and rebuilds the
 * tree through the allowed-groups filter, while addStepTemplates can also append to the tree in
 * place. Lookups walk a flat list of every node on each call.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.palette.WFPalette;
import com.cisco.wfframework.obj.WFStep;
import com.ms.wfc.app.DataObject;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.ItemDragEvent;
import com.ms.wfc.ui.MouseEvent;
import com.ms.wfc.ui.TreeNode;
import com.ms.wfc.ui.TreeView;

import java.util.Enumeration;
import java.util.Vector;

public class WFPaletteTreeView extends TreeView {
    /**
     * Passed to the palette on every rebuild. It starts as null.
     */
    private Vector allowedGroups = null;
    private WFPalette myPalette = null;
    WFCategory otherCat = new WFCategory("Other");

    public WFPaletteTreeView() {
        setHideSelection(false);
    }

    /**
     * Scans every node, category and template alike, and compares each node's data with equals. A
     * null category gives null, which addCategory uses to place root categories at the top level.
     */
    public WFTreeNode findNode(WFCategory cat) {
        if(cat == null)
            return null;
        Vector nodes = new Vector();
        getAllNodes(nodes, null);
        Enumeration e = nodes.elements();
        while(e.hasMoreElements()) {
            WFTreeNode node = (WFTreeNode)e.nextElement();
            if(node.getData().equals(cat))
                return node;
        }
        return null;
    }

    protected void onItemDrag(ItemDragEvent e)
    {
        try {
            // Uses the selected node rather than the event's item, and onMouseDown makes the two
            // match. A category node's data is not a template, so the cast fails and no drag
            // starts.
            WFTreeNode node = (WFTreeNode)getSelectedNode();
            WFStepTemplate stepTemplate = (WFStepTemplate)node.getData();
            WFStep step = stepTemplate.createStep();
            DataObject dobject = new DataObject();
            dobject.setData ("com.cisco.wfframework.obj.WFStep", step);
            // 2 = move effect
            doDragDrop(dobject, 2);
        }
        catch (Exception e1) {
        }
    }

    /**
     * Depth-first pre-order. With a null root it starts from the top-level nodes without adding
     * anything for the root itself, so a tree General→Java gives [General, Java].
     */
    public void getAllNodes(Vector nodes, TreeNode root)
    {
        TreeNode[] children = null;
        if(root == null) {
            children = getNodes();
        }
        else {
            nodes.addElement(root);
            children = root.getNodes();
        }
        for(int i=0;i<children.length;i++) {
            getAllNodes(nodes, children[i]);
        }
    }

   public void addStepTemplates(Vector stepTemplates)
   {
        Enumeration e = stepTemplates.elements();
        while(e.hasMoreElements()) {
            WFStepTemplate stepTemplate = (WFStepTemplate)e.nextElement();
            // The same image index is used for both the normal and the selected image of the
            // template's node.
            int index = getImageList().addImage(WFImage.createImage( stepTemplate.getSmallIcon()).getImage());
            WFTreeNode node = new WFTreeNode(stepTemplate.getTypeName(), index, index);
            node.setData(stepTemplate);
            WFCategory cat = stepTemplate.category;
            if(cat == null) cat = otherCat;
            WFTreeNode root = findNode(cat);
            // A missing category is created along with any missing parents, then looked up again.
            // If it still cannot be found, the template goes at the top level.
            if(root == null) {
                addCategory(cat);
                root = findNode(cat);
            }
            if(root == null)
                addNode(node);
            else
                root.addNode(node);
        }
   }


    protected void onMouseDown(MouseEvent e)
    {
        WFTreeNode node = (WFTreeNode)getNodeAt(e.x, e.y);
        if(node != null)
            setSelectedNode(node);
        // The node is selected before the base handler runs, so a drag that starts from this press
        // sees the clicked node.
        super.onMouseDown(e);
    }

    public void setPalette(WFPalette p) {
        removeAll();
        myPalette = p;
        // The palette is kept so that setAllowedGroups can rebuild from it later.
        addStepTemplates(p.getStepTemplates(allowedGroups));
    }


    private void addCategory(WFCategory cat) {
        if(cat == null)
            return;
        //check if it already exists
        if(findNode(cat) != null)
            return;
        // The recursion ensures the parent node exists before this node looks it up. The early
        // return for an existing node stops duplicates and ends the recursion.
        addCategory(cat.getParent());
        WFTreeNode node = new WFTreeNode(cat.getName(), 0, 0);
        node.setData(cat);
        WFTreeNode parent = findNode(cat.getParent());
        if(parent == null)
            addNode(node);
        else
            parent.addNode(node);
    }

    public void setAllowedGroups(Vector v) {
        allowedGroups = v;
        // This depends on setPalette having run first, since myPalette starts null.
        setPalette(myPalette);
    }

    public static class ClassInfo extends Control.ClassInfo
    {
    }

}
