package com.cisco.wf.admin.icd;

import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.GenericIAQData;
import com.cisco.wf.admin.icd.entity.CSQBean;
import com.cisco.wf.admin.icd.entity.CSQBean_crs30;
import com.cisco.wf.admin.icd.entity.ResourceBean_crs30;
import com.cisco.wf.admin.icd.entity.SkillResume;

import java.util.ArrayList;

/**
 * Decides which agents belong to which CSQs from the CSQs' resource pools:
 * "RG:id" takes the agents of resource group id, "SK:Name(level)-id;..." the agents that have
 * every skill listed at the level given or higher. A skill pool that lists no skill takes no
 * agent.
 */
public class CSQMatcher_crs30 {

    /**
     * This class holds only static methods.
     */
    private CSQMatcher_crs30() {
    }

    /**
     * @return the CSQs (EventServiceDeskData) of csqs the agent belongs to, in the order given
     */
    public static ArrayList matchResToAllCSQ(AgentData agent, GenericIAQData[] csqs) {
        ArrayList result = new ArrayList();
        if (agent == null || csqs == null)
            return result;
        ResourceBean_crs30 res = makeResource(agent);
        for (int i = 0; i < csqs.length; i++) {
            // Every non-null element must be an EventServiceDeskData, or the cast throws
            // ClassCastException.
            EventServiceDeskData esd = (EventServiceDeskData) csqs[i];
            if (esd != null && matches(res, new CSQBean_crs30(esd)))
                result.add(esd);
        }
        return result;
    }

    /**
     * @param csqExpr a resource pool expression
     * @return the agents that belong to a CSQ with that resource pool, in the order given
     */
    public static AgentData[] matchAllResToCSQExpr(AgentData[] agents, String csqExpr) {
        // The expression is wrapped in a blank CSQ so that it is parsed the same way a stored CSQ
        // is.
        EventServiceDeskData esd = new EventServiceDeskData();
        esd.setResourcePool(csqExpr);
        CSQBean_crs30 csq = new CSQBean_crs30(esd);
        ArrayList list = new ArrayList();
        for (int i = 0; agents != null && i < agents.length; i++) {
            if (agents[i] != null && matches(makeResource(agents[i]), csq))
                list.add(agents[i]);
        }
        AgentData[] result = new AgentData[list.size()];
        list.toArray(result);
        return result;
    }

    /**
     * @return for each CSQ (EventServiceDeskData) of csqs, in the order given, an Object[]
     * { the CSQ, an ArrayList of the agents that belong to it }
     */
    public static ArrayList matchAllResToAllCSQ(AgentData[] agents, GenericIAQData[] csqs) {
        ArrayList result = new ArrayList();
        if (csqs == null)
            return result;
        // With no agents, each CSQ is still listed, with an empty member list.
        int numAgents = (agents == null) ? 0 : agents.length;
        ResourceBean_crs30[] resources = new ResourceBean_crs30[numAgents];
        // Each agent is converted once and then reused for every CSQ.
        for (int i = 0; i < numAgents; i++)
            resources[i] = makeResource(agents[i]);
        for (int j = 0; j < csqs.length; j++) {
            EventServiceDeskData esd = (EventServiceDeskData) csqs[j];
            if (esd == null)
                continue;
            CSQBean_crs30 csq = new CSQBean_crs30(esd);
            ArrayList members = new ArrayList();
            for (int i = 0; i < numAgents; i++) {
                if (matches(resources[i], csq))
                    members.add(agents[i]);
            }
            result.add(new Object[] { esd, members });
        }
        return result;
    }

    private static ResourceBean_crs30 makeResource(AgentData agent) {
        return new ResourceBean_crs30(agent);
    }

    private static boolean matches(ResourceBean_crs30 res, CSQBean csq) {
        if (csq.getResourcePoolType() == CSQBean.RESOURCE_POOL_BY_GROUP)
            return csq.getResourceGroupID() != -1 && res.getGroupId() == csq.getResourceGroupID();

        SkillResume required = csq.getSkillResume();
        if (required.getSize() == 0)
            return false;
        SkillResume held = res.getSkillResume();
        for (int i = 0; i < required.getSize(); i++) {
            int[] skill = required.getSkill(i);
            // A missing skill counts as -1. For example, requiring Sales at 5 accepts an agent at
            // 5 or 6 but not one at 4 or one without Sales.
            if (level(held, skill[0]) < skill[1])
                return false;
        }
        return true;
    }

    /** the level of the skill in the resume, -1 when it is not there */
    private static int level(SkillResume resume, int skillId) {
        // If a skill ID appears more than once, the first entry wins.
        for (int i = 0; i < resume.getSize(); i++) {
            if (resume.getSkill(i)[0] == skillId)
                return resume.getSkill(i)[1];
        }
        return -1;
    }
}
