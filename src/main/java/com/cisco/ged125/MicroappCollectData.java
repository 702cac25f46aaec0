/*
 * Read-only settings of a digit-collection microapplication request, layered on the
 * MicroappRequest completion and failure calls.
 */
package com.cisco.ged125;

import com.cisco.ged125.io.Ged125MediaType;

public interface MicroappCollectData
	extends MicroappRequest
{
	public boolean getBargeIn();

	public String getTerminatingKeys();

	public long getInitialTimeout();

	public long getInterdigitTimeout();

	/**
	 * Timeouts and input errors are counted separately, each with its own attempt limit and its
	 * own prompt.
	 */
	public int getMaxTimeoutAttempts();

	public int getMaxErrorAttempts();

	public int getMinDigits();

	public int getMaxDigits();
	
	public boolean isASRAllowed();

	public Ged125MediaType getInitialPrompt();

	public Ged125MediaType getErrorPrompt();

	public Ged125MediaType getTimeoutPrompt();

	public String getASRGrammar();

}
