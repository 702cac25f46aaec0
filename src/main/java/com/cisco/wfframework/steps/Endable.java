package com.cisco.wfframework.steps;

/**
 * interface for Steps that can end a workflow task
 */
public	interface	Endable	{}
