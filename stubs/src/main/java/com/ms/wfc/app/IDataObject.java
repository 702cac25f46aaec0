/*
 * Stand-in for the Windows UI framework's data transfer interface
 * (com.ms.wfc.app.IDataObject), which runs nowhere here: data held under
 * format names, for the clipboard and drag and drop.
 */
package com.ms.wfc.app;

public interface IDataObject
{
    public Object getData(String format);

    public boolean getDataPresent(String format);

    public String[] getFormats();
}
