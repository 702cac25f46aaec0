/*
 * Adapts a contact control channel and its call contact to the voice browser's CallControl
 * interface. The constructor records whether the channel is a CallControlChannel and takes its
 * contact as a CallContact. Transfer and disconnect are allowed only in that call-control mode and
 * otherwise throw VBExecutionException. callTransfer normalizes the target through
 * extractExtention before callTransferPrivate redirects the call and maps any failure to a numeric
 * status. The remaining getters read call data from the same CallContact and trace each value to
 * the current log, which setVBContext may replace.
 */
package com.cisco.voicebrowser.wf;

import com.cisco.app.ApplicationException;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.jtapi.extensions.CiscoJtapiVersion;
import com.cisco.util.VBLog;
import com.cisco.voicebrowser.VBContext;
import com.cisco.voicebrowser.VBExecutionException;
import com.cisco.voicebrowser.core.CallControl;

import java.util.Locale;

public class WFCallControlImpl implements CallControl {

	private ContactControlChannel contactControlChannel;
	/**
	 * True only when the channel is a CallControlChannel; it gates transfer and disconnect, which
	 * both cast the channel to that type.
	 */
	private boolean bCallControl;
	private VBLog cLog;
	private CallContact callContact;

	public WFCallControlImpl(ContactControlChannel myContactControlChannel) {
		bCallControl = true;
		this.contactControlChannel = myContactControlChannel;
		if (this.contactControlChannel instanceof CallControlChannel)
			bCallControl = true;
		else
			bCallControl = false;
		// The contact is cast unconditionally, so construction throws ClassCastException for a
		// channel whose contact is not a CallContact, even when bCallControl is false.
		callContact = (CallContact) contactControlChannel.getContact();
		// Starts with the container log; setVBContext can swap in a context log later.
		cLog = WFContainerImpl.getInstance().getContainerLog();
		callContact.getContext().getLocale();
	}

	private String extractExtention(String extn) throws VBExecutionException {

		int index = -1;
		if (extn.startsWith("tel:")) {
			return extractExtnFromTelUri(extn);
		}
		if (-1 != (index = extn.indexOf("://"))) {
			return extn.substring(index + 3, extn.length());
		}
		return extn;

	}

	/**
	 * Turns a tel URI into bare digits: for "tel:+1-(408)555.0100;ext=9" the part before ';' is
	 * "+1-(408)555.0100", the '+' is dropped, every character passes the check, and removing the
	 * separators yields "14085550100". An empty number such as "tel:" returns an empty string.
	 */
	private String extractExtnFromTelUri(String uri)
			throws VBExecutionException {

		cLog.trace("WFCallControlImpl:extractExtnFromTelUri() start: " + "extn: " + uri);
		// The number is the text between the first ':' and the first ';' (or the end); since the
		// only caller checks for the "tel:" prefix, beginIndex is 3.
		int beginIndex = uri.indexOf(":");
		int endIndex = uri.indexOf(";");
		int len = uri.length();
		String tmp = null;
		int index = -1;

		if (endIndex == -1)
			tmp = uri.substring(beginIndex + 1, len);
		else
			tmp = uri.substring(beginIndex + 1, endIndex);

		// remove the '+' if present.
		if (-1 != (index = tmp.indexOf('+')))
			tmp = tmp.substring(0, index)
					+ tmp.substring(index + 1, tmp.length());

		// check is there are any unwanted characters.
		char[] charArray = tmp.toCharArray();
		// Only digits and the separators . ( ) - are allowed; because just the first '+' was
		// removed, a second '+' fails here.
		for (int i = 0; i < charArray.length; i++) {
			if (!Character.isDigit(charArray[i]) && charArray[i] != '.'
					&& charArray[i] != ')' && charArray[i] != '('
					&& charArray[i] != '-') {
				throw new VBExecutionException(
						"Tel uri contains char that are not valid.");
			}
		}

		// remove all the '.'
		if (tmp.indexOf('.') != -1) {
			while (-1 != (index = tmp.indexOf('.')))
				tmp = tmp.substring(0, index)
						+ tmp.substring(index + 1, tmp.length());
		}

		// remove the '('
		if (tmp.indexOf('(') != -1) {
			while (-1 != (index = tmp.indexOf('(')))
				tmp = tmp.substring(0, index)
						+ tmp.substring(index + 1, tmp.length());
		}

		// remove the ')'
		if (tmp.indexOf(')') != -1) {
			while (-1 != (index = tmp.indexOf(')')))
				tmp = tmp.substring(0, index)
						+ tmp.substring(index + 1, tmp.length());
		}

		// remove ther '-'
		if (tmp.indexOf('-') != -1) {
			while (-1 != (index = tmp.indexOf('-')))
				tmp = tmp.substring(0, index)
						+ tmp.substring(index + 1, tmp.length());
		}
		cLog.trace("WFCallControlImpl:extractExtnFromTelUri() end: " + "extn: "
				+ tmp);
		return tmp;
	}

	/**
	 * Redirects the call and returns a status: 0 on success, 1 if the target is busy, 2 if it is
	 * invalid, 5 for any other failure once the call has dropped, otherwise 3. An
	 * ApplicationException is rethrown wrapped in VBExecutionException.
	 */
	private int callTransferPrivate(String extension, long timeout)
			throws VBExecutionException {

		String extnStr = extension;

		if (this.contactControlChannel != null) {
			// Starts at the generic failure code 3 and becomes 0 only if redirect returns without
			// throwing.
			int output = 3;
			try {
				((CallControlChannel) contactControlChannel).redirect(extnStr,
						false);
				output = 0;
			} catch (ChannelExecutionException cee) {
				cLog
						.trace("WFCallControlImpl:callTransfer(): could not transfer to: "
								+ extnStr
								+ "for the reason : "
								+ cee.getReason());
				switch (cee.getReason()) {
				case Contact.Reason.RESOURCE_BUSY:
					output = 1;
					break;
				case Contact.Reason.RESOURCE_INVALID:
					output = 2;
					break;
				default:
					output = 3;
					// For unclassified reasons the contact state decides between 3 and 5.
					if (isCallDropped()) {
						output = 5;
					}
					break;
				}
			} catch (ApplicationException ae) {
				throw new VBExecutionException(ae);
			}

			cLog.trace("WFCallControlImpl:callTransfer(): " + "Transfer to: "
					+ extnStr + "Status: " + output);
			return output;

		} else {
			throw new VBExecutionException(
					"WFCallControlImpl:transfer: Call Control Channel is NULL");
		}
	}

	/**
	 * Disconnects only while the contact is still active, so an already dropped call is left
	 * alone; callDisconnect has checked the mode, so the cast holds.
	 */
	private void callDisconnectPrivate() throws VBExecutionException {
		try {
			if (!isCallDropped()) {
				((CallControlChannel) contactControlChannel).disconnect();
			} 
		} catch (ApplicationException ae) {
			throw new VBExecutionException(ae);
		}
	}

	public void setVBContext(VBContext ctx) {

		cLog = ctx.getVBLog();
	}

	/**
	 * Normalizes the target before any mode check, so a malformed tel URI throws even when the
	 * channel is null or not in call-control mode.
	 */
	public int callTransfer(String extn, long timeout)
			throws VBExecutionException {
	    int result = 3;
		extn = extractExtention(extn);
		cLog.trace("WFCallControlImpl:transfer: transferring to - " + extn
				+ " !!");
		// A null channel and a non-call-control channel each produce their own
		// VBExecutionException message.
		if (this.contactControlChannel != null && bCallControl) {
		    result = callTransferPrivate(extn, timeout);
		} else if (this.contactControlChannel != null) {
			throw new VBExecutionException(
					"WFCallControlImpl:transfer: Call Transfer is not supported in this mode");
		} else {
			throw new VBExecutionException(
					"WFCallControlImpl:transfer: Call Control Channel is NULL");
		}
		
		return result;
	}

	/**
	 * Checks run in order, null channel first, then mode; a call that has already dropped makes
	 * the disconnect a no-op rather than an error.
	 */
	public void callDisconnect() throws VBExecutionException {
		cLog.trace("WFCallControlImpl:disconnect: Disconnecting now !!");

		if (this.contactControlChannel == null) {
			throw new VBExecutionException(
					"WFCallControlImpl:diconnect: Call Control Channel is NULL");
		}
		if (!bCallControl) {
			throw new VBExecutionException(
					"WFCallControlImpl:disconnect: Call Disconnect is not supported in this mode");
		}
		if (this.contactControlChannel != null) {
			callDisconnectPrivate();
		}
	}

	public boolean isCallDropped() {
		// Dropped means the contact reports itself inactive.
		boolean bIsCalledDropped = ! callContact.isActive();
		cLog.trace("WFCallControlImpl.isCallDropped() = "
				+ bIsCalledDropped);
  		return bIsCalledDropped;
	}

	public String getLocalUri() {
		String sLocalUri = callContact.getCalledNumber();
		cLog.trace("WFCallControlImpl.getLocalUri() = " + sLocalUri);
		return sLocalUri;
	}

	public String getRemoteUri() {
		String sRemoteUri = callContact.getCallingNumber();
		cLog.trace("WFCallControlImpl.getRemoteUri() = " + sRemoteUri);
		return sRemoteUri;
	}

	public String getProtocolName() {
		// A fixed name that does not depend on the call.
		String sProtocolName = "QBE";
		cLog.trace("WFCallControlImpl.getProtocolName() = " + sProtocolName);
		return sProtocolName;
	}

	public String getProtocolVersion() {
		// Reports the version string of the JTAPI extension library through
		// CiscoJtapiVersion.toString().
		String sProtocolVersion = (new CiscoJtapiVersion()).toString(); 
		cLog.trace("WFCallControlImpl.getProtocolVersion() = " + sProtocolVersion);
		return sProtocolVersion;
	}

	public CallControl.RedirectPath[] getRedirectPathArray() {
		// No redirect paths are kept, so callers get null rather than an empty array.
		return null;
	}

	public String getAai() {
		String sAai = callContact.getUserToUserInfo();
		cLog.trace("WFCallControlImpl.getAai() = " + sAai);
		return sAai;
	}

	public String getOriginator() {
		// The originator is the calling number for inbound calls and the called number for
		// outbound ones.
		String sOriginator = callContact.isInbound() ? callContact.getCallingNumber() : callContact.getCalledNumber();
		cLog.trace("WFCallControlImpl.getOriginator() = " + sOriginator);
		return sOriginator;
	}

	public String getANI() {
		cLog.trace("callContact.getCallingNumber() = "
				+ callContact.getCallingNumber());
		return callContact.getCallingNumber();
	}

	public String getDNIS() {
		cLog.trace("callContact.getCalledNumber() = "
				+ callContact.getCalledNumber());
		return callContact.getCalledNumber();
	}

	public String getIIDigits() {
		cLog.trace("callContact.getANIIIDigits() = "
				+ callContact.getANIIIDigits());
		return callContact.getANIIIDigits();
	}

	public String getUUI() {
		cLog.trace("callContact.getUserToUserInfo() = "
				+ callContact.getUserToUserInfo());
		return callContact.getUserToUserInfo();
	}

	public String getRDNIS() {
		cLog.trace("callContact.getLastRedirectedNumber() = "
				+ callContact.getLastRedirectedNumber());

		return callContact.getLastRedirectedNumber();
	}

	/**
	 * The redirect reason is reported as the contact's arrival type string.
	 */
	public String getRedirect_reason() {
		cLog.trace("callContact.getArrivalTypeString() = "
				+ callContact.getArrivalTypeString());
		return callContact.getArrivalTypeString();
	}

	/**
	 * Only the trace sits inside the try, so an exception from that read is logged and the return
	 * line then reads the session id again.
	 */
	public long getSessionId() {
		try {
			cLog.trace("callContact.getSessionID() = " + callContact.getSession().getId());
		} catch(Exception ex) {
		    cLog.trace("CallControlHandler: got exception: " + ex);
		}
	  return callContact.getSession().getId();
	}

	public Object getImplId() {
	  Object implId = null;
      implId = callContact.getImplId();
      cLog.trace("callContact.getImpl() = " + (implId == null ? "null" : implId.toString()));
	  return implId;
	}

	public String getVoiceMailboxRedirectNumber() {
		cLog.trace("callContact.getLrdVoiceMailboxNumber() = "
				+ callContact.getLrdVoiceMailboxNumber());
		return callContact.getLrdVoiceMailboxNumber();
	}

	public String getVoiceMailboxOriginalNumber() {
		cLog.trace("callContact.getOcnVoiceMailboxNumber() = "
				+ callContact.getOcnVoiceMailboxNumber());
		return callContact.getOcnVoiceMailboxNumber();
	}

	public String getContactLocale() {
		Locale locale = callContact.getContext().getLocale();
		cLog.trace("callContact.getContext().getLocale() = " + locale);
		// Returns Locale.toString() form, for example "en_US".
		return locale.toString();
	}
}
