/*
 * Stands in for the appliance entity library (com.cisco.aesop.entity): an entity (user, group,
 * list), kept in the configuration database stand-in.
 */
package com.cisco.aesop.entity;

import com.cisco.aesop.sysdb.attrType;
import com.cisco.aesop.sysdb.sysdbAccess;
import com.cisco.aesop.sysdb.sysdbException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An entity, kept as a directory of the configuration database: users under /sw/local/users,
 * groups under /sw/local/groups, private lists under /sw/local/users/&lt;owner&gt;/lists. Its
 * spoken name is the audio file named by the attribute "file" of its node "SpokenName".
 */
public class AesopEntity {

    public static final int TYPE_USER = 2;
    public static final int TYPE_REMOTE_USER = 4;
    public static final int TYPE_GROUP = 16;
    public static final int TYPE_PRIVATE_LIST = 32;

    private static final String[] TYPE_NAMES = { "user", "remoteuser", "group", "privatelist" };
    private static final int[] TYPES = { TYPE_USER, TYPE_REMOTE_USER, TYPE_GROUP, TYPE_PRIVATE_LIST };

    private final String path;

    /**
     * @param path the entity's database directory.
     */
    public AesopEntity(String path) {
        this.path = path;
    }

    /**
     * @return the type of a type name ("user", "remoteuser", "group", "privatelist", in any
     * case), or -1 for any other name.
     */
    public static int getTypeInt(String name) {
        for (int i = 0; i < TYPE_NAMES.length; i++) {
            if (TYPE_NAMES[i].equalsIgnoreCase(name)) {
                return TYPES[i];
            }
        }
        return -1;
    }

    /**
     * @return whether the database holds a directory at the path.
     */
    public static boolean exists(String path) {
        try {
            new sysdbAccess(path).relse();
            return true;
        } catch (sysdbException e) {
            return false;
        }
    }

    /**
     * @return the spoken name audio, or null if the entity has none.
     * @exception AesopEntityException if the audio file cannot be read.
     */
    public byte[] getSpokenName() throws AesopEntityException {
        return readSpokenName(path);
    }

    /**
     * @return the audio named by the node "SpokenName" of a database directory, or null if there
     * is none.
     */
    public static byte[] readSpokenName(String path) throws AesopEntityException {
        String file;
        try {
            sysdbAccess acc = new sysdbAccess(path);
            try {
                file = acc.get("SpokenName", "file", attrType.STR).str();
            } finally {
                acc.relse();
            }
        } catch (sysdbException e) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(file).toPath());
        } catch (IOException e) {
            throw new AesopEntityException("unable to read spoken name " + file + ": " + e);
        }
    }
}
