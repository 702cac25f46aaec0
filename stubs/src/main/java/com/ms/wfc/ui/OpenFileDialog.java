/*
 * Stand-in for the Windows UI framework's open file dialog
 * (com.ms.wfc.ui.OpenFileDialog), which runs nowhere here: see FileDialog.
 */
package com.ms.wfc.ui;

public class OpenFileDialog extends FileDialog
{
    private boolean multiselect = false;

    public OpenFileDialog()
    {
    }

    public void setMultiselect(boolean b)
    {
        multiselect = b;
    }
}
