package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.AdminTrace;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.subsystems.rmcm.RemoteRsrcMgr;

import java.rmi.RemoteException;

/**
 * The ICD configuration as the administration pages use it: the directory configuration it was
 * made from (LDAPConfig.createLDAPIAQWebConfig()), the database configuration of agents, skills,
 * resource groups and CSQs built on it, and the resource manager of the running engine, which
 * is told about changed agents.
 */
public class LDAPIAQWebConfig {

	private LDAPConfig lc;
	private DBIAQConfiguration dbc = null;

	public LDAPIAQWebConfig(LDAPConfig lc) {
		// Tracing is set up before anything here logs.
		AdminTrace.initTracing();
		this.lc = lc;
	}

	public LDAPConfig getLDAPConfig() {
		return lc;
	}

	/**
	 * The database configuration, connected on first use with the database settings of the
	 * LDAPConfig.
	 */
	public synchronized DBIAQConfiguration getDBIAQConfiguration() {
		// The method is synchronized, so concurrent callers share one DBIAQConfiguration instead
		// of connecting twice.
		if (dbc == null) {
			dbc = new DBIAQConfiguration(lc);
		}
		return dbc;
	}

	/**
	 * Saves agents to the database.
	 * @param rgData when not null, the resource group the agents are put in
	 * @param agents the agents
	 * @param notifyRM true to have the resource manager of the engine reload each agent
	 * @return false if a save failed, or the resource manager was to be told and could not be
	 */
	public boolean saveAgentData(ResourceGroupData rgData, AgentData[] agents, boolean notifyRM) {
		// A null agent array is treated as none, and is passed to the save as it is.
		int length = (agents == null) ? 0 : agents.length;
		if (rgData != null) {
			for (int i = 0; i < length; i++) {
				// Same "Name(id)" form AgentHome reads, e.g. group 3 named "Sales" gives
				// "Sales(3)".
				agents[i].setResourceGroupName(rgData.getDescName() + "(" + rgData.getID() + ")");
				agents[i].setResourceGroupID(rgData.getID());
			}
		}
		// The agents are saved before the resource manager is told, so it reloads saved data. It
		// is told even when the save failed.
		boolean result = getDBIAQConfiguration().saveAgentData(agents);
		if (notifyRM) {
			RemoteRsrcMgr rRM = lc.getRemoteSubsystemRsrcMgr();
			if (rRM == null) {
				// Returns false without notifying, though the save may have succeeded.
				return false;
			}
			try {
				for (int i = 0; i < length; i++) {
					rRM.updateRsrc(agents[i].getUserID());
				}
			} catch (RemoteException e) {
				AdminTrace.log(AdminTrace.error, "saveAgentData: updateRsrc", e);
				return false;
			}
		}
		return result;
	}
}
