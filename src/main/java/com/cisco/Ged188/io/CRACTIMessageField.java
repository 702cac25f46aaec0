/*
 * Gives every tagged message field a fixed short tag and an empty write hook that subclasses
 * extend to put their value on a CRACTIOutputStream. The nested CLASSES table is built once, when
 * that class initializes, and ties each known tag to the field class that reads it. CTOR_PARAMS
 * describes the (tag, length, CRACTIInputStream) reading-constructor shape such a class offers, as
 * CRACTINStringMessageField does. Field classes are loaded by name and cached in static fields, so
 * each cache is filled through Class.forName at most once.
 */
package com.cisco.Ged188.io;

import java.io.IOException;
import java.util.HashMap;

public abstract class CRACTIMessageField implements CRACTIMessageConstants {

	/** Maps message field tags to the field classes that read them. */
	static public class CLASSES extends HashMap {

		/**
		 * Singleton set by the static block below. Keys are boxed Short tags, so a lookup with an
		 * Integer of the same number would miss.
		 */
		private static CLASSES instance;

		/**
		 * Returns null for a tag not among those put below, since HashMap.get yields null for
		 * absent keys.
		 */
		public static Class get(final short tag) {
			return (Class) instance.get(new Short(tag));
		}

		private CLASSES() {
			// Capacity 50 leaves room for the thirty puts below without a rehash under the default
			// load factor.
			super(50);
			// Each entry reuses the cached class when an earlier put already loaded it, and
			// otherwise loads and caches it. So the NSTRING class is loaded at CLIENT_ID_TAG and
			// reused for every later NSTRING tag.
			put(CLIENT_ID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(AGENT_DN_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(AGENT_ID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(AGENT_NAME_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(TEXT_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(ALERTING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(CALLING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(CALLED_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(LAST_REDIRECT_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(ANSWERING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(HOLDING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(RETRIEVING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(RELEASING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(FAILING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(CONTROLLER_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(ADDED_PARTY_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			// Only this tag maps to the unsigned-short field class.
			put(CONNECTED_PARTY_DEVID_TYPE_TAG, unsignedShortFieldClass != null ? unsignedShortFieldClass
					: (unsignedShortFieldClass = loadClass("com.cisco.Ged188.io.CRACTIUnsignedShortMessageField")));
			put(CONNECTED_PARTY_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(TRANSFERRING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(TRANSFERRED_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(DIVERTING_DEVID_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(AGENT_PASSWORD_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			// Sending and receiving addresses use the plain string class rather than the NSTRING
			// one.
			put(SENDING_ADDRESS_TAG, stringFieldClass != null ? stringFieldClass
					: (stringFieldClass = loadClass("com.cisco.Ged188.io.CRACTIStringMessageField")));
			// Ports and the secondary connection call id are read as unsigned ints, while
			// CSD_ID_TAG alone uses the signed int class.
			put(SENDING_PORT_TAG, unsignedIntFieldClass != null ? unsignedIntFieldClass
					: (unsignedIntFieldClass = loadClass("com.cisco.Ged188.io.CRACTIUnsignedIntMessageField")));
			put(SECONDARY_CONNECTION_CALLID_TAG, unsignedIntFieldClass != null ? unsignedIntFieldClass
					: (unsignedIntFieldClass = loadClass("com.cisco.Ged188.io.CRACTIUnsignedIntMessageField")));
			put(CSD_ID_TAG, intFieldClass != null ? intFieldClass
					: (intFieldClass = loadClass("com.cisco.Ged188.io.CRACTIIntMessageField")));
			put(RECEIVING_ADDRESS_TAG, stringFieldClass != null ? stringFieldClass
					: (stringFieldClass = loadClass("com.cisco.Ged188.io.CRACTIStringMessageField")));
			put(RECEIVING_PORT_TAG, unsignedIntFieldClass != null ? unsignedIntFieldClass
					: (unsignedIntFieldClass = loadClass("com.cisco.Ged188.io.CRACTIUnsignedIntMessageField")));
			put(CSD_NAME_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
			put(MONITORED_DEV_DN_TAG, nStringFieldClass != null ? nStringFieldClass
					: (nStringFieldClass = loadClass("com.cisco.Ged188.io.CRACTINStringMessageField")));
		}

		/**
		 * Boxes the tag so every key in the map is a Short, matching the boxing done in get.
		 */
		private void put(final short tag, final Class mfieldClass) {
			put(new Short(tag), mfieldClass);
		}

		/**
		 * Lazily filled caches shared by the constructor's puts; each is null until the first put
		 * that needs it.
		 */
		static Class nStringFieldClass;
		static Class unsignedShortFieldClass;
		static Class stringFieldClass;
		static Class unsignedIntFieldClass;
		static Class intFieldClass;

		/**
		 * Turns the checked ClassNotFoundException into an Error because this runs from static
		 * initialization, which may not throw checked exceptions. A missing class therefore fails
		 * initialization of CLASSES.
		 */
		static Class loadClass(final String className) {
			try {
				return Class.forName(className);
			} catch (final ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

		static {
			// Builds the table once, on first use of CLASSES; if this fails, later uses of CLASSES
			// fail as well.
			CLASSES.instance = new CLASSES();
		}
	}

	/**
	 * Parameter types of the reading constructor (tag, length, stream), matching the one
	 * CRACTINStringMessageField declares.
	 */
	public static final Class[] CTOR_PARAMS = { Short.TYPE, Short.TYPE,
			(CRACTIMessageField.inputStreamClass != null ? CRACTIMessageField.inputStreamClass
					: (inputStreamClass = loadClass("com.cisco.Ged188.io.CRACTIInputStream"))) };

	/**
	 * Filled while CTOR_PARAMS initializes. It has no initializer of its own, so that value is not
	 * reset afterwards.
	 */
	static Class inputStreamClass;

	/**
	 * -1 for instances made by the no-argument constructor.
	 */
	public final short tag;

	CRACTIMessageField() {
		this.tag = -1;
	}

	protected CRACTIMessageField(final short tag) {
		this.tag = tag;
	}

	/**
	 * Writes nothing here; subclasses call super first and then write their own value, as
	 * CRACTINStringMessageField does.
	 */
	protected void writeMFIELD(final CRACTIOutputStream out) throws IOException {
	}

	public final String tagString() {
		return TAG.toString(this.tag);
	}

	/**
	 * Same Error conversion as CLASSES.loadClass, used by the CTOR_PARAMS initializer.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
