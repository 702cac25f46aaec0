package com.cisco.wf.admin.iaq;

import java.util.Hashtable;

/**
 * Field container for a CAA agent.
 */
public class AgentDataEnh extends AgentData {
   // Key is skill ID (NOT id_num) and value
   // is agent's competency level (Integer object)
   private Hashtable skills = new Hashtable();

   public AgentDataEnh(String userID) {
       super(userID);
   }
   /**
    * Copies every field of ad, including rgID and owner, which the superclass constructor doesn't
    * take.
    */
   public AgentDataEnh(AgentData ad) {
      super(ad.getUserID(),ad.getFullName(),ad.getIAQExtension(),
            ad.getResourceGroupName(),ad.getOrder(),
            ad.getAutoAvailable(),ad.getNumericID(),ad.getType());

      this.setResourceGroupID(ad.getResourceGroupID());
      this.setOwner(ad.getOwner());
      // This goes through the override, so ad's skill strings are parsed into the competency map
      // here.
      this.setSkillList(ad.getSkillList());
   }

   public void setSkillList(String[] skillList) {
      super.setSkillList(skillList);
      skills = new Hashtable();
      String curSkill;
      // A null skillList throws NullPointerException. Entries from earlier calls are discarded,
      // and a repeated skill ID overwrites the earlier level.
      for (int i=0; i<skillList.length; i++) {
         curSkill = skillList[i];
         // The skill ID is the text after the last '-', and the level is inside the last
         // parentheses. "Sales(5)-12" maps ID 12 to level 5. Non-numeric parts throw
         // NumberFormatException.
         String strSkillId = curSkill.substring(curSkill.lastIndexOf("-")+1);
         String strSkillLevel = curSkill.substring(curSkill.lastIndexOf("(")+1, curSkill.lastIndexOf(")"));

         Integer intSkillId = new Integer(strSkillId);
         Integer intSkillLevel = new Integer(strSkillLevel);
         skills.put(intSkillId,intSkillLevel);
      }
   }

   /**
    * Returns -1 when the agent has no entry for skillID.
    */
   public int getCompetencyLvl(int skillID) {
      Integer lookup = new Integer(skillID);
      Integer compLvl = (Integer)this.skills.get(lookup);
      if ( compLvl == null )
         return -1;
      else
         return compLvl.intValue();
   }
}
