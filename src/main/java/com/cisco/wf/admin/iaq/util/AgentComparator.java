package com.cisco.wf.admin.iaq.util;

import com.cisco.wf.admin.iaq.AgentDataEnh;

import java.util.Comparator;

/**
 * Orders agents (AgentDataEnh) for a CSQ that selects its agents by skill: by the sum of their
 * competence levels in the skills of the CSQ, the highest first for "Most Skilled", the lowest
 * first for "Least Skilled". Agents with the same sum compare equal.
 */
public class AgentComparator implements Comparator {

	private int[] skillIds;
	private int orderType;

	/**
	 * @param skillIds the IDs of the skills of the CSQ
	 * @param orderType 1 for "Most Skilled", 2 for "Least Skilled"
	 */
	public AgentComparator(int[] skillIds, int orderType) {
		this.skillIds = skillIds;
		this.orderType = orderType;
	}

	public int compare(Object o1, Object o2) {
		int level1 = totalLevel((AgentDataEnh) o1);
		int level2 = totalLevel((AgentDataEnh) o2);
		// The sign comes from comparing, not subtracting.
		int diff = (level1 < level2) ? -1 : ((level1 == level2) ? 0 : 1);
		// Any orderType other than 2 sorts highest first. With sums 7 and 3, diff is 1 and the
		// result is -1, so 7 comes first.
		return (orderType == 2) ? diff : -diff;
	}

	/**
	 * The sum of the agent's levels in the CSQ's skills; a skill the agent does not have counts 0.
	 */
	private int totalLevel(AgentDataEnh agent) {
		int total = 0;
		for (int i = 0; i < skillIds.length; i++) {
			int level = agent.getCompetencyLvl(skillIds[i]);
			// A level of 0 or below, as for a missing skill, adds nothing.
			if (level > 0) {
				total += level;
			}
		}
		return total;
	}
}
