/*
 * Stand-in for the Windows UI framework's check box
 * (com.ms.wfc.ui.CheckBox), which runs nowhere here: holds its state and
 * draws nothing.
 */
package com.ms.wfc.ui;

public class CheckBox extends Control
{
    private boolean checked = false;

    public CheckBox()
    {
    }

    public boolean getChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }
}
