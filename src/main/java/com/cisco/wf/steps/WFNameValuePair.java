package com.cisco.wf.steps;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFNameValueTuple;

import java.io.Serializable;

/**
 * Name/Value pair used by step execution engine for allocation and deallocation of variables
 *
 */

public class WFNameValuePair extends com.cisco.wfframework.obj.WFNameValuePair implements WFNameValueTuple, 
Serializable, Cloneable, Debuggable
{
	private static final long serialVersionUID = 494031896872965244L;

/**
 * Create a new WFNameValuePair instance.
 *
 * @param name - uniquely identifies the object.
 * @param typeName - the mnemonic used to identify the type.
 * @param value - the current value of the object.
 */

    public WFNameValuePair(String name, String typeName, Object value)
    {
        super(name, typeName, value);
    }
}
