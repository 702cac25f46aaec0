/*
 * Supplies the settings a microapplication request runs under, reached through
 * MicroappRequest.getContext.
 */
package com.cisco.ged125;

import com.cisco.util.Currency;

import java.util.Locale;

public interface MicroappContext
{
	public String getCustomerId();

	public String getMediaServerSet();

	public Locale getLocale();

	public String getSystemPromptLibrary();
	
	public String getUserPromptLibrary();

	public Currency getCurrency();
}
