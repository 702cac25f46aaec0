/*
 * Placeholder domain whose only behaviour is returning a fixed display name.
 */
package com.cisco.wfframework;

public class WFFrameworkDomainNull implements WFFrameworkDomain
{
	protected static final String NAME = "Cisco Application Null Domain";


	public String getName()
	{
		return NAME;
	}
}
