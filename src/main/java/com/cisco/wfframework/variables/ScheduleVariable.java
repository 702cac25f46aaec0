package com.cisco.wfframework.variables;

import com.cisco.schedule.Schedule;
import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

/**
 * Variable holding a Schedule that is looked up by name. It starts as null.
 */
public class ScheduleVariable extends WFExtendedVariable
{
	static final long serialVersionUID = 4110796741088372855L;
    private String name = "";
    private String typeName = "com.cisco.schedule.Schedule";
    private String friendlyTypeName = "Schedule";
	private Object value = null;

    // constructor
    public ScheduleVariable()
    {
        super("", "com.cisco.schedule.Schedule", null);
    }

    /**
     * get the name of this variable
     */
    public String getName() { return name; }

    /**
     * Set the name of this variable
     * @param name
     */
    public void setName(String name) { this.name = name; }

    /**
     * get the type of this variable
     */
    public String getTypeName() { return typeName; }

    /**
     * get the friendly type of this variable
     */
    public String getFriendlyTypeName() { return friendlyTypeName; }

    /**
     * Get the value of this variable
     */
	public Object getValue()
	{
		return (super.getValue());
	}

    /**
     * Set the value of this variable
     * @param val value to set
     * @exception Exception value is not a valid schedule name
     */
    public void setValue(String val) throws Exception
	{
    	// Leading and trailing blanks are removed before the name is checked.
    	val = val.trim();

		char c = val.charAt(0);
		// A name must begin with a letter or '_' and contain no space, e.g. "_night1" is accepted
		// and "1st shift" is rejected.
		if ((Character.isLetter(c) || '_' == c) && val.indexOf(" ") == -1) {
		    super.setValue(new Schedule(val));
		} else {
			throw new Exception("The entered value " + val + " is not a valid schedule name");
		}
    }

    /**
     * Create a new instance of this variable
     */
    public WFVariable newInstance()
    {
        return new ScheduleVariable();
    }

	/**
	 * No type needs to be chosen for this variable.
	 */
	public boolean needsType() { return false; }

	public void setTypeName(String typeName) throws Exception
	{
	    this.typeName = typeName;
	}

	public boolean canEditValue() { return true; }

	public String getDisplayString() {
		Object val = getValue();
	    // Shows only the schedule's name.
	    return( val == null ? "" : ((Schedule) val).getName() );
	}
}
