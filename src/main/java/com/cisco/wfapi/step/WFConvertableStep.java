package com.cisco.wfapi.step;

import com.cisco.wfapi.WFConverter;

import java.io.IOException;

/** A step that can convert itself using a WFConverter.
 */
public interface WFConvertableStep
	extends WFStep
{
	/** Converts this step using the given converter.
	 * @param dst the converter
	 * @throws IOException if the conversion fails
	 */
	public void convert( WFConverter dst ) throws IOException;


}
