package com.cisco.wfframework.obj;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class that encapsulates a list of strings that contain the names
 * of all the Reporting Objects, and a table that maps each name to
 * its reporting object class.
 * 
 * e.g.
 * For the reporting object named 'Overall ICD', the class name is
 * com.cisco.wf.reporting.OverallICDReportingObject
 * 
 * 
 */
public class ReportingObjects
{
	/** A Vector that contains the Reporting Objects. */
	public static Vector reportingObjects = new Vector();

	/** 
	 * A Hashtable that maps a reporting object to it's 
	 * corresponding Class Object. 
	 */
	public static Hashtable nameToObjectMapping;

	static {
                // The display names here must match the keys put in nameToObjectMapping below.
                reportingObjects.addElement("Overall ICD");
                reportingObjects.addElement("CSQ ICD");
                reportingObjects.addElement("Resource ICD");
                nameToObjectMapping = new Hashtable();
                // Lookups run in order; if one class is missing the rest are skipped and that name
                // has no entry, yet it stays in reportingObjects.
                try {
                    nameToObjectMapping.put("Overall ICD",
                                            Class.forName("com.cisco.wf.reporting.OverallICDReportingObject"));
                    nameToObjectMapping.put("CSQ ICD",
                                            Class.forName("com.cisco.wf.reporting.EsdICDReportingObject"));
                    nameToObjectMapping.put("Resource ICD",
                                            Class.forName("com.cisco.wf.reporting.ResourceICDReportingObject"));
                } catch (ClassNotFoundException ignore) {
                } catch (Throwable ignore) {
                }
        }
}
