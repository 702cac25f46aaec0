/*
 * Holds named ExpCallVarObject entries in a synchronized Hashtable whose typed put and get cast
 * each value to ExpCallVarObject.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.wf.subsystems.ged125.ExpCallVarObject;

import java.util.Hashtable;

public class ExpCallVarTable extends Hashtable
{
	public ExpCallVarTable()
	{
		super();
	}
	public synchronized ExpCallVarObject put(String varName, ExpCallVarObject obj)
	{
		return (ExpCallVarObject)super.put(varName, obj);
	}
	public synchronized ExpCallVarObject get(String varName)
	{
		return (ExpCallVarObject) super.get(varName);
	}
}
