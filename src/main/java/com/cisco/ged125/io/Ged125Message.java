package com.cisco.ged125.io;

import com.cisco.util.msgq.Message;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Abstract base class of all GED-125 messages. A message is a
 * <code>Ged125MessageHeader</code> followed by the body its subclass writes.
 * The static <code>gen</code> methods build message fields from the
 * parameter tables the <code>Hashtable</code> constructors of the message
 * classes take.
 */
public abstract class Ged125Message extends Message
	implements Ged125MessageConstants {

	public final Ged125MessageHeader mhdr;

	/**
	 * The default <code>Ged125Message</code> constructor for internal use
	 * only.
	 */
	Ged125Message() {
		super(0);
		this.mhdr = null;
	}

	/**
	 * @param mhdr the message header
	 */
	Ged125Message(Ged125MessageHeader mhdr) {
		// The type passed to Message is always the header's message type.
		super(mhdr.type);
		this.mhdr = mhdr;
	}

	/**
	 * Writes the message body; the header is written by the stream. The base
	 * class has no body.
	 * @param out the stream to write to
	 * @exception java.io.IOException if an I/O error occurs
	 */
	protected void writeMSG(Ged125OutputStream out) throws java.io.IOException {
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return mhdr.typeString() + "[" + paramString() + "]";
	}

	public String paramString() {
		return "type=" + mhdr.typeString();
	}

	public String getDescription() {
		return toString();
	}

	/**
	 * Builds the 10 call variables from the entries "callvariable1" to
	 * "callvariable10".
	 */
	public static String[] genCallVariables(Hashtable paramTable) {
		// A missing entry leaves its variable null.
		String[] vars = new String[10];
		for (int i = 0; i < vars.length; i++)
			vars[i] = (String) paramTable.get("callvariable" + (i + 1));
		return vars;
	}

	/**
	 * Builds the expanded call variables from the entries "ecc.&lt;id&gt;"
	 * (a value) and "ecc.&lt;id&gt;.&lt;index&gt;" (an array element).
	 * @return the variables, or null if there are none
	 */
	public static Ged125ExpCallVariable[] genExpCallVars(Hashtable paramTable) {
		List list = new ArrayList();
		// Hashtable keys come in no set order, so the result's order follows no key order.
		for (Enumeration e = paramTable.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			if (!key.startsWith("ecc."))
				continue;
			String value = (String) paramTable.get(key);
			// Example: "ecc.5" gives value variable 5, and "ecc.5.2" gives element 2 of array
			// variable 5. A non-numeric id or index throws NumberFormatException.
			String ref = key.substring(4);
			int dot = ref.indexOf('.');
			if (dot < 0)
				list.add(new Ged125ExpCallVarValue(Integer.parseInt(ref), value));
			else
				list.add(new Ged125ExpCallVarArray(Integer.parseInt(ref.substring(0, dot)),
					Short.parseShort(ref.substring(dot + 1)), value));
		}
		// Null, not an empty array, when no "ecc." entry exists.
		return list.isEmpty() ? null
			: (Ged125ExpCallVariable[]) list.toArray(new Ged125ExpCallVariable[list.size()]);
	}

	/**
	 * Builds expanded call variable names from a list of
	 * "&lt;id&gt;:&lt;name&gt;" entries separated by commas.
	 */
	public static Ged125ExpCallVarName[] genExpCallVarNames(String names) {
		if (names == null)
			return null;
		List list = new ArrayList();
		for (StringTokenizer t = new StringTokenizer(names, ","); t.hasMoreTokens(); ) {
			String entry = t.nextToken().trim();
			// Example: "1:name, 2:other" gives (1, "name") and (2, "other"). An entry without ':'
			// throws StringIndexOutOfBoundsException, and "" gives an empty array.
			int colon = entry.indexOf(':');
			list.add(new Ged125ExpCallVarName(Integer.parseInt(entry.substring(0, colon)),
				entry.substring(colon + 1)));
		}
		return (Ged125ExpCallVarName[]) list.toArray(new Ged125ExpCallVarName[list.size()]);
	}

	/**
	 * Builds a media type from its comma separated text: "D,type,format,data"
	 * for data, "T,text" for text to speech, "&lt;protocol&gt;,&lt;library&gt;,&lt;file&gt;"
	 * for a media URL; null or "" gives the null media type.
	 */
	public static Ged125MediaType genMediaType(String media) {
		if (media == null || media.length() == 0)
			return new Ged125NullMediaType('\0');
		char protocol = media.charAt(0);
		// Skips the protocol character and the comma after it; "T,hello" leaves "hello", and text
		// of one or two characters leaves "".
		String rest = media.length() > 2 ? media.substring(2) : "";
		if (protocol == 'T')
			return new Ged125TTSMediaType(protocol, rest);
		if (protocol == 'D') {
			// Example: "D,1,2,abc" leaves "1,2,abc", so c1 is 1 and c2 is 3, giving type 1, format
			// 2 and data "abc".
			int c1 = rest.indexOf(',');
			int c2 = rest.indexOf(',', c1 + 1);
			return new Ged125DataMediaType(protocol,
				Integer.parseInt(rest.substring(0, c1)),
				Integer.parseInt(rest.substring(c1 + 1, c2)),
				rest.substring(c2 + 1));
		}
		// The first character of the rest is the library, then its comma is skipped; "X,A,file"
		// gives library 'A' and file "file".
		return new Ged125URLMediaType(protocol, rest.charAt(0), rest.substring(2));
	}

	/**
	 * Builds a list of numbers from their comma separated text.
	 */
	public static Integer[] genNumberList(String numbers) {
		// "" gives an empty array; an entry that is not a number throws NumberFormatException.
		List list = new ArrayList();
		for (StringTokenizer t = new StringTokenizer(numbers, ","); t.hasMoreTokens(); )
			list.add(new Integer(t.nextToken().trim()));
		return (Integer[]) list.toArray(new Integer[list.size()]);
	}

	/**
	 * Builds trunk states from the entry "trunks", a list of
	 * "&lt;number&gt;:&lt;status&gt;" separated by commas.
	 */
	public static Ged125TrunkStatus[] genTrunkStatus(Hashtable paramTable) {
		// A missing "trunks" entry gives null rather than an empty array.
		String trunks = (String) paramTable.get("trunks");
		if (trunks == null)
			return null;
		List list = new ArrayList();
		for (StringTokenizer t = new StringTokenizer(trunks, ","); t.hasMoreTokens(); ) {
			String entry = t.nextToken().trim();
			int colon = entry.indexOf(':');
			list.add(new Ged125TrunkStatus(Integer.parseInt(entry.substring(0, colon)),
				Integer.parseInt(entry.substring(colon + 1))));
		}
		return (Ged125TrunkStatus[]) list.toArray(new Ged125TrunkStatus[list.size()]);
	}

	/**
	 * Builds the 16 status variables from the entries "statusvariable1" to
	 * "statusvariable16"; a missing entry gives -1.
	 */
	public static int[] genStatusVariables(Hashtable paramTable) {
		int[] vars = new int[16];
		for (int i = 0; i < vars.length; i++) {
			String s = (String) paramTable.get("statusvariable" + (i + 1));
			// A missing entry gives -1; a non-numeric one throws NumberFormatException.
			vars[i] = (s == null) ? -1 : Integer.parseInt(s);
		}
		return vars;
	}
}
