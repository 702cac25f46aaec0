/*
 * Loads XML log catalogs through the superclass, and reports each IOException or SAX failure on
 * the given log before rethrowing it unchanged. The parser for the public three-argument load is
 * read from com.cisco.log.xml.parser on each call.
 */
package com.cisco.log.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.XMLLogCatalog;
import com.cisco.util.ConfigProperties;
import com.cisco.util.ResourceBundle;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLLogCatalogLoader extends XMLLogCatalog.Loader implements Mnemonics, Constants, LogLevels {

    private final ConfigProperties config;
    private final Log log;

    private XMLLogCatalogLoader() { config = null; log = null; }
    public XMLLogCatalogLoader(final ConfigProperties config, final Log log) {
      this.config = config;
      this.log = log;
    }

    protected ResourceBundle load(final String basename, final String locale, final ClassLoader loader, final String parser) throws Exception {
      // Used only in messages. Basename "a.b.Msgs" with locale "_fr" gives "a/b/Msgs_fr.xml".
      final String resName = new StringBuffer().append(basename.replace('.', '/')).append(locale).append(".xml").toString();
      try {
        return super.load(basename, locale, loader, parser);
      }
      catch (final IOException e) {
        // The log here is the one given to the constructor, the log manager's own log.
        log.log(UNABLE_LOAD_CATALOG, new Object[] { resName, e });
        throw e;
      }
      catch (final SAXParseException e) {
        // This catch must come before the SAXException catch because SAXParseException is its
        // subclass. It logs at WARNING with the public id, system id, line, column and wrapped
        // exception.
        log.log(XML_PARSING_ERROR, WARNING, new Object[] { resName, e.getPublicId(), e.getSystemId(), new Integer(e.getLineNumber()), new Integer(e.getColumnNumber()), e, e.getException() });
        throw e;
      }
      catch (final SAXException e) {
        log.log(UNABLE_LOAD_CATALOG, new Object[] { resName, e, e.getException() });
        throw e;
      }

    }

    public ResourceBundle load(final String basename, final String locale, final ClassLoader loader) throws Exception { return load(basename, locale, loader, config.getProperty("com.cisco.log.xml.parser")); }
}
