package com.cisco.channel;

/**
 * Marker interface for groups that can appear or disappear
 * at runtime in the underlying application.
 */
public interface DynamicGroup {
}
