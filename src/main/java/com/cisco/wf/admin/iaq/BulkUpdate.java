package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.icd.CSQMatcher_crs30;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Applies a resource group and skill changes to a set of agents and notifies
 * the resource manager of the affected CSQs and resources.
 * 
 */

public class BulkUpdate {
	/**
	 * Holds the LDAP-side configuration; agent data is saved and the remote resource manager is
	 * looked up through it.
	 */
	private LDAPIAQWebConfig iwc;

	private DBIAQConfiguration dbc;

	public BulkUpdate(LDAPIAQWebConfig iwc, DBIAQConfiguration dbc) {
		this.iwc = iwc;
		this.dbc = dbc;
	}

	/**
	 * A null list yields an empty array, so callers can walk the result without a null check.
	 */
	private SkillListItem[] skillStrings2Items(String[] list) {

		if (list == null) {
			return new SkillListItem[0];
		}

		return skillStrings2Items(list, list.length);
	}

	// convert list of string skills to array of skill item objects with
	// specified array size
	private SkillListItem[] skillStrings2Items(String[] list,
			int initialCapacity) {

		if (list == null) {
			return new SkillListItem[0];
		}

		// The capacity never drops below the list length, so every incoming skill fits; any extra
		// slots stay null.
		if (initialCapacity < list.length) {
			initialCapacity = list.length;
		}

		SkillListItem[] arr = new SkillListItem[initialCapacity];

		for (int i = 0; i < list.length; i++) {
			arr[i] = new SkillListItem(list[i]);
		}

		return arr;
	}

	/**
	 * Order matters: agents are loaded, changed in memory, saved, and only then is the resource
	 * manager notified. The return value is the save result only; a failed notification does not
	 * change it.
	 */
	public boolean update(String[] resLoginIDs, String rgidandvalue,
			String[] skillToAdd, String[] skillToDel) {

		SkillListItem[] addList = skillStrings2Items(skillToAdd);

		SkillListItem[] delList = skillStrings2Items(skillToDel);

		HashSet csqChanged = new HashSet();

		// One CSQ snapshot is shared by every agent so each before/after match runs against the
		// same set.
		GenericIAQData[] allCSQ = dbc.getAllData(DBIAQConfiguration.TYPE_CSD);

		AgentData[] agentList = new AgentData[resLoginIDs.length];

		for (int i = 0; i < resLoginIDs.length; i++) {

			String loginID = resLoginIDs[i];

			agentList[i] = dbc.getAgentData(loginID);

		}

		processUpdate(agentList, allCSQ, rgidandvalue, addList, delList,
				csqChanged);

		boolean result = iwc.saveAgentData(null, agentList, false);

		// The notification is sent even when the save returned false.
		notifyRM(resLoginIDs, csqChanged);

		return result;
	}

	protected void processUpdate(AgentData[] agentList,
			GenericIAQData[] allCSQ, String rgidandvalue,
			SkillListItem[] addList, SkillListItem[] delList, Set csqChanged) {

		for (int i = 0; i < agentList.length; i++) {
			AgentData agent = agentList[i];

			// The CSQ match is taken before the resource group or skills change so it can be
			// compared with the match afterwards.
			ArrayList csq_before = CSQMatcher_crs30.matchResToAllCSQ(agent,
					allCSQ);

			// A null or empty value leaves the agent's resource group as it is.
			if (rgidandvalue != null && rgidandvalue.length() > 0) {
				agent.setResourceGroupName(rgidandvalue);
				agent.setResourceGroupID(AgentData.getRGid(rgidandvalue));
			}

			updateSkills(agent, addList, delList);

			ArrayList csq_after = CSQMatcher_crs30.matchResToAllCSQ(agent,
					allCSQ);
			// Accumulates across all agents, so csqChanged ends up as the union for the whole
			// batch.
			updateCSQChanged(csqChanged, csq_before, csq_after);

		}
	}

	protected void updateSkills(AgentData agent, SkillListItem[] addList,
			SkillListItem[] delList) {

		if (addList == null) {
			throw new NullPointerException(
					"BulkUpdate.updateSkills(): addList is null");
		}

		if (delList == null) {
			throw new NullPointerException(
					"BulkUpdate.updateSkills(): delList is null");
		}

		int j; // iterator and compare index
		int numSkillUpdated = 0;
		int numSkillAdded = 0;
		int numSkillDeleted = 0;

		// allocate a list with max size that agent will ever need
		int agentSkillSize = agent.getSkillList().length;
		// Room for every current skill plus every added skill. For example, 3 existing and 2 new
		// skills give 5 slots, so adding can never overflow.
		SkillListItem[] agentSkills = skillStrings2Items(agent.getSkillList(),
				agentSkillSize + addList.length);

		// add or update
		for (int i = 0; i < addList.length; i++) {

			SkillListItem newSkill = addList[i];

			// Only the first agentSkillSize slots are searched, and that count grows as skills are
			// appended. A duplicate ID later in addList therefore updates the entry appended
			// earlier.
			for (j = 0; j < agentSkillSize; j++) {

				if (newSkill.getID() == agentSkills[j].getID()) {
					// found: need to update current skill not adding a new one
					agentSkills[j].setDescName(newSkill.getDescName());
					agentSkills[j].setLevel(newSkill.getLevel());

					// finish updateing this one and go to next skill in the
					// list
					numSkillUpdated++;
					break;
				}
			}

			// add skill if not found (j >= agentSkillSize)
			if (j >= agentSkillSize) {
				agentSkills[agentSkillSize] = newSkill;
				numSkillAdded++;
				agentSkillSize++;
			}
		}// for i

		// to delete we just mark the skill with a null
		for (int i = 0; i < delList.length; i++) {

			// Deletes are applied after adds, so a skill in both lists ends up removed.
			for (j = 0; j < agentSkillSize; j++) {
				if (agentSkills[j] == null) {
					// the list may already contain null items from a
					// previous delete
					continue;
				}

				if (delList[i].getID() == agentSkills[j].getID()) {
					// found: mark as null
					agentSkills[j] = null;
					numSkillDeleted++;
				}
			} // for j
		}// for i

		// remove all nullifed skills
		int newSize = 0;
		// Compacts in place and keeps the order of the remaining skills. For example, [A, null, C]
		// becomes [A, C] with newSize 2.
		for (int i = 0; i < agentSkillSize; i++) {
			if (agentSkills[i] != null) {
				agentSkills[newSize] = agentSkills[i];
				newSize++;
			}
		}
		agentSkillSize = newSize;

		// commit updates
		String[] finalSkillList = new String[agentSkillSize];
		for (int i = 0; i < agentSkillSize; i++) {
			finalSkillList[i] = agentSkills[i].encode();
		}
		agent.setSkillList(finalSkillList);

		if (logEnabled()) {
			log("  BulkUpdate.updateSkills() agent=" + agent.getUserID()
					+ " #skill=" + agentSkillSize + " added=" + numSkillAdded
					+ " updated=" + numSkillUpdated + " deleted="
					+ numSkillDeleted);

		}
	}

	/**
	 * Consumes csq_after: matched entries are removed from it, and whatever is left is what the
	 * agent newly joined.
	 */
	protected void updateCSQChanged(Set csqChanged, ArrayList csq_before,
			ArrayList csq_after) {

		for (int i = 0; i < csq_before.size(); i++) {

			EventServiceDeskData csq0 = (EventServiceDeskData) csq_before
					.get(i);

			String sel = csq0.getResourceSelectionCriteria();
			// For skill-ordered CSQs the ranking may shift even when membership stays the same, so
			// they are always reported.
			boolean isSkillOrdered = (sel.equals("Most Skilled") || sel
					.equals("Least Skilled"));

			boolean unchanged = false;
			for (int j = 0; j < csq_after.size(); j++) {
				EventServiceDeskData csq1 = (EventServiceDeskData) csq_after
						.get(j);
				if (csq0.getID() == csq1.getID()) {
					csq_after.remove(j);
					unchanged = true;
					break;
				}// if
			}// for j

			// A CSQ is reported if the agent left it, or if it orders by skill.
			if ((!unchanged) || isSkillOrdered) {
				csqChanged.add(new Integer(csq0.getID()));
			} // if
		}// for i

		for (int i = 0; i < csq_after.size(); i++) {
			EventServiceDeskData csq1 = (EventServiceDeskData) csq_after.get(i);
			csqChanged.add(new Integer(csq1.getID()));
		} // for i

	}

	/**
	 * Returns false if no remote manager is available or a RemoteException occurs. A
	 * RemoteException part-way through leaves the earlier updates applied.
	 */
	protected boolean notifyRM(String[] resLoginIDs, Set csqChanged) {
		try {
			if (logEnabled()) {
				log("BulkUpdate.notifyRM.1" + ": #rsrc:"
						+ resLoginIDs.length + " #csq:" + csqChanged.size());
			}

			RemoteRsrcMgr rRM = iwc.getLDAPConfig().getRemoteSubsystemRsrcMgr();

			if (logEnabled()) {
				log("BulkUpdate.notifyRM.2" + ": Got remote object" + rRM);
			}

			if (rRM == null) {
				return false;
			}

			// update ESD
			int[] IDs = new int[csqChanged.size()];
			int i = 0;
			Iterator it = csqChanged.iterator();
			while (it.hasNext()) {
				Integer id = (Integer) it.next();
				IDs[i++] = id.intValue();
			}
			rRM.updateEsds(IDs);

			// update resource(s)
			for (int j = 0; j < resLoginIDs.length; j++) {
				rRM.updateRsrc(resLoginIDs[j]);

			}

			if (logEnabled()) {
				log("BulkUpdate.notifyRM.3" + ": Completed");
			}

			return true;
		} catch (RemoteException e) {
			if (logEnabled()) {
				log(e.toString());
			}

			return false;
		}
	}

	protected boolean logEnabled() {
		return true;
	}

	protected void log(String msg) {
		System.out.println(msg);
	}

}
