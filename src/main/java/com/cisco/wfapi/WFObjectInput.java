package com.cisco.wfapi;

import java.io.ObjectInput;
import java.util.Hashtable;

/**
 * WFObjectInput extends the ObjectInput interface to expose the internal
 * version number of the serialisation and objects contained within
 * the serialised data.
 *
 */
public interface WFObjectInput extends ObjectInput
{

    /**
     * Gets the serialised version of the objects.
     * @return the version.
     */
    public int getVersionId();

    /**
     * Gets the objects that were supplied when the data
     * was serialised.
     * @return the objects.
     */
    public Hashtable getContext();
}
