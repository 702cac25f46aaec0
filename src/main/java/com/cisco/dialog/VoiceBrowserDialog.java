/*
 * Declares a dialog driven by a URL, request parameters and a GET or POST method, plus named
 * variables to collect.
 */
package com.cisco.dialog;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

public interface VoiceBrowserDialog extends DialogObject{

	final static String METHOD_GET = "GET";
	final static String METHOD_POST = "POST";


	public interface Result extends DialogObject.Result {
		Map getCollectedVariables();
		String getExitExpression();
	}

	void setURI( URL url );

	URL getURI();

	void setRequestParameters( Map parameters );

	/**
	 * METHOD_GET and METHOD_POST are the declared values; no getter exists.
	 */
	void setRquestMethod( String method );

	void addCollectVariable( String variable );

	void addCollectVariables( Collection variables );

	Collection getCollectVariables();

	void removeCollectVariable( String variable );

}
