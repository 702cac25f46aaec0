package com.cisco.wfapi.step.jbstep;

import java.io.InputStream;

/** ************************************************************************************
 * Implement this class to enhance WFJBStep Objects with some UI support.
 */
public interface WFJBStepUISupport
{
	/** Returns the bitmap with the given number as a stream.
	 * @param number the bitmap number
	 */
	public InputStream getBitmapInputStream(int number);
}
