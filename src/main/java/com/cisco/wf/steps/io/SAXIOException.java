package com.cisco.wf.steps.io;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * An XML parse failure reported as an I/O failure, so that readers of an
 * XML document only have to handle IOException. The parser's exception is
 * the cause.
 */
public class SAXIOException extends IOException {

    public SAXIOException(String msg, SAXException cause) {
        super(msg + ": " + cause.getMessage(), cause);
    }
}
