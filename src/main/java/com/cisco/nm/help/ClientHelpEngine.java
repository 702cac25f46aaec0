package com.cisco.nm.help;

import java.io.IOException;

/**
 *	HelpEngine bound to an installation path that rebuilds the drop-in
 *	help on request.
 */

public class ClientHelpEngine extends HelpEngine {

	private String 	_installpath;

	public ClientHelpEngine( String installpath ) {
		super(installpath);
		_installpath = installpath;
	}

	/**
	 * update only mapfile content
	 */
	public void update() throws IOException {
		// Rebuilds the contents and index files only when the mapping directory has gained, lost
		// or changed files since the last check.
		checkMappingFiles();

	}

}
