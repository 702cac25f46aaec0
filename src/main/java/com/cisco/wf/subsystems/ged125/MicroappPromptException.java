package com.cisco.wf.subsystems.ged125;

import com.cisco.ged125.MicroappException;

/**
 * Microapplication failure caused by a prompt that can not be played; it always carries error code 1006.
 */
public class MicroappPromptException
	extends MicroappException
{
	public MicroappPromptException(Throwable ex)
	{
		// ex must not be null; String.valueOf turns a null message into "null".
		super(String.valueOf(ex.getMessage()), ex, 1006);
	}
}
