/*
 * Read-only settings of a menu microapplication request: accepted keys, timing, retry limits,
 * prompts and optional speech recognition.
 */
package com.cisco.ged125;

import com.cisco.ged125.io.Ged125MediaType;

public interface MicroappMenu
	extends MicroappRequest
{
	public boolean getBargeIn();

	public String getMenuKeys();

	public long getInitialTimeout();

	public int getMaxTimeoutAttempts();

	public int getMaxErrorAttempts();
	
	public boolean isASRAllowed();

	public Ged125MediaType getInitialPrompt();

	public Ged125MediaType getErrorPrompt();

	public Ged125MediaType getTimeoutPrompt();

	public String getASRGrammar();
}
