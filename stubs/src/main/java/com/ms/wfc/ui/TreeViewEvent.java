/*
 * Stand-in for the Windows UI framework's tree view node event
 * (com.ms.wfc.ui.TreeViewEvent), which runs nowhere here: the data handed to its handlers.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class TreeViewEvent extends Event
{
    public TreeNode node;

    public TreeViewEvent(TreeNode node)
    {
        this.node = node;
    }
}
