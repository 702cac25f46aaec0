/*
 * Represents a microapp context message that carries six optional settings: customer id, media
 * server set, locale, system and application media libraries, and currency. It is decoded from
 * tagged fields in a stream, built from typed arguments or from a string parameter table, and
 * written as those same tagged fields after the superclass part. Each setting is kept as a public
 * field and also as a tag-keyed entry in mfields, and only the map drives writeMSG.
 */
package com.cisco.ged125.io;

import com.cisco.text.LocaleFormat;
import com.cisco.util.Currency;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class
Ged125MicroappContext
    extends Ged125ServiceControlMessage
{
    //
    //  construct
    //
    Ged125MicroappContext()
    {
	// All six final fields must be assigned, so the no-argument form leaves every setting null and
	// mfields empty.
	super();
	this.customerId = null;
	this.mediaServerSet = null;
	this.locale = null;
	this.sysMediaLibrary = null;
	this.appMediaLibrary = null;
	this.currency = null;
    }

    Ged125MicroappContext(Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr, Ged125InputStream in)
	throws IOException
    {
	// The stream is not passed to the superclass, so every remaining byte is decoded as tagged
	// fields.
	super(mhdr, schdr);

	List mfields = new ArrayList(6);
	while (in.available() > 0)
	    {
		mfields.add(in.readMFIELD());
	    }
	// Locals collect the values because each final field may be set only once; a setting whose tag
	// never appears stays null.
	String customerId = null;
	String mediaServerSet = null;
	Locale locale = null;
	String sysMediaLibrary = null;
	String appMediaLibrary = null;
	Currency currency = null;
	for (Iterator i = mfields.iterator(); i.hasNext();)
	    {
		Ged125MessageField mfield = (Ged125MessageField) i.next();
		switch (mfield.tag)
		{
		case CUSTOMER_ID_TAG: {
		    customerId = ((Ged125CustomerId) mfield).value;
		    // Map entries are keyed by tag, so a repeated tag replaces the earlier field and its
		    // value.
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case MEDIA_SERVER_SET_TAG: {
		    mediaServerSet = ((Ged125MediaServerSet) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case LOCALE_TAG: {
		    locale = ((Ged125Locale) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case SYS_MEDIA_LIB_TAG: {
		    sysMediaLibrary = ((Ged125SysMediaLibrary) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case APP_MEDIA_LIB_TAG: {
		    appMediaLibrary = ((Ged125AppMediaLibrary) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		case CURRENCY_TAG: {
		    currency = ((Ged125Currency) mfield).value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		// Any tag other than the six settings stops decoding with InvalidObjectException.
		default:
		    throw new InvalidObjectException("illegal message field of type: " 
						     + mfield.tagString());
		}
	    }
	this.customerId = customerId;
	this.mediaServerSet = mediaServerSet;
	this.locale = locale;
	this.sysMediaLibrary = sysMediaLibrary;
	this.appMediaLibrary = appMediaLibrary;
	this.currency = currency;
    }

    public
    Ged125MicroappContext(int dialogueId,
			  int sendSeqNo,
			  String customerId,
			  String mediaServerSet,
			  Locale locale,
			  String sysMediaLibrary,
			  String appMediaLibrary,
			  Currency currency)
    {
	super(new Ged125ServiceControlMessageHeader(MICROAPP_CONTEXT,
						    dialogueId, sendSeqNo));
	// All six fields go into the map whatever their value, so each is always written; only
	// paramString skips null settings.
	this.customerId = customerId;
	Ged125MessageField mfield = new Ged125CustomerId(customerId);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.mediaServerSet = mediaServerSet;
	mfield = new Ged125MediaServerSet(mediaServerSet);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.locale = locale;
	mfield = new Ged125Locale(locale);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.sysMediaLibrary = sysMediaLibrary;
	mfield = new Ged125SysMediaLibrary(sysMediaLibrary);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.appMediaLibrary = appMediaLibrary;
	mfield = new Ged125AppMediaLibrary(appMediaLibrary);
	this.mfields.put(new Short(mfield.tag), mfield);
	this.currency = currency;
	mfield = new Ged125Currency(currency);
	this.mfields.put(new Short(mfield.tag), mfield);
    }

    public
    Ged125MicroappContext(Hashtable paramTable)
    {
	// Missing string keys give null settings, but a missing dialogueid or sendseqno makes
	// Integer.parseInt throw NumberFormatException; currency is always wrapped in a new Currency,
	// even when its key is absent.
	this(Integer.parseInt((String) paramTable.get("dialogueid")),
	     Integer.parseInt((String) paramTable.get("sendseqno")),
	     (String) paramTable.get("customerid"),
	     (String) paramTable.get("mediaserverset"),
	     LocaleFormat.parseLocale((String) paramTable.get("locale")),
	     (String) paramTable.get("sysmedialibrary"),
	     (String) paramTable.get("appmedialibrary"),
	     new Currency((String) paramTable.get("currency")));
    }

    protected void
    writeMSG(Ged125OutputStream out)
	throws IOException
    {
	super.writeMSG(out);
	// Fields are written in HashMap iteration order; the stream constructor accepts them in any
	// order because it switches on each tag.
	for (Iterator i = this.mfields.values().iterator(); i.hasNext();)
	    {
		out.writeMFIELD((Ged125MessageField) i.next());
	    }
    }

    public String 
    paramString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append(super.paramString());
	if (this.customerId != null)
	    {
		buf.append(",customerId=").append(this.customerId);
	    }
	if (this.mediaServerSet != null)
	    {
		buf.append(",mediaServerSet=").append(this.mediaServerSet);
	    }
	if (this.locale != null)
	    {
		buf.append(",locale=").append(this.locale);
	    }
	if (this.sysMediaLibrary != null)
	    {
		buf.append(",sysMediaLibrary=").append(this.sysMediaLibrary);
	    }
	if (this.appMediaLibrary != null)
	    {
		buf.append(",appMediaLibrary=").append(this.appMediaLibrary);
	    }
	if (this.currency != null)
	    {
		buf.append(",currency=").append(this.currency);
	    }
	return buf.toString();
    }

    //
    //  variables
    //
    public final String customerId;
    public final String mediaServerSet;
    public final Locale locale;
    public final String sysMediaLibrary;
    public final String appMediaLibrary;
    public final Currency currency;

    /**
     * Keyed by tag, with at most one entry for each of the six settings.
     */
    private final Map mfields = new HashMap(15);
}
