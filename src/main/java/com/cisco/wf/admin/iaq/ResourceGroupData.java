package com.cisco.wf.admin.iaq;

/**
 * The ResourceGroupData object represents a resource group: its ID, its name (descName) and,
 * when it was read with its members, the agents of the group.
 */
public class ResourceGroupData extends GenericIAQData {

	/**
	 * null when the group was read without its members.
	 */
	private AgentData[] agentList = null;

	public ResourceGroupData(int ID, String descName) {
		super(ID, descName);
	}

	public AgentData[] getAgentList() {
		return agentList;
	}

	/**
	 * null marks the group as read without its members. LDAPIAQConfigurationOld sets the list per
	 * group.
	 */
	public void setAgentList(AgentData[] agentList) {
		this.agentList = agentList;
	}
}
