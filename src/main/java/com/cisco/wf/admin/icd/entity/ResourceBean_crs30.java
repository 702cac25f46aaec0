/*
 * Converts between AgentData and ResourceBean in both directions. The constructor copies the
 * agent's fields, decodes its skill list into the skill resume and keeps the agent for
 * getBaseAgentData. makeAgentData goes the other way: it builds a new AgentData from any
 * ResourceBean and then rebuilds the skill list from the resume. That rebuild needs a
 * DBIAQConfiguration to look up each skill's name.
 */
package com.cisco.wf.admin.icd.entity;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.DBIAQConfiguration;
import com.cisco.wf.admin.iaq.SkillData;
import com.cisco.wf.admin.iaq.SkillListItem;

import java.sql.SQLException;

public class ResourceBean_crs30 extends ResourceBean {

    private AgentData agent;

    public ResourceBean_crs30(AgentData agent) {
        this.agent = agent;

        setId(agent.getNumericID());
        setUserID(agent.getUserID());
        setName(agent.getFullName());
        setGroupId(agent.getResourceGroupID());
        setType(agent.getType());
        setAutoAvail(agent.getAutoAvailable());
        setExtension(agent.getIAQExtension());
        setOrderInRG(agent.getOrder());
        setGroupName(agent.getResourceGroupName());

        buildSkillResume(agent.getSkillList());
    }

    public AgentData getBaseAgentData() {
        return agent;
    }

    /**
     * A null list keeps the default empty resume; otherwise the resume is resized to the list
     * length, even when that length is zero, and any earlier pairs are dropped.
     */
    protected void buildSkillResume(String[] skills) {
        if (skills == null)
            return;

        getSkillResume().setSize(skills.length);
        if (skills.length <= 0)
            return;

        // each entry is decoded by SkillListItem into skill id and level
        SkillListItem sItem = new SkillListItem();
        int[][] resume = getSkillResume().getResume();

        for (int i = 0; i < skills.length; i++) {
            // Each entry is decoded into the shared item and copied out at once, so row i always
            // matches skills[i].
            sItem.decode(skills[i]);
            resume[i][0] = sItem.getID();
            resume[i][1] = sItem.getLevel();
        }
    }

    /** Build an AgentData bean using skill info from dbc.loadSkillData(). */
    public static AgentData makeAgentData(ResourceBean res, DBIAQConfiguration dbc) throws SQLException {
        AgentData agent = new AgentData(res.getUserID());
        agent.setNumericID(res.getId());
        agent.setFullName(res.getName());
        agent.setResourceGroupID(res.getGroupId());
        agent.setType(res.getType());
        agent.setAutoAvailable(res.getAutoAvail());
        agent.setIAQExtension(res.getExtension());
        agent.setOrder(res.getOrderInRG());
        agent.setResourceGroupName(res.getGroupName());

        SkillResume resume = res.getSkillResume();
        String[] skills = new String[resume.getSize()];
        for (int i = 0; i < resume.getSize(); i++) {
            int skillId = resume.getSkill(i)[0];
            int level = resume.getSkill(i)[1];
        }
        // The agent's skill list is set only inside makeSkillList; with an empty resume it is
        // never set on the new agent.
        makeSkillList(agent, res.getSkillResume(), dbc);
        return agent;
    }

    /**
     * Every skill id must resolve through dbc.loadSkillData; the first one that does not throws
     * SQLException before setSkillList runs, so the agent gets no partial list.
     */
    protected static void makeSkillList(AgentData agent, SkillResume resume, DBIAQConfiguration dbc) throws SQLException {
        if (resume.getSize() <= 0)
            return;

        String[] skills = new String[resume.getSize()];
        for (int i = 0; i < resume.getSize(); i++) {
            int skillId = resume.getSkill(i)[0];
            int level = resume.getSkill(i)[1];
            SkillData skill = dbc.loadSkillData(skillId);
            if (skill == null) {
                throw new SQLException("Unable to read skill: " + skillId);
            }
            // format: name(level)-id
            StringBuffer buf = new StringBuffer();
            // Example: skill 7 named Sales at level 3 produces "Sales(3)-7".
            buf.append(skill.getDescName());
            buf.append("(");
            buf.append(level);
            buf.append(")");
            buf.append("-");
            buf.append(skillId);
            skills[i] = buf.toString();
        }
        agent.setSkillList(skills);
    }
}
