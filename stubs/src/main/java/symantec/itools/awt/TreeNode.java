/*
 * Stand-in for the AWT component library's tree node
 * (symantec.itools.awt.TreeNode), which cannot be had: a node of a
 * TreeView holding its text, a data object, its first child and next
 * sibling, and whether it is expanded.
 */
package symantec.itools.awt;

public class TreeNode
{
    private String text;
    private Object dataObject;
    private TreeView treeView;
    TreeNode parent = null;
    TreeNode child = null;
    TreeNode sibling = null;
    private boolean expanded = false;

    public TreeNode(String text, TreeView treeView)
    {
        this.text = text;
        this.treeView = treeView;
    }

    public String getText()
    {
        return text;
    }

    public Object getDataObject()
    {
        return dataObject;
    }

    public void setDataObject(Object data)
    {
        dataObject = data;
    }

    /** The parent node, null for a node at the top of the tree. */
    public TreeNode getParent()
    {
        return parent;
    }

    /** The first child, or null. */
    public TreeNode getChild()
    {
        return child;
    }

    /** The next sibling, or null. */
    public TreeNode getSibling()
    {
        return sibling;
    }

    /** True when the node has children to show. */
    public boolean isExpandable()
    {
        return child != null;
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void expand()
    {
        expanded = true;
        treeView.refresh();
    }

    public void collapse()
    {
        expanded = false;
        treeView.refresh();
    }

    /** Toggles the expanded state, as a click on the node does. */
    void toggle()
    {
        expanded = !expanded;
    }

    /** Adds the node after the last child. */
    void addChild(TreeNode node)
    {
        node.parent = this;
        if (child == null) {
            child = node;
            return;
        }
        TreeNode n = child;
        while (n.sibling != null)
            n = n.sibling;
        n.sibling = node;
    }
}
