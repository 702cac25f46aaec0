package com.cisco.wfapi.privilege;

/**
 * An abstract privilege for controlling the rights granted to a workflow.
 */
public abstract class AbstractWorkflowPrivilege implements WorkflowPrivilege
{
	/**
	 * Package-private so subclasses in this package can read the container directly; set once by
	 * the constructor.
	 */
	Object privilegeContainer;

	/**
	 * Creates a privilege
	 * @param container The container that holds the workflow to which this privilege belongs
	 */
	public AbstractWorkflowPrivilege(Object container)
	{
		privilegeContainer = container;
	}

	/**
	 * The container that holds the workflow to which
	 * this privilege belongs
	 * @return The container
	 */
	public Object getContainer()
	{
		return(privilegeContainer);
	}
	
	/**
	 * Gets the primary dialog group for which this privilege applies
	 * @return The primary dialog group
	 */
	@Override
	public int getPrimaryDialogGroup()
	{
		// -1 means the privilege is tied to no primary dialog group; subclasses override to name
		// one.
		return(-1);
	}

	/**
	 * Gets the secondary dialog group for which this privilege applies
	 * @return The secondary dialog group
	 */
	@Override
	public int getSecondaryDialogGroup()
	{
		// -1 means no secondary dialog group, matching the primary default.
		return(-1);
	}

	/**
	 * Checks to see if this privileges grants all it seeks
	 * @param privilege The priviliege being questioned
	 * @return True if thie grants, otherwise false
	 */
	@Override
	public abstract boolean implies(WorkflowPrivilege privilege);

	/**
	 * Gets a string representation of this privilege
	 * @return A string representation
	 */
	@Override
	public abstract String getPrivilegeString();

	/**
	 * The maximum number of concurrent connections owned by this
	 * privilege
	 * @return The number of connections
	 */
	@Override
	public abstract int getMaxSessions();

	/**
	 * Get the type of privilege
	 * @return The privilege type
	 */
	@Override
	public abstract int getPrivilegeType();
}
