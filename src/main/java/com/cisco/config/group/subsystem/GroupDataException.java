package com.cisco.config.group.subsystem;

import com.cisco.wfapi.WFException;

/**
 * Thrown when the configuration of the channel groups of a subsystem
 * cannot be loaded.
 */
public class GroupDataException extends WFException {
}
