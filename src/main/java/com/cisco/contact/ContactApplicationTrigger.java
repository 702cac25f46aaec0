package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;

import java.util.HashMap;
import java.util.Map;

/**
 * An {@link ApplicationTrigger trigger} bound to a {@link Contact contact},
 * carrying an optional map of trigger values.
 */
public class ContactApplicationTrigger extends ApplicationTrigger {

	private final Contact contact;

	private final Map map;

	/**
	 * The key representing the primary dialog group for the contact trigger.
	 */
	public static final String PRIMARY_DLG_GRP = "primaryDialogGroup";

	/**
	 * The key representing the secondary dialog group for the contact trigger.
	 */
	public static final String SECONDARY_DLG_GRP = "secondaryDialogGroup";

	/**
	 * Always throws; a trigger must be built with a non-null contact.
	 */
	protected ContactApplicationTrigger() {
		throw new IllegalStateException("invalid constructor");
	}

	public ContactApplicationTrigger(Contact contact) {
		this(contact, null);
	}

	public ContactApplicationTrigger(Contact contact, Map map) {
		if (contact == null) {
			throw new NullPointerException("invalid null contact");
		}
		this.contact = contact;
		// Copies the caller's map so later changes to it do not reach the trigger; a null map
		// becomes an empty one.
		this.map = map==null ? new HashMap(1) : new HashMap(map);
	}

	/**
	 * Aborts the bound contact only while it is still active, so an ended contact keeps its final
	 * state.
	 */
	protected void abort(ApplicationTask task, ApplicationException reason) {
		if (contact.isActive()) {
			contact.abort(task, reason);
		}
	}

	public final Contact getContact() {
		return contact;
	}

	public Object get(String key) {
		return map.get(key);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public String toString() {
		return new StringBuffer("ContactApplicationTrigger[").append(
				paramString()).append("]").toString();
	}

	public String paramString() {
		// see toString();
		return new StringBuffer(super.paramString()).append(",contact=").append(contact).toString();
	}
	
}
