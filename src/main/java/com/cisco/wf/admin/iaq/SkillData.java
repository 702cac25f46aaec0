package com.cisco.wf.admin.iaq;

/**
 * The SkillData object represents a skill: its ID and its name (descName).
 * Agents hold skills at a competence level, and a CSQ selects agents by skills
 * (see SkillListItem).
 */
public class SkillData extends GenericIAQData {

	/**
	 * Holds only the ID and name. A competence level is held by SkillListItem.
	 */
	public SkillData(int ID, String descName) {
		super(ID, descName);
	}
}
