/*
 * Stand-in for the Windows UI framework's push button
 * (com.ms.wfc.ui.Button), which runs nowhere here: holds its state and draws
 * nothing. A click raises the click event, then a dialog result set on the
 * button is given to its form, which closes a modal form.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Event;

public class Button extends Control
{
    private int dialogResult = 0;

    public Button()
    {
    }

    public void setDialogResult(int result)
    {
        dialogResult = result;
    }

    /** Clicks the button, as a user would. */
    public void performClick()
    {
        onClick(new Event());
    }

    public void onClick(Event e)
    {
        super.onClick(e);
        if (dialogResult != 0) {
            Control c = parent;
            while (c != null && !(c instanceof Form))
                c = c.parent;
            if (c != null)
                ((Form)c).setDialogResult(dialogResult);
        }
    }
}
