package com.cisco.wf.admin;

import com.cisco.wfframework.repository.RepositoryException;

import java.util.Vector;

public class TAPIPortGroupConfigList {

    /**
     * Holds all the TAPI Port Groups in the configuration item instances in this group.
     */
    private Vector grpList = new Vector();

    /**
     * Constructs the group list by reading all available tapi port group configuration item
     * and for each item found a TAPIPortGroupConfigItem item will be constructed and added into the list.
     *
     * @param tpgCfg   tapi port group configuration repository
     * @throws RepositoryException
     */
    public TAPIPortGroupConfigList(TAPIPortGroupConfig tpgCfg)
            throws RepositoryException {

        String[] cfgList = tpgCfg.getConfigNames();

        try {
            for (int ii = 0; ii < cfgList.length; ii++) {
                // The getters below read whatever configuration was last loaded, so they must run
                // right after a successful load; names that fail to load are skipped silently.
                if (tpgCfg.loadConfiguration(cfgList[ii])) {
                    // Each config name must be an integer string, because it becomes the group id;
                    // a non-numeric name throws NumberFormatException, which the catch below does
                    // not handle, so construction fails.
                    TAPIPortGroupConfigItem cfgItem = new TAPIPortGroupConfigItem(Integer.parseInt(cfgList[ii]),
                            tpgCfg.getTapiPortGroupName(),
                            tpgCfg.getTapiPortGroupType(),
                            tpgCfg.getInitTapiPort(),
                            tpgCfg.getMaxSession());
                    grpList.addElement(cfgItem);
                }
            }

        } catch (RepositoryException e) {
            e.printStackTrace();
            // The exception is rethrown after printing, so a repository failure still aborts
            // construction with no partial list.
            throw e;
        }
    }

    /**
     * Returns the list of all loaded tapi port group configuration item
     *
     * @return Vector List of TAPIPortGroupConfigItem items
     */
    public Vector getAllTAPIPortGroups() {
        // The internal Vector itself is returned, so changes made by the caller alter this list.
        return grpList;
    }



    /**
     * Finds the first occurrence of the TAPI port group with matching type
     *
     * @return TAPIPortGroupConfigItem item with matching group type or
     * null if not found.
     */
    public TAPIPortGroupConfigItem getItemByType(String grpType) {
        int size = grpList.size();

        for (int ii = 0; ii < size; ii++) {
            TAPIPortGroupConfigItem item = (TAPIPortGroupConfigItem)grpList.elementAt(ii);
            // Order matters because the first match in load order wins when several groups share a
            // type; an item with a null type throws here.
            if (item.getGroupType().equals(grpType)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Finds the group item by group Id
     *
     * @return TAPIPortGroupConfigItem item with matching group Id
     * null if not found.
     */
    public TAPIPortGroupConfigItem getItemById(int id) {
        int size = grpList.size();

        for (int ii = 0; ii < size; ii++) {
            TAPIPortGroupConfigItem item = (TAPIPortGroupConfigItem)grpList.elementAt(ii);
            if (item.getGroupId() == id) {
                return item;
            }
        }

        return null;
    }

}
