/*
 * A string message field holding microapp error text under MICROAPP_ERROR_TEXT_TAG, built empty,
 * read from a stream, or built from a value.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class 
Ged125MicroappErrorText
    extends Ged125StringMessageField
{
    //
    //  construct
    //
    Ged125MicroappErrorText()
    {
	super();
    }

    Ged125MicroappErrorText(short tag, short length, Ged125InputStream in)
	throws IOException
    {
	super(tag, length, in);
    }

    public
    Ged125MicroappErrorText(String value)
    {
	super(MICROAPP_ERROR_TEXT_TAG, value, 255);
    }
}
