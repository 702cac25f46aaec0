package com.cisco.wf.admin.iaq;

/**
 * One skill of an agent's skill list or of a CSQ's resource pool: the skill's ID and name
 * (descName) and a competence level, encoded as "Name(level)-id", e.g. "Sales(5)-12".
 */
public class SkillListItem extends GenericIAQData {

	/**
	 * -1 until decoded or set, so encode then writes "Name(-1)-id".
	 */
	private int level = -1;

	public SkillListItem() {
		super();
	}

	/**
	 * @param encoded a skill in the form "Name(level)-id"
	 */
	public SkillListItem(String encoded) {
		super();
		decode(encoded);
	}

	/**
	 * Reads "Name(level)-id". The ID is the text after the last '-' and the level the text in
	 * the last parentheses before it, so a name may itself hold '-', '(' or ')'.
	 * "Sales(5)-12" gives name "Sales", level 5 and ID 12. A part that is not a number throws
	 * NumberFormatException.
	 */
	public void decode(String encoded) {
		// Blanks around the whole string are ignored.
		String s = encoded.trim();
		int dash = s.lastIndexOf('-');
		int close = s.lastIndexOf(')', dash);
		int open = s.lastIndexOf('(', close);
		// The ID is set before the level is parsed, so a bad level leaves the new ID with the old
		// level.
		setID(Integer.parseInt(s.substring(dash + 1).trim()));
		level = Integer.parseInt(s.substring(open + 1, close).trim());
		// The name is not trimmed: "Sales (5)-12" keeps the name "Sales ".
		setDescName(s.substring(0, open));
	}

	/**
	 * @return this skill in the form "Name(level)-id"
	 */
	public String encode() {
		return getDescName() + "(" + level + ")-" + getID();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
