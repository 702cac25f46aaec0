package com.cisco.nm.help;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/** 
 * Builds the hierarchical help tree from the drop-in entries of the mapping
 * files and writes it as HTML Help contents (help.hhc) and index (help.hhk)
 * files.
 */

class HelpTree {

    private static final String TAB = "      ";

    String HELP_HHC;
    String HELP_HHK;
    
    private static final String WHSTART = "index.html";
    
    // Top level vector containing all the topNodes (HelpTree Nodes)
    Vector topNodes = new Vector();

    // nodes for the index file
    Vector indexNodes = new Vector();    
    
    /**
     * the contents and index files are written into the given help directory
     */

    HelpTree(String path) {
    	// path must end with a separator, as HLPDIR does.
    	HELP_HHC = new String(path + "help.hhc");
    	HELP_HHK = new String(path + "help.hhk");
    	
    }
    
    /**
     * commit the topnodes to the Contents and Index files
     */

   
    public void print() throws IOException {

    	
    	// With no drop-ins the existing help.hhc and help.hhk are left untouched.
    	if (topNodes.size() == 0) {
    		return;
    	}
        PrintWriter pHHC = new PrintWriter(new BufferedWriter(new FileWriter(HELP_HHC)));
        PrintWriter pHHK = new PrintWriter(new BufferedWriter(new FileWriter(HELP_HHK)));        
        
        printHeader(pHHC, pHHK);
        print2(pHHC, pHHK, topNodes, 1);
        printHHKBody(pHHK);
        printFooter(pHHC, pHHK);
        
        pHHC.close();
        pHHK.close();        
    }

    /**
     *
     * Recursive method to walk the HelpTreeNode structure.
     * Expected parameters:
     *    1. pHHC : the writer of the contents file.
     *    2. pHHK : the writer of the index file.
     *    3. v : this is a Vector of all the nodes at the current level
     *    4. num : the indentation depth
     */
    private void print2(PrintWriter pHHC, PrintWriter pHHK, Vector v, int num) throws IOException {
    	// Iterate over the entire Vector
    	for (int i = 0; i < v.size(); i++) {
    		// get the next node at this level
    		HelpTreeNode t1 = (HelpTreeNode) v.elementAt(i);
    		
    		Vector next = t1.getVector();
    		if (!next.isEmpty()) {
    			// this is a folder
    			if (t1.getUrl() == null) {
    				// folder without a page
    				printFolder(pHHC, t1.getName(), num);
    			} else {
    				// folder which has a page of its own
    				printFile(pHHC, t1.getName(), t1.getUrl(), num);
    			}
    			for (int k = 0; k < num; k++) {
		    		pHHC.print(TAB);
		    	}    					
    			pHHC.println("<ul>");
    			print2(pHHC, pHHK, next, num+1);
    			for (int k = 0; k < num; k++) {
		    		pHHC.print(TAB);
		    	}    					    			
    			pHHC.println("</ul>");
    		} else {
	    		// this is the case when there are no subfolders/children.
	    		// in this case, the folder is in fact a file
	    		printFile(pHHC, t1.getName(), t1.getUrl(), num);     		
	    		// Only leaves go into the index, as copies at level 1, so the index is sorted by
	    		// name only.
	    		HelpTreeNode t2 =  new HelpTreeNode(t1.getName(), t1.getUrl(), 1);
	    		insertSort(indexNodes, t2);
    		}
    	}
    }
    
    
    private static void printHeader(PrintWriter pHHC, PrintWriter pHHK) throws IOException {
    	pHHC.println("<html>");
    	pHHC.println("<!-- Sitemap 1.0 -->");
    	pHHC.println("<object type=\"text/site properties\">");
    	pHHC.print(TAB);
    	pHHC.println("<param name=\"FrameName\" value=\"_parent\">");
    	pHHC.print(TAB);
    	pHHC.println("<param name=\"Window Styles\" value=\"0x800003\">");    	
    	pHHC.println("</object>");
    	pHHC.println("<ul>");
    	
    	pHHK.println("<html>");
    	pHHK.println("<!-- Sitemap 1.0 -->");
    	pHHK.println("<object type=\"text/site properties\">");
    	pHHK.print(TAB);
    	pHHK.println("<param name=\"FrameName\" value=\"_parent\">");
    	pHHK.print(TAB);
    	pHHK.println("<param name=\"SiteType\" value=\"index\">");    	
    	pHHK.println("</object>");
    	pHHK.println("<ul>");    
    }
    
    private static void printFooter(PrintWriter pHHC, PrintWriter pHHK) throws IOException {
    	pHHC.println("</ul>");
    	pHHC.println("</html>");
    	pHHK.println("</ul>");
    	pHHK.println("</html>");    	
    	
    }
        
    private static void printFolder(PrintWriter pHHC, String name, int num) throws IOException {
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}    	
    	pHHC.println("<li><object type=\"text/sitemap\">");
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}    	
    	pHHC.print(TAB);
    	pHHC.println("<param name=\"FrameName\" value=\"right\">");
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}    	
    	pHHC.print(TAB);
    	pHHC.print("<param name=\"Name\" value=\"");
    	pHHC.print(name);
    	pHHC.println("\">");
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}        	
    	pHHC.println("</object>");    	
    }
    
    private static void printFile(PrintWriter pHHC, String name, String file, int num) throws IOException {
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}    	
    	
    	pHHC.println("<li><object type=\"text/sitemap\">");
    	// Entries pointing at a start file get no FrameName, so they open in the parent frame
    	// instead of the right one.
    	if ((file != null) && (!file.endsWith(WHSTART))) {
	    	for (int i = 0; i < num; i++) {
	    		pHHC.print(TAB);
	    	}    	    	
	    	pHHC.print(TAB);
	    	pHHC.println("<param name=\"FrameName\" value=\"right\">");
    	}
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}    	    	
    	pHHC.print(TAB);
    	pHHC.print("<param name=\"Name\" value=\"");
    	pHHC.print(name);
    	pHHC.println("\">");
    	if (file != null) {
	    	for (int i = 0; i < num; i++) {
	    		pHHC.print(TAB);
	    	}    	    	
	    	pHHC.print(TAB);
	    	pHHC.print("<param name=\"Local\" value=\"");
	    	pHHC.print(file);
	    	pHHC.println("\">");    	
    	}
    	for (int i = 0; i < num; i++) {
    		pHHC.print(TAB);
    	}        	
    	pHHC.println("</object>");
    }
    
    /**
     * Prints the index entries in HHK format; only nodes whose url
     * ends with the start file name are listed.
     *    1. pHHK : the writer of the index file. 
     */
    private void printHHKBody(PrintWriter pHHK) {
    	for (int i = 0; i < indexNodes.size(); i++) {
    		HelpTreeNode t = (HelpTreeNode) indexNodes.elementAt(i);
    		String name = t.getName();
    		String url = t.getUrl();
    		// Only pages named like the start file are indexed; other leaves are collected but not
    		// printed.
    		if ((url != null) && (url.endsWith(WHSTART))) {
    			pHHK.print(TAB);
    			pHHK.println("<li><object type=\"text/sitemap\">");    		
    			pHHK.print(TAB);
    			pHHK.print(TAB);    			
	    		pHHK.print("<param name=\"Name\" value=\"");
	    		pHHK.print(name);
	    		pHHK.println("\">");    		
	    		pHHK.print(TAB);
	    		pHHK.print(TAB);
	    		pHHK.print("<param name=\"Local\" value=\"");
	    		pHHK.print(url);
	    		pHHK.println("\">");
				pHHK.print(TAB);    			
	    		pHHK.println("</object>");	    		
   			}
    	}
    }
    
    /**
     * 		Adds a node for the given path of folder names with its url.
     *		Nodes with a lower level are put closer to the front of the list
     *		of folders at any level.
     */
   public void add(Vector v, String url, int level) {       
   	   // A single-element path goes to the top level through insertSort, which keeps the old url
   	   // of a same-named node if it already has one.
   	   if (v.size() == 1) {
   	   		HelpTreeNode tn = new HelpTreeNode((String)v.firstElement(), url, level);
   	   		insertSort(topNodes, tn);
   	   } else {
    		add2(v, 0, topNodes, url, level);
    	}    	   		
   }
    
    private void add2(Vector v, int vindex, Vector tv, String url, int level) {
        String str = (String) v.elementAt(vindex);
        int i = exists(tv, str);

		// At the last path element an existing node is taken out and reinserted, because its level
		// may rise and its place must follow.
		if (vindex == (v.size() - 1)) {
			if ( i >= 0 ) {
				HelpTreeNode end = (HelpTreeNode) tv.elementAt( i );
				tv.removeElementAt(i);
				
				// A level only ever goes up, so the highest level given for a name sets its
				// position.
				if ( end.getLevel() < level ) {
					end.setLevel(level);
				}
				
				// Here a later entry replaces the url, even with null.
				end.setUrl(url);
				
				insertSort(tv, end);
			} else {
				HelpTreeNode end = new HelpTreeNode((String) v.elementAt(vindex), url, level);
				insertSort(tv, end);
			}
		} else {
			if (i >= 0) {
				// Folder already exists, so add the rest of the msg to the corresponding sub tree.
				HelpTreeNode next = (HelpTreeNode) tv.elementAt(i);
				add2(v, vindex + 1, next.getVector(), url, level); 
			} else {
				// Folder does not exist, so create it
				HelpTreeNode next = new HelpTreeNode(str, level);
				insertSort(tv, next);
				// insertSort may merge it into a same-level node whose name differs only in case.
				for (int k = 0; k < tv.size(); k++) {
					HelpTreeNode n = (HelpTreeNode) tv.elementAt(k);
					if (n.getLevel() == next.getLevel()
							&& n.getName().toLowerCase().equals(str.toLowerCase())) {
						next = n;
						break;
					}
				}
				add2(v, vindex + 1, next.getVector(), url, level);
			}		
		}
	}
	
		
	private int exists(Vector v, String str) {
		// find the index of the node with this name, -1 if none
       	int size = v.size();		        
		int i = 0;		
        for (i=0; i <size; i++) {
			HelpTreeNode temp = (HelpTreeNode) v.elementAt(i);
			// Lookup is case sensitive, while insertSortByName merges names ignoring case.
			if (temp.getName().compareTo(str) == 0) {					
				break;
			}	
		}
        if (i == size) {
        	i = -1;
        }
        return i;	
	}
		

    /**
     *
     * insertSort is used to maintain all the new nodes in the existing
     * hierarchy, ordered by level and, within a level, by name.
     */
    private void insertSort(Vector v, HelpTreeNode NewNode) {
        int i = 0;
        int size;
        size = v.size();

        if (v.isEmpty())
            v.addElement(NewNode);
        // vector is empty
        else {
            for (i = 0; i < size; i++) {
                HelpTreeNode CurrentNode =
                    (HelpTreeNode) v.elementAt(i);
                // The list is kept in ascending level order; lower levels come first.
                if (NewNode.getLevel() >= CurrentNode.getLevel()) {
                    if (NewNode.getLevel() != CurrentNode.getLevel())
                        continue;
                    else {
                        int j;
                        
                        // we have found a potential location, but there are
                        // possibly more nodes at the same level (lower).
                        // Find the last record at this HelpTreeNode level.
                        
                        for (j = i + 1; j < size; j++) {
                            CurrentNode = (HelpTreeNode) v.elementAt(j);
                            if (NewNode.getLevel() != CurrentNode.getLevel()) {
                                break;
                            }
                        }

                 
                        // sort the names within this range, since we have names
                        // which are equivalent names we have to clean up and
                        // make sure the url was not already defined.
                        insertSortByName(v, i, j, NewNode);

                        break;
                    }
                }
                else {
                    //here we found out we are at a node level lower than the
                    //one that currently exists... so we need to insert it here
                    v.insertElementAt(NewNode, i);
                    break;
                }

            }
            // A level higher than all others is appended at the end.
            if (i == size) 
                v.addElement(NewNode);
        }
    }

   /**
     * Inserts the node by name, in ascending alphabetical order, into the
     * range of nodes of the same level; a node with the same name is merged.
     */
    private void insertSortByName(Vector v, int begin, int end, HelpTreeNode NewNode) {
         int i = begin;
         int size = end;

         // When sorting we do so, in an ascending alphabetical order
         String lowerCaseNewName= NewNode.getName().toLowerCase();
         String lowerCaseCurrentName;
         // begin to end is the run of nodes with the same level; names are compared in lowercase.
         while (i<size) {
         	 HelpTreeNode CurrentNode = (HelpTreeNode) v.elementAt(i);
         	 lowerCaseCurrentName= CurrentNode.getName().toLowerCase();	
             if (lowerCaseCurrentName.compareTo(lowerCaseNewName) < 0) {
                i++;
                continue;
            }    
            else if (lowerCaseCurrentName.compareTo(lowerCaseNewName) == 0) {
            	// In this case, the NewNode node is a duplicate of the CurrNode node.
            	// The names are the same. We need to verify whether a url already exists.
            	// We choose to NOT duplicate the names if they are same.
            	if ( CurrentNode.getUrl() == null ) {
            		// If URL for the existing node is unspecified, then we simply
            		// take the URL of the NewNode for the current node.
            		CurrentNode.setUrl( NewNode.getUrl() ); 
            	}
            } else {
            	// we have reached the end of the group of pathelements that are currently alphabetically
                //compared and are of the same level - so finally insert a new node
                v.insertElementAt(NewNode, i);
            }
            break;
         }            
         // Falling past the run appends or inserts after it; the merge and insert cases leave i
         // inside the run, so no second insertion happens.
         if (i == v.size()) {
         	v.addElement(NewNode);
         } else if (i == size) {
         	//This happens when we are inserting a new element at the very end of this folder
         	v.insertElementAt(NewNode, i);
         }         
    }

}
