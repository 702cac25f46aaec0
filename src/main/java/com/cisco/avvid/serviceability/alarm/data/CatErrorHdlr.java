package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * CatErrorHdlr handles the error encountered by the XML parser if
 * there is invalid XML that's passed in from the catalog file.
 *
 */
class CatErrorHdlr implements ErrorHandler{

    /**
     * Deals with warnings. Logs the warning and
     * stops the parsing.
     *
     * @param SAXParseException
     */
    public void warning(SAXParseException e) throws SAXException{
        // Warnings also abort the parse, just as errors do. The second argument to trace is the
        // log level, and warnings use the lower priority 3.
        Logger.trace("**Parsing warning** "
               + " Line " + e.getLineNumber()
               + " uri: " + e.getSystemId()
               + " message: " + e.getMessage(), 3);

        throw new  SAXException("Warning encountered");
    }

    /**
     * Deals with fatal errors. Logs the error and
     * stops the parsing.
     *
     * @param SAXParseException
     */
    public void fatalError(SAXParseException e) throws SAXException{
        Logger.trace("**Parsing Fatal Error** "
               + " Line " + e.getLineNumber()
               + " uri: " + e.getSystemId()
               + " message: " + e.getMessage(), 1);

        // Fatal errors and recoverable errors both stop parsing with a SAXException, logged at
        // level 1.
        throw new  SAXException("Fatal error encountered");
    }

    /**
     * Deals with errors. Logs the error and
     * stops the parsing.
     *
     * @param SAXParseException
     */
    public void error(SAXParseException e) throws SAXException {
        Logger.trace("**Parsing Error** "
               + " Line " + e.getLineNumber()
               + " uri: " + e.getSystemId()
               + " message: " + e.getMessage(), 1);

        throw new SAXException("Error encountered");
    }
}
