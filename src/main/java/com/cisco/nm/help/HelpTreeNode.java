package com.cisco.nm.help;

import java.util.Vector;

/**
 * Node of the help tree.
 */
class HelpTreeNode {
    /** Name of the HelpTree node */
    String name;

    /** the url location stored in the node */    
    String Url;
	
    /** the level of the folder in the hierarchy */	
	int level;
	
    /** Vector of HelpTree nodes that are children in the hierarchy.	*/    	
    Vector children;

    /**
     * Leaf constructor; the url may be null.
     */
    HelpTreeNode(String name, String url, int level) {
		this.name = name;
		this.Url = url;
		this.level = level;
		this.children = new Vector(1);    
    }
    
    /**
     * Folder constructor; the url starts as null and can be set later when a page for this folder
     * arrives.
     */
    HelpTreeNode(String name, int level) {
		this.name = name;
		// Children grow by four because folders are expected to hold several nodes.
		this.children = new Vector(4,4);  
		this.Url = null;
		this.level = level;
    }
    
    public final String getName() {
    	return name;
    }
    
    public final int getLevel() {
    	return level;
    }
    
    public final void setLevel(int lev) {
    	level = lev;
    }
    
    public final Vector getVector() {
    	return children;
    }
    
    public final String getUrl() {
    	return Url;
    }
    
    public final void setUrl(String url) {
    	 Url = url;
    }
}
