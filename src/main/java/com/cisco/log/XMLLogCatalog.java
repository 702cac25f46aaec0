/*
 * Builds a log catalog from an XML document of alarm definitions, read with a SAX parser. The
 * constructor installs an anonymous content handler: a CatalogList element sets the facility and
 * subfacility, an AlarmDefinition element starts a LogDefinition, and String, Int, Long and Float
 * elements build LogParameters. Text between tags is gathered in a buffer that endElement reads to
 * fill in descriptions, explanations and actions. Each finished definition goes through
 * addDefinition into a map keyed by mnemonic, which backs definition lookup and key enumeration.
 * The nested Loader finds the XML resource for a base name and locale and builds the catalog,
 * using the Xerces SAX parser class by default.
 */
package com.cisco.log;

public class XMLLogCatalog extends LogCatalog {

  /**
   * Definitions keyed by mnemonic; a later definition with the same mnemonic replaces the earlier
   * one.
   */
  private final java.util.Map lookup = new java.util.HashMap(10);
  private final java.util.Locale locale;
 
  /**
   * Constructs an XMLLogCatalog.<br> 
   */
  protected XMLLogCatalog() {
    super();
    // Catalogs built with this constructor report a null locale, because getLocale returns this
    // field.
    this.locale = null;
  }
  
  /**
   * Constructs an XMLLogCatalog.<br> 
   * This catalog reads an XML file containing statically
   * defined messages for a given subsystem.  A message
   * object will be created and registered with this catalog 
   * for each message in the XML file.
   *  
   * @param stream Stream from which to read the XML document
   */
  public XMLLogCatalog(final java.io.InputStream stream, final org.xml.sax.XMLReader parser, final String locale) throws java.io.IOException, org.xml.sax.SAXException {
    // The real facility and subfacility are set later, when the handler meets the CatalogList
    // element.
    super("", ""); // invalid name
    // With no locale string, the locale comes from LogCatalog's own getLocale, not from this
    // class's override.
    this.locale = locale == null ? 
      super.getLocale() : 
      com.cisco.util.ResourceBundle.getLocaleFromString(locale);
    
    // use the 3rd Party parser, setting the properties
    // which we need
    parser.setFeature("http://xml.org/sax/features/validation", false);            
    parser.setContentHandler(  
      new org.xml.sax.ContentHandler() {
        
        // Holds the text seen since the last start tag, which endElement reads; a parser may
        // deliver it in several characters() calls.
        private String value = null;
        private LogDefinition definition;
        private LogParameter param;
        private java.util.List parms = new java.util.ArrayList(10);
        
        // The ParamName attribute serves as both name and description; ParamNameText and
        // ParamHelpText later replace the description and explanation. Without a ParamName
        // attribute the name stays null and the LogParameter constructor throws
        // NullPointerException.
        private void setParameter(final String type, final org.xml.sax.Attributes attributes) {
          String name = null;
          for (int i = 0; i < attributes.getLength(); i++) { 
            final String key = attributes.getQName(i);
            final String value = attributes.getValue(i).trim();            
            if (key.equals("ParamName")) {
              name = value;
            }
          }
          this.param = new LogParameter(name, name, type, null);
        }
        
        private void save() {
        }
        
        private void initialize(final org.xml.sax.Attributes attributes) {  
          String mnemonic = null;
          // DEBUG is kept when Severity is absent or matches none of the levels below, so the
          // debug level strings are never matched.
          Level level = LogLevels.DEBUG;
          for (int i = 0; i < attributes.getLength(); i++) { 
            final String key = attributes.getQName(i);
            final String value = attributes.getValue(i).trim();            
            if (key.equals("Name")) {  
              mnemonic = value;
            }
            else if (key.equals("Severity")) {
              String sev = value;
              // The value must contain "_ALARM", or substring gets -1 and throws; "ERROR_ALARM"
              // yields "ERROR", and "CRITICAL_ALARM" maps to FATAL because FATAL_STRING is
              // "CRITICAL".
              sev = sev.substring(0, sev.indexOf("_ALARM"));
              if (sev.equals(LogLevels.EMERGENCY_STRING)) 
                level = LogLevels.EMERGENCY;
              else if (sev.equals(LogLevels.ALERT_STRING)) 
                level = LogLevels.ALERT;
              else if (sev.equals(LogLevels.FATAL_STRING)) 
                level = LogLevels.FATAL;
              else if (sev.equals(LogLevels.ERROR_STRING)) 
                level = LogLevels.ERROR;
              else if (sev.equals(LogLevels.WARNING_STRING))
                level = LogLevels.WARNING;
              else if (sev.equals(LogLevels.NOTIFY_STRING))
                level = LogLevels.NOTIFY;
              else if (sev.equals(LogLevels.INFO_STRING))
                level = LogLevels.INFO;
            }
          }  
          this.definition = new LogDefinition(mnemonic, level);
          // Clearing here keeps parameters of the previous alarm out of this one.
          this.parms.clear();
        }
        
        public void setDocumentLocator(@SuppressWarnings({"unused"}) org.xml.sax.Locator locator) {
          // no-op
        }
        
        public void startDocument() throws org.xml.sax.SAXException {
          // no-op
        }
        
        public void endDocument() throws org.xml.sax.SAXException {
          // no-op
        }
        
        public void processingInstruction(@SuppressWarnings({"unused"}) String target, @SuppressWarnings({"unused"}) String data) {
          // no-op
        }
        
        public void startPrefixMapping(@SuppressWarnings({"unused"}) String prefix, @SuppressWarnings({"unused"}) String uri)
          {
          // no-op
        }
        
        public void endPrefixMapping(@SuppressWarnings({"unused"}) String prefix)
                   throws org.xml.sax.SAXException {
          // no-op
        }
        
        public void startElement(@SuppressWarnings({"unused"}) String namespaceURI, @SuppressWarnings({"unused"}) String localName, final String rawName, final org.xml.sax.Attributes atts)
                      throws org.xml.sax.SAXException { 
          // Resetting at every start tag means endElement sees only the text since the most recent
          // start tag, which is the leaf element's text.
          this.value = "";
          if (rawName.equals("CatalogList")) {            
            // The first attribute is split at the first hyphen: "A-B-C" gives facility "A" and
            // subfacility "B-C"; a name with no hyphen gives an empty subfacility.
            String name = atts.getValue(0).trim(); 
            final int index = name.indexOf('-');
            final String facility;
            final String subfacility;
            if (index >= 0) {
              facility = name.substring(0, index);
              subfacility = name.substring(index+1);
            }
            else {
              facility = name;
              subfacility = "";
            }
            ((LogCatalog) XMLLogCatalog.this).set(facility, subfacility);
          }
          else if (rawName.equals("AlarmDefinition")) {
            initialize(atts);
          }
          else if (rawName.equals("String") || rawName.equals("Int") || rawName.equals("Long") ||  rawName.equals("Float")) {
            setParameter(rawName, atts);
          }
        }
        
        public void endElement(@SuppressWarnings({"unused"}) String namespaceURI, @SuppressWarnings({"unused"}) String localName, final String rawName)
                    throws org.xml.sax.SAXException {
          this.value = this.value.trim();
          if (rawName.equals("ParamNameText")) {
            // Relies on the enclosing type element's start tag having created this.param.
            this.param.setDescription(this.value);
          }
          else if (rawName.equals("ParamHelpText")) {
            this.param.setExplanation(this.value);
          }
          else if (rawName.equals("Explanation")) {
            this.definition.setExplanation(this.value);
          }
          else if (rawName.equals("RecommendedAction")) {
            this.definition.setAction(this.value);
          }
          else if (rawName.equals("Description")) {
            this.definition.setDescription(this.value);
          }
          else if (rawName.equals("String") || rawName.equals("Int") || rawName.equals("Long") ||  rawName.equals("Float")) {
            // The parameter is added only when its type element closes, after its ParamNameText
            // and ParamHelpText children have updated it.
            this.parms.add(this.param);
          }
          else if (rawName.equals("AlarmDefinition")) {
            if (this.definition != null) {
              // The collected list is handed over before registration, so the definition is stored
              // with its parameters.
              this.definition.addParameters(this.parms);
              XMLLogCatalog.this.addDefinition(this.definition);
            }
          }
        }
        
        public void characters(char[] ch, int start, int end)
                    throws org.xml.sax.SAXException {         
          // SAX passes a length as the third argument, so this appends exactly the delivered
          // characters.
          this.value += new String(ch, start, end);
        }
  
        public void ignorableWhitespace(@SuppressWarnings({"unused"}) char[] ch, @SuppressWarnings({"unused"}) int start, @SuppressWarnings({"unused"}) int end)
                    throws org.xml.sax.SAXException {
          // no-op
        }
        
        public void skippedEntity(@SuppressWarnings({"unused"}) String name)
                   throws org.xml.sax.SAXException {
          // no-op
        }
      }
    );
    parser.parse(
      new org.xml.sax.InputSource(
        new java.io.InputStreamReader(stream)
      )
    );
  }
    
  protected LogDefinition handleGetDefinition(final String mnemonic) {
    // Returns null for a mnemonic that no AlarmDefinition supplied.
    return (LogDefinition)this.lookup.get(mnemonic);
  }
  
  protected java.util.Enumeration handleGetKeys() {
    return com.cisco.util.Collections.enumeration(this.lookup.keySet());
  }
 
  public java.util.Locale getLocale() { 
    return this.locale;
  }
  
  public void addDefinition(final LogDefinition definition) {
    // Stores the definition, then links it back to this catalog.
    this.lookup.put(definition.getMnemonic(), definition);
    definition.set(this);
  }  
  
  public static class Loader implements com.cisco.util.ResourceBundle.Loader {
    
    protected com.cisco.util.ResourceBundle load(final String basename, final String locale, final ClassLoader loader, final String parser) throws Exception {      
      // Dots become slashes and the locale is appended as given: base name "a.b.Msgs" with locale
      // "_fr" gives "a/b/Msgs_fr.xml".
      final String resName = basename.replace('.', '/') + locale + ".xml";
      java.io.InputStream stream = null;
      // Falls back to the system class loader when no loader is supplied.
      if (loader != null)
        stream = loader.getResourceAsStream(resName);
      else 
        stream = ClassLoader.getSystemResourceAsStream(resName);
      
      if (stream != null) {
        try {
          if (!(stream instanceof java.io.BufferedInputStream)) {
            stream = new java.io.BufferedInputStream(stream);
          }
          // The constructor parses the whole stream, so closing it in finally happens only after
          // the catalog is complete.
          return new XMLLogCatalog(stream, org.xml.sax.helpers.XMLReaderFactory.createXMLReader(parser), locale);
        }
        finally {
          try {
            stream.close();
          }
          catch (java.io.IOException e) {
            // ignore
          }
        }
      }
      // A null result means no resource exists under that name.
      return null;
    }
    
    public com.cisco.util.ResourceBundle load(final String basename, final String locale, final ClassLoader loader) throws Exception {
      // The parser class is looked up once and cached in saxParserClass; only its name is passed
      // on to XMLReaderFactory.
      return load(basename, locale, loader, (saxParserClass == null ? 
                                      (saxParserClass = classForName("org.apache.xerces.parsers.SAXParser")) : 
                                      saxParserClass).getName()); 
    }
    
    static Class saxParserClass;
    /**
     * A missing class is rethrown as NoClassDefFoundError carrying the same message.
     */
    static Class classForName(String className) {
      try {
        return Class.forName(className);
      } catch (ClassNotFoundException x) {
        NoClassDefFoundError error = new NoClassDefFoundError(x.getMessage());
        throw error;
      }
    }

  }
}
