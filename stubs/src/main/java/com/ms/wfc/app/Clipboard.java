/*
 * Stand-in for the Windows UI framework's clipboard
 * (com.ms.wfc.app.Clipboard), which runs nowhere here: the data object last
 * put on it, held for this process.
 */
package com.ms.wfc.app;

public final class Clipboard
{
    private static IDataObject data = null;

    private Clipboard() {}

    /** Null while nothing was put on the clipboard. */
    public static synchronized IDataObject getDataObject()
    {
        return data;
    }

    public static synchronized void setDataObject(IDataObject data, boolean copy)
    {
        // The copy flag is ignored here; in the framework it keeps the data on the clipboard after
        // the program ends.
        Clipboard.data = data;
    }
}
