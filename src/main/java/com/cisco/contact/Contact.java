package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.event.EventListener;
import com.cisco.resource.Resource;
import com.cisco.services.Services;
import com.cisco.session.Session;

import java.util.Iterator;

/**
 * <code>Contact</code> is the abstract base class of all contact types.
 */
abstract public class Contact {

	/**
	 * Shared singleton for the initiated state; states are compared by interface type, so every
	 * contact may reuse this one instance.
	 */
	public static final Initiated INITIATED = new InitiatedImpl();

	public static final Received RECEIVED = new ReceivedImpl();

	public static final Accepted ACCEPTED = new AcceptedImpl();

	/**
	 * Set once by setManager and never cleared; every static helper and constructor reaches the
	 * manager through getManager.
	 */
	private static ContactManager manager = null;

	/**
	 * Write-once: a second call throws even when it passes the same manager or null, so the first
	 * caller owns the manager for the life of the class loader.
	 */
	final static void setManager(ContactManager manager) throws SecurityException {
		if (Contact.manager != null) {
			throw new SecurityException("contact manager is already defined");
		}
		Contact.manager = manager;
	}

	/**
	 * Fails fast with IllegalStateException instead of returning null, so no contact can be built
	 * before the manager is installed.
	 */
	final static ContactManager getManager() {
		if (manager == null) {
			throw new IllegalStateException("contact manager is not initialized");
		}
		return manager;
	}

	/**
	 * A null state counts as inactive, and so does any Final state (connected, aborted, rejected,
	 * terminated); every other state is active.
	 */
	public static final boolean isActive(State state) {
		return state == null ? false : !(state instanceof Final); // important: default = false
	}

	protected static final Services getServices() {
		return getManager().getServices();
	}

	protected static final void addListener(EventListener l, Class clazz) {
		getManager().addListener(l, clazz);
	}

	protected static final void addListener(EventListener l, Class clazz, Contact contact) {
		getManager().addListener(l, clazz, contact);
	}

	protected static final boolean removeListener(EventListener l, Class clazz) {
		return getManager().removeListener(l, clazz);
	}

	protected static final boolean removeListener(EventListener l, Class clazz, Contact contact) {
		return getManager().removeListener(l, clazz, contact);
	}

	public static final Iterator getContacts() {
		return getManager().getContacts();
	}

	public static final Iterator getContacts(Class clazz) {
		return getManager().getContacts(clazz);
	}

	public static final Iterator getContacts(String type) {
		return getManager().getContacts(type);
	}

	public static final Contact getContact(int id) {
		return getManager().getContact(id);
	}

	public static final Contact getContact(String type, Object implId) {
		return getManager().getContact(type, implId);
	}

	public static final void addInitializer(ContactInitializer initializer) {
		getManager().addInitializer(initializer);
	}

	public static final boolean removeInitializer(ContactInitializer initializer) {
		return getManager().removeInitializer(initializer);
	}

	/**
	 * A null type is rejected here before the manager sees it; a null loader is passed through
	 * unchecked.
	 */
	public static final void addLoader(String type, ContactLoader loader) {
		if (type == null) {
			throw new NullPointerException("invalid null type");
		}
		getManager().addLoader(type, loader);
	}

	public static final boolean removeLoader(ContactLoader loader) {
		return getManager().removeLoader(loader);
	}

	/**
	 * Registers a listener for the events of every contact, while addContactListener scopes it to
	 * one contact; the event class is looked up lazily and cached.
	 */
	public static final void addAllContactListener(ContactListener l) {
		addListener(l, contactEventClass == null ? (contactEventClass = classForName("com.cisco.contact.ContactEvent")) : contactEventClass);
	}

	public static final boolean removeAllContactListener(ContactListener l) {
		return removeListener(l, contactEventClass == null ? (contactEventClass = classForName("com.cisco.contact.ContactEvent")) : contactEventClass);
	}

	/**
	 * Defines the reporting properties of a contact.
	 * 
	 * @see #getReportingProperty
	 */
	public static final class Reporting {

		/** Report the contact in the RTR contact summary report. */
		public static final int REPORT_IN_RTR_SUMMARY = 1;

		/**
		 * Returns a string representation of the specified reporting property or
		 * <code>null</code> if the property is invalid. Valid property values are:
		 * <p>
		 * <ul>
		 * <li>REPORT_IN_RTR_SUMMARY</li>
		 * </ul>
		 * 
		 * @param property integer code of the reporting property.
		 */
		public static final String toString(int property) {
			// Only REPORT_IN_RTR_SUMMARY is defined; every other code, including 0, maps to null.
			switch (property) {
			case REPORT_IN_RTR_SUMMARY:
				return "REPORT_IN_RTR_SUMMARY";
			default:
				return null;
			}
		}

		/**
		 * Returns an integer representation of the specified reporting property or
		 * <code>-1</code> if the property is invalid. Valid property values are:
		 * <p>
		 * <ul>
		 * <li>REPORT_IN_RTR_SUMMARY</li>
		 * </ul>
		 * 
		 * @param reason string representation of the reporting property.
		 */
		public static final int fromString(String reason) {
			// The match is exact and case-sensitive; null or any other text gives -1.
			if ("REPORT_IN_RTR_SUMMARY".equals(reason)) {
				return REPORT_IN_RTR_SUMMARY;
			} else {
				return -1;
			}
		}

	}

	/**
	 * Defines the criteria determining when an attempt to connect is considered
	 * successful.
	 */
	public static class Connect {

		/** The connect is successful once the contact is offered. */
		public static final int OFFERING = 1;

		/** The connect is successful once the contact is acknowledged. */
		public static final int ACKNOWLEDGED = 2;

		/**
		 * Returns a string representation of the specified connect criteria or
		 * <code>null</code> if the criteria is invalid. Valid criteria values are:
		 * <p>
		 * <ul>
		 * <li>OFFERING</li>
		 * <li>ACKNOWLEDGED</li>
		 * </ul>
		 * 
		 * @param criteria criteria representing the requested reason criteria for a
		 *          connect request.
		 */
		public static final String toString(int criteria) {
			// Codes other than 1 and 2 give null, so 0 is not a valid criteria.
			switch (criteria) {
			case OFFERING:
				return "OFFERING";
			case ACKNOWLEDGED:
				return "ACKNOWLEDGED";
			default:
				return null;
			}
		}

		/**
		 * Returns an integer representation of the specified connect criteria or
		 * <code>-1</code> if the criteria is invalid. Valid criteria values are:
		 * <p>
		 * <ul>
		 * <li>OFFERING</li>
		 * <li>ACKNOWLEDGED</li>
		 * </ul>
		 * 
		 * @param criteria criteria representing the requested reason criteria for a
		 *          connect request.
		 */
		public static final int fromString(String criteria) {
			// Case-sensitive exact match; anything else, including null, returns -1.
			if ("OFFERING".equals(criteria)) {
				return OFFERING;
			} else if ("ACKNOWLEDGED".equals(criteria)) {
				return ACKNOWLEDGED;
			} else {
				return -1;
			}
		}

	}

	/**
	 * Defines the reason a contact was rejected or aborted.
	 */
	public static final class Reason {

		/** First valid reason code. */
		public static final int FIRST_REASON_CODE = 0;

		/** No reason. */
		public static final int NONE = 0;

		/** No channels available. */
		public static final int CHANNELS_BUSY = 1;

		/** No route available. */
		public static final int NO_ROUTE = 2;

		/** Target is out of service. */
		public static final int RESOURCE_OUT_OF_SERVICE = 3;

		/** Target is busy. */
		public static final int RESOURCE_BUSY = 4;

		/** Target did not acknowledge. */
		public static final int RESOURCE_NOT_ACKNOWLEDGING = 5;

		/** Invalid target. */
		public static final int RESOURCE_INVALID = 6;

		/** Unspecified/unknown reason. */
		public static final int UNKNOWN = 7;

		/** Caused by a thrown exception. */
		public static final int UNCAUGHT_EXCEPTION = 8;

		/** Contact was not offered. */
		public static final int CONTACT_NOT_OFFERED = 9;

		/** Target is forwarding. */
		public static final int RESOURCE_FORWARDING = 10;

		/** Target disconnected. */
		public static final int RESOURCE_DISCONNECT = 11;

		/** No trigger available. */
		public static final int NO_TRIGGER = 12;

		/** Timeout waiting for trigger response. */
		public static final int TRIGGER_TIMEOUT = 13;

		/** Trigger failure. */
		public static final int TRIGGER_FAIL = 14;

		/** Trigger maximum sessions reached. */
		public static final int TRIGGER_MAX_SESSION = 15;

		/** Timeout during contact setup. */
		public static final int SETUP_TIMEOUT = 16;

		/** Contact setup failure. */
		public static final int SETUP_FAIL = 17;

		/** Timeout waiting for remote to respond. */
		public static final int REMOTE_TIMEOUT = 18;

		/** Channels are not ready. */
		public static final int CHANNELS_NOT_READY = 19;

		/** No channel license available. */
		public static final int NO_CHANNEL_LICENSE = 20;

		/** Software error. */
		public static final int SOFTWARE_ERROR = 21;

		/** Contact was interrupted. */
		public static final int INTERRUPTED = 22;

		/**
		 * Must match the highest code above; toString and fromString have to be extended together
		 * with it when a reason is added.
		 */
		public static final int LAST_REASON_CODE = 22;

		/**
		 * Returns a string representation of the specified reason code or
		 * <code>null</code> if the code is invalid.
		 * 
		 * @param reason integer code representing the reason associated with a
		 *          contacts failure.
		 */
		public static final String toString(int reason) {
			// Cases are literal numbers that must stay equal to the constants above; values
			// outside 0..22 give null.
			switch (reason) {
			case 0:
				return "NONE";
			case 1:
				return "CHANNELS_BUSY";
			case 2:
				return "NO_ROUTE";
			case 3:
				return "RESOURCE_OUT_OF_SERVICE";
			case 4:
				return "RESOURCE_BUSY";
			case 5:
				return "RESOURCE_NOT_ACKNOWLEDGING";
			case 6:
				return "RESOURCE_INVALID";
			case 7:
				return "UNKNOWN";
			case 8:
				return "UNCAUGHT_EXCEPTION";
			case 9:
				return "CONTACT_NOT_OFFERED";
			case 10:
				return "RESOURCE_FORWARDING";
			case 11:
				return "RESOURCE_DISCONNECT";
			case 12:
				return "NO_TRIGGER";
			case 13:
				return "TRIGGER_TIMEOUT";
			case 14:
				return "TRIGGER_FAIL";
			case 15:
				return "TRIGGER_MAX_SESSION";
			case 16:
				return "SETUP_TIMEOUT";
			case 17:
				return "SETUP_FAIL";
			case 18:
				return "REMOTE_TIMEOUT";
			case 19:
				return "CHANNELS_NOT_READY";
			case 20:
				return "NO_CHANNEL_LICENSE";
			case 21:
				return "SOFTWARE_ERROR";
			case 22:
				return "INTERRUPTED";
			default:
				return null;
			}
		}

		/**
		 * Returns an integer representation of the specified reason code or
		 * <code>-1</code> if the code is invalid.
		 * 
		 * @param reason string representation of the reason associated with a
		 *          contacts failure.
		 */
		public static final int fromString(String reason) {
			// Exact, case-sensitive names only; null or an unknown name returns -1, which is never
			// a valid code.
			if ("NONE".equals(reason)) {
				return NONE;
			} else if ("CHANNELS_BUSY".equals(reason)) {
				return CHANNELS_BUSY;
			} else if ("NO_ROUTE".equals(reason)) {
				return NO_ROUTE;
			} else if ("RESOURCE_OUT_OF_SERVICE".equals(reason)) {
				return RESOURCE_OUT_OF_SERVICE;
			} else if ("RESOURCE_BUSY".equals(reason)) {
				return RESOURCE_BUSY;
			} else if ("RESOURCE_NOT_ACKNOWLEDGING".equals(reason)) {
				return RESOURCE_NOT_ACKNOWLEDGING;
			} else if ("RESOURCE_INVALID".equals(reason)) {
				return RESOURCE_INVALID;
			} else if ("UNKNOWN".equals(reason)) {
				return UNKNOWN;
			} else if ("UNCAUGHT_EXCEPTION".equals(reason)) {
				return UNCAUGHT_EXCEPTION;
			} else if ("CONTACT_NOT_OFFERED".equals(reason)) {
				return CONTACT_NOT_OFFERED;
			} else if ("RESOURCE_FORWARDING".equals(reason)) {
				return RESOURCE_FORWARDING;
			} else if ("RESOURCE_DISCONNECT".equals(reason)) {
				return RESOURCE_DISCONNECT;
			} else if ("NO_TRIGGER".equals(reason)) {
				return NO_TRIGGER;
			} else if ("TRIGGER_TIMEOUT".equals(reason)) {
				return TRIGGER_TIMEOUT;
			} else if ("TRIGGER_FAIL".equals(reason)) {
				return TRIGGER_FAIL;
			} else if ("TRIGGER_MAX_SESSION".equals(reason)) {
				return TRIGGER_MAX_SESSION;
			} else if ("SETUP_TIMEOUT".equals(reason)) {
				return SETUP_TIMEOUT;
			} else if ("SETUP_FAIL".equals(reason)) {
				return SETUP_FAIL;
			} else if ("REMOTE_TIMEOUT".equals(reason)) {
				return REMOTE_TIMEOUT;
			} else if ("CHANNELS_NOT_READY".equals(reason)) {
				return CHANNELS_NOT_READY;
			} else if ("NO_CHANNEL_LICENSE".equals(reason)) {
				return NO_CHANNEL_LICENSE;
			} else if ("SOFTWARE_ERROR".equals(reason)) {
				return SOFTWARE_ERROR;
			} else if ("INTERRUPTED".equals(reason)) {
				return INTERRUPTED;
			} else {
				return -1;
			}
		}

	}

	/**
	 * Lazily filled by classForName on first use; a race only repeats the same lookup, since
	 * Class.forName returns the same class object.
	 */
	static Class contactEventClass;

	static Class contactControlChannelClass;

	/**
	 * All per-contact data lives in the stub the manager creates; a constructor that does not set
	 * it leaves every getter failing.
	 */
	ContactStub stub = null;

	/**
	 * The no-arg constructor always throws, so every subclass must pass a type to a constructor
	 * that creates the stub.
	 */
	protected Contact() {
		throw new IllegalStateException("invalid constructor called");
	}

	protected Contact(String type) {
		this(type, null, (Application)null, System.currentTimeMillis());
	}

	protected Contact(String type, Object implId) {
		this(type, implId, (Application)null, System.currentTimeMillis());
	}

	protected Contact(String type, Application application) {
		this(type, null, application, System.currentTimeMillis());
	}

	protected Contact(String type, Object implId, Application application) {
		this(type, implId, application, System.currentTimeMillis());
	}

	/**
	 * A null type is rejected before the manager is called, so no stub is defined for an invalid
	 * contact.
	 */
	protected Contact(String type, Object implId, Application application, long time) {
		if (type == null) {
			throw new NullPointerException("invalid null type");
		}
		stub = getManager().defineStub(this, type, implId, application, time);
	}

	protected Contact(String type, ApplicationTask task) {
		this(type, null, task, System.currentTimeMillis());
	}

	protected Contact(String type, Object implId, ApplicationTask task) {
		this(type, implId, task, System.currentTimeMillis());
	}

	/**
	 * Same as the Application form but binds the contact to a task; the manager creates the stub
	 * either way.
	 */
	protected Contact(String type, Object implId, ApplicationTask task, long time) {
		if (type == null) {
			throw new NullPointerException("invalid null type");
		}
		stub = getManager().defineStub(this, type, implId, task, time);
	}

	protected final void addChannel(Channel channel, EventListener listener) throws ChannelExecutionException {
		if (channel == null) {
			throw new NullPointerException("invalid null channel");
		}
		stub.addChannel(channel, listener);
	} 

	protected final void setState(State state) {
		if (state == null) {
			throw new NullPointerException("invalid null state");
		}
		stub.setState(state);
	}

	protected State createState(State state) {
		return state;
	}

	protected ContactEvent createEvent(State state) {
		return new ContactEvent(this, state);
	}

	protected ContactEvent createEvent(int id, int reason, Throwable exception, ApplicationTask task, Channel[] channels, Object lastContactImplId, Session lastSession, int lastContactSequenceNumber) {
		return new ContactEvent(this, id, reason, exception, task, channels, lastContactImplId, lastSession, lastContactSequenceNumber);
	}

	protected final void setImplId(Object implId) {
		stub.setImplId(implId);
	}

	/**
	 * Tries to accept and then terminate the control channel within 5000 ms; whatever fails there,
	 * the finally block still moves a still-active contact to a local, non-remote terminated
	 * state.
	 */
	protected void terminate(ApplicationTask task) {
		if (isActive()) {
			try {
				ContactControlChannel control = (ContactControlChannel)getChannel(contactControlChannelClass == null ? (contactControlChannelClass = classForName("com.cisco.contact.ContactControlChannel")) : contactControlChannelClass);
				if (control != null) {
					try {
						// A failed accept or terminate is ignored so that the state change in the
						// finally block still runs.
						control.accept(5000L);
						control.terminate();
					} catch (ApplicationException ignored) {
					}
				}
			} catch (ContactInactiveException ignored) {
			} finally {
				// Checked again because the channel calls may already have ended the contact; this
				// keeps a final state from being overwritten.
				if (isActive()) {
					setState(createState(new TerminatedImpl(false)));
				}
			}
		}
	}

	/**
	 * Same shape as terminate, but the final state is aborted; reason is passed as a Throwable, so
	 * the state records UNCAUGHT_EXCEPTION with that exception.
	 */
	protected void abort(ApplicationTask task, ApplicationException reason) {
		if (isActive()) {
			try {
				ContactControlChannel control = (ContactControlChannel)getChannel(contactControlChannelClass == null ? (contactControlChannelClass = classForName("com.cisco.contact.ContactControlChannel")) : contactControlChannelClass);
				if (control != null) {
					try {
						control.accept(5000L);
						control.terminate();
					} catch (ApplicationException ignored) {
					}
				}
			} catch (ContactInactiveException ignored) {
			} finally {
				if (isActive()) {
					setState(createState(new AbortedImpl(reason)));
				}
			}
		}
	}

	public final int getId() {
		return stub.getId();
	}

	public final Class getContactClass() {
		return stub.getContactClass();
	}

	public final String getType() {
		return stub.getType();
	}

	public final Object getImplId() {
		return stub.getImplId();
	}

	public final State getState() {
		return stub.getState();
	}

	public final boolean isInbound() {
		return stub.isInbound();
	}

	public final boolean isActive() {
		return isActive(getState());
	}

	public final long getTime() {
		return stub.getTime();
	}

	public final Application getApplication() {
		return stub.getApplication();
	}

	public final ApplicationTask getTask() {
		return stub.getTask();
	}

	public final Session getSession() {
		return stub.getSession();
	}

	public final int getSeqNum() {
		return stub.getSeqNum();
	}

	public final boolean isAborting() {
		return stub.isAborting();
	}

	public final ContactContext getContext() {
		return stub.getContext();
	}

	/**
	 * Subclasses may override this; the base class reports every contact in the summary and
	 * returns null for unknown properties.
	 */
	public Object getReportingProperty(int property) {
		switch (property) {
		/* Contact's are inherently reported. */
		case Reporting.REPORT_IN_RTR_SUMMARY:
			return Boolean.TRUE;

		default:
			return null;
		}
	}

	public final void addChannel(Channel channel) throws ChannelExecutionException {
		addChannel(channel, (EventListener)null);
	}

	public final void addChannel(Channel channel, ContactListener listener) throws ChannelExecutionException {
		addChannel(channel, (EventListener)listener);
	}

	public final Channel getChannel(Class clazz) throws ContactInactiveException {
		return stub.getChannel(clazz);
	}

	public final Channel getChannel(String type) throws ContactInactiveException {
		return stub.getChannel(type);
	}

	/**
	 * Only events whose source is this contact are accepted; a null event throws
	 * NullPointerException at the source check.
	 */
	public final void postEvent(ContactEvent event) {
		if (event.getContact() != this) {
			throw new IllegalArgumentException("invalid event's source");
		}
		stub.postEvent(event);
	}

	public final void addContactListener(ContactListener l) {
		addListener(l, contactEventClass == null ? (contactEventClass = classForName("com.cisco.contact.ContactEvent")) : contactEventClass, this);
	}

	public final boolean removeContactListener(ContactListener l) {
		return removeListener(l, contactEventClass == null ? (contactEventClass = classForName("com.cisco.contact.ContactEvent")) : contactEventClass, this);
	}

	/**
	 * Identity is the manager-assigned id alone, consistent with hashCode; two objects with the
	 * same id are equal whatever their state.
	 */
	public boolean equals(Object object) {
		if (object instanceof Contact) {
			Contact c = (Contact)object;
			return getId() == c.getId();
		} else {
			return false;
		}
	}

	public int hashCode() {
		return getId();
	}

	public String toString() {
		// see paramString;
		return new StringBuffer("Contact[").append(paramString()).append("]").toString();
	}

	public String paramString() {
		ApplicationTask atask = getTask();
		// When the state is null, "null" is printed instead of calling getName on it.
		State state = getState();

		return new StringBuffer("id=").append(getId()).append(",type=").append(getType()).append(",implId=").append(getImplId())
				.append(",active=").append(isActive()).append(",state=").append((state == null) ? "null" : getState().getName())
				.append(",inbound=").append(isInbound()) 
				.append(",handled=").append(getContext().isHandled())
				.append(",locale=").append(getContext().getLocale())
				.append(",aborting=").append(isAborting())
				.append(",app=").append(getApplication())
				.append(",task=").append((atask == null) ? "null" : String.valueOf(atask.getId())).append(",session=").append(
				getSession()).append(",seqNum=").append(getSeqNum()).append(",time=").append(getTime()).toString();
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, because the looked-up classes belong
	 * to this package and must be present.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public interface Initiated extends State {
	}

	public interface Received extends State {
	}

	public interface Accepted extends State {
	}

	/**
	 * The contact was connected to a resource.
	 */
	public interface Connected extends Final {

		/**
		 * Returns the resource which the contact was connected to.
		 */
		public Resource getResource();

	}

	/**
	 * The contact was aborted.
	 * 
	 * @see Reason
	 */
	public interface Aborted extends Final {

		/**
		 * Returns the integer code for the failure.
		 */
		public int getReason();

		/**
		 * Returns the exception associated with the failure.
		 */
		public Throwable getException();

	}

	/**
	 * The contact was rejected.
	 * 
	 * @see Reason
	 */
	public interface Rejected extends Final {

		/**
		 * Returns the integer code for the failure.
		 */
		public int getReason();

		/**
		 * Returns the exception associated with the failure.
		 */
		public Throwable getException();

	}

	/**
	 * The contact was terminated.
	 */
	public interface Terminated extends Final {

		/**
		 * Returns <code>true</code> if the termination occurred in response to a
		 * remote request; <code>false</code> otherwise.
		 */
		public boolean isRemote();

	}

	/**
	 * Private, so only the Final subinterfaces declared here mark a state as inactive for
	 * isActive.
	 */
	private interface Final extends State {
		/* Final states are inactive. */
	}

	/** A <code>State</code> represents the state of a contact. */
	public interface State {

		/**
		 * Returns a string associated with a contact's state. The following values
		 * are defined:
		 * <p>
		 * <ul>
		 * <li>CONTACT_INITIATED</li>
		 * <li>CONTACT_RECEIVED</li>
		 * <li>CONTACT_ACCEPTED</li>
		 * <li>CONTACT_REJECTED</li>
		 * <li>CONTACT_ABORTED</li>
		 * <li>CONTACT_CONNECTED</li>
		 * <li>CONTACT_TERMINATED</li>
		 * </ul>
		 */
		public String getName();

	}

	public static class InitiatedImpl implements Initiated {

		public String getName() {
			return "CONTACT_INITIATED";
		}

		public String toString() {
			return (getName());
		}

	}

	public static class ReceivedImpl implements Received {

		public String getName() {
			return "CONTACT_RECEIVED";
		}

		public String toString() {
			return (getName());
		}

	}

	public static class AcceptedImpl implements Accepted {

		public String getName() {
			return "CONTACT_ACCEPTED";
		}

		public String toString() {
			return (getName());
		}

	}

	/**
	 * Terminated states are built per use because they carry whether the end was remote.
	 */
	public static class TerminatedImpl implements Terminated {

		private boolean isRemote;

		public TerminatedImpl(boolean isRemote) {
			this.isRemote = isRemote;
		}

		public String getName() {
			return "CONTACT_TERMINATED";
		}

		public boolean isRemote() {
			return isRemote;
		}

		public String toString() {
			return new StringBuffer(getName()).append(",isRemote=").append(isRemote).toString();
		}

	}

	public static class RejectedImpl implements Rejected {

		private int reason;

		private Throwable exception;

		public RejectedImpl(int reason) {
			this.reason = reason;
			exception = null;
		}

		/**
		 * An exception-based rejection always reports UNCAUGHT_EXCEPTION as its reason code.
		 */
		public RejectedImpl(Throwable exception) {
			reason = Reason.UNCAUGHT_EXCEPTION;
			this.exception = exception;
		}

		public String getName() {
			return "CONTACT_REJECTED";
		}

		public int getReason() {
			return reason;
		}

		public Throwable getException() {
			return exception;
		}

		public String toString() {
			return new StringBuffer(getName()).append(",reason=").append(reason).append(",exception=").append(exception).toString();
		}

	}

	public static class AbortedImpl implements Aborted {

		private int reason;

		private Throwable exception;

		public AbortedImpl(int reason) {
			this.reason = reason;
			exception = null;
		}

		/**
		 * An abort built from an exception always gets reason UNCAUGHT_EXCEPTION; the exception
		 * may be null.
		 */
		public AbortedImpl(Throwable exception) {
			reason = Reason.UNCAUGHT_EXCEPTION;
			this.exception = exception;
		}

		public String getName() {
			return "CONTACT_ABORTED";
		}

		public int getReason() {
			return reason;
		}

		public Throwable getException() {
			return exception;
		}

		public String toString() {
			return new StringBuffer(getName()).append(",reason=").append(reason).append(",exception=").append(exception).toString();
		}

	}

	public static class ConnectedImpl implements Connected {

		private Resource resource;

		public ConnectedImpl(Resource resource) {
			this.resource = resource;
		}

		public String getName() {
			return "CONTACT_CONNECTED";
		}

		public Resource getResource() {
			return resource;
		}

		public String toString() {
			return new StringBuffer(getName()).append(",resource=").append(resource).toString();
		}

	}

}
