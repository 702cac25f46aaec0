/*
 * Workflow variable holding a BigInteger that starts at zero, with setValue parsing its text form.
 * Name and type strings live in this class's own fields, while WFVariable stores the value and
 * returns it.
 */
package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

import java.math.BigInteger;

public class BigIntegerVariable
	extends WFVariable {

	private String name = "";
	private String typeName = "java.math.BigInteger";
	private String friendlyTypeName = "BigInteger";
	private Object value = BigInteger.valueOf(0);

	/**
	 * Constructor for BigIntegerVariable
	 */
	public BigIntegerVariable() {
		super("", "java.math.BigInteger", BigInteger.valueOf(0));
	}

	/**
	 * @see WFVariable#getName()
	 */

	public String getName() {
		return name;
	}

	/**
	 * @see WFVariable#setName(String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @see WFVariable#getTypeName()
	 */
	public String getTypeName() {
		return typeName;
	}

	public String getFriendlyTypeName() {
		return friendlyTypeName;
	}

	/**
	 * @see WFVariable#getValue()
	 */
	public Object getValue() {
		return super.getValue();
	}

	/**
	 * @throws Exception
	 * @see WFVariable#setValue(String)
	 */
	public void setValue(String val)
		throws Exception {
		try {
			// Accepts an optional sign followed by decimal digits. "12.5" raises a
			// NumberFormatException, which is rethrown as a checked Exception that includes the
			// entered text. A null string throws NullPointerException, which is not caught.
			super.setValue(new BigInteger(val));
		} catch( NumberFormatException nfe ) {
			StringBuffer buf = new StringBuffer();	
			buf.append("The entered value ");
			buf.append(val);
			buf.append(" is not a valid big integer");
			throw new Exception( new String(buf) );
		}
	}

	/**
	 * @see WFVariable#newInstance()
	 */
	public WFVariable newInstance() {
		return new BigIntegerVariable();
	}
}
