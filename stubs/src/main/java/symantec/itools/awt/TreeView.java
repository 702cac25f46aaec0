/*
 * Stand-in for the AWT component library's tree view
 * (symantec.itools.awt.TreeView), which cannot be had: a plain AWT list
 * showing the nodes whose parents are expanded, indented by depth and
 * marked "+" (can expand) or "-" (expanded). Clicking a node selects it,
 * toggles it open or shut and raises an action event with this tree as the
 * source.
 */
package symantec.itools.awt;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

public class TreeView extends Panel
{
    private List list = new List();
    private TreeNode root = null;
    private TreeNode selected = null;
    private Vector shown = new Vector();
    private ActionListener actionListener = null;

    public TreeView()
    {
        super(new BorderLayout());
        add(list, BorderLayout.CENTER);
        list.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() != ItemEvent.SELECTED)
                    return;
                int i = list.getSelectedIndex();
                if (i < 0 || i >= shown.size())
                    return;
                selected = (TreeNode)shown.elementAt(i);
                if (selected.isExpandable())
                    selected.toggle();
                refresh();
                if (actionListener != null)
                    actionListener.actionPerformed(new ActionEvent(TreeView.this, ActionEvent.ACTION_PERFORMED, selected.getText()));
            }
        });
    }

    /** Adds the node at the top of the tree, after the last one there. */
    public void append(TreeNode node)
    {
        node.parent = null;
        if (root == null) {
            root = node;
        } else {
            TreeNode n = root;
            while (n.sibling != null)
                n = n.sibling;
            n.sibling = node;
        }
        refresh();
    }

    /** Adds the node as the last child of the parent. */
    public void addChild(TreeNode node, TreeNode parent)
    {
        parent.addChild(node);
        refresh();
    }

    /** The first node at the top of the tree, or null when the tree is empty. */
    public TreeNode getRootNode()
    {
        return root;
    }

    public TreeNode getSelectedNode()
    {
        return selected;
    }

    public void clear()
    {
        root = null;
        selected = null;
        refresh();
    }

    public synchronized void addActionListener(ActionListener l)
    {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /** Shows the tree's nodes again, keeping the selection. */
    void refresh()
    {
        shown.removeAllElements();
        list.removeAll();
        addRows(root, 0);
        int i = shown.indexOf(selected);
        if (i >= 0)
            list.select(i);
    }

    private void addRows(TreeNode node, int depth)
    {
        for (TreeNode n = node; n != null; n = n.sibling) {
            StringBuffer row = new StringBuffer();
            for (int i = 0; i < depth; i++)
                row.append("    ");
            row.append(!n.isExpandable() ? "  " : n.isExpanded() ? "- " : "+ ");
            row.append(n.getText());
            shown.addElement(n);
            list.add(row.toString());
            if (n.isExpanded())
                addRows(n.child, depth + 1);
        }
    }
}
