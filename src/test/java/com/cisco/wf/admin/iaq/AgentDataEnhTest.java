package com.cisco.wf.admin.iaq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AgentDataEnhTest {

    @Test
    public void replacedSkillListDropsTheOldSkill() {
        AgentDataEnh agent = new AgentDataEnh("agent1");
        agent.setSkillList(new String[] { "Sales(5)-12", "Support(3)-14" });
        // The second list replaces the first. Entries read as name(level)-id, so skill 12 is gone
        // (-1) and skill 14 has its new level of 4.
        agent.setSkillList(new String[] { "Support(4)-14" });
        assertEquals(-1, agent.getCompetencyLvl(12));
        assertEquals(4, agent.getCompetencyLvl(14));
    }
}
