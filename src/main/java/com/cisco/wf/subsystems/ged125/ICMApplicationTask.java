/*
 * Drives one call through instructions from a GED125 peer. execute first runs an optional initial
 * workflow and then installs a callback whose methods check each incoming request and put it on a
 * queue. The execute loop polls that queue with a timeout and hands each item to a handler. The
 * handlers run a script workflow, play prompts, collect digits, run a menu, or connect or release
 * the call, and each one reports its outcome on the request. Cancellable requests are also
 * registered by id in a shared map, and cancel either removes a still-queued entry or interrupts
 * the running handler with a stored interruption. The loop ends on a successful connect, a
 * release, an abort, a timeout or a dropped contact.
 */
package com.cisco.wf.subsystems.ged125;

import EDU.oswego.cs.dl.util.concurrent.LinkedQueue;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.audio.RawAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactAction;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.DialogASRException;
import com.cisco.dialog.DialogChannel;
import com.cisco.dialog.DialogObject;
import com.cisco.dialog.PlayPromptDialog;
import com.cisco.dialog.RTPProperties;
import com.cisco.dialog.SimpleDigitStringDialog;
import com.cisco.dialog.SimpleRecognitionDialog;
import com.cisco.ged125.ConnectRequest;
import com.cisco.ged125.ConnectToResourceRequest;
import com.cisco.ged125.InvalidScriptException;
import com.cisco.ged125.MicroappCollectData;
import com.cisco.ged125.MicroappContext;
import com.cisco.ged125.MicroappException;
import com.cisco.ged125.MicroappMaxErrorsException;
import com.cisco.ged125.MicroappMenu;
import com.cisco.ged125.MicroappPlay;
import com.cisco.ged125.MicroappRecognitionException;
import com.cisco.ged125.MicroappRequest;
import com.cisco.ged125.MicroappSystemException;
import com.cisco.ged125.MicroappTimeoutException;
import com.cisco.ged125.MicroappUnsupportedException;
import com.cisco.ged125.NotCancelledException;
import com.cisco.ged125.ReleaseRequest;
import com.cisco.ged125.RequestRefusedException;
import com.cisco.ged125.RouteNotAcceptedException;
import com.cisco.ged125.ScriptRequest;
import com.cisco.ged125.ServiceControlCall;
import com.cisco.ged125.ServiceControlCallback;
import com.cisco.ged125.ServiceControlException;
import com.cisco.ged125.ServiceTimeoutException;
import com.cisco.ged125.TemporaryConnectRequest;
import com.cisco.ged125.UnspecifiedServiceFailureException;
import com.cisco.ged125.io.Ged125DataMediaType;
import com.cisco.ged125.io.Ged125MediaType;
import com.cisco.ged125.io.Ged125TTSMediaType;
import com.cisco.ged125.io.Ged125URLMediaType;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.MultiDigitWordGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.prompt.DynamicConcatenatedPrompt;
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.GeneratedAMPMTime;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedDate;
import com.cisco.prompt.GeneratedDayOfWeek;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.GeneratedTime;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.Prompt;
import com.cisco.prompt.PromptArgumentFormatException;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.URLPrompt;
import com.cisco.prompt.UndefinedPromptException;
import com.cisco.prompt.UndefinedPromptGeneratorException;
import com.cisco.prompt.UnsupportedPromptException;
import com.cisco.prompt.UserPrompt;
import com.cisco.util.Collections;
import com.cisco.util.StringTokenizer;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class ICMApplicationTask extends WFAbstractAppTask implements
		Constants, LogLevels, LogRealTimeFailures, Mnemonics {
	/**
	 * Indexed by the playback format of a time prompt. Only formats 1 and 3 get past the check in
	 * toPrompt, so index 0 and 2 are never used; for example format 1 parses "1230" with "HHmm"
	 * on the 24-hour clock, and format 3 parses "0930PM" with "hhmmaa" into an AM/PM time.
	 */
	private static final String TIME_FORMAT[] = { "", "HHmm", "hhmmss", "hhmmaa" };

	private final Log log;
	/**
	 * Hand-off from the callback to the execute loop. Callbacks put requests here and abort puts a
	 * marker, while execute polls with timeoutInMSecs; a poll that returns null is treated as the
	 * peer timing out.
	 */
	private final LinkedQueue queue = new LinkedQueue();
	/**
	 * Holds script and microapp requests by invoke id while they are queued but not yet started.
	 * Each run handler starts its work only if it can still remove its own id. When cancel removes
	 * the id first, the handler skips that request without reporting. Connect, release and
	 * resource requests never go in here.
	 */
	private final Map requests = Collections.synchronizedMap(new HashMap(8));
	/**
	 * Contact and task ids, set at the start of execute and used only in log entries.
	 */
	private Integer callId = null;
	private Long taskId = null;
	/**
	 * Id of the script or microapp now running, or null between requests. It is guarded by this
	 * task's lock, and cancel checks it to make sure an interrupt is aimed at the right request.
	 */
	private Long currentInvokeId = null;
	/**
	 * The interruption instance that cancel delivered for the running request. Handlers compare
	 * the caught interruption to it by identity: a match is reported as cancelled, and any other
	 * one, such as abort's, is reported as a failure. Each handler clears it and sets it to null
	 * in its finally block.
	 */
	private ICMCancelInterruption interruption = null;
	/**
	 * Once true, every callback except abort returns without queuing, the loop stops polling, and
	 * the next pass throws a termination or timeout exception.
	 */
	private boolean aborting = false;

	/**
	 * Set when a poll comes back empty. From then on the callbacks refuse requests with
	 * ServiceTimeoutException, and an abort ends execute with code 13 instead of 14.
	 */
	private boolean timeout = false;
	private final Contact contact; // The Call Contact
	private final ICMChannel channel;
	private final ICMApplication app;
	private final WFWorkflow initialWorkflow;
	private final long timeoutInMSecs;

	/**
	 * The peer's call object, taken from the channel in execute. Its variables carry data both
	 * ways, and its monitor guards the writes made by setVars and connectCall.
	 */
	private transient ServiceControlCall callObj = null;
	/**
	 * The script request whose workflow is running, handed to the channel by invokeWorkflow.
	 * runScript or the connect pre-script sets it, and it is reset to null afterwards.
	 */
	private transient ScriptRequest script = null;
	/**
	 * A prompt conversion error raised inside the asynchronous play callback. It is kept so the
	 * play handler reports it instead of the later failure it causes.
	 */
	private transient PromptException promptError = null;

	/**
	 * Class objects looked up by name through classForName on first use and reused after that.
	 * Each one is the key for a contact channel or dialog lookup.
	 */
	static java.lang.Class icmChannelClass;
	static java.lang.Class callControlChannelClass;
	static java.lang.Class dialogChannelClass;
	static java.lang.Class playPromptDialogClass;
	static java.lang.Class simpleDigitStringDialogClass;
	static java.lang.Class simpleRecognitionDialogClass;

	/**
	 * Fills every final field with null and a 5000 ms timeout, so an instance made this way has no
	 * contact, channel, log or application.
	 */
	private ICMApplicationTask() {
		this.log = null;
		this.initialWorkflow = null;
		this.contact = null;
		this.channel = null;
		this.timeoutInMSecs = 5000L;
		this.app = null;
	}

	/**
	 * Looks up the contact's ICM channel. A null contact fails with WFException, and a contact
	 * without that channel fails with ChannelUnsupportedException. No initial workflow is set, so
	 * execute goes straight to waiting for requests.
	 */
	public ICMApplicationTask(Log log, Contact contact, long timeoutInMSecs,
			ICMApplication app) throws WFException {
		super();

		if (contact == null)
			throw new WFException("Contact is null");
		this.contact = contact;
		channel = (ICMChannel) contact
				.getChannel((icmChannelClass != null ? icmChannelClass
						: (icmChannelClass = classForName(
								"com.cisco.wf.subsystems.ged125.ICMChannel"))));
		if (channel == null)
			throw new ChannelUnsupportedException("no ICM channel defined");

		this.log = log;
		initialWorkflow = null;
		this.timeoutInMSecs = timeoutInMSecs;
		this.app = app;
	}

	/**
	 * Makes the same checks as the other constructor, but also keeps a workflow that execute runs
	 * to the end before it installs the request callback.
	 */
	public ICMApplicationTask(Log log, WFWorkflow initialWorkflow,
			Contact contact, long timeoutInMSecs, ICMApplication app)
			throws WFException {
		super();

		if (contact == null)
			throw new WFException("Contact is null");
		this.contact = contact;
		channel = (ICMChannel) contact
				.getChannel((icmChannelClass != null ? icmChannelClass
						: (icmChannelClass = classForName(
								"com.cisco.wf.subsystems.ged125.ICMChannel"))));
		if (channel == null)
			throw new ChannelUnsupportedException("no ICM channel defined");

		this.log = log;
		this.initialWorkflow = initialWorkflow;
		this.timeoutInMSecs = timeoutInMSecs;
		this.app = app;
	}

	/**
	 * Turns one media item from a request into a playable prompt in the context's locale. Text
	 * media become a text-to-speech prompt, and data media become generated number, spelling,
	 * time, day, date or currency prompts. URL media become a file, system, user, URL or streamed
	 * prompt, built from the customer id, locale, library and file name. Bad formats or values
	 * throw PromptException subclasses, which the play, collect and menu handlers turn into
	 * request failures. Any other media leaves the empty prompt.
	 */
	private Playable toPrompt(Ged125MediaType media, MicroappContext context)
			throws com.cisco.prompt.PromptException {
		Locale locale = context.getLocale();
		Object prompt = EmptyPrompt.prompt;
		if (media instanceof Ged125TTSMediaType) {
			Ged125TTSMediaType tts = (Ged125TTSMediaType) media;
			prompt = new TTSTextPrompt(tts.text, locale);
		} else if (media instanceof Ged125DataMediaType) {
			Ged125DataMediaType data = (Ged125DataMediaType) media;
			switch (data.type) {
				case 1: // number
					prompt = new GeneratedNumber(data.data);
					((Prompt) prompt).setLocale(locale);
					break;

				case 2: // spelling
					prompt = new GeneratedSpelling(data.data);
					((Prompt) prompt).setLocale(locale);
					break;

				// Types 3 to 5 are parsed as a time. Only formats 1 and 3 pass this check, so
				// format 2, or anything outside 1 to 3, throws before TIME_FORMAT is indexed.
				case 3:
				case 4:
				case 5:
					if ((data.format <= 0) || (data.format > 3)
							|| (data.format == 2))
						throw new UndefinedPromptGeneratorException(
								"unsupported playback format: " + data.format);

					try {
						SimpleDateFormat parser = new SimpleDateFormat(
								TIME_FORMAT[data.format]);
						// parse reads from the start of the text and may leave trailing characters
						// unread. A mismatch throws ParseException, which is reported as an
						// invalid date.
						Date date = parser.parse(data.data);
						if (date == null)
							throw new PromptArgumentFormatException(
									"unable to parse date: " + data.data);
						// Format 3 gives an AM/PM time prompt, and format 1 gives a 24-hour one.
						if (data.format == 3)
							prompt = new GeneratedAMPMTime(date);
						else
							prompt = new GeneratedTime(date);
						((Prompt) prompt).setLocale(locale);
						break;
					} catch (ParseException e) {
						throw new PromptArgumentFormatException(
								"invalid date: " + data.data, e);
					}

				// The day number is passed on as parsed. Text such as "Mon" fails Integer.parseInt
				// and is reported as an invalid day of week.
				case 6:
					try {
						prompt = new GeneratedDayOfWeek(
								Integer.parseInt((data.data)));
						((Prompt) prompt).setLocale(locale);
						break;
					} catch (NumberFormatException e) {
						throw new PromptArgumentFormatException(
								"invalid day of week: " + data.data, e);
					}

				// Dates arrive as eight digits ordered year, month, day; a mismatch at the start
				// is reported as an invalid date.
				case 7:
					try {
						SimpleDateFormat parser = new SimpleDateFormat(
								"yyyyMMdd");
						Date date = parser.parse(data.data);
						if (date == null)
							throw new PromptArgumentFormatException(
									"unable to parse date: " + data.data);
						prompt = new GeneratedDate(date);
						((Prompt) prompt).setLocale(locale);
						break;
					} catch (ParseException e) {
						throw new PromptArgumentFormatException(
								"invalid date: " + data.data, e);
					}

				case 8: // currency
					prompt = new GeneratedCurrency(data.data, true,
							context.getCurrency());
					((Prompt) prompt).setLocale(locale);
					break;

				// Type 9 returns at once, so it skips the shared locale setting and the debug log
				// below.
				case 9: // text for TTS
					return new TTSTextPrompt(data.data, locale);

				// Any other data type, including 0, is refused as unsupported.
				default:
					throw new UnsupportedMediaTypePromptException(
							"invalid playback data type: " + data.type);
			}
		} else if (media instanceof Ged125URLMediaType) {
			Ged125URLMediaType umedia = (Ged125URLMediaType) media;
			// 'S' picks the context's system prompt library and 'A' the user library. Any other
			// letter gives no library, so that path segment is left out.
			String library = (umedia.library == 'S' ? context
					.getSystemPromptLibrary()
					: (umedia.library == 'A' ? context.getUserPromptLibrary()
							: null));

			String mediaServerSet = context.getMediaServerSet();

			// Protocol 'F' builds a file or library prompt name, and every other protocol builds a
			// URL in the branch further down.
			if (umedia.protocol == 'F') {
				// A media server set other than CRS is the root directory
				// of the prompt files.
				if (mediaServerSet.length() != 0
						&& !mediaServerSet.equalsIgnoreCase("CRS")) {
					// Worked example: set "/prompts", customer id "c1", locale en_US, library
					// "lib" and file "a.wav" give "/prompts/c1/en_US/lib/a.wav". An empty customer
					// id or library drops its segment.
					StringBuffer name = new StringBuffer();
					name.append(mediaServerSet).append(File.separatorChar);

					String s = context.getCustomerId();

					if (s != null && s.length() > 0) {
						name.append(s).append(File.separatorChar);
					}
					name.append(locale).append(File.separatorChar);

					if (library != null && library.length() > 0)
						name.append(library).append(File.separatorChar);

					name.append(umedia.filename);

					String filename;

					// Both kinds of slash in the built name become the platform separator, so a
					// file sent as "sub\a.wav" still resolves on a '/' system.
					if (File.separatorChar == '/') {
						filename = name.toString().replace('\\', '/');
					} else {
						filename = name.toString().replace('/', '\\');
					}
					prompt = new FilePrompt(new File(filename), locale);
				} else {
					// With no media server set, or "CRS" in any case, the name has no server root
					// and no locale segment. It resolves as a system prompt when the library
					// letter is 'S' and as a user prompt otherwise. For example, customer "c1",
					// library "lib" and file "a.wav" give "c1/lib/a.wav" on a '/' system.
					StringBuffer name = new StringBuffer();

					String s = context.getCustomerId();

					if (s != null && s.length() > 0) {
						name.append(s).append(File.separatorChar);
					}
					if (library != null && library.length() > 0)
						name.append(library).append(File.separatorChar);

					name.append(umedia.filename);

					String filename;

					if (File.separatorChar == '/') {
						filename = name.toString().replace('\\', '/');
					} else {
						filename = name.toString().replace('/', '\\');
					}

					if (umedia.library == 'S') {
						prompt = new SystemPrompt(filename, locale);
					} else {
						prompt = new UserPrompt(filename, locale);
					}
				}
			} else {
				// URL protocols use the customer id, locale, library and file name just as the
				// file case does, but the server set becomes the host or base rather than a path
				// segment.
				StringBuffer name = new StringBuffer();
				String s = context.getCustomerId();
				if (s != null && s.length() > 0) {
					name.append(s).append(File.separatorChar);
				}

				name.append(locale).append(File.separatorChar);

				if (library != null && library.length() > 0)
					name.append(library).append(File.separatorChar);

				name.append(umedia.filename);

				// URL paths always use forward slashes
				String filename = name.toString().replace('\\', '/');

				switch (umedia.protocol) {
					case 'O': { // original URI
						String host = context.getMediaServerSet();

						try {
							if (!host.endsWith("/") && !host.endsWith("\\"))
								host = host + "/";

							prompt = new URLPrompt(new URL(host + filename),
									locale);

						} catch (MalformedURLException e) {
							String msg = e.getMessage();
							if (msg != null
									&& msg.startsWith("unknown protocol: "))
								throw new UnsupportedMediaProtocolPromptException(
										host + filename + "is not supported");

							throw new UnsupportedPromptException(host
									+ filename, e);
						}

						break;
					}
					case 'H': { // HTTP
						try {
							if (!(filename.startsWith("/")))
								filename = '/' + filename;
							prompt = new URLPrompt(new URL("http",
									mediaServerSet, filename), locale);
						} catch (MalformedURLException e) {
							throw new UnsupportedPromptException(
									"http://" + mediaServerSet + filename, e);
						}

						break;
					}
					// RTSP media open a stream at once through InnerInputStreamPrompt and return
					// early. An I/O failure while opening is reported as an undefined prompt, and
					// a URL the runtime cannot handle as unsupported.
					case 'S': { // RTSP
						try {
							if (!(filename.startsWith("/")))
								filename = '/' + filename;

							Playable p;

							p = new InnerInputStreamPrompt("rtsp://"
									+ mediaServerSet + filename, locale);

							if (log.isEnabled(XDEBUG))
								log.debug(
										XDEBUG,
										"converting media to prompt; media=["
												+ media + "],prompt=" + p);
							return p;
						} catch (MalformedURLException e) {
							String msg = e.getMessage();
							if (msg != null
									&& msg.startsWith("unknown protocol: "))
								throw new UnsupportedMediaProtocolPromptException(
										"rtsp://" + mediaServerSet + filename
												+ "is not supported");

							throw new UnsupportedPromptException("rtsp://"
									+ mediaServerSet + filename, e);
						} catch (IOException e) {
							throw new UndefinedPromptException("rtsp://"
									+ mediaServerSet + filename, e);
						}
					}
					// Protocol letters other than 'F', 'O', 'H' and 'S' are refused.
					default:
						throw new UnsupportedMediaProtocolPromptException(
								"unknown media protocol: " + umedia.protocol);
				}
			}
		}
		((Prompt) prompt).setLocale(locale);
		if (log.isEnabled(XDEBUG))
			log.debug(XDEBUG, "converting media to prompt; media=[" + media
					+ "],prompt=" + prompt);
		return (Playable) prompt;
	}

	/**
	 * Accepts the call, waiting up to 5000 ms, before a dialog runs on it. A contact without a
	 * call control channel throws ChannelUnsupportedException.
	 */
	private void acceptCall() throws ContactInactiveException,
			ChannelUnsupportedException, ApplicationException {
		CallControlChannel channel = (CallControlChannel) contact
				.getChannel((callControlChannelClass != null ? callControlChannelClass
						: (callControlChannelClass = classForName(
								"com.cisco.call.CallControlChannel"))));
		if (channel == null)
			throw new ChannelUnsupportedException("No call control channel");

		((ContactControlChannel) channel).accept(5000L);
	}

	/**
	 * Runs one workflow task through the application after handing any pending script request to
	 * the channel. Whatever the outcome, the finally block writes the contact's handled state to
	 * "user.session.handled" when that flag is configured.
	 */
	private void invokeWorkflow(WFTask task) throws WFException,
			InterruptedException {
		try {
			if (script != null) {
				channel.setScript((CiscoScriptRequest) script);
			}
			app.invokeWorkflow(task);
			getTask().isInterrupting();
		} finally {
			synchronized (this) {
				if (SubsystemGED125.instance().ged125Cfg.getSessHandledFlag()) {
					// Report the contact's handled state back to the ICM
					callObj.setExpVariable("user.session.handled",
							String.valueOf(this.contact.getContext().isHandled()));
				}
			}
		}
	}

	/**
	 * Handles a CONNECT in two phases. First, if configured, it runs the pre-connect script named
	 * in the call variable "user.connect.script.name"; a missing script or a false result fails
	 * the request with code 1. It then accepts the call and carries out the label. It returns true
	 * only when the label was carried out, which makes execute leave its loop.
	 * DefaultTreatmentRequest and ContactInactiveException are passed on to the caller.
	 */
	private boolean connectCall(ConnectRequest request)
			throws WFExecutionException, DefaultTreatmentRequest {
		String extnStr = null;

		try {
			boolean result = true;
			String scriptId;
			String scriptCfg;

			// Reads both variables under the call's monitor so that other writers cannot
			// interleave. The configuration variable is read only when both flags are set.
			synchronized (callObj) {
				if (SubsystemGED125.instance().ged125Cfg.getScriptNameFlag()) {
					scriptId = callObj.getExpVariable("user.connect.script.name");
					if (SubsystemGED125.instance().ged125Cfg.getConfigParamFlag()) {
						scriptCfg = callObj
								.getExpVariable("user.connect.script.config");
					} else {
						scriptCfg = null;
					}
				} else {
					scriptId = null;
					scriptCfg = null;
				}
			}
			// Only the first token of the name is the script id. With separator ',', for example,
			// the value "greet,extra" looks up the script "greet", while getScriptId still returns
			// the whole value.
			if ((scriptId != null) && (scriptId.length() != 0)) {
				try {
					StringTokenizer parser = new StringTokenizer(scriptId,
							SubsystemGED125.instance().getSeparator());
					String id = parser.nextToken();
					final GED125Script gs = SubsystemGED125.getGED125Script(id);

					synchronized (this) {
						if (gs == null) {
							setVars();
							log.log("UNDEFINED_VRU_SCRIPT", new Object[] { id,
									callId, contact.getImplId(), taskId });
							if (log.isEnabled(DEBUG))
								log.debug(
										"ICM_REQ_FAILED",
										new Object[] {
												request,
												callId,
												contact.getImplId(),
												taskId,
												new IllegalArgumentException(
														"undefined VRU script: "
																+ id) });
							try {
								request.failed(1); // failed
							} catch (IllegalStateException ise) {
							}
							return false;
						}

						// A request object made for the pre-script, with id -1, no-op completion
						// methods and a result that starts as true. The workflow reaches it
						// through the channel, and whatever it leaves in setResult decides whether
						// the connect goes on.
						this.script = new CiscoScriptRequest() {
							private boolean result = true;
							private Boolean newTrans = null;

							public long getId() {
								return -1;
							}

							public ServiceControlCall getCall() {
								return callObj;
							}

							public void reject(ServiceControlException e) {
							}

							public String getScriptId() {
								return scriptId;
							}

							public String getScriptConfiguration() {
								return scriptCfg;
							}

							public void completed(boolean result) {
							}

							public void completed(boolean result,
									boolean newTrans) {
							}

							public void cancelled() {
							}

							// additional methods
							public synchronized void setResult(boolean result) {
								this.result = result;
							}

							public GED125Script getScript() {
								return gs;
							}

							public boolean getResult() {
								return this.result;
							}

							public void setNewTransaction(boolean newTrans) {
								this.newTrans = (newTrans ? Boolean.TRUE
										: Boolean.FALSE);
							}

							public Boolean getNewTransaction() {
								return newTrans;
							}

							public void completed() {
							}
						};
					}

					try {
						invokeWorkflow(gs.createTask());

						boolean scriptResult = ((CiscoScriptRequest) script)
								.getResult();

						// A false result fails the connect with code 1 and leaves the call where
						// it is.
						if (!scriptResult) {
							setVars();

							if (log.isEnabled(DEBUG))
								log.debug(
										"ICM_REQ_FAILED",
										new Object[] {
												request,
												callId,
												contact.getImplId(),
												taskId,
												new GED125RuntimeException(
														"PreConnect VRU script '"
																+ id + "' "
																+ "result = false") });
							try {
								request.failed(1); // failed
							} catch (IllegalStateException ise) {
							}

							return false;
						}
					} catch (ContactInactiveException e) {
						setVars();
						throw e;
					} catch (ICMCancelInterruption e) {
						setVars();
						return false;
					} catch (Exception e) {
						setVars();
						log.log("ICM_REQ_FAILED", new Object[] { request,
								callId, contact.getImplId(), taskId, e });
						try {
							request.failed(1); // failed
						} catch (IllegalStateException ise) {
						}
						return false;
					}
				} finally {
					synchronized (this) {
						this.script = null;
						synchronized (this.callObj) {
							this.callObj.setExpVariable(
									"user.connect.script.name", "");
							if ((scriptCfg != null)
									&& (scriptCfg.length() != 0)) {
								this.callObj
										.setExpVariable(
												"user.connect.script.config",
												"");
							}
						}
					}
				}
			}

			// Phase two: accepts the call within 5000 ms and carries out the label.
			try {
				CallControlChannel callCtlChannel = (CallControlChannel) contact
						.getChannel((callControlChannelClass != null ? callControlChannelClass
								: (callControlChannelClass = classForName(
										"com.cisco.call.CallControlChannel"))));

				if (callCtlChannel == null)
					throw new ChannelUnsupportedException(
							"No call control channel");

				((ContactControlChannel) callCtlChannel).accept(5000L);

				// Only types 1, 2, 3 and 5 get here, because connect() refuses the others before
				// queuing.
				switch (request.getLabelType()) {
					case 1:
						extnStr = request.getLabel();

						// A label ending in ".wav", in any case, is marked answered and then
						// played as a user prompt announcement.
						if (extnStr.toLowerCase().endsWith(".wav")) {
							callObj.answered();
							callCtlChannel
									.announcement(new UserPrompt(extnStr));
						} else {
							int treatment;

							// A label that names a treatment, that is one for which fromString
							// does not return -1, disconnects the call with that treatment.
							if ((treatment = CallContact.Treatment
									.fromString(extnStr)) != -1) {
								channel.isAborted0();
								callObj.answered();
								callCtlChannel.disconnect(treatment);
							} else if (extnStr.startsWith("*")
									|| extnStr.startsWith("#")) { // take back and transfer
								// A label starting with '*' or '#' is passed whole to
								// takeBackAndTransfer, run as the action given to the context's
								// setHandled.
								final String extnStrF = extnStr;
								contact.getContext().setHandled(
										new ContactAction() {
											public Object run()
													throws ApplicationException {
												callCtlChannel
														.takeBackAndTransfer(
																extnStrF, 5000L);
												return null;
											}
										});
							} else { // transfer to the label
								// Any other label is a transfer target, also run through
								// setHandled. When SubsystemGED125.doConsultXfer is set, the code
								// tries consultTransfer with SubsystemGED125.rnaTimeout, then
								// redirect, then blind transfer, moving to each next step only
								// when the one before throws ChannelUnsupportedException. When it
								// is not set, the code tries redirect and then blind transfer.
								final String extnStrF = extnStr;
								contact.getContext().setHandled(
										new ContactAction() {
											public Object run()
													throws ApplicationException {
												if (SubsystemGED125.doConsultXfer) {
													try {
														callCtlChannel
																.consultTransfer(
																		extnStrF,
																		SubsystemGED125.rnaTimeout,
																		2);
													} catch (ChannelUnsupportedException e) {
														if (log.isEnabled(DEBUG)) {
															log.debug(
																	"ICM_REQ_FAILED",
																	new Object[] {
																			request,
																			callId,
																			contact.getImplId(),
																			taskId,
																			e });
														}
														try {
															callCtlChannel
																	.redirect(extnStrF);
														} catch (ChannelUnsupportedException ee) {
															if (log.isEnabled(DEBUG)) {
																log.debug(
																		"ICM_REQ_FAILED",
																		new Object[] {
																				request,
																				callId,
																				contact.getImplId(),
																				taskId,
																				ee });
															}
															callCtlChannel
																	.blindTransfer(extnStrF);
														}
													}
												} else {
													try {
														callCtlChannel
																.redirect(extnStrF);
													} catch (ChannelUnsupportedException ee) {
														if (log.isEnabled(DEBUG)) {
															log.debug(
																	"ICM_REQ_FAILED",
																	new Object[] {
																			request,
																			callId,
																			contact.getImplId(),
																			taskId,
																			ee });
														}
														callCtlChannel
																.blindTransfer(extnStrF);
													}
												}
												return null;
											}
										});
							}
						}
						break;

					case 2:
						// Types 2 and 3 disconnect with treatment 2 and 1. extnStr keeps the
						// treatment name for the error messages below.
						extnStr = CallContact.Treatment.toString(2);

						channel.isAborted0();
						callObj.answered();
						callCtlChannel.disconnect(2);
						break;

					case 3:
						extnStr = CallContact.Treatment.toString(1);

						channel.isAborted0();
						callObj.answered();
						callCtlChannel.disconnect(1);
						break;

					case 5:
						// A DEFAULT label first tells the channel it is aborting for default
						// treatment, then runs the application's default task on this thread. A
						// failure there is logged and rethrown to the caller as
						// DefaultTreatmentRequest, while a cancel interruption just returns false.
						extnStr = "DEFAULT";

						channel.isAborted0();

						((ContactControlChannel) callCtlChannel)
								.aborting(new DefaultTreatmentRequest(
										"CONNECT request with DEFAULT "
												+ "label"));
						callObj.answered();

						try {
							app.invokeDefaultTask();
						} catch (ICMCancelInterruption e) {
							setVars();
							return false;
						} catch (Exception e) {
							setVars();
							// something went wrong, fall back to the
							// original handler
							log.log("ICM_REQ_FAILED", new Object[] { request,
									callId, contact.getImplId(), taskId, e });
							throw new DefaultTreatmentRequest(
									"CONNECT request with DEFAULT "
											+ "label",
									e);
						}
						break;
				}

				// Reaching here means the label was carried out, and true makes execute stop its
				// loop.
				setVars();
				return true;
			} catch (DefaultTreatmentRequest e) {
				setVars();
				throw e;
			} catch (ContactInactiveException e) {
				setVars();
				throw e;
			} catch (ICMCancelInterruption e) {
				setVars();
				return false;
			} catch (ChannelExecutionException e) {
				switch (e.getReason()) {
					case 4: // destination busy
						setVars();
						if (log.isEnabled(DEBUG))
							log.debug(
									"ICM_REQ_FAILED",
									new Object[] {
											request,
											callId,
											contact.getImplId(),
											taskId,
											new GED125RuntimeException(
													"Destination busy: "
															+ extnStr, e) });
						try {
							request.failed(2);
						} catch (IllegalStateException ise) {
						}
						return false;

					case 5: // destination not answering
						setVars();
						if (log.isEnabled(DEBUG))
							log.debug(
									"ICM_REQ_FAILED",
									new Object[] {
											request,
											callId,
											contact.getImplId(),
											taskId,
											new GED125RuntimeException(
													"Destination not answering: "
															+ extnStr, e) });
						try {
							request.failed(3);
						} catch (IllegalStateException ise) {
						}
						return false;

					case 6: // invalid destination
					case 7:
						setVars();
						log.log("ICM_REQ_FAILED", new Object[] { request,
								callId, contact.getImplId(), taskId,
								new GED125RuntimeException(
										"Invalid destination: " + extnStr, e) });
						try {
							request.failed(4);
						} catch (IllegalStateException ise) {
						}
						// After an invalid destination, break falls through to the return false
						// below.
						break;

					default:
						throw e;
				}
			}
			return false;
		} catch (DefaultTreatmentRequest e) {
			setVars();
			throw e;
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				request.reject(new UnspecifiedServiceFailureException(
						e.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
			return false;
		} catch (Exception e) {
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				request.reject(new UnspecifiedServiceFailureException(
						e.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
			return false;
		}
	}

	/**
	 * Null becomes "", so a missing value is written as an empty variable.
	 */
	private static final String string(Object s) {
		return (s == null ? "" : String.valueOf(s));
	}

	/**
	 * Each variable is written only when its configuration flag is set, all under the call's
	 * monitor. The contact is cast to CallContact to get the redirected number and the arrival
	 * type.
	 */
	private void setVars() { // Copies task and contact details into the call's variables
		synchronized (callObj) {
			if (SubsystemGED125.instance().ged125Cfg.getTaskIDFlag())
				callObj.setExpVariable("user.task.id",
						String.valueOf(getID()));
			if (SubsystemGED125.instance().ged125Cfg.getMediaIDFlag())
				callObj.setExpVariable("user.media.id",
						string(contact.getImplId()));
			if (SubsystemGED125.instance().ged125Cfg.getLastRedirectFlag())
				callObj.setExpVariable("user.last.redirected.address",
						string(((CallContact) contact)
								.getLastRedirectedNumber()));
			if (SubsystemGED125.instance().ged125Cfg.getArrivalTypeFlag())
				callObj.setExpVariable("user.connection.type",
						((CallContact) contact).getArrivalTypeString());

			if (SubsystemGED125.instance().ged125Cfg.getSessHandledFlag())
				callObj.setExpVariable("user.session.handled",
						String.valueOf(contact.getContext().isHandled()));
		}
	}

	/**
	 * Runs a queued script request on the execute thread. It first records the request as the
	 * pending script and the current invoke id, so any cancel from then on targets this run. It
	 * starts the workflow only if it still owns the map entry, and reports completion after
	 * setVars. A cancel interruption counts as cancelled only when it is the stored one; otherwise
	 * the request is rejected. The finally block resets the script, current id and interruption
	 * for the next request.
	 */
	private void runScript(final CiscoScriptRequest request)
			throws WFExecutionException {
		try {
			Long id = new Long(request.getId());
			synchronized (this) {
				script = request;
				currentInvokeId = id;
			}

			if (requests.remove(id) != null) { // If cancel() did not remove id
												// from "requests"
				GED125Script myScript = (request.getScript());
				getTask().isInterrupting();
				invokeWorkflow(myScript.createTask());
				setVars();
				try {
					request.completed();
				} catch (IllegalStateException e) {
				}
			}
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			setVars();
			if (interruption != null && e == interruption) {
				if (log.isEnabled(DEBUG))
					log.debug("ICM_REQ_CANCELLED", new Object[] { request,
							callId, contact.getImplId(), taskId, e });
				try {
					request.cancelled();
				} catch (IllegalStateException ise) {
				}
			} else {
				log.log("ICM_REQ_FAILED", new Object[] { request, callId,
						contact.getImplId(), taskId, e });
				try {
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
				} catch (IllegalStateException ise) {
				}
			}
		} catch (Exception e) {
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				request.reject(new UnspecifiedServiceFailureException(
						e.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
		} finally {
			synchronized (this) {
				script = null;
				currentInvokeId = null;
				if (interruption != null) {
					interruption.clear();
					interruption = null;
				}
			}
		}
	}

	/**
	 * Plays a request's prompts through a synchronous play-prompt dialog. The prompts already in
	 * the request are converted at once. For an asynchronous request, later batches are added by
	 * the callback to the same concatenated prompt while it plays, and the prompt is closed with
	 * the last batch. For any other request it is closed straight away.
	 */
	private void runMicroapp(final MicroappPlay request)
			throws WFExecutionException {
		try {
			Long id = new Long(request.getId());
			synchronized (this) {
				currentInvokeId = id;
			}

			if (requests.remove(id) != null) { // If cancel() did not remove id
												// from "requests"
				getTask().isInterrupting();
				DialogChannel dc = (DialogChannel) (contact
						.getChannel((dialogChannelClass != null ? dialogChannelClass
								: (dialogChannelClass = classForName(
										"com.cisco.dialog.DialogChannel")))));

				if (dc == null)
					throw new MicroappUnsupportedException(
							"no dialog channel available");

				PlayPromptDialog ppd = (PlayPromptDialog) dc
						.create((playPromptDialogClass != null ? playPromptDialogClass
								: (playPromptDialogClass = classForName(
										"com.cisco.dialog.PlayPromptDialog"))));

				ppd.setSynchronous(true);
				// Barge-in and digit flushing are opposites: with barge-in off, digits typed
				// earlier are thrown away.
				ppd.setBargeIn(request.getBargeIn());
				ppd.setFlushBufferedDigits(!request.getBargeIn());

				ppd.setContinueOnPromptErrors(false);
				ppd.setInterruptible(true);

				final DynamicConcatenatedPrompt dcp = new DynamicConcatenatedPrompt();

				Iterator i = request.getPrompts();
				while (i.hasNext()) {
					dcp.add(toPrompt((Ged125MediaType) i.next(),
							request.getContext()));
				}

				// Reset before any callback can record a late conversion error.
				this.promptError = null;

				if (request.isAsynchronous()) {
					request.getPrompts(new MicroappPlay.Callback() {
						public void play(Iterator i, boolean last) {
							while (i.hasNext()) {
								try {
									dcp.add(toPrompt((Ged125MediaType) i.next(),
											request.getContext()));
								} catch (PromptException e) {
									// A bad item closes the prompt with its error and is kept in
									// promptError for the failure report.
									promptError = e;
									try {
										dcp.close(e);
									} catch (IllegalStateException ee) {
									}
								}
							}
							if (last) {
								try {
									dcp.close();
								} catch (IllegalStateException ee) {
								}
							}
						}
					});
				} else {
					try {
						dcp.close();
					} catch (IllegalStateException ee) {
					}
				}

				ppd.setPrompt(dcp);

				// The call is accepted only after every initial prompt has been converted, so a
				// conversion error fails the request before the call is touched.
				acceptCall();
				((DialogObject) ppd).invoke();

				setVars();
				try {
					request.completed();
				} catch (IllegalStateException e) {
				}
			}
		} catch (ChannelUnsupportedException e) {
			setVars();
			MicroappException ee = new MicroappUnsupportedException(
					"play prompt is not supported by the "
							+ "configured dialog channel", e);
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, ee });

			try {
				request.fail(ee);
			} catch (IllegalStateException ise) {
			}
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			setVars();
			if (interruption != null && e == interruption) {
				if (log.isEnabled(DEBUG))
					log.debug("ICM_REQ_CANCELLED", new Object[] { request,
							callId, contact.getImplId(), taskId, e });
				try {
					request.cancelled();
				} catch (IllegalStateException ise) {
				}
			} else {
				log.log("ICM_REQ_FAILED", new Object[] { request, callId,
						contact.getImplId(), taskId, e });
				try {
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
				} catch (IllegalStateException ise) {
				}
			}
		} catch (Exception e) {
			setVars();
			// A stored conversion error replaces the caught exception, so the request fails with
			// the prompt error rather than with what it caused during playback.
			if (promptError != null)
				e = promptError;
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			// Microapp errors are passed on as they are, prompt errors are wrapped as microapp
			// prompt errors, and anything else is rejected as an unspecified failure.
			try {
				if (e instanceof MicroappException)
					request.fail((MicroappException) e);
				else if (e instanceof PromptException)
					request.fail(new MicroappPromptException(
							(PromptException) e));
				else
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
		} finally {
			synchronized (this) {
				promptError = null;
				currentInvokeId = null;
				if (interruption != null) {
					interruption.clear();
					interruption = null;
				}
			}
		}
	}

	/**
	 * Collects a digit string with a digit-string dialog and writes the digits to the call's CED.
	 * Timeout and max-errors results still report any digits entered, and a string shorter than
	 * the request's minimum counts as a max-errors failure.
	 */
	private void runMicroapp(MicroappCollectData request)
			throws WFExecutionException {
		try {
			Long id = new Long(request.getId());
			synchronized (this) {
				currentInvokeId = id;
			}

			if (requests.remove(id) != null) { // If cancel() did not remove id
												// from "requests"
				getTask().isInterrupting();
				DialogChannel dc = (DialogChannel) (contact
						.getChannel((dialogChannelClass != null ? dialogChannelClass
								: (dialogChannelClass = classForName(
										"com.cisco.dialog.DialogChannel")))));

				if (dc == null)
					throw new MicroappUnsupportedException(
							"no dialog channel available");

				SimpleDigitStringDialog sdsd = (SimpleDigitStringDialog) dc
						.create((simpleDigitStringDialogClass != null ? simpleDigitStringDialogClass
								: (simpleDigitStringDialogClass = classForName(
										"com.cisco.dialog.SimpleDigitStringDialog"))));

				sdsd.setBargeIn(request.getBargeIn());
				sdsd.setFlushBufferedDigits(!request.getBargeIn());

				sdsd.setContinueOnPromptErrors(false);
				sdsd.setInterruptible(true);

				sdsd.setClearDigitsOnRetry(false);
				// The larger of the two limits caps all errors together. For example, 3 timeouts
				// and 2 errors allow 3 errors of either kind.
				sdsd.setMaxErrors(Math.max(request.getMaxTimeoutAttempts(),
						request.getMaxErrorAttempts()));
				sdsd.setMaxDigits(request.getMaxDigits());
				sdsd.setInitialTimeout(request.getInitialTimeout());
				sdsd.setInterdigitTimeout(request.getInterdigitTimeout());
				// '\t' is set as the cancel key here, and as the terminating key when none is
				// given.
				sdsd.setCancelKey('\t');

				String s = request.getTerminatingKeys();

				// With several terminating keys, only the first one ends input. For example, "#*"
				// ends on '#', logs "*" as ignored, and builds a digit filter of every grammar
				// digit except '*', so the extra keys are dropped from input rather than
				// collected.
				if (s == null || s.length() == 0) {
					sdsd.setTerminatingKey('\t');
				} else if (s.length() != 1) {
					sdsd.setTerminatingKey(s.charAt(0));
					s = s.substring(1);
					log.log("IGNORING_TERMINATING_KEYS", new Object[] { s,
							request, callId, contact.getImplId(), taskId });
					// the remaining terminating keys are filtered out of the input
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < DigitGrammar.DIGITS_LENGTH; i++) {
						char c = DigitGrammar.DIGITS[i];
						if (s.indexOf(c) == -1)
							buf.append(c);
					}
					sdsd.setDigitFilter(buf.toString());
				} else
					sdsd.setTerminatingKey(s.charAt(0));

				sdsd.setInitialPrompt(toPrompt(request.getInitialPrompt(),
						request.getContext()));

				sdsd.setErrorPrompt(toPrompt(request.getErrorPrompt(),
						request.getContext()));

				sdsd.setTimeoutPrompt(toPrompt(request.getTimeoutPrompt(),
						request.getContext()));

				// ASR grammars are not used here; any one given is only logged.
				String grammar = request.getASRGrammar();

				if (grammar != null && grammar.length() > 0)
					log.log("IGNORING_MICROAPP_GRAMMAR", new Object[] { grammar,
							request, callId, contact.getImplId(), taskId });

				// Accepting the call comes after all prompts are built, as in the play handler.
				acceptCall();

				try {
					DialogObject.Result result = ((DialogObject) sdsd).invoke();

					setVars();

					if (result instanceof SimpleDigitStringDialog.Timeout) {
						((ServiceControlCall) channel.getICMCall())
								.setCED(((SimpleDigitStringDialog.Timeout) result)
										.getDigits());
						request.fail(new MicroappTimeoutException());
					} else if (result instanceof DialogObject.Timeout) {
						request.fail(new MicroappTimeoutException());
					} else if (result instanceof SimpleDigitStringDialog.MaxErrorsReached) {
						((ServiceControlCall) channel.getICMCall())
								.setCED(((SimpleDigitStringDialog.MaxErrorsReached) result)
										.getDigits());
						request.fail(new MicroappMaxErrorsException());
					} else if (result instanceof DialogObject.MaxErrorsReached) {
						request.fail(new MicroappMaxErrorsException());
					} else if (result instanceof SimpleDigitStringDialog.Result) {
						String digits = ((SimpleDigitStringDialog.Result) result)
								.getDigits();
						((ServiceControlCall) channel.getICMCall())
								.setCED(digits);
						// Example: with a minimum of 4, the digits "12" have length 2 and fail
						// with MicroappMaxErrorsException. Null digits count as length 0.
						int len = (digits == null ? 0 : digits.length());
						if (len < request.getMinDigits()) {
							request.fail(new MicroappMaxErrorsException(
									"collected less digits then requested: "
											+ len));
						} else {
							request.completed();
						}
					} else {
						throw new MicroappSystemException(
								"unknown result: " + result);
					}
				} catch (ApplicationException e) {
					// A dialog failure may carry a partial result under this key. Its digits are
					// still written to CED before the exception goes on to the outer handlers.
					Object o = e
							.get("com.cisco.dialog.DialogObject.Result");
					if (o instanceof SimpleDigitStringDialog.Result) {
						SimpleDigitStringDialog.Result result = (SimpleDigitStringDialog.Result) o;
						((ServiceControlCall) channel.getICMCall())
								.setCED(result.getDigits());
					}
					throw e;
				} catch (IllegalStateException e) {
				}
			}
		} catch (ChannelUnsupportedException e) {
			setVars();
			MicroappException ee = new MicroappUnsupportedException(
					"collect data is not supported by the "
							+ "configured dialog channel", e);
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, ee });

			try {
				request.fail(ee);
			} catch (IllegalStateException ise) {
			}
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			setVars();
			if (interruption != null && e == interruption) {
				if (log.isEnabled(DEBUG))
					log.debug("ICM_REQ_CANCELLED", new Object[] { request,
							callId, contact.getImplId(), taskId, e });
				try {
					request.cancelled();
				} catch (IllegalStateException ise) {
				}
			} else {
				log.log("ICM_REQ_FAILED", new Object[] { request, callId,
						contact.getImplId(), taskId, e });
				try {
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
				} catch (IllegalStateException ise) {
				}
			}
		} catch (Exception e) {
			// Failures are mapped by type. Microapp errors pass as they are, prompt, grammar and
			// recognition errors are wrapped into their microapp forms, and anything else is
			// rejected.
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				if (e instanceof MicroappException)
					request.fail((MicroappException) e);
				else if (e instanceof PromptException)
					request.fail(new MicroappPromptException(
							(PromptException) e));
				else if (e instanceof GrammarException)
					request.fail(new MicroappGrammarException(
							(GrammarException) e));
				else if (e instanceof DialogASRException)
					request.fail(new MicroappRecognitionException(e
							.getMessage(), e));
				else
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
		} finally {
			synchronized (this) {
				currentInvokeId = null;
				if (interruption != null) {
					interruption.clear();
					interruption = null;
				}
			}
		}
	}

	/**
	 * Runs a menu through a recognition dialog. Each menu key becomes a grammar entry tagged with
	 * the key itself, and the recognized tag is written to the call's CED. Only the initial
	 * timeout is used, and the error limit is the larger of the two attempt counts, as in collect
	 * data.
	 */
	private void runMicroapp(MicroappMenu request) throws WFExecutionException {
		try {
			Long id = new Long(request.getId());
			synchronized (this) {
				currentInvokeId = id;
			}

			if (requests.remove(id) != null) { // If cancel() did not remove id
												// from "requests"
				getTask().isInterrupting();
				DialogChannel dc = (DialogChannel) (contact
						.getChannel((dialogChannelClass != null ? dialogChannelClass
								: (dialogChannelClass = classForName(
										"com.cisco.dialog.DialogChannel")))));

				if (dc == null)
					throw new MicroappUnsupportedException(
							"no dialog channel available");

				SimpleRecognitionDialog srd = (SimpleRecognitionDialog) dc
						.create((simpleRecognitionDialogClass != null ? simpleRecognitionDialogClass
								: (simpleRecognitionDialogClass = classForName(
										"com.cisco.dialog.SimpleRecognitionDialog"))));

				srd.setBargeIn(request.getBargeIn());
				srd.setFlushBufferedDigits(!request.getBargeIn());

				srd.setContinueOnPromptErrors(false);
				srd.setInterruptible(true);

				srd.setMaxErrors(Math.max(request.getMaxTimeoutAttempts(),
						request.getMaxErrorAttempts()));
				srd.setTimeout(request.getInitialTimeout());

				srd.setInitialPrompt(toPrompt(request.getInitialPrompt(),
						request.getContext()));

				srd.setErrorPrompt(toPrompt(request.getErrorPrompt(),
						request.getContext()));

				srd.setTimeoutPrompt(toPrompt(request.getTimeoutPrompt(),
						request.getContext()));

				// Spoken input is allowed only when the request permits it and the dialog channel
				// supports ASR. Otherwise a digit-only grammar is used.
				Recognizable grammar = (((request.isASRAllowed() && dc
						.isASRSupported())) ? (Recognizable) new MultiDigitWordGrammar(
						)
						: (Recognizable) new MultiDigitGrammar());
				// Example: the keys "123" add entries '1', '2' and '3' with tags "1", "2" and "3".
				// A key the grammar refuses throws IllegalArgumentException, which is rethrown as
				// ParameterGrammarException.
				String dtmfs = request.getMenuKeys();
				for (int i = 0; i < dtmfs.length(); i++)
					try {
						char digit = dtmfs.charAt(i);
						((MultiDigitGrammar) grammar).add(digit, String
								.valueOf(digit));
					} catch (IllegalArgumentException e) {
						throw new ParameterGrammarException(e);
					}

				String grammarS = request.getASRGrammar();

				if (grammarS != null && grammarS.length() > 0)
					log.log("IGNORING_MICROAPP_GRAMMAR",
							new Object[] { grammarS, request, callId,
									contact.getImplId(), taskId });

				srd.setGrammar(grammar);

				acceptCall();
				DialogObject.Result result = ((DialogObject) srd).invoke();

				setVars();

				// A timeout or max errors fails the request, a recognized result completes it, and
				// any other result becomes a system failure.
				try {
					if (result instanceof DialogObject.Timeout) {
						request.fail(new MicroappTimeoutException());
					} else if (result instanceof DialogObject.MaxErrorsReached) {
						request.fail(new MicroappMaxErrorsException());
					} else if (result instanceof SimpleRecognitionDialog.Result) {
						((ServiceControlCall) channel.getICMCall())
								.setCED(((SimpleRecognitionDialog.Result) result)
										.getTag());
						request.completed();
					} else {
						throw new MicroappSystemException(
								"unknown result: " + result);
					}
				} catch (IllegalStateException e) {
				}
			}
		} catch (ChannelUnsupportedException e) {
			setVars();
			MicroappException ee = new MicroappUnsupportedException(
					"menu is not supported by the "
							+ "configured dialog channel", e);
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, ee });

			try {
				request.fail(ee);
			} catch (IllegalStateException ise) {
			}
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			setVars();
			if (interruption != null && e == interruption) {
				if (log.isEnabled(DEBUG))
					log.debug("ICM_REQ_CANCELLED", new Object[] { request,
							callId, contact.getImplId(), taskId, e });
				try {
					request.cancelled();
				} catch (IllegalStateException ise) {
				}
			} else {
				log.log("ICM_REQ_FAILED", new Object[] { request, callId,
						contact.getImplId(), taskId, e });
				try {
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
				} catch (IllegalStateException ise) {
				}
			}
		} catch (Exception e) {
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				if (e instanceof MicroappException)
					request.fail((MicroappException) e);
				else if (e instanceof PromptException)
					request.fail(new MicroappPromptException(
							(PromptException) e));
				else if (e instanceof GrammarException)
					request.fail(new MicroappGrammarException(
							(GrammarException) e));
				else if (e instanceof DialogASRException)
					request.fail(new MicroappRecognitionException(e
							.getMessage(), e));
				else
					request.reject(new UnspecifiedServiceFailureException(
							e.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
		} finally {
			synchronized (this) {
				currentInvokeId = null;
				if (interruption != null) {
					interruption.clear();
					interruption = null;
				}
			}
		}
	}

	/**
	 * Accepts the call and then disconnects it. execute leaves its loop after this returns,
	 * whether or not the disconnect succeeded. Failures other than a dropped contact reject the
	 * request.
	 */
	private void releaseCall(ReleaseRequest request)
			throws WFExecutionException {
		try {
			CallControlChannel callCtlChannel = (CallControlChannel) contact
					.getChannel((callControlChannelClass != null ? callControlChannelClass
							: (callControlChannelClass = classForName(
									"com.cisco.call.CallControlChannel"))));

			if (callCtlChannel == null)
				throw new ChannelUnsupportedException("No call control channel");

			((ContactControlChannel) callCtlChannel).accept(5000);

			callCtlChannel.disconnect();
			setVars();
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				request.reject(new UnspecifiedServiceFailureException(e
						.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
		} catch (Exception e) {
			setVars();
			log.log("ICM_REQ_FAILED", new Object[] { request, callId,
					contact.getImplId(), taskId, e });
			try {
				request.reject(new UnspecifiedServiceFailureException(e
						.getMessage(), e));
			} catch (IllegalStateException ise) {
			}
		}
	}

	/**
	 * Marks the task as aborting, wakes the execute loop by queuing a marker object, and
	 * interrupts the application task so that a running script or microapp stops. This
	 * interruption is not the stored cancel one, so a handler that catches it rejects its request
	 * instead of reporting a cancel. The interrupt is retried while this thread is interrupted,
	 * and given up once the task is inactive.
	 */
	private void abort() {
		synchronized (this) {
			if (aborting == false)
				aborting = true;
		}

		try {
			// The marker only serves to end a waiting poll. The loop's aborting check throws
			// before the marker is dispatched.
			queue.put(new Object() {
				public String toString() {
					return "ABORT_CALL";
				}
			});
		} catch (InterruptedException e) {
		}

		ApplicationTask task = getTask();

		if (task != null) {
			while (true) {
				try {
					task.interrupt(new ICMCancelInterruption("aborting call"));
					break;
				} catch (InterruptedException e) {
					continue;
				} catch (ApplicationTaskInactiveException e) {
					break;
				}
			}
		}
	}

	/**
	 * A prompt fed from a stream opened when the prompt is built, so an unreachable source fails
	 * in toPrompt rather than during playback. Its audio format is picked at play time from the
	 * queue's RTP payload.
	 */
	private class InnerInputStreamPrompt implements Playable {
		private String urlName;
		private InputStream stream;
		private Locale locale;

		public InnerInputStreamPrompt(String urlName, Locale locale)
				throws IOException {
			if (urlName == null)
				throw new NullPointerException("invalid null input stream");
			this.urlName = urlName;
			stream = new URL(urlName).openStream();
			stream.available(); // poke to make sure it's right
			this.locale = locale;
		}

		/**
		 * Wraps the open stream as raw audio in the queue's payload format and appends it. Read
		 * and format errors go to the queue's prompt error handler instead of being thrown.
		 */
		public void appendTo(PromptQueue queue, PromptContext context)
				throws PromptException {
			try {
				new InputStreamPrompt(
						new RawAudioInputStream(stream, RTPProperties.Payload
								.toAudioFormat(queue.getRTPPayload())), locale)
						.appendTo(queue, context);
			} catch (IOException e) {
				queue.handlePromptError(new UndefinedPromptException(urlName));
			} catch (WrongAudioFormatException e) {
				queue.handlePromptError(new UndefinedPromptException(urlName));
			}
		}
	}

	/**
	 * Receives requests from the call object it is installed on. Every method except abort first
	 * refuses work with ServiceTimeoutException after a timeout and drops it silently while
	 * aborting. Beyond that, the methods only queue or cancel, and the real work is left to the
	 * execute loop.
	 */
	private class ServiceControlCallbackImpl implements ServiceControlCallback {
		public void run(ScriptRequest req) throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;
			// A script request must be of this subsystem's own type and carry a resolved script;
			// otherwise it is refused before queuing.
			if (!(req instanceof CiscoScriptRequest))
				throw new InvalidScriptException("ScriptRequest is invalid");
			if (((CiscoScriptRequest) req).getScript() == null)
				throw new InvalidScriptException(
						"unable to find script: " + req.getScriptId());
			Long id = new Long(req.getId());
			// The id goes into the map before the queue, so a cancel that arrives before the
			// execute loop takes the request still finds it. If queuing is interrupted, the entry
			// is removed and threads waiting on the map are notified before the failure is thrown.
			try {
				requests.put(id, req);
				queue.put(req);
			} catch (InterruptedException e) {
				synchronized (requests) {
					requests.remove(id);
					requests.notifyAll();
				}
				throw new UnspecifiedServiceFailureException(
						"ScriptRequest is not posted to queue", e);
			}
		}

		/**
		 * Cancels a script request in one of two ways. If its id is still in the map, removing it
		 * here wins the race with the handler, which then skips the request, and the request is
		 * answered as cancelled. Otherwise it must be the running request: no run in progress
		 * gives RequestRefusedException, and a different id gives NotCancelledException. A
		 * matching id stores a new interruption and delivers it to the application task.
		 */
		public void cancel(ScriptRequest req) throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;
			Long id = new Long(req.getId());
			synchronized (requests) {
				Object orig = requests.remove(id);
				if (orig != null) {
					if (log.isEnabled(DEBUG))
						log.debug("ICM_REQ_CANCELLED", new Object[] { req,
								callId, contact.getImplId(), taskId,
								new ICMCancelInterruption(id) });
					try {
						req.cancelled();
					} catch (IllegalStateException ise) {
					}
					return;
				}
			}
			// Locks the callback and then the task, so the current-id check and the setting of
			// interruption happen together against the handlers' own updates.
			synchronized (this) {
				ICMCancelInterruption i = null;
				synchronized (ICMApplicationTask.this) {
					if (currentInvokeId == null)
						throw new RequestRefusedException(
								"no script/microapp is running");
					if (!id.equals(currentInvokeId))
						throw new NotCancelledException(
								"invoke id mismatch");
					i = new ICMCancelInterruption(id);
					interruption = i;
				}
				ApplicationTask task = getTask();
				// The interrupt is retried whenever this thread is itself interrupted, and given
				// up once the task reports that it is inactive.
				boolean delivered = false;
				if (task != null)
					try {
						while (true) {
							try {
								task.interrupt(i);
								delivered = true;
								break;
							} catch (InterruptedException e) {
								continue;
							} catch (ApplicationTaskInactiveException e) {
								break;
							}
						}
					} finally {
						// The interruption marker is cleared here only when the interrupt was not
						// delivered; otherwise the run method clears it after handling it.
						synchronized (ICMApplicationTask.this) {
							if (!delivered && interruption == i)
								interruption = null;
						}
					}
			}
		}

		/**
		 * Microapp requests are registered and queued like script requests, but without the script
		 * checks.
		 */
		public void run(MicroappRequest req) throws ServiceControlException,
				MicroappException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;
			Long id = new Long(req.getId());
			try {
				requests.put(id, req);
				queue.put(req);
			} catch (InterruptedException e) {
				synchronized (requests) {
					requests.remove(id);
					requests.notifyAll();
				}
				throw new UnspecifiedServiceFailureException(
						"MicroappRequest is not posted to queue", e);
			}
		}

		/**
		 * Works like the script cancel: a queued request is dropped and answered as cancelled, and
		 * a running one is interrupted if the ids match.
		 */
		public void cancel(MicroappRequest req)
				throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;
			Long id = new Long(req.getId());
			synchronized (requests) {
				Object orig = requests.remove(id);
				if (orig != null) {
					if (log.isEnabled(DEBUG))
						log.debug("ICM_REQ_CANCELLED", new Object[] { req,
								callId, contact.getImplId(), taskId,
								new ICMCancelInterruption(id) });
					try {
						req.cancelled();
					} catch (IllegalStateException ise) {
					}
					return;
				}
			}
			synchronized (this) {
				ICMCancelInterruption i = null;
				synchronized (ICMApplicationTask.this) {
					if (currentInvokeId == null)
						throw new RequestRefusedException(
								"no script/microapp is running");
					if (!id.equals(currentInvokeId))
						throw new NotCancelledException(
								"invoke id mismatch");
					i = new ICMCancelInterruption(id);
					interruption = i;
				}
				ApplicationTask task = getTask();
				boolean delivered = false;
				if (task != null)
					try {
						while (true) {
							try {
								task.interrupt(i);
								delivered = true;
								break;
							} catch (InterruptedException e) {
								continue;
							} catch (ApplicationTaskInactiveException e) {
								break;
							}
						}
					} finally {
						synchronized (ICMApplicationTask.this) {
							if (!delivered && interruption == i)
								interruption = null;
						}
					}
			}
		}

		/**
		 * Only label types 1, 2, 3 and 5 are queued, and others are refused at once. Connect
		 * requests are never entered in the map, so they cannot be cancelled.
		 */
		public void connect(ConnectRequest req)
				throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;

			int labelType = req.getLabelType();
			if ((labelType != 1) && (labelType != 2) && (labelType != 3)
					&& (labelType != 5)) {
				throw new RequestRefusedException(
						"invalid label type: " + labelType);
			}

			try {
				queue.put(req);
			} catch (InterruptedException e) {
				throw new UnspecifiedServiceFailureException(
						"ConnectRequest is not posted to queue", e);
			}
		}

		/**
		 * Queued as it is; execute answers it as connected and does nothing else.
		 */
		public void connectToResource(ConnectToResourceRequest req)
				throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;

			try {
				queue.put(req);
			} catch (InterruptedException e) {
				throw new UnspecifiedServiceFailureException(
						"ConnectToResourceRequest is not posted to queue", e);
			}
		}

		/**
		 * Queued only so that execute can reject it as unsupported.
		 */
		public void temporaryConnect(TemporaryConnectRequest req)
				throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;

			try {
				queue.put(req);
			} catch (InterruptedException e) {
				throw new UnspecifiedServiceFailureException(
						"TemporaryConnectRequest is not posted to queue", e);
			}
		}

		/**
		 * Queued; execute disconnects the call and leaves its loop after it.
		 */
		public void release(ReleaseRequest req) throws ServiceControlException {
			if (timeout)
				throw new ServiceTimeoutException(
						"request is already timeout");
			if (aborting)
				return;

			try {
				queue.put(req);
			} catch (InterruptedException e) {
				throw new UnspecifiedServiceFailureException(
						"ReleaseRequest is not posted to queue", e);
			}
		}

		/**
		 * Unlike the other callbacks, abort is not blocked by the timeout or aborting flags.
		 */
		public void abort() {
			ICMApplicationTask.this.abort();
		}
	}

	/**
	 * When its flag is configured, reads "user.session.handled" and marks the contact handled for
	 * "yes", "true", "1", "t" or "y" in any case. Any other value, including null, leaves the
	 * contact as it is, so this never clears the handled state.
	 */
	private void synchSessionHandled() {
		if (SubsystemGED125.instance().ged125Cfg.getSessHandledFlag()) {
			String handled = this.callObj
					.getExpVariable("user.session.handled");
			if (handled != null
					&& (handled.equalsIgnoreCase("yes")
							|| handled.equalsIgnoreCase("true")
							|| handled.equalsIgnoreCase("1")
							|| handled.equalsIgnoreCase("t") || handled
							.equalsIgnoreCase("y"))) {
				// The ICM reported the session as handled
				this.contact.getContext().setHandled();
			}
		}
	}

	/**
	 * Main loop, run on the task's thread. It sets the log ids, requires a ServiceControlCall from
	 * the channel, and runs the initial workflow if there is one. Only after that does it install
	 * the callback, so no request is queued before the workflow ends. Each pass polls, reads back
	 * the handled state, and stops on a dropped contact, a timeout, an abort, a successful connect
	 * or a release.
	 */
	public void execute() throws WFRuntimeException {
		callId = new Integer(contact.getId());
		taskId = new Long(getID());

		Object anObj = channel.getICMCall();

		if (!(anObj instanceof ServiceControlCall))
			throw new WFRuntimeException("ICM Call Object is invalid");

		callObj = (ServiceControlCall) anObj;

		try {
			if (initialWorkflow != null) {
				WFTask task = ((WFInvokingSubsystem) SubsystemGED125
						.instance()).getInvoker().createWorkflowTask(
						initialWorkflow);
				if (task != null) {
					invokeWorkflow(task);
					setVars();
				}
			}
		} catch (ContactInactiveException e) {
			setVars();
			throw e;
		} catch (ICMCancelInterruption e) {
			// A cancel interruption during the initial workflow ends the task with termination
			// code 14.
			setVars();
			log.log("ICM_REQ_FAILED", LogLevels.ERROR, new Object[] {
					new StringBuffer().append("initial script: ").append(
							initialWorkflow).toString() == null ? "none"
							: initialWorkflow.getName(), callId,
					contact.getImplId(), taskId, e });
			throw new GED125RuntimeException(14); // terminationException
		} catch (Exception e) {
			setVars();
			log.log("ICM_REQ_FAILED", LogLevels.ERROR, new Object[] {
					new StringBuffer().append("initial script: ").append(
							initialWorkflow).toString() == null ? "none"
							: initialWorkflow.getName(), callId,
					contact.getImplId(), taskId, e });
			// A general failure also sets aborting, so any later callback call returns without
			// queuing before the task ends with code 14.
			synchronized (this) {
				aborting = true;
			}
			throw new GED125RuntimeException(14); // terminationException
		}

		synchSessionHandled();

		channel.isAborted0();

		((ServiceControlCall) anObj)
				.setCallback(new ServiceControlCallbackImpl());

		// An interrupted poll is retried. Once aborting is set or the contact is gone, the loop
		// stops polling and goes straight to the checks below with a null item.
		while (true) {
			Object obj = null;
			if (aborting == false && contact.isActive() == true) { // If still
																	// waiting
																	// for ICM
																	// instruction
				try {
					obj = queue.poll(timeoutInMSecs); // may throw
														// InterruptedException
				} catch (InterruptedException e) {
					continue;
				}
			}

			if (log.isEnabled(DEBUG))
				log.debug("queue.poll(" + timeoutInMSecs + "):" + " "
						+ "ICM Message=" + obj + "," + "Contact id=" + callId
						+ "," + "Media id=" + contact.getImplId() + ","
						+ "Task id=" + taskId);

			// The handled state is read back on each pass, before any request is processed.
			synchSessionHandled();

			// A dropped contact ends the task with ContactInactiveException even when an item was
			// taken from the queue, and that item is left unanswered.
			if (!contact.isActive()) {
				if (log.isEnabled(DEBUG)) {
					log.debug("Call dropped before processing request: "
							+ "ICM Message=" + obj + "," + "Contact id="
							+ callId + "," + "Media id=" + contact.getImplId()
							+ "," + "Task id=" + taskId);
				}
				channel.isAborted0();
				throw new ContactInactiveException(anObj + " call dropped");
			}

			// An empty poll with no abort pending counts as a timeout. The flag makes callbacks
			// refuse further requests, and the call is aborted with ServiceTimeoutException. The
			// loop then waits until aborting is set or the contact drops.
			if (aborting == false && obj == null) {
				timeout = true;
				log.log("ICM_TIMEOUT", new Object[] { new Long(timeoutInMSecs),
						callId, contact.getImplId(), taskId });
				callObj.abort(new ServiceTimeoutException(
						"timeout waiting for ICM " + " instructions"));
				continue;
			}

			// Aborting ends the task with code 13 after a timeout and with code 14 otherwise. Any
			// item just taken is not handled.
			if (aborting) {
				if (log.isEnabled(DEBUG)) {
					log.debug("Aborting call before processing request: "
							+ "ICM Message=" + obj + "," + "Contact id="
							+ callId + "," + "Media id=" + contact.getImplId()
							+ "," + "Task id=" + taskId);
				}
				if (timeout)
					throw new GED125RuntimeException(13); // timeoutException
				else
					throw new GED125RuntimeException(14); // terminationException
			}

			// Resource connects are acknowledged, temporary connects are rejected, and the other
			// requests go to their handlers. Only a successful connect or a release leaves the
			// loop, and items of no listed type are skipped.
			if (obj instanceof ConnectToResourceRequest) {
				((ConnectToResourceRequest) obj).connected();
			} else if (obj instanceof TemporaryConnectRequest) {
				((TemporaryConnectRequest) obj)
						.reject(new RouteNotAcceptedException(
								"TEMPORARY_CONNECT is not" + " supported"));
			} else if (obj instanceof ConnectRequest) {
				if (connectCall((ConnectRequest) obj)) {
					break;
				}
			} else if (obj instanceof CiscoScriptRequest) {
				runScript((CiscoScriptRequest) obj);
			} else if (obj instanceof MicroappPlay) {
				runMicroapp((MicroappPlay) obj);
			} else if (obj instanceof MicroappCollectData) {
				runMicroapp((MicroappCollectData) obj);
			} else if (obj instanceof MicroappMenu) {
				runMicroapp((MicroappMenu) obj);
			} else if (obj instanceof ReleaseRequest) {
				releaseCall((ReleaseRequest) obj);
				break;
			}
		}
	}

	/**
	 * Loads a class by name. A missing class becomes NoClassDefFoundError, so a failed channel or
	 * dialog class lookup surfaces as an error rather than a checked exception.
	 */
	static java.lang.Class classForName(String className) {
		try {
			return java.lang.Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
