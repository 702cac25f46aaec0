/*
 * An ObjectOutputStream that also has the WFCloningObjectOutput type, overriding nothing beyond
 * passing its stream to the superclass constructor.
 */
package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFCloningObjectOutput;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class WFCloningObjectOutputStream extends ObjectOutputStream implements WFCloningObjectOutput
    {
    public WFCloningObjectOutputStream(OutputStream out) throws IOException
	{
	super(out);
	}
    }
