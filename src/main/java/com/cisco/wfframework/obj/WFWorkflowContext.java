/*
 * Holds the current values of the context variables described by a WFWorkflowContextDefinition.
 * Names, types and attributes stay in the definition, while this class keeps only a Vector of
 * values whose indexes line up with it. The definition constructor seeds each slot from the
 * definition's getValues. Name-based access resolves the index through definition.indexOf and then
 * uses the slot at that index. setValue checks each value against the declared type before storing
 * it.
 */
package com.cisco.wfframework.obj;

import com.cisco.debug.Debuggable;
import com.cisco.wfapi.WFContext;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public final class WFWorkflowContext implements WFContext, Debuggable 
{

  	public WFWorkflowContextDefinition definition;
  	protected Vector values = new Vector();

  	/**
  	 * This constructor leaves definition null, so every method that delegates to it throws
  	 * NullPointerException until the public field is assigned.
  	 */
  	protected WFWorkflowContext() {}

  	protected WFWorkflowContext(WFWorkflowContextDefinition definition) 
  	{
    	this.definition = definition;
    	Object[] ob = definition.getValues();
    	// The Vector is sized first because setElementAt only replaces existing slots and throws
    	// for an index at or beyond size.
    	values.setSize(ob.length);
    	for (int i = 0; i < ob.length; i++) 
    	{
      		values.setElementAt(ob[i], i);
    	}
  	}

  	public void dump(PrintWriter out) 
  	{
    	out.println("An object of " + getClass().getName());
    	out.println("{");
   
    	for (int i = 0; i < values.size(); i++) 
    	{
			out.println("  {" 
		 				+ definition.getName(i)     	+ ", "
		 				+ definition.getTypeName(i)		+ ", " 
		 				+ values.elementAt(i) 			+ "}");
    	}
    	out.println("}");
  	}

  	public Enumeration getNames() 		{ return definition.getNames(); 	}
  	public Enumeration getTypes() 		{ return definition.getTypes(); 	}
  	public Enumeration getTypeNames() 	{ return definition.getTypeNames(); }
  
  	public WFWorkflowContextDefinition getDefinition() { return definition; }

  	/**
  	 * The method returns a copy, so writing into the returned array does not change the context.
  	 */
  	public Object[] getValues() 
  	{
    	Object[] values = new Object[this.values.size()];
    	this.values.copyInto(values);
    	return values;
  	}

  	/**
  	 * The method returns the live Vector. Changes made through it take effect directly and skip
  	 * the type check in setValue.
  	 */
  	public Vector getActualValues()
  	{
    	return values;
  	}

  	/**
  	 * Each pair's value is overwritten with this context's current value, found by name, so the
  	 * pairs report runtime values rather than the definition's seeds.
  	 */
  	public Enumeration getNameValuePairs() 
  	{
    	Vector retVal = new Vector();
    	Enumeration pairs = definition.getNameValuePairs();
    	while (pairs.hasMoreElements()) 
    	{
      		WFNameValuePair buf = (WFNameValuePair) pairs.nextElement();
      		buf.setValue(getValue(buf.getName()));
      		retVal.addElement(buf);
    	}
    	return retVal.elements();
  	}

  	public Enumeration getNameValuePairs(int attrMask) 
  	{    
    	Vector retVal = new Vector();
    	Enumeration pairs = definition.getNameValuePairs(attrMask);
    	while (pairs.hasMoreElements()) 
    	{
      		WFNameValuePair buf = (WFNameValuePair) pairs.nextElement();
      		buf.setValue(getValue(buf.getName()));
      		retVal.addElement(buf);
    	}
    	return retVal.elements();    
  	}

  	public String   getName(int index)    				{ return definition.getName(index); }
  	public int      indexOf(String strName) 			{ return definition.indexOf(strName); }
  	public boolean  contains(String strName) 			{ return definition.contains(strName); }
  	/**
  	 * If indexOf returns -1, elementAt throws ArrayIndexOutOfBoundsException. setValue reports the
  	 * same case as an IllegalArgumentException instead.
  	 */
  	public Object   getValue(String strName) 			{ return values.elementAt(definition.indexOf(strName)); }
  	public Object   getValue(int nIndex) 				{ return values.elementAt(nIndex); }
  	public Class    getType(String strName) 			{ return definition.getType(strName); }
  	public Class    getType(int nIndex) 				{ return definition.getType(nIndex); }
  	public int      getAttribute(String strName) 		{ return definition.getAttribute(strName); }
  	public int      getAttribute(int nIndex) 			{ return definition.getAttribute(nIndex); }
  	public String   getTypeName(String strName) 		{ return definition.getTypeName(strName); }
  	public String   getTypeName(int nIndex) 			{ return definition.getTypeName(nIndex); }
  
  	public void setValue(String strName, Object obj) 
  	{
        int nIndex = definition.indexOf(strName);
        // An index of -1 is treated as "no such variable".
        if(nIndex != -1) 
        {
				setValue(nIndex, obj);
        }
        else 
        {
				throw new IllegalArgumentException("Cannot find context variable of name= " + strName); 
      }
  	}

  	/**
  	 * A null value is always accepted. A non-null value must be an instance of the declared type;
  	 * for example, an Integer passes for a Number variable but a String does not.
  	 */
  	public void setValue(int nIndex, Object obj) 
  	{
    	// make sure type match, if not throw exception
    	Class type = getType(nIndex);
    	try
    	{
      		if(obj != null && !type.isInstance(obj)) 
      		{
				throw new IllegalArgumentException("Type mismatch: context variable type="
		      									+ type.getName() + " value type=" + obj.getClass().getName());
      		}
	}
	catch(NullPointerException ex)
	{
		// The NullPointerException comes from a null type, because type.isInstance is reached only
		// when obj is non-null.
		throw new IllegalArgumentException("The class for this specific type does not exist");
	}
    	values.setElementAt(obj, nIndex);
  	}

  	/**
  	 * The size is fixed at construction to the definition's value count, since nothing here adds
  	 * or removes slots.
  	 */
  	public int getSize() 
  	{
    	return values.size();
  	}
}
