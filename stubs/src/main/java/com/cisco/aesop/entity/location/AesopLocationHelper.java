/*
 * Stands in for the appliance entity library (com.cisco.aesop.entity.location): network
 * locations, over the configuration database stand-in.
 */
package com.cisco.aesop.entity.location;

import com.cisco.aesop.entity.AesopEntity;
import com.cisco.aesop.entity.AesopEntityException;

/**
 * Reads network locations, kept as the directories /sw/local/locations/&lt;id&gt;.
 */
public final class AesopLocationHelper {

    private AesopLocationHelper() {
    }

    /**
     * @return the location's spoken name audio, or null if it has none.
     * @exception AesopEntityException if there is no such location.
     */
    public static byte[] getLocationSpokenName(String id) throws AesopEntityException {
        String path = "/sw/local/locations/" + id;
        if (id.length() == 0 || id.indexOf('/') >= 0 || !AesopEntity.exists(path)) {
            throw new AesopEntityException("no such location: " + id);
        }
        return AesopEntity.readSpokenName(path);
    }
}
