/*
 * Stands in for the appliance entity library (com.cisco.aesop.entity.user): user lookup, over
 * the configuration database stand-in.
 */
package com.cisco.aesop.entity.user;

import com.cisco.aesop.entity.AesopEntity;
import com.cisco.aesop.entity.AesopEntityException;

/**
 * Finds users, kept as the directories /sw/local/users/&lt;id&gt;.
 */
public final class UserHelper {

    private UserHelper() {
    }

    /**
     * @exception AesopEntityException if there is no such user.
     */
    public static AesopEntity getUser(String id) throws AesopEntityException {
        String path = "/sw/local/users/" + id;
        if (id.length() == 0 || id.indexOf('/') >= 0 || !AesopEntity.exists(path)) {
            throw new AesopEntityException("no such user: " + id);
        }
        return new AesopEntity(path);
    }
}
