package com.cisco.wfframework.steps;

/**
 * interface for Steps that can start a workflow task
 */
public	interface	Startable	{}
