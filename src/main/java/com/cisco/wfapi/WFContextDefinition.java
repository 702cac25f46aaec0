package com.cisco.wfapi;

import java.util.Enumeration;

/**
 * Context definition that provides read-only access.
 *
 */
public interface WFContextDefinition {

    /**
     * Input parameter.
     */
    public final static int IN_PARAM = 1;
    /**
     * Output parameter.
     */
    public final static int OUT_PARAM = 2;
    /**
     * Input/output parameter.
     */
    public final static int PARAM = 3;

    /**
     * Returns the number of context parameters.
     * @return the number of variables
     */
    public int getSize();

    /**
     * Returns an enumeration of the names of the variables.
     * @return enumeration of the names of the variables
     */
    public Enumeration getNames();

    /**
     * Returns the index of the variable specified by the name.
     *
     * @param name the name of the variable
     * @return index of variable, or 0 if the variable does not exist.
     */
    public int indexOf(String name);

    /**
     * Returns the name of the variable specified by the index.
     *
     * @param index the index of the variable
     * @return name of the variable
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     */
    public String getName(int index);

    /**
     * Tests if a given variable exists in this context.
     *
     * @param  name    the variable name
     * @return <code>true</code> if the variable name exists, otherwise <code>false</code>
     */
    public boolean contains(String name);

    /**
     * Returns the value of an context variable.
     *
     * @param  name    the variable name
     * @return the selected variable's value
     * @exception WFRuntimeException if a run-time problem occurs
     */
    public Object getValue(String name);

    /**
     * Returns the value of an context variable.
     *
     * @param  index   the variable's index
     * @return the selected variable's value
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     * 1 &lt;= index &lt;= getSize()
     * @exception WFRuntimeException if a run-time problem occurs
     */
    public Object getValue(int index);

    /**
     * Returns the type of a variable specified by name.
     *
     * @param  name   the variable's name
     * @return the type
     */
    public String getTypeName(String name);

    /**
     * Returns the type of a variable specified by index.
     *
     * @param  index   the variable's index
     * @return the type of a variable
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     * 1 &lt;= index &lt;= getSize()
     */
    public String getTypeName(int index);

    /**
     * Returns the type class of a variable specified by name.
     *
     * @param  name   the variable's name
     * @return the type
     */
    public Class getType(String name);

    /**
     * Returns the type class of a variable specified by index.
     *
     * @param  index   the variable's index
     * @return the type class of a variable
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     * 1 &lt;= index &lt;= getSize()
     */
    public Class getType(int index);

    /**
     * Returns the attribute of a variable specified by name.
     *
     * @param  name   the variable's name
     * @return the attribute
     */
    public int getAttribute(String name);

    /**
     * Returns the attribute of a variable specified by index.
     *
     * @param  index   the variable's index
     * @return the attribute of a variable
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     * 1 &lt;= index &lt;= getSize()
     */
    public int getAttribute(int index);

}
