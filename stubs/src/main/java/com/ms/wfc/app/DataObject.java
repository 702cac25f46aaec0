/*
 * Stand-in for the Windows UI framework's data object
 * (com.ms.wfc.app.DataObject), which runs nowhere here: holds values, null
 * ones too, under format names in the order set.
 */
package com.ms.wfc.app;

import java.util.Vector;

public class DataObject implements IDataObject
{
    private Vector formats = new Vector();
    private Vector values = new Vector();

    public DataObject()
    {
    }

    /** Holds data under the format, replacing what the format held. */
    public void setData(String format, Object data)
    {
        int i = formats.indexOf(format);
        if (i < 0) {
            formats.addElement(format);
            values.addElement(data);
        } else {
            values.setElementAt(data, i);
        }
    }

    public Object getData(String format)
    {
        int i = formats.indexOf(format);
        return i < 0 ? null : values.elementAt(i);
    }

    public boolean getDataPresent(String format)
    {
        return formats.indexOf(format) >= 0;
    }

    public String[] getFormats()
    {
        String[] result = new String[formats.size()];
        formats.copyInto(result);
        return result;
    }
}
