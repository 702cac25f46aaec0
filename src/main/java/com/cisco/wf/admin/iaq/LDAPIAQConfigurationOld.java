package com.cisco.wf.admin.iaq;

import com.cisco.wf.admin.LDAPConfigLite;

/**
 * Reads the IAQ configuration of release 2.1 from LDAP for conversion (ConfigInfoConverter):
 * the entries under wfIAQ that LDAPIAQConfiguration reads, with the type codes of 2.1, where a
 * resource group came with its agents and an ESD's resource pool reads
 * "resource pool = &lt;resource group id&gt;".
 */
public class LDAPIAQConfigurationOld extends LDAPIAQConfiguration {

	/** type codes of release 2.1 */
	public static final int TYPE_ESD = 1;
	/**
	 * getAllData reads these as the superclass's TYPE_RESOURCE_GROUP.
	 */
	public static final int TYPE_RESOURCE_GROUP_21 = 2;

	public LDAPIAQConfigurationOld(LDAPConfigLite lcl) {
		super(lcl);
	}

	/**
	 * @param dataClassType TYPE_ESD for the ESDs (EventServiceDeskData), TYPE_RESOURCE_GROUP_21
	 * for the resource groups (ResourceGroupData with their agents)
	 * @return the data, or null for another type
	 */
	public GenericIAQData[] getAllData(int dataClassType) {
		if (dataClassType == TYPE_ESD) {
			// A 2.1 ESD is read as the superclass's CSD entries.
			return super.getAllData(TYPE_CSD);
		}
		if (dataClassType == TYPE_RESOURCE_GROUP_21) {
			GenericIAQData[] groups = super.getAllData(TYPE_RESOURCE_GROUP);
			// A null result from the superclass gives an empty array, not null.
			ResourceGroupData[] retval = new ResourceGroupData[groups == null ? 0 : groups.length];
			for (int i = 0; i < retval.length; i++) {
				// Assumes the superclass returns ResourceGroupData for TYPE_RESOURCE_GROUP.
				// Anything else throws ClassCastException.
				retval[i] = (ResourceGroupData) groups[i];
				if (retval[i] != null) {
					// Makes one agent lookup per group. A null slot stays null and gets no agents.
					retval[i].setAgentList(loadAgentsFromRG(retval[i].getID()));
				}
			}
			return retval;
		}
		// Any other type code gives null, not an empty array.
		return null;
	}
}
