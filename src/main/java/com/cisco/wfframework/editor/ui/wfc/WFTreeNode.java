/*
 * Extends the UI tree node with an attached object of any type, so a tree entry can carry the item
 * it displays; each constructor just forwards to the matching TreeNode constructor.
 */
package com.cisco.wfframework.editor.ui.wfc;

import com.ms.wfc.io.IDataStream;
import com.ms.wfc.ui.TreeNode;

public class WFTreeNode extends TreeNode {
    /**
     * Null until setData is called; getData returns it untyped, so callers must cast it back to
     * what they stored.
     */
    protected Object data = null;
    protected boolean expanded = false;

    public WFTreeNode() {
    }

    public WFTreeNode(IDataStream stream) {
        super(stream);
    }

    public WFTreeNode(String text) {
        super(text);
    }

    public WFTreeNode(String text, TreeNode[] children) {
        super(text, children);
    }

    public WFTreeNode(String text, int imageIndex, int selectedImageIndex) {
        super(text, imageIndex, selectedImageIndex);
    }

    public WFTreeNode(String text, int imageIndex, int selectedImageIndex, TreeNode[] children) {
        super(text, imageIndex, selectedImageIndex, children);
    }

    public void setData(Object obj) {
        data = obj;
    }

    public Object getData() {
        return data;
    }
}
