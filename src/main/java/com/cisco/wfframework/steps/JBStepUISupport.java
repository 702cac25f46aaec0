/*
 * Supplies an image stream for a given integer type.
 */
package com.cisco.wfframework.steps;

import java.io.InputStream;

public	interface	JBStepUISupport	
{
	public	InputStream	getBitmapInputStream(int type);
}
