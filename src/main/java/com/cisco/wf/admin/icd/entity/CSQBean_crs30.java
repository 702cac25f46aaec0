/*
 * Fills a CSQBean from an EventServiceDeskData record and keeps that record for getBaseEsd. The
 * constructor copies the plain fields one to one. It then parses the resource pool string into a
 * pool type, plus either a resource group id or skill id and level pairs.
 */
package com.cisco.wf.admin.icd.entity;

import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.admin.iaq.SkillListItem;

import java.util.StringTokenizer;

public class CSQBean_crs30 extends CSQBean {

    private EventServiceDeskData esd;

    public CSQBean_crs30(EventServiceDeskData esd) {
        this.esd = esd;

        setId(esd.getID());
        setName(esd.getDescName());
        setServiceLevel(esd.getServiceLevel());
        setServiceLevelPercentage(esd.getServiceLevelPercentage());
        setSelectionCriteria(esd.getResourceSelectionCriteria());
        setAutoWork(esd.getAutoWork());
        setQueueAlgorithm(esd.getQueueAlgorithm());
        setRecordID(esd.getRecordID());

        buildPoolType(esd.getResourcePool());
    }

    public EventServiceDeskData getBaseEsd() {
        return esd;
    }

    protected void buildPoolType(String resPoolStr) {
        // The pool type defaults to skill, so a null, empty or unprefixed string leaves a skill
        // pool with an empty resume.
        setResourcePoolType(RESOURCE_POOL_BY_SKILL);
        if (resPoolStr == null)
            return;
        if (resPoolStr.length() == 0)
            return;

        // "SK:" followed by a skill list, or "RG:" followed by a resource group id
        if (resPoolStr.startsWith("SK:")) {
            setResourcePoolType(RESOURCE_POOL_BY_SKILL);
            buildSkillResume(resPoolStr.substring(3));

        } else if (resPoolStr.startsWith("RG:")) {
            setResourcePoolType(RESOURCE_POOL_BY_GROUP);
            getSkillResume().setSize(0);

            try {
                // "RG:12" sets group id 12; a tail that is not a number, such as "RG:x", is
                // ignored, and the group id keeps its previous value (-1 by default).
                int id = Integer.parseInt(resPoolStr.substring(3));
                setResourceGroupID(id);
            } catch (NumberFormatException e) {
            }
        }
    }

    protected void buildSkillResume(String skillStr) {
        if (skillStr == null)
            return;
        if (skillStr.length() == 0)
            return;

        // skillStr holds ';'-separated skill items
        SkillListItem sItem = new SkillListItem();
        StringTokenizer ct = new StringTokenizer(skillStr, ";");
        // StringTokenizer skips empty tokens, so "a;;b" counts 2, and the resume is sized to
        // exactly the pairs filled below.
        int count = ct.countTokens();
        getSkillResume().setSize(count);

        int[][] resume = getSkillResume().getResume();
        int i = 0;
        while (ct.hasMoreTokens()) {
            String s = ct.nextToken().trim();
            // The same SkillListItem is reused for every token, so its id and level are copied out
            // before the next decode.
            sItem.decode(s);

            resume[i][0] = sItem.getID();
            resume[i][1] = sItem.getLevel();
            i += 1;
        }
    }
}
