package com.cisco.nm.help;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class ServerSearchEngine
{
	private String MAPDIR;
	public  String SCHDIR;
	private String HLPDIR;
	private String ALL = "All";
	private static final String UNKNOWN = "Unknown";
	private String[] oldMapfiles;
	private long[] sizeOldMapfiles;
	private static final String SERVLET = "/CSCOnm/servlet/com.cisco.nm.help.PostSearch?PATH=";

	// results is a list of hits from the search
	Vector results = new Vector();
	// _packageNames is the list of additional package names in the Search panel
	Vector _packageNames = new Vector();
	// _packages is the list of all packages which can be searched
	Vector _packages;	

    	private String _installPath = "";

    	public ServerSearchEngine() {
    	}

    	public ServerSearchEngine(String installPath) {
        _installPath = installPath;
    	setInstallPath(_installPath);
    	}

	public void setInstallPath(String installPath) {
        MAPDIR = new String(installPath + "/help/mappingfiles/");
        SCHDIR = new String(installPath + "/help/search/");
        HLPDIR = new String(installPath + "/help/");
    	}

	// escapes characters that are special in HTML text and attribute values
	private static String escapeHtml(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void printResults(PrintWriter out) 
	{

		out.println("<TABLE width=\"100%\" BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"3\">");

		for (int i=0; i<results.size(); i++) {
			String str = (String)results.elementAt(i);

			// Each hit is laid out as "PACKAGE=p PATH=x TITLE=y TEXT=z". The -1 drops the space
			// before the next key. Example: "PACKAGE=A PATH=/d/f.html TITLE=T TEXT=..." gives pkg
			// "A" and path "/d/f.html".
			String pkg  = str.substring(str.indexOf("PACKAGE=") + 8, 
									    str.indexOf("PATH=") - 1);
			String path = str.substring(str.indexOf("PATH=") + 5, 
									    str.indexOf("TITLE=") - 1);
			String title = str.substring(str.indexOf("TITLE=") + 6, 
										 str.indexOf("TEXT=") - 1);
			String text = str.substring(str.indexOf("TEXT=") + 5);

			out.println("<TR VALIGN=TOP>");

			// FOR TITLE. A link to the file itself, or through the servlet when the
			// package has an index file.
			out.println("<TD WIDTH=\"390\"><B>");
			if (pkg.equals(UNKNOWN))
				out.println("<A HREF=" + "/help" + path + ">" + title +"</a></B>");
			else
			{
				// The servlet link is used only when index.html exists in the same directory as
				// the hit. The path must contain '/', or substring throws.
				File f = new File(HLPDIR + path.substring(0, path.lastIndexOf("/")) + "/index.html");
				if (f.exists())
					out.println("<A TARGET=\"_top\" HREF=\""+ SERVLET + path + "\">" + title +"</a></B>");
				else
					out.println("<A HREF=" + "/help" + path + ">" + title +"</a></B>");
			}
			out.println("<FONT SIZE=-1>");

			// FOR TEXT SNIPPET. Only show 200 characters for each hit.
			if (text.length() > 200)
				out.println(text.substring(0,200));
			else
				out.println(text);

			out.println("</FONT>");
			out.println("<BR>");

			out.println("</TD><TD WIDTH=94 BGCOLOR=#CCCCFF>");
			out.println("<TABLE ALIGN=RIGHT BORDER=0 CELLPADDING=3 CELLSPACING=0 WIDTH=100%>");
			out.println("<TR><TD>");

			// FOR PACKAGE NAME
			out.println("<FONT SIZE=-1><B>In: </B>  <B>");
			if (pkg.equals(UNKNOWN))
				out.println(pkg + "</B>");
			else
			{
				//verify if there is an index file
				File f = new File(HLPDIR + path.substring(0, path.lastIndexOf("/")) + "/index.html");
				if (f.exists())
					out.println("<A TARGET=\"_top\" HREF=\"/help" + path.substring(0, path.lastIndexOf("/")) +
						"/index.html\">" + pkg + "</a></B>");
				else
					out.println(pkg + "</B>");
			}
			out.println("</B></FONT><BR><BR></TD></TR></TABLE></TD></TR>");
			out.println("");
		}
		out.println("</TABLE>");
		out.println("</body></html>");
	}
	
	public void printHtmlTemplate(PrintWriter out, String group, String text) throws IOException 
	{
		BufferedReader in;
		String s;
		Vector v;
		String str;

		in = new BufferedReader(new FileReader (SCHDIR +"SearchTemplate.html"));
								
		while ((s = in.readLine()) != null) {
			if (s.startsWith("<CISCO_LISTTAGS>")) {
				for (int i=0; i< _packages.size(); i++) {
					v = (Vector)_packages.elementAt(i);
					str = (String)v.elementAt(0);
					if (str.equals(group))
						out.println("<option value=\"" + str + "\"  SELECTED> " + str + " </option>");
					else
						out.println("<option value=\"" + str + "\"> " + str + " </option>");
				}
			}
			else if (s.startsWith("<CISCO_RES_TEXT>")) {
				if (text.equals(""))
					out.println("<B>Results for:</B>");
				else {
					Vector vText = parseText(text);
					out.print("<B>Results for: ");
					for (int i=0; i<vText.size(); i++){
						str = (String)vText.elementAt(i);
						// Query words are HTML-escaped before they are echoed into the page and
						// into the VALUE attribute.
						out.print(escapeHtml(str) + " ");
					}
					out.println("</B>");
				}	
			}
			else if (s.startsWith("<CISCO_NUM_HITS>")) 
				out.println("<B>" + String.valueOf(results.size()) + " Matches</B>");
			else if (s.startsWith("<CISCO_USERTEXT>")) {
				if (text.equals(""))
					out.println("VALUE=\"\"");
				else {
					Vector vText = parseText(text);
					out.print("VALUE=\"");
					for (int i=0; i<vText.size(); i++){
						str = (String)vText.elementAt(i);
						out.print(escapeHtml(str)+ " ");
					}
					out.println("\"");
				}
			}
			else
				out.println(s);
		}
		in.close();

	}
			
	public void getSearchPackages() throws IOException 
	{
		String str1;
		String str2;
		BufferedReader in;
		Vector list;
		String line = null;
				
		_packages = new Vector ();
		File f = new File(MAPDIR);
		String[] mapfiles = f.list();
		for (int i=0; i<mapfiles.length; i++)
			if (mapfiles[i].endsWith(".hlp"))
			{
				in = new BufferedReader(new FileReader (MAPDIR + mapfiles[i]));
				while ((line = in.readLine()) != null) 
				{
					if (line.startsWith("SEARCH") && !line.startsWith("SEARCHALL")) 
					{	
						// process the list of '"' in the line
						list = new Vector ();
						int b = 0;
						int e = 0;
						// Scans quoted strings left to right: b moves past an opening quote and e
						// lands on its closing quote. An unclosed quote sets e=b, so the next
						// search starts after it. The first quoted string is the package name and
						// the rest are .sch file names.
						while ((b = line.indexOf('"', e+1)) != -1) 
						{
							b++;
							if ((e = line.indexOf('"', b)) > 0) 
								list.addElement(line.substring(b, e));
							else
								e=b;
						}
					
						// alphabetically insert the package
						if (list.size() > 0) 
						{
							str2 = (String)list.elementAt(0);
							int j;
							for (j=0; j<_packages.size(); j++) 
							{
								Vector v = (Vector)_packages.elementAt(j);
								str1 = (String)v.elementAt(0);
								str1 = str1.toLowerCase();
								// The comparison is case-insensitive, and a new package goes
								// before any package that compares equal, so packages with the
								// same name are kept, newest first.
								if (str1.compareTo(str2.toLowerCase()) >=0) 
								{
									_packages.insertElementAt(list, j);
									break;
								}
							}
							if (j == _packages.size())
								_packages.addElement(list);						
						}					
					}
				}	
				in.close();	
			}

		list = new Vector ();
		list.addElement(ALL);
		// "All" is added last so it always sits at index 0 and never takes part in the alphabetic
		// sort.
		_packages.insertElementAt(list,0) ;
	}


	private Vector parseText (String text) 
	{
		Vector vText  = new Vector();
	
		// break the user input into individual words
		text = text.replace ('+', ' ');
		text = text.trim();
		for (int indexOf = 0; (indexOf = text.indexOf(" ")) > -1;) 
		{
			// Each word is cut at its first space and the rest is trimmed again, so runs of spaces
			// give no empty words. Example: "a  b" gives "a" then "b". Input with no spaces gives
			// one word, and empty input gives one empty word, which every line contains.
			vText.addElement(text.substring(0,indexOf));
			text = text.substring(indexOf);
			text = text.trim();
		}
		vText.addElement(text.substring(0));
		return vText;
	}
			
	private String[] getSchFiles (String group) 
	{
		String[] schlist = null;
		Vector v;
		String str;

		// Returns null when the group matches no package. The callers then search no files.
		if (! group.equals(ALL))	
		{
			//not going to search all files, find out which package was selected
			for (int i=0; i< _packages.size(); i++) 
			{
				v = (Vector)_packages.elementAt(i);
				str = (String)v.elementAt(0);
				if (group.equals(str)) {
					int count = 0;
					// The array has one slot per listed .sch file, and only the files that exist
					// are filled, so unused slots stay null at the end. The search loops stop at
					// the first null.
					schlist = new String[v.size()-1];
					for (int j=1; j <v.size(); j++) 
					{		
						str = (String)v.elementAt(j);
						File f = new File(SCHDIR + str);
						if (f.exists())
						{
							schlist[count] = str;
							count ++;
						}
					}
					break;
				}
			}
		}
		else 
		{      // All was selected
			File f = new File(SCHDIR);
			schlist = f.list();
		}
		return schlist;
	}

	public void findAll(String text, String group) throws IOException 
	{
		Vector vText;
		String temp;
		String[] schlist;
		String pkg;
		BufferedReader in;
		String str;
		String line = null;
		String line1 = null;
		int j, k;
		
		text = text.toLowerCase();
		vText = parseText (text);

		// initialize the hits list
		results.removeAllElements();

		// retrieve a list of the .sch files to be searched
		schlist = getSchFiles (group);
       
	    // Stops at the first null slot that getSchFiles leaves for missing files. In the "All"
	    // case every file name in SCHDIR is listed, so the .sch check below filters them.
	    for (int i=0; schlist != null && i<schlist.length && (schlist[i] != null); i++) 
		{
			if (schlist[i].endsWith(".sch")) 
			{	
				pkg = UNKNOWN;
				// A file that no package lists keeps the "Unknown" package. When several packages
				// list it, the last match wins.
				for (k=0; k< _packages.size(); k++) 
				{
					Vector v = (Vector)_packages.elementAt(k);
					if (v.size() > 1)  {
						if (v.indexOf(schlist[i], 1) > 0)
							pkg = (String)v.elementAt(0);
					}
				}
								
				in = new BufferedReader(new FileReader (SCHDIR +schlist[i]));
				while ((line = in.readLine()) != null) 
				{
					if (line.indexOf("PATH=") > -1 && 
					    line.indexOf("TITLE=") > -1 && 
					    line.indexOf("TEXT=") > -1)
					{
						// Only the title and text are matched, not the path. Both are lowercased,
						// like the query words.
						line1 = line.substring(line.indexOf("TITLE=")+6, line.indexOf("TEXT="));
						line1 += line.substring(line.indexOf("TEXT=")+5);
						line1 = line1.toLowerCase();
						// AND search: the loop stops at the first missing word, so j reaches
						// vText.size() only when every word was found.
						for (j=0; j<vText.size(); j++) 
						{
							temp = (String)vText.elementAt(j);
							if (line1.indexOf(temp) == -1)
								break;
						}
						if (j==vText.size())
							results.addElement ("PACKAGE=" + pkg + " " + line);
					}
				}
				in.close();
			}
		}
	}

	public void findAny(String text, String group) throws IOException 
	{	//text- the input string, group- the selected option in the search panel
		Vector vText;
		String temp;
		String[] schlist;
		String pkg;
		BufferedReader in;
		String str;
		String line = null;
		String line1 = null;
		int j,k;
        	
		text = text.toLowerCase();
		vText = parseText(text);
		
		// initialize the hits list
		results.removeAllElements();

		// retrieve a list of the .sch files to be searched
		schlist = getSchFiles (group);
						
		// loop through each .sch file specified in "schlist" if one or more words in "vText"
		// occur in the specific .sch file add that line to the results.
	    for (int i=0; schlist != null && i<schlist.length && (schlist[i] != null); i++) 
		{
			if (schlist[i].endsWith(".sch")) 
			{	
				pkg = UNKNOWN;
				for (k=0; k< _packages.size(); k++) 
				{
					Vector v = (Vector)_packages.elementAt(k);
					if (v.size() > 1)  {
						if (v.indexOf(schlist[i], 1) > 0)
							pkg = (String)v.elementAt(0);
					}
				}
								
				// searching through a .sch file
				in = new BufferedReader(new FileReader (SCHDIR +schlist[i]));
				int b = 0;
				while ((line = in.readLine()) != null) 
				{
					if (line.indexOf("PATH=") > -1 && 
					    line.indexOf("TITLE=") > -1 && 
					    line.indexOf("TEXT=") > -1)
					{
						line1 = line.substring(line.indexOf("TITLE=")+6, line.indexOf("TEXT="));
						line1 += line.substring(line.indexOf("TEXT=")+5);
						line1 = line1.toLowerCase();
						
						// OR search: the line is added once, at the first word that matches, so a
						// line is never added twice.
						for (j=0; j<vText.size(); j++) 
						{
							temp = (String)vText.elementAt(j);
							if (line1.indexOf(temp) > -1) 
							{
								results.addElement ("PACKAGE=" + pkg + " " + line);
								break;
							}
						}
					}
				}
				in.close();
			}
		}
	}

	public void printSearchPackageNames(PrintWriter out, String group) 
	{
		String s;
		BufferedReader in;
		String str;
		try {
			in = new BufferedReader(new FileReader (SCHDIR +"SearchTemplate.html"));
			while ((s=in.readLine()) != null) 
			{
	    		if (s.startsWith("<CISCO_LISTTAGS>")) 
				{
					for (int i=0; i< _packageNames.size(); i++) 
					{
						str = (String)_packageNames.elementAt(i);
						if (str.equals(group))
							out.println("<option value=\"" + str + "\"  SELECTED> " + str + " </option>");
						else
							out.println("<option value=\"" + str + "\"> " + str + " </option>");
					}
				}
				else if (s.startsWith("<CISCO_USERTEXT>")) {
						out.println("VALUE=\"\"");
				}
				else out.println(s);
			}
			in.close();
			out.println("</body></html>");
		}
		catch(FileNotFoundException e) {;	}
		catch(IOException e) {}
	}

	public void getSearchPackageNames() throws IOException 
	{
		BufferedReader in;
		String line = null;
		
		// the mapping files are only listed once, on the first call
		if (oldMapfiles == null)
			checkMappingFiles();

		// remove all old elements from the list of package names
		_packageNames.removeAllElements();
		String pk;
		for (int i=0; i<oldMapfiles.length; i++)
			if (oldMapfiles[i].endsWith(".hlp"))
			{
			in = new BufferedReader(new FileReader (MAPDIR + oldMapfiles[i]));
			while ((line = in.readLine()) != null) 
			{
				if (line.startsWith("SEARCHALL")) 
				{	
					// get the name of the "ALL" option from the oldMapfiles file
					int b = 0;
					int e = 0;
					// Only the first quoted string on the SEARCHALL line is read, and it renames
					// the "All" option. A line with no closing quote keeps the current name.
					b = line.indexOf('"', e+1);
					b++;
					if ((e = line.indexOf('"', b)) > 0)
						ALL = new String (line.substring(b, e));
					continue;
				}
				if (!line.startsWith("SEARCH"))
					continue;
				
				// get the new package name for this mapping file
				int b = 0;
				int e = 0;
				if ((b = line.indexOf('\"')) > -1 && (e = line.indexOf('\"', b+1)) > -1)
					pk = line.substring(b+1,e);
				else 
					break;
					
				// alphabetically insert the new package name
				int j;
				String str;
				for (j=0; j<_packageNames.size(); j++) 
				{
					str = (String)_packageNames.elementAt(j);
					str = str.toLowerCase();
					if (str.compareTo(pk.toLowerCase()) >=0) 
					{
						_packageNames.insertElementAt(pk, j);
						break;
					}
				}
				if (j == _packageNames.size())
					_packageNames.addElement(pk);						
			}	
			in.close();
			}
		// this is done after all the packages were placed in the alphabetical scheme
		_packageNames.insertElementAt(ALL,0);
	}

	
	// returns 0 if no changes in old mapfiles, 1 if there is any change
	public int checkMappingFiles() throws IOException 
	{	
		int i,j,size;
		File f = new File(MAPDIR);
		String[] newmapfiles = f.list();

		// a quick check of the number of files first
		if (oldMapfiles == null || oldMapfiles.length > newmapfiles.length || 
			oldMapfiles.length < newmapfiles.length)
		{
			oldMapfiles = newmapfiles;
			sizeOldMapfiles = new long[newmapfiles.length];
			for (size=0; size<newmapfiles.length; size++)
			{
				// Drops the trailing '/' from MAPDIR and builds the file from the directory and
				// the file name.
				f = new File(MAPDIR.substring(0, MAPDIR.length()-1), newmapfiles[size]);
				sizeOldMapfiles[size] = f.lastModified();
			}
			return 1;
		}
		else
		{	
			for (i=0; i<oldMapfiles.length; i++)
			{
				boolean nomatch = true;
				for (j=0; j<newmapfiles.length; j++)
				{
					f = new File(MAPDIR.substring(0, MAPDIR.length()-1), newmapfiles[j]);
					// A file counts as unchanged only when both its name and its modification time
					// match a stored entry.
					if (f.lastModified() == sizeOldMapfiles[i])
					if (oldMapfiles[i].compareTo (newmapfiles[j]) == 0)
					{
						nomatch = false;
						break;
					}
				}
				if (nomatch == true)
				{
					// The file count is the same here, so the existing timestamp array can be
					// reused as it is.
					oldMapfiles = newmapfiles;
					for (size=0; size<newmapfiles.length; size++) 
					{
						f = new File(MAPDIR.substring(0, MAPDIR.length()-1), newmapfiles[size]);
						sizeOldMapfiles[size] = f.lastModified();
					}
					return 1;
				}	
			}
		}
		return 0;
	}
}
