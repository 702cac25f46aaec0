/*
 * Holds the settings of one CSQ as plain properties with getters and setters, filled directly or
 * by a subclass that copies them from another record. Most fields start with defaults instead of
 * being required: service level 5 at 70 percent, empty strings, and -1 for the record id, pool
 * type and resource group id. The resource pool is described either by a resource group id or by
 * the skill id and level pairs in skillResume, and resourcePoolType tells which of the two
 * applies.
 */
package com.cisco.wf.admin.icd.entity;

/** Java Bean style class to represent the CSQ data object.
 * Used to pass data between programmatic API and factory objects.
 */
public class CSQBean {
    /**
     * These are the values for resourcePoolType; the field's -1 default matches neither and marks
     * a pool type that has not been set.
     */
    public static final int RESOURCE_POOL_BY_GROUP = 1;
    public static final int RESOURCE_POOL_BY_SKILL = 2;

    private int id;
    private String name;

    private int serviceLevel = 5;
    private int serviceLevelPercentage = 70;
    private String selectionCriteria = "";
    private boolean autoWork = false;
    private String queueAlgorithm = "";
    private int recordID = -1;

    private int resourcePoolType = -1;
    private int resourceGroupID = -1;
    /**
     * Starts as an empty resume with zero pairs, so getSkillResume returns null only after
     * setSkillResume(null).
     */
    private SkillResume skillResume = new SkillResume();

    public CSQBean() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getServiceLevel() {
        return serviceLevel;
    }

    public int getServiceLevelPercentage() {
        return serviceLevelPercentage;
    }

    public String getSelectionCriteria() {
        return selectionCriteria;
    }

    public boolean getAutoWork() {
        return autoWork;
    }

    public String getQueueAlgorithm() {
        return queueAlgorithm;
    }

    public int getRecordID() {
        return recordID;
    }

    public int getResourcePoolType() {
        return resourcePoolType;
    }

    public int getResourceGroupID() {
        return resourceGroupID;
    }

    public SkillResume getSkillResume() {
        return skillResume;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceLevel(int serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public void setServiceLevelPercentage(int serviceLevelPercentage) {
        this.serviceLevelPercentage = serviceLevelPercentage;
    }

    public void setSelectionCriteria(String selectionCriteria) {
        this.selectionCriteria = selectionCriteria;
    }

    public void setAutoWork(boolean autoWork) {
        this.autoWork = autoWork;
    }

    public void setQueueAlgorithm(String queueAlgorithm) {
        this.queueAlgorithm = queueAlgorithm;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public void setResourcePoolType(int resourcePoolType) {
        this.resourcePoolType = resourcePoolType;
    }

    public void setResourceGroupID(int resourceGroupID) {
        this.resourceGroupID = resourceGroupID;
    }

    public void setSkillResume(SkillResume skillResume) {
        this.skillResume = skillResume;
    }

    /**
     * Builds the text through the getters, so a subclass that overrides them changes this output;
     * the resume is appended as id(level) pairs joined by ';'.
     */
    public String toString() {
        return "id=" + getId() +
        ",name=" + getName() +
        ",serviceLevel=" + getServiceLevel() +
        ",serviceLevelPercentage=" + getServiceLevelPercentage() +
        ",selectionCriteria=" + getSelectionCriteria() +
        ",autoWork=" + getAutoWork() +
        ",queueAlgorithm=" + getQueueAlgorithm() +
        ",recordID=" + getRecordID() +
        ",resourcePoolType=" + getResourcePoolType() +
        ",resourceGroupID=" + getResourceGroupID() +
        ",skillResume=" + getSkillResume();
    }
}
