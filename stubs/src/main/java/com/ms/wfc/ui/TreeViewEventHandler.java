/*
 * Stand-in for the Windows UI framework's delegate TreeViewEventHandler
 * (com.ms.wfc.ui), which runs nowhere here: binds a method
 * (Object sender, TreeViewEvent e) of the target by name and calls it when the event
 * is raised.
 */
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public final class TreeViewEventHandler extends Delegate
{
    public TreeViewEventHandler(Object target, String methodName)
    {
        super(target, methodName, "(Ljava/lang/Object;Lcom/ms/wfc/ui/TreeViewEvent;)V");
    }
}
