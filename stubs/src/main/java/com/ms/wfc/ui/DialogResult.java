/*
 * Stand-in for the Windows UI framework's dialog results a form ends with
 * (com.ms.wfc.ui.DialogResult), which run nowhere here: the values the code uses.
 */
package com.ms.wfc.ui;

public class DialogResult
{
    public static final int OK = 1;
    public static final int CANCEL = 2;

    private DialogResult() {}
}
