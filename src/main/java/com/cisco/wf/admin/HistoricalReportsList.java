package com.cisco.wf.admin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Provide the logic to list and retrieve files in the 
 * common file location.
 * 
 * Historical Reports live in a common directory.  Contributers write
 * output into files that appear in that common directory. This list
 * corresponds to the files found in that common directory with 
 * attributes presented.
 *
*/
public class HistoricalReportsList {
	
	private static final String REPORT_FILE_EXTENSION = ".csv";	
	private static final String ENGINE_CONFIG_FILE = "wfengine.properties";	
	private static final String HISTORICAL_REPORTING_DIR = "com.cisco.wfframework.HISTORICAL_REPORTING_DIR";	
	
	/**
	 * Encapsulate the information contained in a list-item to help
    * the user find that log.
	 */
	class HReportFileRecord {
		public final String filename;
		public final String URLEncodedFilename;
		public final long lastModified;
		public final String lastModifiedDate;
		public final long length;
	
		public HReportFileRecord (String filename, long lastModified, long length) {
			this.filename = filename;
			// This uses the default-charset URLEncoder, so the encoded name is suitable for a link
			// query string.
			this.URLEncodedFilename = URLEncoder.encode(filename);
			this.lastModified = lastModified;
         // format date time string in locale sensitive format
		   DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		   Date date = new Date(lastModified);
			this.lastModifiedDate = df.format(date);
			this.length = length;
		}
	}
	
	/**
	 * Order listings from HReportFileRecord in order by most recent date-stamp.
	 */
	static final Comparator lastModifiedCmp = new Comparator() {
		public int compare (Object o1, Object o2) {
			// This sorts newest first. Equal timestamps return 1, so the TreeSet never treats two
			// files as duplicates; two files with the same time both stay in the set.
			long diff = ((HReportFileRecord) o1).lastModified - ((HReportFileRecord) o2).lastModified;
			return (diff < 0) ? 1 : ((diff > 0) ? -1 : 1);
		}
   };
	
   private String directory = null;      
   private String traceFileName;
   
   /**
    * Set the directory to read from and write to.
    * This method must be called before any attempt is made to write or read.
    * @param dir the absolute path to the common file area.
    */
	public void setDirectory (String dir) throws IOException {
	
	 	Properties props;
		FileInputStream configFile = null;
		String fullFilePath=null;
		
		fullFilePath = new File(dir, ENGINE_CONFIG_FILE).getPath();
 
 		try {
 			props = new Properties();
 			configFile = new FileInputStream(fullFilePath);
 			props.load(configFile);
 			// If the property is absent, directory becomes null and later reads fail with
 			// "directory not initialized".
 			directory = props.getProperty(HISTORICAL_REPORTING_DIR);
 			// a relative directory is one of the engine, which runs in the directory of its
 			// settings file
 			if (directory != null && !new File(directory).isAbsolute()) {
 				directory = new File(dir, directory).getPath();
 			}
 		} catch (FileNotFoundException e) {
 			throw new IOException("File "+fullFilePath+" not found");
 		} catch (IOException e) {
 			throw new IOException("IO Exception : Some problem in "+fullFilePath);
 		} finally {
 			if (configFile != null) {
 				try {
					configFile.close();
				} catch (IOException e) {
						// there is not much we can do at this stage.
				}
 			}
		
      }
	}

    /**
     * Well-defined method to retrieve a list of files from this the 
     * common file area.
     *
     * @return the iterator object containing list of files sorted by time stamp.
     * Each list item is an HReportFileRecord.
     */
	public Iterator listLogRecord () throws IOException {
	   if (directory == null) {
			throw new IOException("directory not initialized");
		}
					
		//TreeSet will provide an ordered set of attributes from each file contained in the list
        TreeSet fileList = new TreeSet(lastModifiedCmp);
        File dir = new File(directory);
        // dir.list returns null when the directory does not exist or cannot be read, and the loop
        // below would then throw NullPointerException.
        String [] files = dir.list( new FilenameFilter() { 
			public boolean accept(File dir, String name) {
		     	return name.endsWith(REPORT_FILE_EXTENSION); 
			} 
		} );
		for (int i=0; i< files.length; i++) {
		  	File file = new File(dir,files[i]);
		    // This drops files that were removed between the listing and this check.
		    if (file.exists()) {
			  HReportFileRecord report = new HReportFileRecord(files[i],file.lastModified(),file.length());
			  fileList.add(report);
		    }
        }
		return fileList.iterator();
	}
	
	/**
	 * this method is used to read a file by filename from the common file area.  The intent 
    * is to provide the filename to the user via an link in the HistoricalReportsList
	 * @return BufferedReader that users can read line-based information from like the readline() method
	 */
	public BufferedReader readFile(String filename) throws IOException {
	  if (directory == null) {
	     throw new IOException("directory not initialized");
	  }
      
      // only the plain file name is used so reads stay inside the common directory
      File file = new File(directory, new File(filename).getName());
      FileReader filereader = new FileReader(file);
      BufferedReader in = new BufferedReader(filereader);  
		
	  return in;
	}
}
