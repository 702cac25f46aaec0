/*
 * AgentData holds the fields of one agent record, with -1 marking the unset order, numeric ID and
 * resource group ID, and empty strings, an empty skill array, type 1 and auto-available true as
 * the other defaults. Each constructor fills a different subset of fields and leaves the rest at
 * these defaults. Owner and GUID can only be read and written by subclasses and package code,
 * which is how AgentDataEnh copies the owner across. getRGid parses the resource group ID out of a
 * display string, and toString prints every field, joining the skills with commas.
 */
package com.cisco.wf.admin.iaq;

/**
 * Field container for a CAA agent.
 */
public class AgentData 
{
   private String userID;
   private String fullName;
   private String owner;
   /**
    * IAQExtension and rgName start as empty strings, while fullName, owner and GUID stay null
    * unless a constructor or setter fills them.
    */
   private String IAQExtension="";
   private int    order=-1;
   private int numericID=-1;
   private int type=1;
   private int rgID=-1;
   private String rgName="";
   /**
    * A zero-length default makes skillListToString return an empty string rather than null until a
    * null array is passed in.
    */
   private String[] skillList= new String[0];
   private boolean autoAvail=true;
   private String GUID;


    /**
     * agentState starts at 0, which matches none of these three constants, and setAgentState
     * stores any int without checking it.
     */
    public static final int AGENT_STATE_ADDED = 1;
    public static final int AGENT_STATE_REMOVED = 2;
    public static final int AGENT_STATE_UPDATED = 3;
    private int agentState = 0;


   /**
    * Constructor.
    * @param userID - userID
    */
   public AgentData(String userID)
   {
      this.userID=userID;
   }
   public AgentData(String userID,String fullName,String IAQExtension,int order)
   {
      this.userID=userID;
      this.fullName=fullName;
      this.IAQExtension=IAQExtension;
      this.order=order;
   }
   public AgentData(String userID,
          String fullName,
          String IAQExtension,
          String rgName,
          int order,
          boolean autoAvail,
          int numericID,
          int type) {
      this.userID=userID;
      this.fullName=fullName;
      this.IAQExtension=IAQExtension;
      this.rgName=rgName;
      this.order=order;
      this.autoAvail=autoAvail;
      this.numericID=numericID;
      this.type=type;
   }

   public AgentData(String userID,
          String fullName,
          String IAQExtension,
          String[] skillList) {
      this.userID=userID;
      this.fullName=fullName;
      this.IAQExtension=IAQExtension;
      this.skillList=skillList;
   }

   // Getters
   public String getUserID() {return userID;}
   public String getFullName() {return fullName;}
   public String getIAQExtension() {return IAQExtension;}
   public int getOrder() {return order;}
   public String getResourceGroupName() {return rgName;}
   /**
    * The getter hands back the same array the field holds, and setSkillList stores the caller's
    * array as given, so later changes to that array show through.
    */
   public String[] getSkillList() {return skillList;}
   public boolean getAutoAvailable() {return autoAvail;}
   public int getNumericID() {return numericID;}
   public int getType() {return type;}
   public int getResourceGroupID() {return rgID;}

   public void setFullName(String fullName) {this.fullName=fullName;}
   public void setIAQExtension(String IAQExtension) {this.IAQExtension=IAQExtension;}
   public void setOrder(int order) {this.order=order;}
   public void setResourceGroupName(String rgName) {this.rgName=rgName;}
   public void setSkillList(String[] skillList) {this.skillList=skillList;}
   public void setAutoAvailable(boolean autoAvail) {this.autoAvail=autoAvail;}
   public void setNumericID(int numericID) {this.numericID=numericID;}
   public void setType(int type) {this.type=type;}
   public void setResourceGroupID(int rgID) {this.rgID=rgID;}

   protected void setOwner(String owner) { this.owner = owner; }
   protected String getOwner() { return this.owner; }

   protected void setGUID(String GUID) { this.GUID = GUID; }
   protected String getGUID() { return this.GUID; }

   /**
    * A comma is appended only when the buffer already holds text, so {"a","b"} gives "a,b"; a null
    * array gives null.
    */
   private static String arrayToString(String[] sArr)
   {
     if (sArr==null)
       return null;

   StringBuffer sb = new StringBuffer();
   for (int i=0;i<sArr.length;i++)
   {
     if (sb.length()>0)
       sb.append(",");
     sb.append(sArr[i]);
   }
   return (sb.toString());
   }

   public String skillListToString()
   {
     return (arrayToString(this.skillList));
   }

   public int getAgentState() {
        return agentState;
    }

    public void setAgentState(int state) {
        agentState = state;
    }
    /**
     * The ID sits inside the last "(" and last ")" pair: "Sales(12)" gives 12 and "A(1)(2)" gives
     * 2. "Sales", an empty string, "Sales(x)" and "a()" all give -1, the last two because parseInt
     * rejects the text between the brackets.
     */
    public static int getRGid(String rgidandvalue){
        if (rgidandvalue == null || rgidandvalue.length() < 0){
            return -1;
        }
        /*
            The structure of RGID_and_value string is :
            ResourceGroupName(ResourceGroupID)
            Hence the input string has either no parantheses or both
        */
        int left = rgidandvalue.lastIndexOf("(");
        int right = rgidandvalue.lastIndexOf(")");

        // Requiring left <= right turns a string like ")(" into -1 instead of letting substring
        // throw.
        if (left >= 0 && right >=0 && left<=right){
            int _id = -1;

            try {
                String with_parans = rgidandvalue.substring(rgidandvalue.lastIndexOf("(")+1, rgidandvalue.lastIndexOf(")"));
                _id = Integer.parseInt(with_parans);
            }catch(NumberFormatException ne){
                return -1;
            }
            return _id;
        }else{
            return -1;
        }
    }

    /**
    * Returns a string representation of the current object.
    * @return a string representation of the current object.
    */
    public String toString()
    {
       StringBuffer sb= new StringBuffer();
       sb.append("userID="+this.userID);
       sb.append(", fullName="+this.fullName);
       sb.append(", owner="+this.owner);
       sb.append(", IAQExtension="+this.IAQExtension);
       sb.append(", order="+this.order);
       sb.append(", numericID="+this.numericID);
       sb.append(", type="+this.type);
       sb.append(", rgID="+this.rgID);
       sb.append(", rgName="+this.rgName);
       // Going through skillListToString means a null skill list prints as "null".
       sb.append(", skillList="+this.skillListToString());
       sb.append(", autoAvail="+this.autoAvail);
       sb.append(", GUID="+this.GUID);
       return sb.toString();
    }
}
