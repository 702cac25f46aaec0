/*
 * Stores workflow variables in four Vectors kept aligned by index: the original pair objects, plus
 * their names, type names and values split out by position. A lookup by name finds the index in
 * names and reads the same slot of the other vectors. Types are kept as class-name strings and
 * loaded with Class.forName only when asked for. The Vector constructor fills the lists from
 * WFNameValuePair objects, and the no-argument constructor starts empty.
 */
package com.cisco.wf.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfframework.obj.WFWorkflowContextDefinition;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A collection of variable names and their type and value.
 *
 */
public class WFContextDefinitionCollection
    extends WFWorkflowContextDefinition implements WFContextDefinition, Serializable
{
    private static final long serialVersionUID = 9020286667795088341L;

    protected WFContextDefinitionCollection()
    {
        variables = new Vector();
        names = new Vector();
        types = new Vector();
        values = new Vector();
    }


    /**
     * Each element must be a WFNameValuePair or the cast fails; setSize grows the lists first so
     * setElementAt can write slot i directly.
     */
    public WFContextDefinitionCollection(Vector pairs)
    {
        variables = (Vector) pairs.clone();
        int size = pairs.size();
        names.setSize(size);
        types.setSize(size);
        values.setSize(size);

        for(int i = 0; i < size; i++)
        {
            WFNameValuePair pair = (WFNameValuePair)pairs.elementAt(i);
            names.setElementAt(pair.getName(), i);
            types.setElementAt(pair.getTypeName(), i);
            values.setElementAt(pair.getValue(), i);
        }
    }


    public Enumeration getNames()
    {
        return names.elements();
    }


    /**
     * Names whose class cannot be loaded are dropped, so this enumeration can be shorter than
     * getNames, and its positions then no longer match names by index.
     */
    public Enumeration getTypes()
    {
        Vector classes = new Vector();

        Enumeration e = types.elements();
        while(e.hasMoreElements())
        {
            String type = (String)e.nextElement();

            try
            {
                Class cls = Class.forName(type);
                classes.addElement(cls);
            }
            catch(ClassNotFoundException ex)
            {
                /* Types that cannot be loaded are skipped. */
            }
        }


        return classes.elements();
    }


    public Enumeration getTypeNames()
    {
        return types.elements();
    }


    protected Object[] getValues()
    {
        int len = values.size();
        Object[] retVal = new Object[len];
        values.copyInto(retVal);
        return retVal;
    }


    /**
     * Returns a shallow clone, so removing from the result leaves this collection intact while the
     * pair objects themselves are shared.
     */
    public Enumeration getNameValuePairs()
    {
        Vector pairs = (Vector)variables.clone();

        return pairs.elements();
    }


    public int indexOf(String strName)
    {
        if(strName == null)
            return -1;
        else
            return names.indexOf(strName);
    }


    public boolean contains(String strName)
    {
        return indexOf(strName) != -1;
    }


    public String getName(int nIndex)
    {
        return (String)names.elementAt(nIndex);
    }


    /**
     * A null result means either an unknown name or a stored null value; the two cannot be told
     * apart here.
     */
    public Object getValue(String strName)
    {
        int nIndex = names.indexOf(strName);

        return (nIndex == -1) ? null : values.elementAt(nIndex);
    }


    public Object getValue(int nIndex)
    {
        return values.elementAt(nIndex);
    }


    public Class getType(String strName)
    {
        int nIndex = names.indexOf(strName);

        if(nIndex == -1)
            return null;
        else
            return getType(nIndex);
    }


    /**
     * Loads the class on every call; a type name that cannot be loaded gives null rather than an
     * exception.
     */
    public Class getType(int nIndex)
    {
        try
        {
            Class cls = Class.forName((String)types.elementAt(nIndex));
            return cls;
        }
        catch(ClassNotFoundException e)
        {
            return null;
        }
    }


    public String getTypeName(String strName)
    {
        int nIndex = names.indexOf(strName);

        if(nIndex == -1)
            return null;
        else
            return getTypeName(nIndex);
    }


    public String getTypeName(int nIndex)
    {
        return (String)types.elementAt(nIndex);
    }


    /**
     * Counts values, which both constructors keep at the same length as names and types.
     */
    public int getSize()
    {
        return values.size();
    }


    public void dump(PrintWriter out)
    {
        out.println("An object of " + this.getClass().getName());
        out.println("{");
        for (int i = 0; i < names.size(); i++)
            out.println("  {" + getName(i) + ", " + getTypeName(i) + ", " +
                        getValue(i) + "}");
        out.println("}");
    }


    protected Vector variables = new Vector();
    protected Vector names = new Vector();
    protected Vector types = new Vector();
    protected Vector values = new Vector();
}
