package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.LDAPConfigLite;

/**
 * This class re-writes all Resource Group and ESD data; it replaces RG names
 * with a new tokenized identifier and changes the ESD with rp = 'resource
 * pool = 123' to another tokenized value corresponding to the values of the
 * new RG entry in the DB
 * 
 * 
 */
public class ConfigInfoConverter {

	public void run() {
		convert21to35();
	}

	/**
	 * RG order matters: every RG must be saved before the new IDs can be looked up by name.
	 */
	private void convert21to35() {
		LDAPConfigLite lcl = new LDAPConfigLite();
		LDAPIAQConfigurationOld oldLic = new LDAPIAQConfigurationOld(lcl);
		DBIAQConfiguration dbCfg = new DBIAQConfiguration();

		GenericIAQData rgData[] = oldLic
				.getAllData(LDAPIAQConfigurationOld.TYPE_RESOURCE_GROUP_21);
		GenericIAQData esdData[] = oldLic
				.getAllData(LDAPIAQConfigurationOld.TYPE_ESD);
		GenericIAQData[] newRgData = null;
		// first, go through all of the resource groups and write them to the
		// DB; we do this first
		// because we need to get the new RG token values to replace in (1) the
		// list of agents who
		// belong to this RG and (2) any ESD with 'resource pool = rgID'
		// expression

		if (rgData != null) {
			for (int i = 0; i < rgData.length; i++) {
				// saveData may change the object's ID, so the old ID is put back for matching
				// against ESD resource pools.
				int preservedID = rgData[i].getID();
				dbCfg.saveData(rgData[i], true);

				// put the original RG entry ID back in case we need to iter
				// thru it again
				rgData[i].setID(preservedID);
			}

			// pull back the RG entries from the DB so we can translate them
			// in the nested loop
			newRgData = dbCfg
					.getAllData(DBIAQConfiguration.TYPE_RESOURCE_GROUP);

			// do another pass thru RG data and update (1) the agent list with
			// the new RG value and (2)
			// if there are ESDs relying on this RG for RG selection crit, set
			// them appropriately
			for (int i = 0; i < rgData.length; i++) {
				String rgName = rgData[i].getDescName();
				// original RG ID, matched against old ESD resource pools
				int oldRgID = rgData[i].getID();

				// get new RG ID
				int rgID = -1;
				// Matches by name, and the last match wins. If no name matches, rgID stays -1.
				for (int j = 0; j < (newRgData == null ? 0 : newRgData.length); j++) {
					if (rgName.compareTo(newRgData[j].getDescName()) == 0) {
						rgID = newRgData[j].getID();
					}
				}

				// update agents associated with this RG to have new RG method
				AgentData[] agentList = ((ResourceGroupData) rgData[i])
						.getAgentList();
				// An RG with no match gets no agent rewrite. Its ESDs still match on oldRgID,
				// though, and would be set to "RG:-1".
				if (agentList != null && rgID != -1) {
					for (int j = 0; j < agentList.length; j++) {
						// For example, group "Sales" with new ID 7 becomes "Sales(7)".
						agentList[j]
								.setResourceGroupName(rgName + "(" + rgID + ")");
					}

					// write agent data to DB
					dbCfg.saveAgentData(agentList);

				}

				// update ESDs to have a selection criteria expression of the
				// proper type
				// need to iterate over all esds and compare resource pool
				// strings; if expression begins
				// with "resource pool = " then we know it is of old type;
				// otherwise, don't replace
				for (int k = 0; k < (esdData == null ? 0 : esdData.length); k++) {
					EventServiceDeskData curESD = (EventServiceDeskData) esdData[k];
					String rpExpr = curESD.getResourcePool();

					// Only old-format pools are rewritten; others are left as they are. A
					// non-numeric suffix makes parseInt throw NumberFormatException.
					if (rpExpr
							.startsWith("resource pool = ")) {
						// get rgID and replace
						int esdRgID = Integer
								.parseInt(rpExpr
										.substring("resource pool = "
												.length()));
						// For example, "resource pool = 3" becomes "RG:12" when old RG 3 is saved
						// as new RG 12.
						if (esdRgID == oldRgID) {
							curESD
									.setResourcePool("RG:"
											+ rgID);
						}
					}
				} // for esd
			} // for rg

			// now write out all the ESD data
			for (int l = 0; l < (esdData == null ? 0 : esdData.length); l++) {
				// Each ESD is saved once, after all RGs have been applied to it.
				dbCfg.saveData(esdData[l], true);
			}
		}

		// synchronize agent data
		dbCfg.synchAgentData();

	}

	private void convert21toCCR() {
		LDAPConfigLite lcl = new LDAPConfigLite();
		LDAPIAQConfigurationOld oldLic = new LDAPIAQConfigurationOld(lcl);
		LDAPIAQConfiguration newLic = new LDAPIAQConfiguration(lcl);

		GenericIAQData esdData[] = oldLic
				.getAllData(LDAPIAQConfigurationOld.TYPE_ESD);
		if (esdData != null) {
			for (int i = 0; i < esdData.length; i++) {
				newLic.saveData(esdData[i], true);
			}
		}

		GenericIAQData rgData[] = oldLic
				.getAllData(LDAPIAQConfigurationOld.TYPE_RESOURCE_GROUP_21);
		if (rgData != null) {
			for (int i = 0; i < rgData.length; i++) {
				// Returns the new RG ID, or -1 when the conversion fails; -1 skips the agent
				// update.
				int rgID = newLic.writeConvertedRGData((ResourceGroupData) rgData[i]);
				String rgName = rgData[i].getDescName();

				// update agents associated with this RG to have new RG method
				AgentData[] agentList = ((ResourceGroupData) rgData[i])
						.getAgentList();
				if (agentList != null && agentList.length > 0 && rgID != -1) {
					for (int j = 0; j < agentList.length; j++) {
						agentList[j]
								.setResourceGroupName(rgName + "(" + rgID + ")");
					}

					// write agent data to Repository
					newLic.saveAgentData(agentList);
				}
			}
		}
	}

	/**
	 * Unlike convert21to35, the ID is not put back after saveData, so the ESD match at
	 * rgData[i].getID() uses whatever the save left.
	 */
	private void convert21to30() {
		LDAPConfigLite lcl = new LDAPConfigLite();
		LDAPIAQConfigurationOld oldLic = new LDAPIAQConfigurationOld(lcl);
		DBIAQConfiguration dbCfg = new DBIAQConfiguration();

		GenericIAQData rgData[] = oldLic
				.getAllData(LDAPIAQConfigurationOld.TYPE_RESOURCE_GROUP_21);
		GenericIAQData esdData[] = oldLic
				.getAllData(LDAPIAQConfigurationOld.TYPE_ESD);
		GenericIAQData[] newRgData = null;
		// first, go through all of the resource groups and write them to the
		// DB; we do this first
		// because we need to get the new RG token values to replace in (1) the
		// list of agents who
		// belong to this RG and (2) any ESD with 'resource pool = rgID'
		// expression

		if (rgData != null) {

			for (int i = 0; i < rgData.length; i++) {
				dbCfg.saveData(rgData[i], true);
			}

			// get new RG entries from repository
			newRgData = dbCfg
					.getAllData(DBIAQConfiguration.TYPE_RESOURCE_GROUP);

			// do another pass thru RG data and update (1) the agent list with
			// the new RG value and (2)
			// if there are ESDs relying on this RG for RG selection crit, set
			// them appropriately
			for (int i = 0; i < rgData.length; i++) {
				String rgName = rgData[i].getDescName();
				AgentData[] agentList = ((ResourceGroupData) rgData[i])
						.getAgentList();
				int rgID = -1;

				// get new RG ID
				for (int j = 0; j < (newRgData == null ? 0 : newRgData.length); j++) {
					if (rgName.compareTo(newRgData[j].getDescName()) == 0) {
						rgID = newRgData[j].getID();
					}
				}

				// update agents associated with this RG to have new RG method
				if (agentList != null && agentList.length > 0 && rgID != -1) {
					for (int j = 0; j < agentList.length; j++) {
						agentList[j]
								.setResourceGroupName(rgName + "(" + rgID + ")");
					}

					// write agent data to Repository
					dbCfg.saveAgentData(agentList);
				}

				// update ESDs to have a selection criteria expression of the
				// proper type
				// need to iterate over all esds and compare resource pool
				// strings; if expression begins
				// with "resource pool = " then we know it is of old type;
				// otherwise, don't replace
				for (int k = 0; k < (esdData == null ? 0 : esdData.length); k++) {
					EventServiceDeskData curESD = (EventServiceDeskData) esdData[k];

					String rpExpr = curESD.getResourcePool();

					if (rpExpr
							.startsWith("resource pool = ")) {
						// get rgID and replace
						int esdRgID = Integer
								.parseInt(rpExpr
										.substring("resource pool = "
												.length()));
						if (esdRgID == rgData[i].getID()) {
							curESD
									.setResourcePool("RG:"
											+ rgID);
						}
					}
				} // for esd
			} // for rg

			// now write out all the ESD data
			for (int l = 0; l < (esdData == null ? 0 : esdData.length); l++) {
				dbCfg.saveData(esdData[l], true);
			}
		}
		// synchronize agent data

		dbCfg.synchAgentData();

	}

	public static void main(String[] argv) {
		ConfigInfoConverter cic = new ConfigInfoConverter();

		cic.run();
	}

}
