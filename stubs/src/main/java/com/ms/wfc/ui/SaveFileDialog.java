/*
 * Stand-in for the Windows UI framework's save file dialog
 * (com.ms.wfc.ui.SaveFileDialog), which runs nowhere here: see FileDialog.
 * No one is asked whether to replace an existing file.
 */
package com.ms.wfc.ui;

public class SaveFileDialog extends FileDialog
{
    private boolean overwritePrompt = true;

    public SaveFileDialog()
    {
    }

    public void setOverwritePrompt(boolean b)
    {
        overwritePrompt = b;
    }
}
