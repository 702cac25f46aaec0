package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class implements the File API to access the file directly.
 */
public class FileAccessor extends DataSource{

    /**Configurator*/
    private Configurator con = Configurator.getConfigurator();

    /**Contains the alarm catalog list*/
    private Vector catalogList = new Vector();

    /**This is blank file API implementation */
    public void addListener(DataSourceListener list){}

    /**
     * This method parses the catalog files and keeps
     * the resulting alarm catalogs.
     */
    private void initialize(){
      //local data
      AlarmCatalog catalog = null;
      AlarmMessageDefnParser parser = new AlarmMessageDefnParser();

      //parse every catalog file in the catalog list
      for(Enumeration catNames = con.getCatalogList().elements();
         catNames.hasMoreElements();){
            // The full path is working directory, then data path, then file name, for example
            // user.dir/Catalog/a.xml.
            String catName =  System.getProperty("user.dir") +
                                 System.getProperty("file.separator") +
                                 Configurator.getConfigurator().getDataPath() +
                                 System.getProperty("file.separator") +
                                 (String)catNames.nextElement();
            
            Logger.trace("Catalog Name is == " + catName, 2);
           
            // A file that fails to parse returns null and is left out, and the rest still load.
            if((catalog = parser.parseCatalog(catName)) != null)
                catalogList.addElement(catalog);
         }
      }

    /**
     * Constructor
     */
    public FileAccessor(){
        // Every file is parsed once, here at construction. Later changes need a new accessor.
        initialize();
    }

    /**
     * Nothing to close for files
     */
    public void close(){}

    /**
     * Implemented file API to get catalog elements
     */
    public Enumeration getCatalogElements(){
        return catalogList.elements();
    }

    /**
     * Implemented method
     */
    public void removeListener(DataSourceListener list){}
}
