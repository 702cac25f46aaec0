package com.cisco.wf.subsystems.ged125;

import com.cisco.ged125.MicroappException;

/**
 * Microapplication failure caused by a grammar that can not be used; it always carries error code 1007.
 */
public class MicroappGrammarException
	extends MicroappException
{
	public MicroappGrammarException(Throwable ex)
	{
		// ex must not be null; String.valueOf turns a null message into "null".
		super(String.valueOf(ex.getMessage()), ex, 1007);
	}
}
