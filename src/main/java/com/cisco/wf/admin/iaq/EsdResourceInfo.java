/*
 * Turns a list of agent buckets, each an Object[] of AgentData, into one flat agent array plus a
 * map from user ID to a 1-based serving order. Skill-ordered criteria take the order from the
 * bucket's position, so agents in one bucket share a number. Any other criteria sort agents by
 * their own configured order and renumber them 1..n, writing the new number back onto each agent.
 * getOrder, getResourceOrderString and toString only read what the constructor built.
 */
package com.cisco.wf.admin.iaq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * ESD Resource Information
 * 
 */
public class EsdResourceInfo {

	private EsdResourceInfo() {
		super();
	}

	public EsdResourceInfo(String rsCriteria, ArrayList agentBucketList) {
		if (agentBucketList == null) {
			agentBucketList = new ArrayList();
		}

		// rsCriteria must be non-null, and the match ignores case.
		if (rsCriteria.equalsIgnoreCase("Most Skilled")
				|| rsCriteria
						.equalsIgnoreCase("Least Skilled")) {

			// Position in the outer list becomes the order, so the first bucket gets 1 and the
			// next gets 2.
			makeAgentListOrderedBySkill(agentBucketList.toArray());

		} else {
			// handle "none" or unidentified most/least skilled as
			// not-skilled
			makeAgentListOrderedByConfig(agentBucketList);
		}
	}

	private AgentData[] agentList = null;
	private Map resourceSkillList = null; // rsId-AgentId --> order
											// (less-number have higher
											// priority & should be served first)

	private boolean configOrdered = true;

	public AgentData[] getAgentData() {
		return agentList;
	}

	// For a given AgentId (rsId) return the agent order/preference, 0 if not
	// found
	public int getOrder(String rsrcId) {
		// Assigned orders start at 1, so a result of 0 can only mean the ID is not in the map.
		int order = 0;

		Integer orderInt = (Integer) resourceSkillList.get(rsrcId);
		if (orderInt != null) {
			order = orderInt.intValue();
		}

		return order;
	}

	public StringBuffer getResourceOrderString() {
		StringBuffer traceStr = new StringBuffer("EsdResourceInfo:ResourceOrder: ");

		if (agentList == null) {
			traceStr.append("agentList is null");
			return traceStr;
		}

		for (int i = 0; i < agentList.length; i++) {
			String rsrcId = agentList[i].getUserID();
			Integer order = (Integer) resourceSkillList.get(rsrcId);
			// Also covers an agent with a null user ID, whose lookup finds nothing.
			if (rsrcId != null && order != null) {
				traceStr.append(" rsrcId: " + rsrcId + " / order: "
						+ order.toString());
			} else {
				traceStr.append(" invalid list enries ");
			}
		}

		return traceStr;
	}

	// return if the list of agents is ordered by config [true] or not [false]
	public boolean isConfigOrdered() {
		return configOrdered;
	}

	private void makeAgentListOrderedBySkill(Object[] agentBucketList) {
		resourceSkillList = new HashMap(50);

		Vector agentListV = new Vector(); // translate agent
		for (int order = 0; order < agentBucketList.length; order++) {
			// A null bucket still uses up its order number: buckets [A], null, [B] give A order 1
			// and B order 3.
			Object[] agentBucket = (Object[]) agentBucketList[order];
			if (agentBucket == null) {
				continue;
			}

			for (int i = 0; i < agentBucket.length; i++) {
				AgentData agent = (AgentData) agentBucket[i];
				String rsrcId = agent.getUserID();

				agentListV.add(agent);
				// If one user ID appears in two buckets, the agent is listed twice and the map
				// keeps the later order.
				addToResourceSkill(rsrcId, order + 1);
			} // for i
		} // for order

		// translate vector to array
		agentList = new AgentData[agentListV.size()];
		for (int i = 0; i < agentList.length; i++) {
			agentList[i] = (AgentData) agentListV.elementAt(i);
		}
	}

	private void makeAgentListOrderedByConfig(ArrayList agents) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < agents.size(); i++) {
			Object[] agentBucket = (Object[]) agents.get(i);
			if (agentBucket == null) {
				continue;
			}
			for (int j = 0; j < agentBucket.length; j++) {
				AgentData agent = (AgentData) agentBucket[j];
				// Negative orders become Integer.MAX_VALUE so those agents sort last. This changes
				// the caller's AgentData objects.
				if (agent.getOrder() < 0) {
					agent.setOrder(Integer.MAX_VALUE); // invalid case set order
														// to MAX_int
				}
				list.add(agent);
			}
		}

		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				int order1 = ((AgentData) o1).getOrder();
				int order2 = ((AgentData) o2).getOrder();
				// Compares rather than subtracts, so MAX_VALUE orders cannot overflow.
				// Collections.sort is stable, so equal orders keep their input sequence.
				return (order1 < order2 ? -1 : (order1 == order2 ? 0 : 1));
			}

			public boolean equals(Object obj) {
				return super.equals(obj);
			}
		});

		resourceSkillList = new HashMap(50);
		agentList = new AgentData[list.size()];
		for (int i = 0; i < list.size(); i++) {
			AgentData agent = (AgentData) list.get(i);
			int order = i + 1;

			// Trace with main's data: the sorted sequence is a3(1), a4(2), a6(2), a5(3), a1, a2.
			// Renumbering sets a6 to 3, a5 to 4, a1 to 5 and a2 to 6, and the first change clears
			// configOrdered.
			if (agent.getOrder() != order) {
				configOrdered = false;
				agent.setOrder(order);
			}
			agentList[i] = agent;

			String rsrcId = agent.getUserID();
			addToResourceSkill(rsrcId, order);
		}
	}

	private void addToResourceSkill(String rsrcId, int order) {
		resourceSkillList.put(rsrcId, new Integer(order));
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Output looks like "2 agents=[a3#1;a4#2]".
		sb.append(agentList.length).append(" agents=[");
		for (int i = 0; i < agentList.length; i++) {
			AgentData agent = agentList[i];

			String userID = agent.getUserID();
			if (i > 0) {
				sb.append(";");
			}
			sb.append(userID).append("#").append(getOrder(userID));
		}
		sb.append("]");

		return sb.toString();
	}

	public static void main(String[] argv) {

		AgentData a1 = new AgentData("a1");
		a1.setOrder(-1);

		AgentData a2 = new AgentData("a2");
		a2.setOrder(-1);

		AgentData a3 = new AgentData("a3");
		a3.setOrder(1);

		AgentData a4 = new AgentData("a4");
		a4.setOrder(2);

		AgentData a5 = new AgentData("a5");
		a5.setOrder(3);

		AgentData a6 = new AgentData("a6");
		a6.setOrder(2);

		AgentData[] r = { a1, a2, a3, a4, a5, a6 };
		ArrayList l = new ArrayList();
		l.add(r);

		// The skill path leaves agent orders untouched, so the second call still sees the -1
		// values. All six agents share order 1 here because they sit in one bucket.
		EsdResourceInfo e1 = new EsdResourceInfo(
				"Most Skilled", l);
		System.out
				.println("EsdResourceInfo Most Skilled: " + e1);

		EsdResourceInfo e2 = new EsdResourceInfo("abc", l);
		System.out.println("EsdResourceInfo: " + e2);

	}

}
