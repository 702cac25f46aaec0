package com.cisco.wfframework.variables;

import com.cisco.date.TimeInterval;
import com.cisco.wfframework.domain.WFVariable;

/**
 * Variable holding a TimeInterval. It starts with a default interval.
 */
public class TimeIntervalVariable extends WFVariable
{
	static final long serialVersionUID = 6293223866157953941L;

	private String name = "";
    private String friendlyTypeName = "Time Interval";

    // constructor
    public TimeIntervalVariable()
    {
        // The type name is taken from the class, so it follows any rename of TimeInterval.
        super("", TimeInterval.class.getName(), new TimeInterval());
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
     * get the friendly type of this variable
     */
    public String getFriendlyTypeName() { return friendlyTypeName; }

    /**
     * Set the value of this variable
     * @param val value to set
     * @exception Exception value can't be parsed into a time interval
     */
    public void setValue(String val) throws Exception
    {
	// All syntax checks and errors come from TimeInterval.parseTimeInterval.
	super.setValue(TimeInterval.parseTimeInterval(val));
    }

    /**
     * Create a new instance of this variable
     */
    public WFVariable newInstance()
    {
		// The new instance starts with the default interval, not this one's value.
		TimeIntervalVariable v = new TimeIntervalVariable();
		return v;
    }
}
