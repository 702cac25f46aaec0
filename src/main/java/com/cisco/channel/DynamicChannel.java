package com.cisco.channel;

/**
 * Marker interface for channels that can appear or disappear
 * at runtime in the underlying application.
 */
public interface DynamicChannel {
}
