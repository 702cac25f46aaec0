package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class determines the alarm configuration information. If
 * a setting is missing from the configuration file, the default
 * filter, handler, port number and path will be used to run the
 * alarm service.<p>
 *
 * The default configuration file is AlarmService.ini, if this file
 * cannot be read or does not exist, alarm service will run with
 * Default configuration.
 */
public class Configurator {

    /** SimpleDateFormat */
    private final SimpleDateFormat FORMATTER = new SimpleDateFormat ("MMM dd hh:mm:ss.SSS zzz");

    //Constants

    /** CATALOGLIST */
    private final String CATALOG_KEYWORD = "CATALOGLIST";

    /** ServiceHandler keyword */
    private final String SERVICE_HANDLER_KEYWORD = "SERVICEHANDLER_";

    /** DataAccessor keyword */
    private final String DATA_ACCESSOR_KEYWORD = "DATA_ACCESSOR";

    /** DefaultHandler keyword */
    private final String DEFAULT_HANDLER_KEYWORD = "DEFAULTHANDLER_";

    /** Port info */
    private final String PORT_INFO = "PORT";

    /** Alarm Service default port number */
    private final int DEFAULT_PORT = 1444;

    /** Default Handler */
    private final String[] DEFAULT_HANDLER = {"Syslog", "com.cisco.avvid.serviceability.alarm.handler.SyslogAlarmHandler"};

    /** Default Data Accessor */
    private final String DEFAULT_DATA_ACCESSOR = "com.cisco.avvid.serviceability.alarm.data.FileAccessor";

    /** Default filter is String Severity : INFORMATIONAL (it's actually an INT) */
    private final String DEFAULT_SEVERITY = "6";

    /** Default filter is String Severity for SNMP: INFORMATIONAL (it's actually an INT) */
    private final String DEFAULT_SEVERITY_SNMP = "INFORMATIONAL_ALARM";

    /** Configurator */
    private static Configurator config = null;

    /** Config file */
    private static String initFile = "AlarmService.ini";

    /** Config file this instance was loaded from */
    private String configFile = null;

    /** Properties for holding info like Severity, Handler and Catalog Path */
    private Properties cfp = null;

    /** AlarmCatalogList */
    private Vector catalogList = null;

    /** ServiceHandler */
    private Hashtable serviceHandlers = null;

    /** Default handler name */
    private String defaultHandler = null;

    /** Hashtable: severity and individual INT numberical representation */
    private Hashtable severity_list = null;

    /** Hashtable: SNMP severity and individual INT numberical representation */
    private Hashtable snmp_sev = null;

    /** Default filter */
    private final int DEFAULT_SYSLOG_FILTER = 6;

    /** Highest syslog severity number */
    private final int MAX_SYSLOG_SEVERITY = 7;

    /** Least syslog number */
    private final int MINI_SYSLOG_SEVERITY = 0;

    /** Output stream */
    private FileOutputStream outfile;

    /** SNMPHanlerSleep parameter, default 2 min (120 seconds). Unit: milliseconds */
    private long snmpHanlderSleep = 120000;

    /** SNMP handler sleep interval keyword */
    private final String SNMP_HANLDER_SLEEP_INTERVAL = "SNMPHANDLER_SLEEP_INTERVAL";

    /**
     * This method returns the date formatter
     *
     * @return SimpleDateFormat formatter for time stamps
     */
    public SimpleDateFormat getFormatter(){
        return FORMATTER;
    }

    /**
     * This method returns the SyslogServer IP Address if there
     * was one provided in the configuration file.
     *
     * @param none
     * @return String IP Address of the syslog server
     */
    public String getSyslogServer(){
        String servername = cfp.getProperty("SYSLOG_SERVER", "localhost");
        
        if (servername.equals(""))
            servername = "localhost";

        return servername;
    }

    /**
     * This method updates the config. file
     *
     * @param String Updated Syslog Server (name or IP Address)
     * @return none
     */
    public void setSyslogServer(String servername){
        cfp.put("SYSLOG_SERVER", servername);
        updateConfig("SYSLOG_SERVER", servername);
    }

    /**
     * Membership initialization
     *
     * @param none
     * @return none
     */
    private void initialize(){
        initCatalogList();
        initServiceHandler();
        Enumeration names = serviceHandlers.keys();
        while(names.hasMoreElements()){
            String key = (String)names.nextElement();
            
            Logger.trace("Service Handler Key: "+ key, 2);
            Logger.trace("Service Handler Value: "+(String)serviceHandlers.get(key), 2);
        }
    }

    /**
     * When the user passes the Severity name, this
     * method will initialize the hashtable with name
     * and the numerical representation. This method
     * offers user an easy way to pass in the severity
     * by name instead of by number.
     *
     * @param none
     * @return none
     */
    private void init_severity(){
        severity_list = new Hashtable(13);
        
        severity_list.put("EMERGENCY_ALARM", new Integer(0));
        severity_list.put("ALERT_ALARM", new Integer(1));
        severity_list.put("CRITICAL_ALARM", new Integer(2));
        severity_list.put("ERROR_ALARM", new Integer(3));
        severity_list.put("WARNING_ALARM", new Integer(4));
        severity_list.put("NOTICE_ALARM", new Integer(5));
        severity_list.put("INFORMATIONAL_ALARM", new Integer(6));
        severity_list.put("DEBUG_ALARM", new Integer(7));
    }

     /**
     * This method will map the severity that's passed into Integer type.
     * If the severity is given as a name instead of an int,
     * this will translate the severity.
     * Else, if you received a seveirty with an int, this method will
     * return it back to you.
     *
     * @param String severity name or number
     * @return String value that's mapped
     */
    public String mapSeverity(String sev){
        //Default value.
        if(sev == null || sev.equals("")){
            return DEFAULT_SEVERITY;
        }

        try{
            // Any numeric string is returned as is, even one outside 0-7. An unknown name is also
            // returned unchanged.
            int i = Integer.parseInt(sev, 10);
            return sev;
        }
        catch (NumberFormatException e){
            Integer i = (Integer)severity_list.get(sev);
            if(i == null)
                return sev;
            else
                return i.toString();
        }
    }

    /**
     * This method gets the log priority level, and will have
     * the default value if none provided.
     *
     * @return int Default value is 1, else get from config file
     */
    public int getLogPriority(){
        try{
            // Non-numeric values and values of 4 or more fall back to 1. Negative values pass
            // through.
            if(Integer.parseInt(cfp.getProperty("LOG_LEVEL", "1")) < 4)
                return Integer.parseInt(cfp.getProperty("LOG_LEVEL", "1"));
            else
                return 1;//value of 4+ is invalid
        }
        catch(NumberFormatException e){
            return 1;
        }
    }

    /**
     * This method gets the SnmpHandler sleep interval. Default
     * value is 2 mins (120 seconds).
     *
     * @param none
     * @return long Milliseconds
     */
    public long getSnmpSleepInterval(){
        String sleep = cfp.getProperty(SNMP_HANLDER_SLEEP_INTERVAL, "120000");

        try{
            // If parsing fails, the last good value is kept, which starts at 120000 ms.
            snmpHanlderSleep = Long.parseLong(sleep);
        }
        catch(NumberFormatException e){
            Logger.trace("Number format error in SNMPHANDLER_SLEEP_INTERVAL parameter " +
                                e.getMessage(), 2);
        }

        return snmpHanlderSleep;
    }

    /**
     * This method will load the alarm cofiguration file.
     * If the file cannot be read, alarm service will run
     * on its default setting.
     *
     * @param String iniFile configuration file (full path)
     */
    protected Configurator(String iniFile){
        cfp = new Properties();
        configFile = iniFile;
        catalogList = new Vector();
        serviceHandlers = new Hashtable();

        init_severity();
        init_SNMPseverity();

        try{
            FileInputStream in = new FileInputStream(iniFile);
            cfp.load(in);
            // Runs before the handlers are read, so an out-of-range SYSLOG_SEVERITY is reset to 6
            // in memory only.
            checkSyslogFilter();
            in.close();
        }
        catch(FileNotFoundException ex){
            Logger.trace("Could not load config file [" + iniFile +
                    "] due to " + ex, 1);
        }
        catch(IOException e){
            Logger.trace("Could not load config file [" + iniFile +
                    "] due to " + e, 1);
        }

        // Runs even when the file failed to load, so the default Syslog handler and the default
        // catalog path still apply.
        initialize();
    }

    /**
     * Same as the above constructor, except this constructor
     * uses the default configuration file, which is the
     * AlarmService.ini.
     *
     * @param none
     */
    protected Configurator(){
        this(initFile);
    }

    /**
     * This method returns the FULL data accessor classname that
     * will tell Alarm Service how to retrieve the catalog. This
     * method needs to be called in order to get the correct
     * Data Accessor class name.
     *
     * @param none
     * @return String Data Accessor class name
     */
    public String getDataAccessorClass(){
        String dataAccessor = cfp.getProperty(DATA_ACCESSOR_KEYWORD);

       if(dataAccessor == null){
          Logger.trace("No data accessor found in AlarmService.ini.", 2);
          Logger.trace("Loading default file accessor.", 2);
          dataAccessor = DEFAULT_DATA_ACCESSOR;
       }

       return dataAccessor;
    }

    /**
     * This method returns the data filter level that's assigned
     * by the user or via the default value.
     *
     * @param none
     * @return int The filter level
     */
    public int getSyslogFilter(){
        String filter = cfp.getProperty("SYSLOG_SEVERITY", String.valueOf(DEFAULT_SYSLOG_FILTER));
        try{
            return Integer.parseInt(filter);
        }
        catch(NumberFormatException e){
            return DEFAULT_SYSLOG_FILTER;
        }
    }

    /**
     * This method sets the filter level when the user changes the filter.
     * This method also updates the config file to the most updated info.
     *
     * @param String Syslog filter level (INT. for system logger [0 - 7])
     * @return none
     */
    public void setSyslogFilter(String level){
        int filter = DEFAULT_SYSLOG_FILTER;

        try{
            int number = Integer.parseInt(level);
            // Values outside 0-7 become 6 and are written back to the file as 6.
            filter = (number >= MINI_SYSLOG_SEVERITY &&
                            number <= MAX_SYSLOG_SEVERITY)?number:DEFAULT_SYSLOG_FILTER;
        }
        catch(NumberFormatException e){
            Logger.trace("Number format error " + e.getMessage(), 2);
            //We come here with invalid number, thus default filter
            filter = DEFAULT_SYSLOG_FILTER;
        }

        cfp.put("SYSLOG_SEVERITY", String.valueOf(filter));
        updateConfig("SYSLOG_SEVERITY", String.valueOf(filter));
    }

    /**
     * This method initializes the list of catalogs.
     *
     * @param none
     * @return none
     */
    private void initCatalogList(){
        readCatalogFileNames(getDataPath());
    }

    /**
     * This method retuns the parser that's being used to parse
     * the XML files. Parser located from the Fully Qualified Classname.
     *
     * @param none
     * @return Returns the parser's Fully Qualified Classname.
     */
    public String getParserName(){
        return cfp.getProperty("PARSER_CLASS", "org.apache.xerces.parsers.SAXParser");
    }

    /**
     * This method returns the catalog list (files)
     *
     * @param none
     * @return Vector Catalog List
     */
    public Vector getCatalogList(){
        return catalogList;
    }

    /**
     * This method reads the catalog list (files) from a different directory
     * other than the default path and returns the catalog list.
     *
     * @param String directory, relative to the working directory, where
     *               the catalogs are located.
     * @return Vector Catalog List
     */
    public Vector getCatalogList(String path){
        // Appends to the existing list without clearing it, so calling this twice with the same
        // path lists the files twice.
        readCatalogFileNames(path);
        return catalogList;
    }

    /**
     * Reverse mapping of of the SNMP severity, that SnmpNotificationHandler
     * receives. Severity will be received in INT, this method will translate
     * it back using the local hashtable.
     *
     * @param String Severity in integer represntation
     * @return String Alarm severity in String representation
     */
    public String reverseMap(String sev){
        if(sev == null || sev.equals("")){
            return DEFAULT_SEVERITY_SNMP;
        }

        try{
            Integer i = new Integer(sev);
            
            String severity = (String)snmp_sev.get(i);
            //If there was no match, return the same to the requestor
            if(severity == null)
                return sev;
            else
                return severity;
        }
        catch (NumberFormatException e){
            return sev;
        }
    }

    /**
     * This method loads the service handlers from the configuration
     * file. Handler keys have to be in one format:
     *         1. SERVICEHANDLER_<handler name>
     * or      2. DEFAULTHANDLER_<handler name>
     *
     * Keys in other formats are ignored. If no default handler is
     * configured, the Syslog handler is used as the default.
     *
     * @param none
     * @return none
     */
    private void initServiceHandler(){
        String name = null;
        String method = null;

        for(Enumeration e = cfp.propertyNames();
            e.hasMoreElements();){

            //This is going to be the key
            String key = (String)e.nextElement();

            //Checking for direct access key first
            if(key.startsWith(SERVICE_HANDLER_KEYWORD) ||
               key.startsWith(DEFAULT_HANDLER_KEYWORD)){
                // The name is everything after the first underscore, so SERVICEHANDLER_SNMP gives
                // "SNMP". A name in both forms stores one entry, and the value read last wins.
                name = key.substring(key.indexOf("_") + 1);
                method = cfp.getProperty(key);
                serviceHandlers.put(name, method);

                // With several DEFAULTHANDLER_ keys, which one ends up as the default depends on
                // Properties enumeration order.
                if(key.startsWith(DEFAULT_HANDLER_KEYWORD))
                    defaultHandler = name;
            }
        }

        //If no default handler was found, we are going to load
        //the "Syslog" handler as the default.
        if(defaultHandler == null){//Load default Syslog handler
            Logger.trace("Loading default handler.", 2);

            serviceHandlers.put(DEFAULT_HANDLER[0], DEFAULT_HANDLER[1]);
            defaultHandler = DEFAULT_HANDLER[0];
        }
    }

    /**
     * This method reads in catalog file names in as a list from
     * the directory specified. Whenever other types of file shows
     * up, alarm service will ignore those files.
     *
     * @param String name of the directory, relative to the working directory
     * @return none
     */
    private void readCatalogFileNames(String path){
        try{
            File f =
              new File(System.getProperty("user.dir") + System.getProperty("file.separator") + path);
            // list() returns null if the directory is missing, and the loop then throws. The catch
            // block logs it and leaves the list unchanged.
            String[] names = f.list(new ExtensionFilter());
          
            for(int i = 0; i < names.length; i++)
               catalogList.addElement(names[i]);
        }
        catch(Exception e){
            Logger.trace("Error in reading catalog file names under <" + path +
                   "> directory" + "due to " + e, 1);
        }
    }

    /**
     * This method returns the default handler that's set by the user
     * in the configuration file, that's outside this program.
     *
     * @param none
     * @return String
     */
    public String getDefaultHandlerName(){
        return defaultHandler;
    }

    /**
     * Gets the handler and all the handler paths
     *
     * @param none
     * @return Hashtable
     */
    public Hashtable getServiceHandler(){
        return serviceHandlers;
    }

    /**
     * Checks to see whether the syslog filter is within
     * the range that's passed into the config file.
     *
     * @param none
     */
    private void checkSyslogFilter(){
        
        try{
            int filterLevel =
              Integer.parseInt(cfp.getProperty("SYSLOG_SEVERITY", String.valueOf(DEFAULT_SYSLOG_FILTER)));

            if(filterLevel < MINI_SYSLOG_SEVERITY ||
               filterLevel > MAX_SYSLOG_SEVERITY)
                cfp.put("SYSLOG_SEVERITY", String.valueOf(DEFAULT_SYSLOG_FILTER));
        }
        catch(NumberFormatException e){
            //We had NumberFormatException, thus something wrong, so reset to default
            cfp.put("SYSLOG_SEVERITY", String.valueOf(DEFAULT_SYSLOG_FILTER));
        }
    }

    /**
     * This method initializes the hashtable with
     * possible value of the SNMP serverity. This
     * is reverse mapping from mapSeverity.
     *
     * @param none
     * @return none
     */
    private void init_SNMPseverity(){
        snmp_sev = new Hashtable(13);
        
            snmp_sev.put(new Integer(0), "EMERGENCY_ALARM");
            snmp_sev.put(new Integer(1), "ALERT_ALARM");
            snmp_sev.put(new Integer(2), "CRITICAL_ALARM");
            snmp_sev.put(new Integer(3), "ERROR_ALARM");
            snmp_sev.put(new Integer(4), "WARNING_ALARM");
            snmp_sev.put(new Integer(5), "NOTICE_ALARM");
            snmp_sev.put(new Integer(6), "INFORMATIONAL_ALARM");
            snmp_sev.put(new Integer(7), "DEBUG_ALARM");
    }

    /**
     * Gets the status whether the user want to see the
     * logs on screen or not.
     *
     * @return boolean true if logs will appear on screen
     */
    public boolean getScreenDisplay(){
        return Boolean.valueOf(cfp.getProperty("LOG_ON_SCREEN", "false"))
                      .booleanValue();
    }

    /**
     * Gets the path where all the catalog files are being saved.
     * Method returns the path name from the configuration file.
     *
     * @param none
     * @return String Path name, where the files are being saved.
     */
    public String getDataPath(){
        return cfp.getProperty("CATALOG_PATH", "Catalog");
    }

    /**
     * This method's purpose is to update the configuration file whenever
     * there is a change to be made for the it. For example, if the syslog
     * filter changes.
     *
     * @param String key "SYSLOG SEVERITY" or etc. to sepcify what key is
     *                   going to be updated.
     * @param String updatedValue to be updated based on the order of the argument
     */
    private void updateConfig(String key, String value){
        try{
            // Edits the file this instance was loaded from.
            File tempFile = new File(new File(configFile).getParent(), "temp.ini");
            BufferedReader reader = new BufferedReader(new FileReader(configFile));
            PrintWriter writer = new PrintWriter(new FileWriter(tempFile));
            String line = new String();
            boolean foundit = false;

            while((line = reader.readLine()) != null){
                // Prefix match, so a key such as SYSLOG_SERVER also rewrites any line that only
                // starts with that text. Every matching line is replaced.
                if(line.startsWith(key)){
                    foundit = true;
                    writer.println(key + "=" + value);
                }
                else
                    writer.println(line);
            }

            //We were unable to find the key, therfore we are going to
            //add more key to the list.
            if(!foundit)
                writer.println(key + "=" + value);

            reader.close();
            writer.close();

            //Delete the old file which has old content
            (new File(configFile)).delete();

            //Rename the new file temp.ini to the config file
            tempFile.renameTo(new File(configFile));
        }
        catch(FileNotFoundException ex){
            Logger.trace("Could not load config file [" + configFile +
                                    "] due to " + ex, 1);
        }
        catch(IOException e){
            Logger.trace("Could not update config file [" + configFile +
                                "] due to " + e, 1);
        }
    }

    /**
     * This method returns the most current Configurator instance,
     * if there is one. If config is null, then return new one.
     *
     * @param none
     * @return Configurator Most current instance
     */
    public static Configurator getConfigurator(){
        if(config == null)
            config = new Configurator();
        return config;
    }

    /**
     * This method returns the current Configurator instance,
     * if there is one. If config is null, then return new one
     * that will be using the path that you enter.<p>
     *
     * The "\" separator is added to the directory if it's missing.
     *
     * @param String PathName: path with AlarmService.ini in it
     * @return Configurator Current/New instance
     */
    public static Configurator getConfigurator(String pathName){
        String path = null;

        // Adds a backslash separator only, so the path form is meant for Windows.
        if(!pathName.endsWith("\\")){
            path = pathName + "\\" + initFile;
        }
        else
            path = pathName + initFile;

        // Once an instance exists, pathName is ignored.
        if(config == null)
            config = new Configurator(path);
        return config;
    }

    /**
     * This method returns the port number for serviceability to
     * use. Default port number is 1444.
     *
     * @param none
     * @return int Port number
     */
    public int getPort(){
        String port = cfp.getProperty(PORT_INFO);
        int portValue = DEFAULT_PORT;

        // A missing PORT makes parseInt fail, and the default 1444 is used.
        try{portValue = Integer.parseInt(port);}
        catch(Exception e){
            Logger.trace("No port number found in Alarm Service. Using default port number:" +
                                DEFAULT_PORT, 2);
        }
        
        return portValue;
    }
}
