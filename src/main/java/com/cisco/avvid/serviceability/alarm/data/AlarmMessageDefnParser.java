package com.cisco.avvid.serviceability.alarm.data;

import com.cisco.avvid.serviceability.alarm.service.Logger;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class implements the parser for alarm catalogs.
 * It returns an alarm catalog based on an xml file passed into it.
 */

public class AlarmMessageDefnParser {

	/** 
	 * This methods parses a catalog and returns an AlarmCatalog object as a result.
	 * @param pathName the name of the path where the alarm catalog can be found
         */
	public AlarmCatalog parseCatalog(String pathName) {
		CatContentHdlr catHdlr = new CatContentHdlr();
		CatErrorHdlr errHdlr = new CatErrorHdlr();
		try {
			InputSource in = new InputSource(new FileReader(pathName));
			// The cast needs the configured reader to be Xerces' SAXParser; any other class throws
			// ClassCastException, which is not caught.
			SAXParser parser = (SAXParser)XMLReaderFactory.createXMLReader(Configurator.getConfigurator().getParserName());
			// The catalog is not checked against a DTD; ill-formed XML still raises SAXException.
			parser.setFeature("http://xml.org/sax/features/validation", false);
			// Both external entity kinds are off, so catalog files cannot pull in outside content.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(catHdlr);
			parser.setErrorHandler(errHdlr);
			parser.parse(in);
			// Returns whatever catalog the handler built once parsing finished.
			return catHdlr.getCatalog();
		} catch (FileNotFoundException fe) {
			Logger.trace("Catalog File Not Found   " + fe.getMessage(), 1);
		} catch (IOException ioe) {
			Logger.trace("Error reading " + pathName + " " + ioe.getMessage(), 1);
		} catch (SAXException sxe) {
			Logger.trace("Error in parsing: " + pathName + " " + sxe.getMessage(), 1);
		}
		// Null means the catalog could not be read or parsed; the cause is only traced.
		return null;
	}
}
