/*
 * Stand-in for the Windows UI framework's delegate MouseEventHandler
 * (com.ms.wfc.ui), which runs nowhere here: binds a method
 * (Object sender, MouseEvent e) of the target by name and calls it when the event
 * is raised.
 */
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public final class MouseEventHandler extends Delegate
{
    public MouseEventHandler(Object target, String methodName)
    {
        super(target, methodName, "(Ljava/lang/Object;Lcom/ms/wfc/ui/MouseEvent;)V");
    }
}
