package com.cisco.prompt.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.audio.SilenceAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedPrompt;
import com.cisco.prompt.InputStreamPrompt;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptManager;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SubstitutePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.TTSPrompt;
import com.cisco.prompt.TTSPromptProvider;
import com.cisco.prompt.UndefinedPromptException;
import com.cisco.prompt.UndefinedPromptGeneratorException;
import com.cisco.prompt.UnsupportedPromptException;
import com.cisco.prompt.UnsupportedTTSPromptException;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.text.LocaleFormat;
import com.cisco.util.ConfigProperties;
import com.cisco.util.Currency;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ResourceBundle;
import com.cisco.util.SoftHashMap;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.admin.system.SystemParamsNotifier;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * Prompt manager implementation.
 *
 * <p>The manager resolves generated, named, TTS and silence prompts
 * into playable prompts.</p>
 *
 * <p>The user and system prompt directories are read from the system
 * parameters configuration and updated when that configuration changes.</p>
 *
 * <p>Recognized properties:</p>
 *
 * <ul>
 * <li><em>TTS prompt provider (optional)</em> -
 * property value name is <code>com.cisco.prompt.tts.provider</code>.</li>
 * <li><em>TTS prompt provider fallback (optional)</em> -
 * property value name is <code>com.cisco.prompt.tts.fallback</code>.</li>
 * <li><em>additional TTS prompt provider packages (optional)</em> -
 * property value name is <code>com.cisco.prompt.tts.pkgs</code>, read
 * from both the system properties and the configuration, holding a
 * vertical bar separated list of fully-qualified package names with
 * each name prefixing the "dot" separated name of the TTS provider.
 * The package <code>com.cisco.prompt.tts.impl</code> is always
 * searched last.</li>
 * </ul>
 */
public final class PromptManagerImpl extends PromptManager implements Constants, LogLevels, Mnemonics {
    // Default resource bundle for generators
    private static final ResourceBundle DEFAULT_BUNDLE = new PromptGenerators();

    // Managed resources (set by constructor)
    private final SubsystemApp subsystem;
    private final ConfigProperties config;
    private final Services services;
    private final Log log;

    // TTS prompt provider map
    private final Map providers = new SoftHashMap(5);

    // State
    private TTSPromptProvider provider = null;
    private File user = null;
    private File system = null;
    private int state;
    private boolean constructing = true;

    /*
     * Converts the specified provider name to a class name.
     *
     * The provider name is first converted to lowercase.
     * "/" and white space are converted to "." and, like ".",
     * are considered "dot" separations. "-" is dropped and all
     * other non-alphanumeric characters are converted to "_".
     * Leading digits in a dot separated name are prefixed with "_".
     * The result is suffixed with ".TTSPromptProviderImpl", or with
     * "TTSPromptProviderImpl" if it already ends with a "dot".
     *
     * @param provider the provider name.
     * @return the class name.
     */
    private static String nameToPackageName(String provider) {
	provider = provider.toLowerCase();
	final int len = provider.length();
	char[] providerChars = new char[len];
	char[] packageChars = new char[len];
	int dot = -1;
	int j = 0;
	provider.getChars(0, len, providerChars, 0);
	for (int i = 0; i < len; i++,
			        j++) {
	    char c = providerChars[i];

	    if (c == '.') {
		dot = j;
		packageChars[j] = c;
	    }
	    else if (c == '-')
		j--;
	    else if (c == '/' || c == ' ') {
		packageChars[j] = '.';
		dot = j;
	    }
	    else if (('A' <= c && c <= 'Z')
		|| ('a' <= c && c <= 'z')
		|| ('0' <= c && c <= '9')) {
		// A digit right after a dot separation gets a leading "_", so the buffer grows by one
		// slot. Example: "9voice" becomes "_9voice.TTSPromptProviderImpl".
		if (j == dot + 1 && c >= '0' && c <= '9') {
		    char[] grownChars = new char[packageChars.length + 1];
		    System.arraycopy(packageChars, 0, grownChars, 0, j);
		    packageChars = grownChars;
		    packageChars[j++] = '_';
		    packageChars[j] = c;
		}
		else
		    packageChars[j] = c;
	    }
	    else
		packageChars[j] = '_';
	}

	// When the last kept character was a dot separation, dot + 1 equals j and no extra "." is
	// added. Example: "acme/" becomes "acme." and then "acme.TTSPromptProviderImpl".
	if (++dot == j)
	    return new String(packageChars, 0, j) + "TTSPromptProviderImpl";
	return new String(packageChars, 0, j) + ".TTSPromptProviderImpl";
    }

    /*
     * Finds the specified prompt file in the specified parent directory,
     * applying successive degrees of fallback of the specified locale
     * name as the directory name.
     *
     * @param dir the parent directory.
     * @param promptName the prompt name.
     * @param localeName the locale name, updated to reflect degree of fallback.
     * @param includeBase <code>true</code> if default fallback directory applies.
     */
    private static File findPrompt(final File dir, final String promptName, final StringBuffer localeName, boolean includeBase) {
	String localeStr = localeName.toString();
	final int last = localeStr.length()-1;
	int i;

	// Each pass strips the last "_" component of the locale. Example: "en_US_x" tries "en_US_x",
	// then "en_US", then "en", then "default" when includeBase is set. Names written with '\\'
	// (the Dutch, Norwegian and Swedish generators') take this system's separator.
	for (;;) {
	    File file = new File(dir, localeStr + File.separatorChar + promptName.replace('\\', File.separatorChar));
	    if (file.canRead())
		return file;

	    // With no "_" left, the "default" directory is tried once and includeBase is cleared, so
	    // the next miss returns null.
	    if ((i = localeStr.lastIndexOf('_')) == -1) {
		if (!includeBase)
		    return null;

		includeBase = false;
		i = 0;
		localeStr = "default";
	    }
	    else
		localeStr = localeStr.substring(0,i);

	    // The caller reads localeName after a match to learn which fallback level was found. For
	    // "default" the length becomes 0, so an empty name is reported.
	    localeName.setLength(i);
	}
    }

    /**
     * Prevent bogus empty instantiation.
     */
    private PromptManagerImpl() {
        super();
        subsystem = null;
        config = null;
        services = null;
        log = null;
    }

    /**
     * Constructs a prompt manager.
     *
     * @param subsystem the subsystem for this manager.
     * @param ldapCfg the LDAP configuration.
     * @param config the configuration properties.
     * @param services the services.
     * @throws WFException on validation or internal errors.
     * @throws SecurityException on security violation while using config.
     */
    public PromptManagerImpl(final SubsystemApp subsystem,
	                     final LDAPConfig ldapCfg,
	                     final ConfigProperties config,
	                     final Services services)
    throws WFException, SecurityException {
	super();

        try {
	    log = Log.getLog("PROMPT_MGR");
	    this.subsystem = subsystem;

	    // Called before config is set, while constructing is still true. It relies on log and
	    // subsystem already being assigned.
	    resetState();

	    this.config = config;
	    this.services = services;

	    initLDAPConfig(ldapCfg);
	    initConfig();

	    PromptManager.setManager(this);
        }
        catch (RuntimeException th) {
	    th.printStackTrace();
	    throw th;
	}
        finally {
	    // Cleared in finally so the state leaves 1 even when construction throws.
	    constructing = false;
	    resetState();
	}
    }

    /**
     * Initializes the system parmeters LDAP table.
     *
     * @param ldapCfg the LDAP configuration.
     * @throws WFSubsystemException on subsystem errors.
     */
    private synchronized void initLDAPConfig(LDAPConfig ldapCfg)
    throws WFSubsystemException {
	try {
	    final SystemParamsConfig spc = new SystemParamsConfig();
	    final SetSystemParamsCfg sysCfg = spc.getSystemParams();

	    try {
		setUser(sysCfg.getUserPromptDirectory());
		setSystem(sysCfg.getSystemPromptDirectory());
	    }
	    catch (Exception e) {
		log.log("PROMPT_LDAP_CFG_ERROR", new Object[] { e });
		throw new WFSubsystemException("unable to load system parameters config table", e);
	    }

	    // The notifier is registered after the initial read, so it reapplies directories on later
	    // config changes. Errors inside it are logged and never thrown.
	    spc.addNotifier(new SystemParamsNotifier() {
		public void updated(SystemParamsConfig spc) {
		    try {
			final SetSystemParamsCfg sysCfg = spc.getSystemParams();
			setUser(sysCfg.getUserPromptDirectory());
			setSystem(sysCfg.getSystemPromptDirectory());
		    }
		    catch (Exception e) {
			log.log("PROMPT_LDAP_CFG_ERROR", new Object[] { e });
		    }
		}
		public void failure() {
		    log.log("PROMPT_LDAP_CFG_MONITOR_FAIL");
		}
	    });
	}
	catch (MonitoringNotSupportedException e) {
	    log.log("PROMPT_LDAP_CFG_MONITOR_FAIL", new Object[] { e });
	}
	catch (RepositoryException e) {
	    log.log("PROMPT_LDAP_CFG_ERROR", new Object[] { e });
	    throw new WFSubsystemException("unable to create system parameters config table", e);
	}
    }

    /**
     * Initializes the manager from configured defined properties.
     */
    public synchronized void initConfig() {
	try {
	    String provider = config.getProperty("com.cisco.prompt.tts.provider");
	    if (provider != null && provider.length() > 0) {
		this.provider = getTTSProvider(provider, null);
		log.log("SYSTEM_TTS_PROVIDER", new Object[] { provider });
	    }
	    else {
		// With no provider configured, a stub provider is installed that always throws. Because
		// provider is then non-null, the state can still reach 2.
		this.provider = new TTSPromptProvider() {
		    public Playable resolve(final TTSPrompt prompt, final PromptContext context)
		    throws PromptException {
			throw new UnsupportedTTSPromptException("no system TTS prompt provider registered");
		    }
		};
		log.log("NO_SYSTEM_TTS_PROVIDER");
	    }
	}
	catch (UnsupportedTTSPromptException e) {
	    // A named provider that cannot be created leaves provider null, so resetState reports
	    // state 6 even when both directories are set.
	    this.provider = null;
	    log.log("NO_SYSTEM_TTS_PROVIDER");
	}
	finally {
	    resetState();
	}
    }

    /**
     * Sets the configured per-user directory for prompt files.
     *
     * @param user the user directory.
     */
    private void setUser(String user) {
	// An invalid directory is only logged. The earlier valid directory, or null, stays in effect.
	if (user == null) {
	    Exception e = new NullPointerException("invalid null user prompt directory");
	    log.log("INVALID_USER_DIR", new Object[] { user, e });
	}
	else {
	    File file = new File(user);
	    if (!file.isDirectory()) {
		Exception e = new IllegalArgumentException("not a user prompt directory: " + user);
		log.log("INVALID_USER_DIR", new Object[] { user, e });
	    }
	    else {
		this.user = file;
		if (log.isEnabled(DEBUG))
		    log.debug(DEBUG, "User prompt directory '" + file + "'");
	    }
	}

	resetState();
    }

    /**
     * Sets the configured per-system directory for prompt files.
     *
     * @param system the system directory.
     */
    private void setSystem(String system) {
	if (system == null) {
	    Exception e = new NullPointerException("invalid null system prompt directory");
	    log.log("INVALID_SYSTEM_DIR", new Object[] { system, e });
	}
	else {
	    File file = new File(system);
	    if (!file.isDirectory()) {
		Exception e = new IllegalArgumentException("not a system prompt directory: " + system);
		log.log("INVALID_SYSTEM_DIR", new Object[] { system, e });
	    }
	    else {
		this.system = file;
		if (log.isEnabled(DEBUG))
		    log.debug(DEBUG, "System prompt directory '" + file + "'");
	    }
	}

	resetState();
    }

    /**
     * Gets the specified TTS prompt provider.
     *
     * If no provider of that name is cached, this method attempts to
     * instantiate a provider of that name from each of the configured
     * packages in turn. If the specified provider is illegal or no
     * provider of the specified TTS prompt provider name can be
     * instantiated, an exception is thrown.
     *
     * @param provider the TTS prompt provider name.
     * @param queue the initiating prompt queue.
     * @throws UnsupportedTTSPromptException for unsupported provider names
     * or null and empty provider names.
     */
    private TTSPromptProvider getTTSProvider(final String provider, final PromptQueue queue)
    throws UnsupportedTTSPromptException {
	if (provider == null || provider.length() == 0) {
	    UnsupportedTTSPromptException e = new UnsupportedTTSPromptException("invalid null TTS prompt provider");
	    // For substitute queues, failures are logged only at debug level, since substitute
	    // resolution is allowed to fail. The same rule applies throughout this class.
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_TTS_PROVIDER", new Object[] { provider, e });
	    else if (log.isEnabled(DEBUG))
		log.debug("INVALID_TTS_PROVIDER", new Object[] { provider, e });
	    throw e;
	}

	// The cache is a SoftHashMap, so a cached provider may be dropped and built again later.
	TTSPromptProvider p = (TTSPromptProvider) providers.get(provider);
	if (p != null)
	    return p;

	String classname = nameToPackageName(provider);

	Throwable error = null;
	String ename = null;

	if (classname == null || classname.length() == 0) {
	    UnsupportedTTSPromptException e = new UnsupportedTTSPromptException("invalid null class name for TTS prompt provider '" + provider + "'");
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_TTS_PROVIDER", new Object[] { provider, e });
	    else if (log.isEnabled(DEBUG))
		log.debug("INVALID_TTS_PROVIDER", new Object[] { provider, e });
	    throw e;
	}

	if (log.isEnabled(DEBUG))
	    log.debug(DEBUG, "TTS prompt provider '" + provider + "' defined in class '" + classname + "'");

	// Search order is system property packages, then config packages, then the built-in package
	// last. Example: "a.b" plus "" gives "a.b|com.cisco.prompt.tts.impl".
	String prefixes = System.getProperty("com.cisco.prompt.tts.pkgs", "");
	if (prefixes.length() > 0)
	    prefixes += "|";
	prefixes += config.getProperty("com.cisco.prompt.tts.pkgs","");
	if (prefixes.length() > 0)
	    prefixes += "|";
	prefixes += "com.cisco.prompt.tts.impl";
	if (log.isEnabled(DEBUG))
	    log.debug(DEBUG, "TTS prompt provider packages '" + prefixes + "'");

	StringTokenizer parser = new StringTokenizer(prefixes, "|");
	classname = "." + classname;
	while (parser.hasMoreTokens()) {
	    String prefix = parser.nextToken().trim();
	    String name = prefix + classname;

	    if (log.isEnabled(DEBUG))
		log.debug(DEBUG, "instantiating TTS provider class '" + name + "'");

	    // The first package whose class loads and instantiates wins and is cached under the
	    // provider name. Failures only record the last error, so an exception reports the last
	    // package tried.
	    try {
		Class clazz = Class.forName(name);
		p = (TTSPromptProvider) clazz.newInstance();
		providers.put(provider, p);
		break;
	    }
	    catch (ClassNotFoundException e) {
		log.debug("UNABLE_CREATE_TTS", DEBUG, new Object[] { provider, name, e });
		error = e;
		ename = name;
	    }
	    catch (ExceptionInInitializerError e) {
		log.debug("UNABLE_CREATE_TTS", DEBUG, new Object[] { provider, name, e });
		error = e.getException();
		ename = name;
	    }
	    catch (LinkageError e) {
		log.debug("UNABLE_CREATE_TTS", DEBUG, new Object[] { provider, name, e });
		error = e;
		ename = name;
	    }
	    catch (Exception e) {
		log.debug("UNABLE_CREATE_TTS", DEBUG, new Object[] { provider, name, e });
		error = e;
		ename = name;
	    }
	} 

	if (p == null) {
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("UNABLE_CREATE_TTS", new Object[] { provider, ename, error });
	    else if (log.isEnabled(DEBUG))
		log.debug("UNABLE_CREATE_TTS", new Object[] { provider, ename, error });
	    throw new UnsupportedTTSPromptException("unable to instantiate class '" + ename + "'", error);
	}

	return p;
    }

    /*
     * Builds a generator lookup key of the form "type[class,class,...]"
     * from the class names of the specified arguments.
     */
    private String generateKey(final String type, final Object[] args) {
	final StringBuffer buf = new StringBuffer(type);
	buf.append('[');

	// Null arguments add no class name but still keep their comma slot. Example: [null, "x"]
	// becomes "type[,java.lang.String]".
	if (args != null) {
	    for (int i = 0; i < args.length; i++) {
		if (i > 0)
		    buf.append(',');
		if (args[i] != null)
		    buf.append(args[i].getClass().getName());
	    }
	}

	buf.append(']');
	return buf.toString();
    }

    /*
     * Looks up the generator class name for the specified key in the
     * specified bundle, falling back to a key whose argument types
     * accept the arguments and, for currency prompts, to a "currency"
     * key with the currency prepended to the arguments. A result found
     * through the currency fallback is reported by throwing a
     * FallbackToDefaultGenerator.
     */
    private String getGeneratorName(final GeneratedPrompt prompt,
	                            final PromptQueue queue,
				    String key,
				    String type,
				    Object[] args,
				    final Locale[] locales,
				    String name)
    throws UndefinedPromptGeneratorException {
	final String origKey = key;
	ResourceBundle bundle;
	try {
	    bundle = ResourceBundle.getBundle(name, locales);
	}
	catch (MissingResourceException e) {
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("GENERATOR_FALLBACK", new Object[] { prompt, key, name, locales[0], e });
	    else if (log.isEnabled(DEBUG))
		log.debug("GENERATOR_FALLBACK", new Object[] { prompt, key, name, locales[0], e });
	    // When no bundle is found for the locales, the built-in PromptGenerators bundle is used
	    // and its class name is reported in later messages.
	    bundle = DEFAULT_BUNDLE;
	    name = bundle.getClass().getName();
	}

	MissingResourceException mre = null;

	// Pass 0 uses the original key. Pass 1 runs only for currency prompts, using the "currency"
	// key. Any match found on pass 1 is reported through FallbackToDefaultGenerator so the caller
	// picks up the changed args.
	for (int pass = 0; pass < 2; pass++) {
	    try {
		final String generatorName = bundle.getString(key);
		if (pass != 0)
		    throw new FallbackToDefaultGenerator(generatorName, type, key, args);
		return generatorName;
	    }
	    catch (MissingResourceException e) {
		if (mre == null)
		    mre = e;
	    }

	    final int numargs = args == null ? 0 : args.length;
	    String match = null;

	    final Enumeration iter = bundle.getKeys();
	    // Scan for a key of the same type whose declared argument classes accept the arguments by
	    // isInstance. A key with no bracket or empty brackets matches only when there are no
	    // arguments, and is taken at once.
	    findMatch: while (iter.hasMoreElements()) {
		final String bk = (String) iter.nextElement();
		if (!bk.startsWith(type))
		    continue;
		int start = bk.indexOf('[');
		if (start <= 0) {
		    if (numargs != 0)
			continue;
		    match = bk;
		    break;
		}
		start++;
		int end = bk.indexOf(']',start);
		if (end <= 0)
		    continue;

		if (end - start == 1) {
		    if (numargs != 0)
			continue;
		    match = bk;
		    break;
		}

		StringTokenizer parser = new StringTokenizer(bk.substring(start,end),", ");
		int numtokens = parser.countTokens();

		if (numtokens == 0) {
		    if (numargs != 0)
			continue;
		    match = bk;
		    break;
		}

		if (numtokens != numargs)
		    continue;

		for (int i = 0; parser.hasMoreTokens(); i++) {
		    try {
			String arg = parser.nextToken();
			Class clazz = Class.forName(arg);
			if (!clazz.isInstance(args[i]))
			    continue findMatch;
		    }
		    catch (LinkageError le) {
			continue findMatch;
		    }
		    catch (ClassNotFoundException cnfe) {
			continue findMatch;
		    }
		}

		// keep searching; a later typed match replaces this one
		match = bk;
	    }

	    if (match != null) {
		try {
		    final String generatorName = bundle.getString(match);
		    if (pass != 0)
			throw new FallbackToDefaultGenerator(generatorName, type, key, args);
		    return generatorName;
		}
		catch (MissingResourceException e) {
		    // reported as undefined below
		}
	    }

	    // A currency prompt gets the prompt's currency, or the default currency, added as the
	    // first argument. Example: args [Integer] becomes [Currency, Integer] with key
	    // "currency[<currency class>,java.lang.Integer]".
	    if (match == null && prompt instanceof GeneratedCurrency && pass == 0) {
		final Object[] newArgs = new Object[args.length+1];
		final Currency currency = ((GeneratedCurrency) prompt).getCurrency();
		newArgs[0] = currency == null ? Currency.getDefault() : currency;
		System.arraycopy(args, 0, newArgs, 1, args.length);
		args = newArgs;
		type = "currency";
		key = generateKey(type, args);
	    }
	    else
		break;
	}

	// mre holds the first lookup miss, which is the exact original key.
	UndefinedPromptGeneratorException e = new UndefinedPromptGeneratorException("prompt generator: " + origKey + " not defined for locale: " + locales[0], mre);
	if (!(queue instanceof SubstitutePrompt.Queue))
	    log.log("UNDEFINED_GENERATOR", new Object[] { prompt, origKey, name, locales[0], e });
        else if (log.isEnabled(DEBUG))
	    log.debug("UNDEFINED_GENERATOR", new Object[] { prompt, origKey, name, locales[0], e });
	throw e;
    }

    /*
     * Instantiates the generator defined for the specified prompt type
     * and arguments. When the generator was found through a fallback,
     * it is passed back inside the thrown FallbackToDefaultGenerator.
     */
    private PromptGenerator getGenerator(final GeneratedPrompt prompt,
					 final PromptQueue queue,
					 String type,
				         Object[] args,
				         final Locale[] locales,
				         final String bundle)
    throws UndefinedPromptGeneratorException {
	// A generator reached through the currency fallback is returned by throwing, because its args
	// differ from the caller's. resolve must catch FallbackToDefaultGenerator to use e.args.
	FallbackToDefaultGenerator fallback = null;
	String key = generateKey(type, args);
	String name;
	try {
	    name = getGeneratorName(prompt, queue, key, type, args, locales, bundle);
	}
	catch (FallbackToDefaultGenerator e) {
	    // use fallback to generator
	    fallback = e;
	    name = e.generatorName;
	    type = e.type;
	    key = e.key;
	}

	Class clazz;
	try {
	    clazz = Class.forName(name);
	}
	catch (ClassNotFoundException e) {
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("prompt generator: " + name + " not found", e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
	catch (ExceptionInInitializerError e) {
	    // static initializer failed
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("unable to initialize prompt generator class: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
	catch (LinkageError e) {
	    // weird, unlinkable dependent class
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("unable to link prompt generator: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}

	try {
	    final PromptGenerator generator = (PromptGenerator) clazz.newInstance();
	    // The exception carries the new instance, so the caller gets both the generator and the
	    // widened arguments.
	    if (fallback != null) {
		fallback.generator = generator;
		throw fallback;
	    }
	    return generator;
	}
	catch (ClassCastException e) {
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("invalid prompt generator class: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
	catch (IllegalAccessException e) {
	    // inaccessible no-arg ctor
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("unable to access prompt generator ctor: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
	catch (InstantiationException e) {
	    // abstract class or missing no-arg ctor
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("unable to instantiate prompt generator: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
	catch (ExceptionInInitializerError e) {
	    // static initializer failed
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("unable to initialize prompt generator: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
	catch (SecurityException e) {
	    UndefinedPromptGeneratorException ee = new UndefinedPromptGeneratorException("security violation while accessing prompt generator: " + name, e);
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
            else if (log.isEnabled(DEBUG))
		log.debug("INVALID_GENERATOR", new Object[] { prompt, name, key, locales[0], ee });
	    throw ee;
	}
    }

    public Services getServices() {
	return services;
    }

    public final int getState() {
	return state;
    }

    /**
     * State is STATE_INITIALIZING while constructing, STATE_OUT_OF_SERVICE when either directory
     * is missing, STATE_PARTIAL_SERVICE when a provider is missing, and STATE_IN_SERVICE
     * otherwise. The subsystem is notified only when the value changes.
     */
    protected void resetState() {
	final int old = state;

	if (constructing)
	    state = WFSubsystem.STATE_INITIALIZING;
	else if (user != null && system != null)
	    state = provider != null
	              ? WFSubsystem.STATE_IN_SERVICE
	              : WFSubsystem.STATE_PARTIAL_SERVICE;
	else
	    state = WFSubsystem.STATE_OUT_OF_SERVICE;

	if (old != state) {
	    if (log != null && log.isEnabled(DEBUG))
		log.debug(DEBUG, "Prompt Manager: " + WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
	    subsystem.resetState();
	}
    }

    public void resolve(final GeneratedPrompt prompt, final PromptContext context, final PromptQueue queue)
    throws PromptException {
	PromptGenerator generator = prompt.getGenerator();
	Object[] args = prompt.getArgs();

	if (generator == null) {
	    String bundle = prompt.getBundle();
	    if (bundle == null)
		bundle = PromptGenerators.class.getName();
	    try {
		generator = getGenerator(prompt, queue, prompt.getType(context), args, context.getLocales(), bundle);
	    }
	    catch (FallbackToDefaultGenerator e) {
		// The generator found through the fallback expects the extended arguments, so args is
		// replaced along with it.
		generator = e.generator;
		args = e.args;
	    }
	}

	try {
	    generator.appendTo(queue, context, args);
	}
	catch (PromptException e) {
	    if (!(queue instanceof SubstitutePrompt.Queue) && !queue.continueOnPromptErrors())
		log.log("UNDEFINED_GENERATED_PROMPT", new Object[] { prompt, context.getLocale(), e });
	    else if (log.isEnabled(DEBUG))
		log.debug("UNDEFINED_GENERATED_PROMPT", new Object[] { prompt, context.getLocale(), e });
	    throw e;
	}
    }

    public Playable resolve(final NamePrompt prompt, final PromptContext context, final PromptQueue queue)
    throws PromptException {
	final Locale[] locales = context.getLocales();
	String name = prompt.getName();
	final boolean isSystem = prompt instanceof SystemPrompt;
	final File dir = isSystem ? system : user;
	StringBuffer localeName = new StringBuffer();
	Locale locale = null;
	File lookup = null;

	if (dir == null) {
	    UnsupportedPromptException e = new UnsupportedPromptException(prompt.getClass().getName());
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log(isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR", new Object[] { dir, e });
            else if (log.isEnabled(DEBUG))
		log.debug(isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR", new Object[] { dir, e });
	    throw e;
	}

	// Names missing the ".wav" suffix, ignoring surrounding spaces, get it added.
	if (!name.trim().endsWith(".wav"))
	    name += ".wav";

	// Only the last locale in the list may fall back to the "default" directory, so earlier
	// locales do not end the search with a generic prompt.
	final int last = locales.length - 1;
	for (int i = 0; i <= last; i++) {
	    locale = locales[i];

	    localeName.setLength(0);
	    // An empty locale leaves localeName empty, so the lookup starts at a path like dir + "/" +
	    // name.
	    if (!locale.toString().equals(""))
		localeName.append(locale.toString());

	    lookup = findPrompt(dir, name, localeName, i == last);
	    if (lookup != null)
		break;
	}

	// On a miss the error message names the first, preferred locale rather than the last one
	// tried.
	if (lookup == null)
	    locale = locales[0];

	if (lookup != null)
	    return new FilePrompt(lookup, prompt.getTranscription(), LocaleFormat.parseLocale(localeName.toString()));

	UndefinedPromptException e = new UndefinedPromptException((isSystem
	                                                             ? "system prompt '"
	                                                             : "user prompt '")
						    + dir.getAbsolutePath()
						    + File.separatorChar
						    + locale
						    + File.separatorChar
						    + name
						    + "'");

	if (!(queue instanceof SubstitutePrompt.Queue))
	    log.log("UNDEFINED_NAME_PROMPT", new Object[] { name, prompt.getClass().getName(), prompt.getTranscription(), locale, e });
        else if (log.isEnabled(DEBUG))
		log.debug("UNDEFINED_NAME_PROMPT", new Object[] { name, prompt.getClass().getName(), prompt.getTranscription(), locale, e });
	throw e;
    }

    public Playable resolve(final TTSPrompt prompt, final PromptContext context, final PromptQueue queue)
    throws PromptException {
	TTSPromptProvider p = null;
	String pname = prompt.getProvider();
	try {
	    if (pname != null) {
		try {
		    p = getTTSProvider(pname, queue);
		    return p.resolve(prompt, context);
		}
		catch (PromptException e) {
		    // Without the fallback property, a failure of the named provider propagates. With it,
		    // the system provider is tried next, and it may be null.
		    if (!config.getBooleanProperty("com.cisco.prompt.tts.fallback"))
			throw e;
		    p = provider;
		    if (!(queue instanceof SubstitutePrompt.Queue))
			log.log("TTS_PROVIDER_FALLBACK", new Object[] { prompt.getTranscription(), context.getLocale(), pname, e });
		    else if (log.isEnabled(DEBUG))
			log.debug("TTS_PROVIDER_FALLBACK", new Object[] { prompt.getTranscription(), context.getLocale(), pname, e });
		}
	    }
	    else
		p = provider;
	    if (p == null)
		throw new UnsupportedTTSPromptException("no system TTS prompt provider registered");
	    return p.resolve(prompt, context);
	}
	catch (PromptException e) {
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("UNDEFINED_TTS_PROMPT", new Object[] { prompt, prompt.getTranscription(), context.getLocale(), e });
	    else if (log.isEnabled(DEBUG))
		log.debug("UNDEFINED_TTS_PROMPT", new Object[] { prompt, prompt.getTranscription(), context.getLocale(), e });
	    throw e;
	}
    }

    public Playable resolve(final SilencePrompt prompt, final PromptContext context, final PromptQueue queue)
    throws PromptException {
	long duration = prompt.getDuration();

        // A readable pre-recorded silence file in the system directory is preferred. Otherwise
        // silence is generated in the queue's RTP payload format.
        if (system != null) {
            File file = new File(system,SILENCE_PROMPT_PREFIX + duration + ".wav");
            if (file.canRead())
                return new FilePrompt(file);
        }

	try {
	    return new InputStreamPrompt(new SilenceAudioInputStream(duration,RTPProperties.Payload.toAudioFormat(queue.getRTPPayload())), prompt.toString());
	}
	catch (WrongAudioFormatException e) {
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("UNDEFINED_SILENCE_PROMPT", new Object[] { new Long(duration), e });
            else if (log.isEnabled(DEBUG))
		log.debug("UNDEFINED_SILENCE_PROMPT", new Object[] { new Long(duration), e });
	    throw new UndefinedPromptException("unable to resolve silence prompt", e);
	}
	catch (IOException e) {
	    if (!(queue instanceof SubstitutePrompt.Queue))
		log.log("UNDEFINED_SILENCE_PROMPT", new Object[] { new Long(duration), e });
	    else if (log.isEnabled(DEBUG))
		log.debug("UNDEFINED_SILENCE_PROMPT", new Object[] { new Long(duration), e });
	    throw new UndefinedPromptException("unable to resolve silence prompt", e);
	}
    }
}
