package com.cisco.wfframework.obj;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class that parses the file editor.xml to determine which step classes
 * are defined in "Basic" or "IVR", and checks a WFWorkflow against them.
 */
public class ScriptValidator
{
	
	public static final String GROUP_BASIC = "A";
	public static final String GROUP_IVR = "B";
	
	private Hashtable setOfClasses = null;
	
	/**
	 * Named by the system property com.cisco.wfframework.obj.EDITOR_XML, else this absolute path;
	 * the constructor throws IOException when the file cannot be opened.
	 */
	private static String xmlFilename = System.getProperty("com.cisco.wfframework.obj.EDITOR_XML", "/usr/wfavvid/editor.xml");
	
	/**
	 * Constructor parses the same xml file the editor uses 
	 */
	public ScriptValidator() throws IOException
	{
		parseEditorXML();
	}
	
	/**
	 * Line-based scan, not an XML parse: a line must hold both attributes in double quotes, or
	 * substring throws and the whole parse fails.
	 */
	private void parseEditorXML() throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(xmlFilename));
		int lenBean = "BeanInfoClassName=\"".length();
		int lenGroup = "group=\"".length();
		String cls = null;
		String group = null;
		String s = null;
		int index = 0;
		int endindex = 0;
	    
		setOfClasses = new Hashtable();
		while ( (s = in.readLine()) != null ) {
			if ( (index = s.indexOf("BeanInfoClassName")) != -1) {
				// get the class name option
				index += lenBean;
				endindex = s.indexOf("\"", index);
				cls = s.substring(index, endindex);
				
				// now get the group name
				index = s.indexOf("group=\"") + lenGroup;
				endindex = s.indexOf("\"", index);
				group = s.substring(index, endindex);
				
				// If a class appears more than once, the last group read wins.
				setOfClasses.put(cls, group);        
			}
		}
		
		// the start step is always in the basic group
		setOfClasses.put("com.cisco.wfframework.steps.core.StepStartBeanInfo", "A");
	}	
	
	
	
	
	/**
     	* Checks to make sure all steps belong to a known group
	* @return a vector of group names found, or null if a step is unsupported
	*/
	public Vector validate(WFWorkflow script)
	{
		// Each group appears once, in the order it is first met.
		Vector ret = new Vector();
		
		try {
		  	// iterate over all steps in this workflow
			for (Enumeration e = script.getSteps(); e.hasMoreElements();) {
			    	WFBeanStep step = (WFBeanStep)e.nextElement();
				String group = null;
				// The lookup key is the runtime class name of the step's BeanInfo, matching the
				// class names read from the file.
				if ( (group = (String)setOfClasses.get(step.getBeanInfo().getClass().getName())) == null) {
					// not found
					System.out.println("ScriptValidator: Script has unsupported " + step.getBeanInfo().getClass().getName());
					ret = null;
					break;
				} else {
					if (!ret.contains(group)) {
						ret.add(group);
					}
				}
			}
		
		} catch (Exception e) {
			// Any exception, such as a step that is not a WFBeanStep, gives null just like an
			// unsupported step.
			ret = null;
			e.printStackTrace();
		}	
		
		System.out.println("ScriptValidator: returning " + ret);
		return ret;
	}
	
	 /**
     * Main method that parses the editor xml file, named by the first argument if one is given.
     */
    public static void main(String[] args) throws IOException
    {
        
        if (args.length > 0) {
            xmlFilename = args[0];
        }
	new ScriptValidator();	
    }

}
