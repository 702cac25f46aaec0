package com.cisco.wfframework.obj;

/**
 * This interface defines semantics of the workflow editor.
 *
 */
public interface WFEditorAmbient
{
	//TODO: define WFEditor
}
