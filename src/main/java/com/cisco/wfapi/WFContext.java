package com.cisco.wfapi;

/**
 * Context that provides read-write access.
 *
 */
public interface WFContext extends WFContextDefinition {

    /**
     * Updates the value of a context variable.
     *
     * @param  name    the variable name
     * @param  value   the variable value
     * @exception WFRuntimeException if a run-time problem occurs (e.g., the value is not
     * valid for the variable's type)
     */
    public void setValue(String name, Object value);

    /**
     * Updates the value of a context variable.
     *
     * @param  index   the variable's index
     * @param  value   the variable value
     * @exception ArrayIndexOutOfBoundsException if the index is out of range
     * 1 &lt;= index &lt;= getSize()
     * @exception WFRuntimeException if a run-time problem occurs (e.g., the value is not
     * valid for the variable's type)
     */
    public void setValue(int index, Object value);

}
