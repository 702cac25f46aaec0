/*
 * Abstract serializable base type declaring nothing but its serialVersionUID.
 */
package com.cisco.wfframework.obj;

import java.io.Serializable;

public abstract class WFLocation implements Serializable
{
	static final private long serialVersionUID = -670466855883841198L;
}
