/*
 * Workflow variable holding a BigDecimal that starts at zero, with setValue parsing its text form.
 * Name and type strings live in this class's own fields, while WFVariable stores the value and
 * returns it.
 */
package com.cisco.wfframework.variables;

import com.cisco.text.NumberFormat;
import com.cisco.wfframework.domain.WFVariable;

import java.math.BigDecimal;

public class BigDecimalVariable
	extends WFVariable {

	private String name = "";
	private String typeName = "java.math.BigDecimal";
	private String friendlyTypeName = "BigDecimal";
	private Object value = BigDecimal.valueOf(0);

	/**
	 * Constructor for BigDecimalVariable
	 */
	public BigDecimalVariable() {
		super("", "java.math.BigDecimal", BigDecimal.valueOf(0));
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
	public void setValue(String val) throws Exception {
		try {
			// The text passes through NumberFormat.expand before BigDecimal parses it; a
			// NumberFormatException becomes a checked Exception naming the entered text, so "abc"
			// gives "The entered value abc is not a valid big decimal".
			super.setValue(new BigDecimal(NumberFormat.expand(val)));
		} catch (NumberFormatException nfe) {
			StringBuffer buf = new StringBuffer();	
			buf.append("The entered value ");
			buf.append(val);
			buf.append(" is not a valid big decimal");	
			throw new Exception( new String(buf) );
		}
	}

	/**
	 * @see WFVariable#newInstance()
	 */
	public WFVariable newInstance() {
		// Each call yields a fresh variable with the default zero value and an empty name.
		return new BigDecimalVariable();
	}
}
