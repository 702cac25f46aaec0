/*
 * Stand-in for the Windows UI framework's common dialog base class
 * (com.ms.wfc.ui.CommonDialog), which runs nowhere here.
 */
package com.ms.wfc.ui;

import com.ms.wfc.core.Component;

public abstract class CommonDialog extends Component
{
    /** Shows the dialog and answers DialogResult.OK or DialogResult.CANCEL. */
    public abstract int showDialog();
}
