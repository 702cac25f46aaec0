/*
 * Carries one agent's settings as plain properties so they can pass between the API and the
 * factory objects. Fields start with defaults: -1 for the id, group id and order in group, type 1,
 * auto-available on, empty strings for extension, owner and group name, and an empty skill resume.
 * userID and name stay null until they are set. The setters store whatever they are given without
 * checks.
 */
package com.cisco.wf.admin.icd.entity;

/** Java Bean style class to represent the AgentData object.
 * Used to pass data between programmatic API and factory objects.
 */
public class ResourceBean {
    private int id = -1;
    private String userID;
    private String name;
    private int groupId = -1;
    private int type = 1;
    private boolean autoAvail = true;
    private String extension = "";
    private int orderInRG = -1; // order
    private String owner = "";
    private String groupName = "";
    /**
     * Empty by default with zero pairs; setSkillResume replaces this object instead of copying its
     * pairs.
     */
    private SkillResume skillResume = new SkillResume();

    public ResourceBean() {
    }

    public int getId() {
        return id;
    }

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public boolean getAutoAvail() {
        return autoAvail;
    }

    public String getExtension() {
        return extension;
    }

    public int getOrderInRG() { // order
        return orderInRG;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroupName() {
        return groupName;
    }

    public SkillResume getSkillResume() {
        return skillResume;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAutoAvail(boolean autoAvail) {
        this.autoAvail = autoAvail;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderInRG(int orderInRG) {
        this.orderInRG = orderInRG;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setSkillResume(SkillResume r) {
        this.skillResume = r;
    }

    /**
     * Reads the fields directly, so an unset userID or name prints as "null", and the resume
     * prints as id(level) pairs.
     */
    public String toString() {
        return "id=" + id +
        ",userID=" + userID +
        ",name=" + name +
        ",groupId=" + groupId +
        ",type=" + type +
        ",autoAvail=" + autoAvail +
        ",extension=" + extension +
        ",orderInRG=" + orderInRG +
        ",owner=" + owner +
        ",groupName=" + groupName +
        ",skillResume=" + skillResume;
    }
}
