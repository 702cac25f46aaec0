package com.cisco.wf.admin;

/**
 * Snapshot of one TAPI port group configuration (see TAPIPortGroupConfigList).
 */
public class TAPIPortGroupConfigItem
{
    /**
     * All values are copied in the constructor and never change. A later load in
     * TAPIPortGroupConfig does not update an item.
     */
    private int groupId;
    private String groupName;
    private String groupType;
    private String initTapiPort;
    private int maxSession;

    /**
     * groupName comes before groupType here. Both are Strings, so swapped arguments still compile.
     */
    public TAPIPortGroupConfigItem(int groupId, String groupName, String groupType,
                                   String initTapiPort, int maxSession)
    {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.initTapiPort = initTapiPort;
        this.maxSession = maxSession;
    }

    public int getGroupId() { return groupId; }
    public String getGroupType() { return groupType; }
    public String getGroupName() { return groupName; }
    public String getInitTapiPort() { return initTapiPort; }
    public int getMaxSession() { return maxSession; }
}
