package com.cisco.wf.subsystems.ged125;

import com.cisco.ged125.MicroappException;

/**
 * Microapplication failure caused by a microapp parameter the grammar does not accept; it always carries error code 1008.
 */
public class ParameterGrammarException
	extends MicroappException
{
	public ParameterGrammarException(Throwable ex)
	{
		// ex must not be null; a null message of ex becomes the text "null".
		super(String.valueOf(ex.getMessage()), ex, 1008);
	}
}
