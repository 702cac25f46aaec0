package com.cisco.nm.help;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

public class HelpEngine {

	/** file name of the original start file */
    private static final String WHSTART = "index.html";

    /** temporarily created index start file dynamically created from start file above */
    private static final String TWHSTART = "tindex.html";

    /** metatag so that a redirect of index.html will not be cached by browsers */
    private static final String METALINE="<META HTTP-EQUIV=\"Expires\" CONTENT=\"Tue, 01 April 1996 18:29:02 GMT\">";

    /** help page file for tag errors, created when a tag does not exist*/
    private String TAGERROR = "tagerror.html";

    /** template file for the tag error page*/
    private String ERRORFILE = "errorfile.html";

    /** placeholder in the template that is replaced by the tag*/
    private static final String ERROR_TAG = "ERROR_TAG";

    /** default priority for any drop in help*/
    private static final int DEFAULTLEVEL = 999;

    /** help file content mapping directory*/
    private String MAPDIR;

    /** main help directory with start html etc. */
    public String HLPDIR;
    
    /**directory of the topic last found by findTag
     */
	public String dir;
    
    /**
     * names of the mapping files at the time of the generation of the help tree
     */
    private String[] oldMapfiles;
    
    /** 
     * java.io.File.lastModified at the time of the generation of the help tree
     */
    private long[] sizeOldMapfiles;
    
    /** installation root path */
    private String _installPath;
    
	public HelpEngine() {
		
	}
	
	public HelpEngine( String installPath) {
		// Paths are fixed here; later setInstallPath calls change MAPDIR and HLPDIR but not
		// _installPath.
		_installPath = new String(installPath);
		setInstallPath(_installPath);
	
	}
	
    /**
     * set the help module file paths according to installation root path
     */
    public void setInstallPath(String installPath) {
    	 // Both paths end in "/" because file names are appended directly, e.g. MAPDIR + "a.hlp".
    	 MAPDIR = new String(installPath + "/help/mappingfiles/");
    	 HLPDIR = new String(installPath + "/help/");
    }


    /**
     * create file with error html in case someone comes up with an invalid
     * tag
     */
    public void createErrorPage(String tag)throws IOException {
        String line = null;

        BufferedReader in = new BufferedReader
            (new FileReader(HLPDIR + ERRORFILE));
        PrintWriter out = new PrintWriter
            (new BufferedWriter
             (new FileWriter(HLPDIR + TAGERROR)));
        // Only the first ERROR_TAG on each template line is replaced.
        while ((line = in.readLine()) !=null) {
        // replace the Error Tag placeholder with the tag
            
            int b = 0;
            if ((b = line.indexOf(ERROR_TAG)) != -1) {
                String str = line.substring(0,b);
                str = str + tag;
                line = str + line.substring((b + ERROR_TAG.length()));
            }
        out.println(line);
        }
        out.close();
        in.close();
    
        
         in = new BufferedReader
            (new FileReader(HLPDIR + WHSTART));
        out = new PrintWriter
            (new BufferedWriter
             (new FileWriter(HLPDIR + TWHSTART)));
        line = null;
        
        while ((line = in.readLine()) !=null) {
        // check if it is a src part and not the head part
            int a = line.indexOf("right");

            // Lines containing <head> are copied with METALINE after them so the browser does not
            // cache the regenerated start page.
            if (line.indexOf("<head>") <= -1 && line.indexOf("<HEAD>") <= -1) {
                if (a >= 0) {
                    int b = 0;
                    if ((b = line.indexOf("src=")) == -1)
                        b = line.indexOf("SRC=");
                    
                
                    if (b == -1) {
                        out.println(line);
                        continue;
                    }

                    // Keeps the text through the opening quote after src=, inserts the error page,
                    // repeats that quote character, then resumes at six characters before "right".
                    // For example, src="x" name="right" becomes src="tagerror.html" name="right";
                    // this assumes "right" sits at least six characters in and after src=.
                    out.print(line.substring(0,b+5));
                    out.print(TAGERROR);
                    out.print(line.substring(b + 4,b + 5));
                    out.print(" ");
                    out.println(line.substring(a - 6,line.length()));
                    
                
                // no right found so just print the line
                } else {
                    out.println(line);
                }
            } else {
            // head line: print it and the meta data
                out.println(line);
                out.println(METALINE);
            }
        }
        out.close();
        in.close();
    }

    
    /**
     * find tag in mapping files - if found create tindex.html pointing to that file
     * then return true, otherwise return false
     */
    public boolean findTag(String tag)throws IOException {
        // Uses the file list from the last checkMappingFiles, so that must have run first or
        // oldMapfiles is null.
        for (int i = 0; i < oldMapfiles.length; i++) {
            if (oldMapfiles[i].endsWith(".hlp")) {
                String line = null;
                String tagLine = null;
                BufferedReader mr = new BufferedReader(new FileReader(MAPDIR +
                        oldMapfiles[i]));
                while ( (line = mr.readLine()) != null) {
                    // The prefix match is confirmed below against the whole first field, so "AB"
                    // does not match a line for "ABC".
                    if (line.startsWith(tag)) {
                        char[] chars = line.toCharArray();
                        for (int c = 0; c < chars.length; c++) {
                           // Tabs and other whitespace become spaces so indexOf(" ") finds the
                           // field end; a line with no whitespace throws
                           // StringIndexOutOfBoundsException.
                           if( Character.isWhitespace(chars[c]) )
                           {
                           		chars[c] = ' ';
                           } 
                        }
                        line = new String(chars);
                        tagLine = line.substring(0,line.indexOf(" "));
                        if (tagLine.equals(tag)) {

                            int b = 0;
                            int e = 0;
                            if ((b = line.indexOf('/')) < 0)
                                return false;
                            else {
                                // the tag is a valid entry now
                                e = line.lastIndexOf('/');
                                // dir is everything from the first to the last slash, including
                                // the trailing slash, e.g. "/sub/page.html" gives "sub/" and file
                                // "page.html".
                                dir = line.substring(b + 1,e + 1);
                            }
                            String file = line.substring(e + 1,line.length());
                            // The path of the mapping line is split into "dir"
                            // and the file name "file". The start file
                            // (index.html) is then copied into tindex.html, and
                            // in lines containing "right" the src attribute is
                            // replaced by the file name.
              
                            BufferedReader in;
                            PrintWriter out;
                        
                            try {
                            	
                                in = new BufferedReader(new FileReader(
                                        HLPDIR + dir + WHSTART));
                                out = new PrintWriter(new BufferedWriter(new
                                        FileWriter(HLPDIR + dir + TWHSTART)));
                 
                                // On success dir is relative to the install root, while the
                                // fallback sets dir to "help/" and moves the subfolder into file.
                                dir = "help/" +  dir;

                            }
                            // fall back to the main start file if there is no
                            // start file in the subdirectory
                            catch (FileNotFoundException fnfe) {
                                in = new BufferedReader
                                        (new FileReader(HLPDIR + WHSTART));
                                out = new PrintWriter(new BufferedWriter(new
                                        FileWriter(HLPDIR + TWHSTART)));
                                file = dir + file;
                                dir = "help/";
                            }
 

                            line = null;
                            // this is start html file, to be dynamically regenerated
                            // for tag to path redirection
                            while ( (line = in.readLine()) != null) {
                                // check if it is a src part and not the head part
                                int a = line.indexOf("right");
                                if (line.indexOf("<head>") <= -1 &&
                                    line.indexOf("<HEAD>") <= -1) {
                                    // When the target is itself a start file, every line is copied
                                    // unchanged.
                                    if (a >= 0 && !file.startsWith(WHSTART)) {
                                        b = 0;
                                        if ( (b = line.indexOf("src=")) == -1)
                                            b = line.indexOf("SRC=");

                                        if (b == -1) {
                                            out.println(line);
                                            continue;
                                        }
                                        

                                        out.print(line.substring(0, b + 5));
                                        out.print(file);
                                        out.print(line.substring(b + 4, b + 5));
                                        out.print(" ");
                                        out.println(line.substring
                                                (a - 6, line.length()));
                                    }

                                    else {
                                        out.println(line);

                                    }
                                }
                                else {
                                    out.println(line);
                                    out.println(METALINE);
                                }
                            }
                         
                            out.close();
                            in.close();
                            mr.close();
                            // The first matching line wins; files later in the directory list are
                            // not searched.
                            return true;
                        }

                    }
                }
                mr.close();
            }
        }
        return false;
    }

    /**
     * Reads the DROPINPLACE and DROPIN lines of all .hlp mapping files
     * into the help tree
     */
    public void getDropins(HelpTree tree)
    throws IOException {

        String line = null;

        for (int i = 0; i < oldMapfiles.length; i++) {
            if (oldMapfiles[i].endsWith(".hlp")) {
                BufferedReader in = new BufferedReader(new FileReader(MAPDIR +
                        oldMapfiles[i]));

                while ( (line = in.readLine()) != null) {

                    // entry with an explicit level as first quoted value
                    if (line.startsWith("DROPINPLACE")) {

                        int b = 0;
                        int e = 0;
                        Vector tv = new Vector();
                                                
                        // The first quoted value is the level, e.g. DROPINPLACE "10" "A" "B"
                        // /a/x.html adds path A,B with url a/x.html at level 10.
                        b = line.indexOf('"', e + 1);
                        e = line.indexOf('"', b + 1);
                        try {
                            Integer level = new Integer(line.substring(b + 1,e));
                            
                            // now parse the levels
                            
                            while ( (b = line.indexOf('"', e + 1)) != -1) {
                                e = line.indexOf('"', b + 1);
                                // An unmatched quote ends the loop, because the search restarts at
                                // e + 1 = b + 1 and finds no further quote.
                                if (e > 0)
                                    tv.addElement(line.substring(b + 1,e));
                                else
                                    e = b;
                            }
                            // The url starts after the first slash anywhere in the line, so a
                            // slash inside a quoted name would cut the url wrongly.
                            if ( (b = line.indexOf('/')) > 0 && !tv.isEmpty())
                                tree.add(tv, line.substring(b + 1, line.length()),
                                        level.intValue());
                            else if (!tv.isEmpty())
                                tree.add(tv, null, level.intValue());
                        }
                        catch (NumberFormatException nfe) {
                            // entries with an invalid level are skipped
                        }
                        tv.removeAllElements();
                        
                    }
                    else if (line.startsWith("DROPIN")) {
                    	
                        int b = 0;
                        int e = 0;
                        Vector tv = new Vector();
                        
                        	while ( (b = line.indexOf('"', e + 1)) != -1) {
                            e = line.indexOf('"', b + 1);
                            if (e > 0)
                                tv.addElement(line.substring(b + 1,e));
                            else
                                e = b;
                        }
                        if ( (b = line.indexOf('/')) > 0 && !tv.isEmpty())
                            tree.add(tv, line.substring(b + 1, line.length()),
                                    DEFAULTLEVEL);
                        tv.removeAllElements();
                        
                        
                    }
                }

                in.close();
            }
        }
    }

    /**
     * check if help mapping files have changed and rebuild the help tree if so;
     * returns 1 if the tree was rebuilt, otherwise 0
     */
    public int checkMappingFiles()
    throws IOException {
        File f = new File(MAPDIR);

        // list() returns null if MAPDIR is missing, and the length comparison then throws
        // NullPointerException.
        String[] newmapfiles = f.list();
        // A change in file count forces a rebuild; otherwise each old name must still exist with
        // the same lastModified.
        if (oldMapfiles == null || oldMapfiles.length > newmapfiles.length ||
            oldMapfiles.length < newmapfiles.length) {
            oldMapfiles = newmapfiles;
            sizeOldMapfiles = new long[oldMapfiles.length];

            for (int size = 0; size < newmapfiles.length; size++) {
                // Strips the trailing "/" of MAPDIR to use the directory as File parent.
                f = new File(MAPDIR.substring(0,MAPDIR.length()-1),newmapfiles[size]);
                sizeOldMapfiles[size] = f.lastModified();
            }
            makeTree();
            return 1;
        }

        else
            for (int i = 0; i < oldMapfiles.length; i++) {
                boolean nomatch = true;

                for (int j = 0; j < newmapfiles.length; j++) {

                    f = new File(MAPDIR.substring(0,MAPDIR.length()-1),newmapfiles[j]);

                    if (f.lastModified() == sizeOldMapfiles[i]
                        && oldMapfiles[i].compareTo(newmapfiles[j]) == 0) {
                        nomatch = false;
                        break;
                    }
                }
                if (nomatch) {
                    oldMapfiles = newmapfiles;
                    // Reuses the old timestamp array, which is safe because this branch only runs
                    // when both lists have the same length.
                    for (int size = 0; size < newmapfiles.length; size++) {
                        f = new File(MAPDIR.substring(0,MAPDIR.length()-1),newmapfiles[size]);
                        sizeOldMapfiles[size] = f.lastModified();
                    }
                    makeTree();
                    return 1;
                }
            }
        return 0;
    }
    
    private void makeTree()
    throws IOException{
        
        HelpTree tree = new HelpTree(HLPDIR);
        
        getDropins(tree);
        
        // A failure writing help.hhc or help.hhk is ignored, while errors reading the mapping
        // files still propagate.
        try {
            tree.print();
        }
        catch (IOException ioe) {
            
        }
    }
   
}
