package com.cisco.ged125.io;

import com.cisco.util.ArrayIterator;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class represents the MICROAPP_PLAY service control message: the
 * media to play, in order, each in a media specifier field.
 */
public class Ged125MicroappPlay extends Ged125MicroappRequest
{
    public final boolean bargeIn;

    /** the media to play, in the order received */
    private final Ged125MediaType[] media;
    private final String[] callVariables = new String[10];
    private final Ged125ExpCallVariable[] eccs;
    private final Map mfields = new HashMap(15);

    /**
     * Leaves media null; paramString checks for that.
     */
    Ged125MicroappPlay()
    {
	this.bargeIn = false;
	this.media = null;
	this.eccs = null;
    }

    /**
     * The reading constructor does not enforce the public constructor's rule of at least one
     * media. A message with no media specifier gives an empty array.
     */
    Ged125MicroappPlay(Ged125MessageHeader mhdr, Ged125ServiceControlMessageHeader schdr, Ged125InputStream in)
	throws IOException
    {
	super(mhdr, schdr, in);
	this.bargeIn = in.readBOOL();
	List media = new ArrayList();
	List eccs = new ArrayList();
	while (in.available() > 0)
	    {
		Ged125MessageField mfield = in.readMFIELD();
		switch (mfield.tag)
		{
		case MEDIA_SPECIFIER_TAG: {
		    // Media are kept in arrival order, which is the play order.
		    media.add(((Ged125MediaSpecifier) mfield).value);
		    break;
		}
		case ECC_VAR_VALUE_TAG:
		case ECC_VAR_ARRAY_TAG: {
		    eccs.add(mfield);
		    break;
		}
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31: {
		    Ged125CallVariable cvfield = (Ged125CallVariable) mfield;
		    this.callVariables[cvfield.id - 1] = cvfield.value;
		    this.mfields.put(new Short(mfield.tag), mfield);
		    break;
		}
		// Any other tag, including the menu prompts, rejects the whole message.
		default:
		    throw new InvalidObjectException("illegal message field of type: " 
						     + mfield.tagString());
		}
	    }
	// Always an array, possibly empty, never null.
	this.media = (Ged125MediaType[]) media.toArray(new Ged125MediaType[media.size()]);
	this.eccs = eccs.isEmpty() ? null
	    : (Ged125ExpCallVariable[]) eccs.toArray(new Ged125ExpCallVariable[eccs.size()]);
    }

    public
    Ged125MicroappPlay(int dialogueId,
		       int sendSeqNo,
		       long invokeId,
		       boolean bargeIn,
		       Ged125MediaType[] media,
		       String[] callVariables,
		       Ged125ExpCallVariable[] eccs)
    {
	super(new Ged125ServiceControlMessageHeader(MICROAPP_PLAY,
						    dialogueId, sendSeqNo),
	      invokeId);
	// At least one media is required. An empty "media" table entry ends here too.
	if (media == null || media.length == 0)
	    {
		throw new IllegalArgumentException("invalid empty media list");
	    }
	this.bargeIn = bargeIn;
	// The array is copied, so later changes by the caller do not reach this message.
	this.media = new Ged125MediaType[media.length];
	for (int i = 0; i < media.length; i++)
	    {
		if (media[i] == null)
		    throw new IllegalArgumentException("invalid null media");
		this.media[i] = media[i];
	    }
	if (callVariables != null)
	    {
		for (int i = 0; i < callVariables.length && i < this.callVariables.length; ++i)
		    {
			this.callVariables[i] = callVariables[i];
			if (callVariables[i] != null)
			    {
				Ged125MessageField mfield = new Ged125CallVariable(i + 1, callVariables[i]);
				this.mfields.put(new Short(mfield.tag), mfield);
			    }
		    }
	    }
	this.eccs = (eccs == null || eccs.length == 0) ? null : eccs;
    }

    /**
     * The entry "media" lists the media separated by ';', each in the form
     * {@link Ged125Message#genMediaType} reads.
     */
    public
    Ged125MicroappPlay(Hashtable paramTable)
    {
	this(Integer.parseInt((String) paramTable.get("dialogueid")),
	     Integer.parseInt((String) paramTable.get("sendseqno")),
	     Long.parseLong((String) paramTable.get("invokeid")),
	     Boolean.valueOf((String) paramTable.get("bargein")).booleanValue(),
	     genMediaList((String) paramTable.get("media")),
	     Ged125Message.genCallVariables(paramTable),
	     Ged125Message.genExpCallVars(paramTable));
    }

    private static Ged125MediaType[] genMediaList(String media)
    {
	List list = new ArrayList();
	// Empty tokens are skipped, so "a;;b" gives two media. A null string makes StringTokenizer
	// throw NullPointerException.
	for (StringTokenizer t = new StringTokenizer(media, ";"); t.hasMoreTokens();)
	    list.add(Ged125Message.genMediaType(t.nextToken()));
	return (Ged125MediaType[]) list.toArray(new Ged125MediaType[list.size()]);
    }

    protected void
    writeMSG(Ged125OutputStream out)
	throws IOException
    {
	super.writeMSG(out);
	out.writeBOOL(this.bargeIn);
	// Media fields come right after bargeIn, in array order. The reader appends them in order
	// received, so play order survives the round trip.
	for (int i = 0; i < this.media.length; i++)
	    {
		out.writeMFIELD(new Ged125MediaSpecifier(this.media[i]));
	    }
	// Call variable fields follow in HashMap order. The reader places them by tag, so order does
	// not matter.
	for (Iterator i = this.mfields.values().iterator(); i.hasNext();)
	    {
		out.writeMFIELD((Ged125MessageField) i.next());
	    }
	if (this.eccs != null)
	    {
		for (int i = 0; i < this.eccs.length; i++)
		    {
			out.writeMFIELD(this.eccs[i]);
		    }
	    }
    }

    /**
     * @return the media to play, in order
     */
    public Iterator media()
    {
	return new ArrayIterator(this.media);
    }

    public String 
    callVariable(int i)
    {
	if (i < 1 || i > 10)
	    {
		throw new ArrayIndexOutOfBoundsException("invalid callVariable index: " + i);
	    }
	return this.callVariables[i - 1];
    }

    public Iterator
    eccs()
    {
	return new ArrayIterator(this.eccs);
    }

    public String 
    paramString()
    {
	StringBuffer buf = new StringBuffer();
	buf.append(super.paramString());
	buf.append(",bargeIn=").append(this.bargeIn);
	// The null check covers the empty form, whose media is null.
	for (int i = 0; this.media != null && i < this.media.length; i++)
	    {
		buf.append(",media=[").append(this.media[i]).append("]");
	    }
	for (int i = 0; i < this.callVariables.length; ++i)
	    {
		if (this.callVariables[i] != null)
		    {
			buf.append(",callVariable").append(i + 1).append("=").append(this.callVariables[i]);
		    }
	    }
	for (int i = 0; this.eccs != null && i < this.eccs.length; ++i)
	    {
		buf.append(",ecc=[").append(this.eccs[i]).append("]");
	    }
	return buf.toString();
    }
}
