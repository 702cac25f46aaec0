package com.cisco.avvid.serviceability.alarm.data;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class creates a filter for the catalog lists
 */
class ExtensionFilter implements FilenameFilter {
  
   /**
    * This method will accept the files only if the files end in .xml
    * Will ignore anything else.
    *
    * @param File Path name of the file
    * @param String Name of the file (including the extension .xml, htm, txt, etc.)
    * @return true if the name ends in .xml
    */
   public boolean accept(File path, String name) {
     // Case-sensitive, so ".XML" files are skipped.
     return name.endsWith(".xml");
   }
}
