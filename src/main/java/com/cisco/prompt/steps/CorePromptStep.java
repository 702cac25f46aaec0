package com.cisco.prompt.steps;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowContainer;
import com.cisco.wfapi.WFWorkflowRTContainer;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Superclass for prompting Steps All subclasses of
 * {@link com.cisco.wfapi.step.jbstep.WFJBStep WFJBStep} offered to the
 * prompting architecture should extend this class so that a common set of
 * functionality is present.
 */
public abstract class CorePromptStep extends WFJBStep {
	/*************************************************************************
	 *
	 * Step Identification.
	 *
	 ************************************************************************/

	/**
	 * WFEI Company Name
	 **/
	private final static String COMPANY_NAME = "Cisco Systems";

	/**
	 * This is the version of the plugin.
	 **/
	private final static String VERSION = "1.0";

	/**
	 * The major release number
	 **/
	private final static int MAJORVERSION = 1;

	/**
	 * The minor release number
	 **/
	private final static int MINORVERSION = 0;

	/**
	 * The name of the step
	 */
	private transient String stepName = null;

	/** Null String **/
	protected final static String NULL_STRING = "";

	/** Step Output **/
	public static final String SUCCESSFUL_OUTPUT_LABEL = "Successful";
	/**
	 * Output point indexes returned by execute; SUCCESSFUL_OUTPUT is 0 and UNSUCCESSFUL_OUTPUT is
	 * 1, matching the labels above in order.
	 */
	public static final String UNSUCCESSFUL_OUTPUT_LABEL = "Unsuccessful";
	public static final int SUCCESSFUL_OUTPUT = 0;
	public static final int UNSUCCESSFUL_OUTPUT = 1;

	/**
	 * Default entry for media list
	 **/
	public final static String EMPTY_ENTRY = "";

	/*************************************************************************
	 *
	 * Tracing service support. All steps in the prompting package should use
	 * the TracingService for debugging output. At runtime the tracing service
	 * will be accessible through the RT container.
	 *
	 ************************************************************************/

	/**
	 * This is the Work Flow Tracing Service
	 * <P>
	 * Subclasses SHOULD log all status User messages with this handler
	 **/
	protected transient WFTracingLog tLog = null;

	/*************************************************************************
	 *
	 * Serialization Support: All changes must be accompanied with an increment
	 * to CURRENT_VERSION and corresponding code changes to maintain
	 * compatibility
	 *
	 ************************************************************************/

	/** Serialization ID **/
	private static final long serialVersionUID = 6281074463832551989L;

	/*************************************************************************
	 *
	 * Constants
	 *
	 ************************************************************************/

	/** Constants for prompt location **/
	/** Manual entry for prompt location **/
	public final static int MEDIA_MANUAL = 0;

	/** Variable entry for prompt location **/
	public final static int MEDIA_VARIABLE = 1;

	public int getMajorVersion() {
		return MAJORVERSION;
	}

	public int getMinorVersion() {
		return MINORVERSION;
	}

	public String getCompanyName() {
		return COMPANY_NAME;
	}

	/**
	 * Computed once and cached in the transient stepName, so it is looked up again after
	 * deserialization.
	 */
	public String getTypeName() {
		// Use the bean info associated with the class to get at the description.
		if (stepName == null) {
			// Starts as an empty string so that any introspection failure, or a missing bean
			// descriptor, leaves an empty name rather than null, and the lookup is not retried on
			// later calls.
			stepName = new String(NULL_STRING);
			try {
				// The display name comes from the bean info of the concrete subclass, not of
				// CorePromptStep.
				BeanDescriptor bd = Introspector.getBeanInfo(this.getClass()).getBeanDescriptor();
				if (bd != null)
					stepName = bd.getDisplayName();
			} catch (IntrospectionException e) {
			} catch (Exception e) {
			}
		}
		return stepName;
	}

	/**
	 * Defaults to the type name; subclasses override this to add detail.
	 */
	public String getDescription() {
		return getTypeName();
	}

	/*************************************************************************
	 *
	 * Preprocess methods
	 *
	 ************************************************************************/

	/**
	 * Preprocess a private variable in the Step Context. The method assumes
	 * that the name of the variable is specified. This should only be executed
	 * from the preprocess method of a plugin step. This method supports
	 * plugins.
	 *
	 * @param varName
	 *            the name of the variable to preprocess
	 * @return the index to the variable in the private context
	 */
	public int preprocessPrivate(String varName) throws WFPreprocessException {
		// We must get the correct context
		WFWorkflow myWorkflow = getContainer();
		// Looks the name up in the private context definition; preprocessPublic uses the public
		// one instead.
		WFContextDefinition myContext = myWorkflow.getContextDefinitionPrivate();
		// An index of -1 means the variable is not defined, and that is reported as
		// WFObjectNotFoundException.
		int index = myContext.indexOf(varName);

		// Make sure the variable is defined.
		if (index == -1) {
			throw new WFObjectNotFoundException();
		}

		return index;
	}

	/**
	 * Preprocess a public variable in the Step Context. The method assumes that
	 * the name of the variable is specified. This should only be executed from
	 * the preprocess method of a plugin step. This method supports plugins.
	 *
	 * @param varName
	 *            the name of the variable to preprocess
	 * @return the index to the variable in the public context
	 */
	public int preprocessPublic(String varName) throws WFPreprocessException {
		// We must get the correct context
		WFWorkflow myWorkflow = getContainer();
		// Looks the name up in the workflow's public context definition.
		WFContextDefinition myContext = myWorkflow.getContextDefinition();
		int index = myContext.indexOf(varName);

		// Make sure the variable is defined.
		if (index == -1) {
			throw new WFObjectNotFoundException();
		}

		return index;
	}

	/*************************************************************************
	 *
	 * Tracing service methods
	 *
	 ************************************************************************/

	/**
	 * Get the current workflow RT container instance.
	 */
	private WFWorkflowRTContainer getWorkflowRTContainer() {
		// This assumes the step's container is a WFWorkflow; any other container fails the cast
		// with ClassCastException.
		WFWorkflow myContainer = getContainer();
		// we then get the container for the configuration task
		WFWorkflowContainer wfc = myContainer.getContainer();
		if (wfc != null) {
			// check if it is a WFWorkflowRTContainer
			if (wfc instanceof WFWorkflowRTContainer) {
				return (WFWorkflowRTContainer) wfc;
			}
		}
		// Returns null when the workflow has no container, or when its container is not a runtime
		// container.
		return null;
	}

	/**
	 * Registers a tracing service for the given step name with the RT
	 * container and keeps it in tLog.
	 *
	 * @param stepname
	 *            the name to register the tracing service under
	 */
	protected void registerTracingService(String stepname) {
		// rtc is not checked for null, so this call needs a runtime container to be present.
		WFWorkflowRTContainer rtc = getWorkflowRTContainer();
		tLog = rtc.addTracingService(stepname);
	}

	/*************************************************************************
	 *
	 * Misc Methods
	 *
	 ************************************************************************/

	protected Locale getLocaleFromStringRepresentation(String languageText) {
		// Returns null for null, empty or blank input. Text such as "English (en_US)" uses the
		// part inside the brackets; text without a left bracket is used as a whole.
		if ((languageText == null) || (languageText.equals(""))) return null;

		languageText = languageText.trim();
		if (languageText.length() == 0) return null;

		int leftBracketIndex = languageText.indexOf('(', 0);
		int rightBracketIndex = languageText.indexOf(')', 0);

		String localeCode = null;

		if (leftBracketIndex < 0) {
			localeCode = languageText;
		} else {
			try {
				// If ')' is missing (index -1), or comes before '(', substring throws, and the
				// result is null.
				localeCode = languageText.substring(leftBracketIndex + 1, rightBracketIndex);
			} catch (IndexOutOfBoundsException indexOutOfBounds) {
				localeCode = null;
			}
		}

		if (localeCode == null) return null;
		localeCode = localeCode.trim();

		int underscoreIndex1 = localeCode.indexOf('_', 0);

		if (underscoreIndex1 < 0) {
			// With no underscore the whole code is the language. For example, "fr" becomes
			// Locale("fr", "").
			return new Locale(localeCode, "");
		}

		int underscoreIndex2 = localeCode.indexOf('_', underscoreIndex1 + 1);

		String languageCode;
		String countryCode;
		String variationCode;

		// With exactly one underscore, "en_US" splits into language "en" and country "US".
		if (underscoreIndex2 < 0) {
			languageCode = localeCode.substring(0, underscoreIndex1);
			countryCode = localeCode.substring(underscoreIndex1 + 1);
			return new Locale(languageCode, countryCode);
		}

		// With two underscores or more, the text after the second underscore is the variant. For
		// example, "es_ES_Traditional_WIN" gives "es", "ES" and "Traditional_WIN".
		languageCode = localeCode.substring(0, underscoreIndex1);
		countryCode = localeCode.substring(underscoreIndex1 + 1, underscoreIndex2);
		variationCode = localeCode.substring(underscoreIndex2 + 1);
		return new Locale(languageCode, countryCode, variationCode);
	}

	/** Custom Serialization Support **/
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Read the version of the persistent data format
		int objectVersion = in.readInt();

		// The stream starts with an int format version, which writeObject writes before the
		// members.
		if (objectVersion == getVersionID()) {
			// Read the members that are always written in this version.
			readObjectCurrentVersion(in);
		} else {
			// Incompatible version
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID()); // version

		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException {
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {
	}

	/**
	 * The only version here is CURRENT_VERSION, and readObject already handles that. Any other
	 * version is read as nothing, and no error is raised.
	 */
	private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		switch (versionID) {
		case CURRENT_VERSION: {
			readObjectCurrentVersion(stream);
			break;
		}
		default:
			break;
		}
	}

	private int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Raise this whenever the serialized form changes, and update the read methods to match.
	 */
	private final static int CURRENT_VERSION = 1;

}
