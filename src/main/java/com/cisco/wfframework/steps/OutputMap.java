/*
 * Maps an original output connection number to its current one.
 */
package com.cisco.wfframework.steps;

	public	interface	OutputMap
	{
		public	int getMappedConnectionFor( int originalConnectionNumber);
	}
