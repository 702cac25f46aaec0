package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;
import com.cisco.util.ResourceBundle;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.MissingResourceException;

/**
 * Base class to define a whole set of log messages including their
 * definitions and parameters.
 *
 * @see LogLevels
 * @see LogParameter
 * @see LogDefinition
 */
public abstract class LogCatalog extends ResourceBundle
       implements LogLevels {
  private String facility;
  private String subfacility;


  /**
   * @param args Catalogs class names.
   * For each catalog class, builds a AVVID XML representation and writes
   * it to a file named after the class in the current directory.
   */
  public static void main(final String args[])
         throws Exception {
    for (int n=0; n < args.length; n++) {
      // Each name must be a LogCatalog subclass whose no-argument constructor calls the
      // two-argument super constructor. Any failure propagates and skips the remaining names.
      final LogCatalog   catalog = (LogCatalog)(Class.forName(args[n]).newInstance());
      // The file is named after the class in the working directory, e.g. com.example.Msgs gives
      // com.example.Msgs.xml.
      final String fname = args[n]+".xml";
      FileWriter writer = null;
      try {
        writer = new FileWriter(fname);
        catalog.toXML(new IndentingPrintWriter(new PrintWriter(new BufferedWriter(writer))));
      } finally {
        if (writer != null) {
          // A failure on close is ignored so it does not replace an exception from toXML.
          try { writer.close(); } catch (final IOException ioe) {}
        }
      }
    }
  }
  
  /**
   * Always throws, so subclasses must pass a facility and sub-facility.
   */
  protected LogCatalog() {
    throw new IllegalStateException("invalid constructor");
  }

  public LogCatalog(final String facility,
                    final String subfacility) {
    if (facility == null) {
      throw new NullPointerException("invalid null log facility");
    }
    if (subfacility == null) {
      throw new NullPointerException("invalid null log sub-facility");
    }
    this.facility    = facility;
    this.subfacility = subfacility;
  }

  /**
   * Package-private reassignment with the same null checks as the constructor.
   */
  void set(final String facility,
           final String subfacility) {
    if (facility == null) {
      throw new NullPointerException("invalid null log facility");
    }
    if (subfacility == null) {
      throw new NullPointerException("invalid null log sub-facility");
    }
    this.facility    = facility;
    this.subfacility = subfacility;
  }

  /**
   * Lookup the specified definition.
   *
   * @param mnemonic The mnemonic to lookup.
   * @return The requested definition or <code>null</code> if not found.
   */
  protected abstract LogDefinition handleGetDefinition(String mnemonic);

  /*
   * Overrides <code>ResourceBundle.handleGetObject</code>.
   * Returns an Object that is a String containing the
   * message pattern of the matching definition.
   *
   * @see ResourceBundle#handleGetObject
   */
  protected Object handleGetObject(final String key) {
    // The ResourceBundle value for a key is the definition's message pattern, not the definition.
    // An unknown key gives null.
    final LogDefinition def = handleGetDefinition(key);
    return (def == null) ? null : def.getMessage();
  }

  /**
   * @return This catalog's facility.
   */
  public final String getFacility() { return facility; }

  /**
   * @return This catalog's sub-facility.
   */
  public final String getSubFacility() { return subfacility; }

  /**
   * Lookup the specified definition.
   *
   * @param mnemonic The mnemonic to lookup.
   * @return The requested definition.
   * @exception MissingResourceException if no definition is found.
   */
  public LogDefinition getDefinition(final String mnemonic)
         throws MissingResourceException {
    LogDefinition def = null;
    
    // Tries this catalog and each parent, and at each level its peers in chain order. Bundles that
    // are not LogCatalogs are passed over. The first non-null definition wins.
    for (ResourceBundle bundle=this; bundle != null; bundle=bundle.getParent()) {
      for (ResourceBundle peer=bundle; peer != null; peer=peer.getPeer()) {
        if (peer instanceof LogCatalog) {
          def = ((LogCatalog)peer).handleGetDefinition(mnemonic);
          if (def != null) { return def; }
        }
      }
    }

    // Reached only when no catalog in the whole chain knows the mnemonic.
    throw new MissingResourceException("Can't find resource",
                                       getClass().getName(),
                                       mnemonic);
  }

  /**
   * Generate an XML representation of this log catalog.
   */
  public void toXML(final PrintWriter out) throws IOException  {
    final IndentingPrintWriter pw = (out instanceof IndentingPrintWriter) ? (IndentingPrintWriter)out : new IndentingPrintWriter(out, 0);
    pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    pw.println("<AlarmDefinitionList xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\"");
    pw.println("xsi:noNamespaceSchemaLocation=\".\\AVVIDAlarm.xsd\">");
    try {
      // Each increaseIndent is undone in a finally block, so the closing tags stay aligned even if
      // a definition throws.
      pw.increaseIndent();
      pw.println("<CatalogList Catalog=\""+facility+"-"+subfacility+"\">");
      try {
        pw.increaseIndent();
        for (final Enumeration e=getKeys(); e.hasMoreElements();) {
          try {
            // A key that getDefinition cannot resolve is skipped instead of ending the document.
            final LogDefinition d=getDefinition((String)e.nextElement());
            d.toXML(pw);
          } catch (final MissingResourceException mre) {
            // Ignore.
          }
        }
      } finally {
        pw.decreaseIndent();
      }
      pw.println("</CatalogList>");
    } finally {
      pw.decreaseIndent();
    }
    pw.println("</AlarmDefinitionList>");
    // PrintWriter never throws on write errors, so checkError after the whole document is the only
    // way to see one.
    if (pw.checkError()) {
      throw new IOException("error generating xml for log catalog: "+getClass().getName());
    }
  }
}
