package com.cisco.wfapi.privilege;

/**
 * A privilege for controlling the rights granted to a workflow.
 */
public interface WorkflowPrivilege
{
	/**
	 * The container that holds the workflow to which
	 * this privilege belongs
	 * @return The container
	 */
	public Object getContainer();
	
	/**
	 * Gets the primary dialog group for which this privilege applies
	 * @return The primary dialog group
	 */
	public int getPrimaryDialogGroup();

	/**
	 * Gets the secondary dialog group for which this privilege applies
	 * @return The secondary dialog group
	 */
	public int getSecondaryDialogGroup();

	/**
	 * Checks to see if this privileges grants all it seeks
	 * @param privilege The priviliege being questioned
	 * @return True if this grants, otherwise false
	 */
	public boolean implies(WorkflowPrivilege privilege);

	/**
	 * Gets a string representation of this privilege
	 * @return A string representation
	 */
	public String getPrivilegeString();

	/**
	 * The maximum number of concurrent connections owned by this
	 * privilege
	 * @return The number of connections
	 */
	public int getMaxSessions();
	
	/**
	 * Get the type of privilege
	 * @return The privilege type
	 */
	public int getPrivilegeType();
}
