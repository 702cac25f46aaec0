/*
 * Stands in for the appliance collection library (com.cisco.aesop.CollectionManager): groups
 * and lists, over the configuration database stand-in.
 */
package com.cisco.aesop.CollectionManager;

import com.cisco.aesop.entity.AesopEntity;

import java.util.ArrayList;

/**
 * Finds collections: groups kept as the directories /sw/local/groups/&lt;id&gt;, private lists
 * as /sw/local/users/&lt;owner&gt;/lists/&lt;id&gt;.
 */
public final class AesopCollectionHelper {

    private AesopCollectionHelper() {
    }

    /**
     * @param type AesopEntity.TYPE_GROUP or TYPE_PRIVATE_LIST.
     * @param owner the owning user of a private list.
     * @param name a name the collection must have, or null for any (collections here are named
     * by their id only).
     * @param depth how deep members are read (members are not kept here).
     * @return the collection with the id, or nothing.
     */
    public static ArrayList getCollectionById(String id, int type, String owner, String name, int depth) {
        ArrayList found = new ArrayList();
        String path = null;
        if (type == AesopEntity.TYPE_GROUP) {
            path = "/sw/local/groups/" + id;
        } else if (type == AesopEntity.TYPE_PRIVATE_LIST && owner != null && owner.indexOf('/') < 0) {
            path = "/sw/local/users/" + owner + "/lists/" + id;
        }
        if (path != null && id.length() > 0 && id.indexOf('/') < 0 && (name == null || name.equals(id))
            && AesopEntity.exists(path)) {
            found.add(new AesopEntity(path));
        }
        return found;
    }
}
