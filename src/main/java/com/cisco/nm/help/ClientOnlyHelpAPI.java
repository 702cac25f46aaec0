package com.cisco.nm.help;

import java.io.File;
import java.io.IOException;

/**
 * Help API for a standalone client that opens the local help pages
 * in the system browser.
 */
public class ClientOnlyHelpAPI {
	

	private String _installPath;
	
	public ClientOnlyHelpAPI(String installPath) {
		_installPath = installPath;
	}
	

	/**
	 * launches the browser on the help page of the tag given as TAG=... in the
	 * parameter, or on the help index page if there is no tag
	 */
	public void launchHelp( String parameter ) throws IOException
	{
		String tag = "DEFAULT";
		int remove = -1;
				
		// Everything after the first "TAG=" becomes the tag, so any text after it ends up in the
		// file name.
		if ((remove = parameter.indexOf("TAG=")) >= 0)
		{
			tag = parameter.substring(remove+4);
		}

		// A tag that merely contains DEFAULT also opens the index page, not only an empty or
		// absent tag.
		if ((tag == null) || (tag.length() == 0) || (tag.indexOf("DEFAULT") >= 0))
		{
			launchBrowser(_installPath + System.getProperty("file.separator") 
					+ "help" + System.getProperty("file.separator") 
					+ "CUE_ED" + System.getProperty("file.separator") 
					+ "index.html");

		}
		else
		{
			System.out.println("[TAG]: " + tag);	

			String filename = _installPath + System.getProperty("file.separator") 
			+ "help" + System.getProperty("file.separator") 
			+ "CUE_ED" + System.getProperty("file.separator") 
			+  tag + ".html" ;
			
			File f = new File(filename);
			File helpDir = new File(_installPath + System.getProperty("file.separator") 
			+ "help" + System.getProperty("file.separator") 
			+ "CUE_ED");
			
			// The canonical path check keeps a tag such as "../x" from opening a page outside
			// help/CUE_ED; missing pages raise instead of launching.
			if( !isInside(helpDir, f) || !f.exists() )
			{
		        System.out.println("help does not exist");      	
		        throw new IOException("help does not exist");      	
				
			}
			else {
				System.out.println("File:" + filename);
				launchBrowser(filename);
			}			
		}

	}

	/**
	 * tells whether the given file lies inside the given base folder
	 */
	private static boolean isInside(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		// The trailing separator makes a sibling folder such as CUE_ED2 fail the prefix test.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * opens the given file in the default browser, on Windows only
	 * @param urlStr the file or URL for the browser to open
	 */
	private void launchBrowser(String urlStr)
	{
		String[] cmd;
		String os = System.getProperty("os.name");
		// On other systems nothing is launched and no error is reported.
		if( os.startsWith("Win") )
		{
			try 
			{
				cmd = new String[] { "rundll32", "url.dll,FileProtocolHandler", urlStr };
				// Passing an argument array avoids shell splitting of a path that contains spaces.
				Runtime.getRuntime().exec(cmd);	
			}
			catch (IOException ex)
			{
				// Do nothing.
			}

		}
	}
	
	/**
	 * main method to try the help launch with a sample tag
	 */
	public static void main(String[] args) {

		ClientOnlyHelpAPI clt = new ClientOnlyHelpAPI("c:/type4help");
		try {
			clt.launchHelp("TAG=IVR_HELP_TAG");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}


}
