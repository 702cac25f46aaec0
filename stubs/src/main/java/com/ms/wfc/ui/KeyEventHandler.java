/*
 * Stand-in for the Windows UI framework's delegate KeyEventHandler
 * (com.ms.wfc.ui), which runs nowhere here: binds a method
 * (Object sender, KeyEvent e) of the target by name and calls it when the event
 * is raised.
 */
package com.ms.wfc.ui;

import com.ms.lang.Delegate;

public final class KeyEventHandler extends Delegate
{
    public KeyEventHandler(Object target, String methodName)
    {
        super(target, methodName, "(Ljava/lang/Object;Lcom/ms/wfc/ui/KeyEvent;)V");
    }
}
