/*
 * Stand-in for the Windows UI framework's text box
 * (com.ms.wfc.ui.Edit), which runs nowhere here: holds its text and
 * flags and draws nothing.
 */
package com.ms.wfc.ui;

public class Edit extends Control
{
    private boolean acceptsReturn = false;
    private boolean readOnly = false;
    private int selectionStart = 0;
    private int selectionLength = 0;

    public Edit()
    {
    }

    public void setAcceptsReturn(boolean b)
    {
        acceptsReturn = b;
    }

    public void setReadOnly(boolean b)
    {
        readOnly = b;
    }

    /** Selects the whole text. */
    public void selectAll()
    {
        selectionStart = 0;
        String text = getText();
        selectionLength = text == null ? 0 : text.length();
    }
}
