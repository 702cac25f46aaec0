package com.cisco.grammar.impl;

import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.grammar.CircularGrammarException;
import com.cisco.grammar.CompoundGrammar;
import com.cisco.grammar.DigitFileGrammar;
import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLFileGrammar;
import com.cisco.grammar.GSLGrammar;
import com.cisco.grammar.Grammar;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.GrammarException;
import com.cisco.grammar.GrammarManager;
import com.cisco.grammar.GrammarSyntaxException;
import com.cisco.grammar.MenuGrammar;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.NameGrammar;
import com.cisco.grammar.Recognizable;
import com.cisco.grammar.RegexGrammar;
import com.cisco.grammar.RegexPattern;
import com.cisco.grammar.RegexResult;
import com.cisco.grammar.SimpleGrammarContext;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UndefinedGrammarException;
import com.cisco.grammar.UnsupportedGrammarException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.text.LocaleFormat;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.admin.system.SystemParamsNotifier;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.PatternSyntaxException;

import org.w3c.dom.Document;

/**
 * Grammar manager implementation.
 *
 * <p>The manager resolves user and system grammars by name from the
 * user and system grammar directories, turns menu and compound grammars
 * into DTMF grammars, expands GSL grammar files and compiles regular
 * expressions.</p>
 *
 * <p>The user and system grammar directories are read from the system
 * parameters configuration and updated when that configuration changes.
 * A named grammar is looked up in the locale directories of the directory,
 * from the most specific locale down to the "default" directory, as the
 * file of that name or that name followed by ".digit" (a DTMF grammar in
 * properties form) or ".gsl" (a GSL speech grammar).</p>
 */
public final class GrammarManagerImpl extends GrammarManager implements LogLevels, Mnemonics {
    // Grammar file suffixes, in search order
    private static final String[] SUFFIXES = { ".digit", ".gsl" };

    // Matches the start of a named group, "(?<name>"
    private static final java.util.regex.Pattern GROUP_NAME = java.util.regex.Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    // Matches a GSL include directive, #include "file"
    private static final java.util.regex.Pattern INCLUDE = java.util.regex.Pattern.compile("^\\s*#include\\s+\"([^\"]+)\"\\s*$");

    // Managed resources (set by constructor)
    private final SubsystemApp subsystem;
    private final ConfigProperties config;
    private final Services services;
    private final Log log;
    private final GrammarContext defaultContext = new SimpleGrammarContext();

    // State
    private File user = null;
    private File system = null;
    private int state;
    private boolean constructing = true;

    /*
     * Finds the specified grammar file in the specified parent directory,
     * applying successive degrees of fallback of the specified locale
     * name as the directory name.
     *
     * @param dir the parent directory.
     * @param grammarName the grammar name.
     * @param localeName the locale name, updated to reflect degree of fallback.
     * @param includeBase <code>true</code> if default fallback directory applies.
     */
    private static File findGrammar(final File dir, final String grammarName, final StringBuffer localeName, boolean includeBase) {
	String localeStr = localeName.toString();
	int i;

	for (;;) {
	    File file = findFile(new File(dir, localeStr), grammarName);
	    if (file != null)
		return file;

	    if ((i = localeStr.lastIndexOf('_')) == -1) {
		if (!includeBase)
		    return null;

		includeBase = false;
		i = 0;
		localeStr = "default";
	    }
	    else
		localeStr = localeStr.substring(0,i);

	    localeName.setLength(i);
	}
    }

    /*
     * Returns the readable grammar file of the specified name in the
     * specified directory, trying the name as given and then with each
     * grammar file suffix.
     */
    private static File findFile(final File dir, final String grammarName) {
	File file = new File(dir, grammarName);
	if (file.isFile() && file.canRead())
	    return file;
	for (int i = 0; i < SUFFIXES.length; i++) {
	    file = new File(dir, grammarName + SUFFIXES[i]);
	    if (file.isFile() && file.canRead())
		return file;
	}
	return null;
    }

    /**
     * Prevent bogus empty instantiation.
     */
    private GrammarManagerImpl() {
	super();
	subsystem = null;
	config = null;
	services = null;
	log = null;
    }

    /**
     * Constructs a grammar manager.
     *
     * @param subsystem the subsystem for this manager.
     * @param ldapCfg the LDAP configuration.
     * @param config the configuration properties.
     * @param services the services.
     * @throws WFException on validation or internal errors.
     * @throws SecurityException if a grammar manager is already defined.
     */
    public GrammarManagerImpl(final SubsystemApp subsystem,
	                      final LDAPConfig ldapCfg,
	                      final ConfigProperties config,
	                      final Services services)
    throws WFException, SecurityException {
	super();

	try {
	    log = Log.getLog("GRAMMAR_MGR");
	    this.subsystem = subsystem;

	    resetState();

	    this.config = config;
	    this.services = services;

	    initLDAPConfig(ldapCfg);
	    initConfig();

	    GrammarManager.setManager(this);
	}
	catch (RuntimeException th) {
	    th.printStackTrace();
	    throw th;
	}
	finally {
	    constructing = false;
	    resetState();
	}
    }

    /**
     * Initializes the grammar directories from the system parameters LDAP
     * table.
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
		spc.addNotifier(new SystemParamsNotifier() {
		    public void updated(SystemParamsConfig spc) {
			try {
			    final SetSystemParamsCfg sysCfg = spc.getSystemParams();
			    setUser(sysCfg.getUserGrammarDirectory());
			    setSystem(sysCfg.getSystemGrammarDirectory());
			}
			catch (Exception e) {
			    log.log("GRAMMAR_LDAP_CFG_ERROR", new Object[] { e });
			}
		    }
		    public void failure() {
			log.log("GRAMMAR_LDAP_CFG_MONITOR_FAIL");
		    }
		});
	    }
	    catch (MonitoringNotSupportedException e) {
		log.log("GRAMMAR_LDAP_CFG_MONITOR_FAIL", new Object[] { e });
	    }

	    try {
		setUser(sysCfg.getUserGrammarDirectory());
		setSystem(sysCfg.getSystemGrammarDirectory());
	    }
	    catch (Exception e) {
		log.log("GRAMMAR_LDAP_CFG_ERROR", new Object[] { e });
		throw new WFSubsystemException("unable to load system parameters config table", e);
	    }
	}
	catch (RepositoryException e) {
	    log.log("GRAMMAR_LDAP_CFG_ERROR", new Object[] { e });
	    throw new WFSubsystemException("unable to create system parameters config table", e);
	}
    }

    /**
     * Initializes the manager from configured defined properties. The
     * grammar manager has no properties of its own; its state is reported
     * again.
     */
    public synchronized void initConfig() {
	resetState();
    }

    /**
     * Sets the configured per-user directory for grammar files.
     *
     * @param user the user directory.
     */
    private void setUser(String user) {
	if (user == null) {
	    Exception e = new NullPointerException("invalid null user grammar directory");
	    log.log("INVALID_USER_DIR", new Object[] { user, e });
	}
	else {
	    File file = new File(user);
	    if (!file.isDirectory()) {
		Exception e = new IllegalArgumentException("not a user grammar directory: " + user);
		log.log("INVALID_USER_DIR", new Object[] { user, e });
	    }
	    else {
		this.user = file;
		if (log.isEnabled(DEBUG))
		    log.debug(DEBUG, "User grammar directory '" + file + "'");
	    }
	}

	resetState();
    }

    /**
     * Sets the configured per-system directory for grammar files.
     *
     * @param system the system directory.
     */
    private void setSystem(String system) {
	if (system == null) {
	    Exception e = new NullPointerException("invalid null system grammar directory");
	    log.log("INVALID_SYSTEM_DIR", new Object[] { system, e });
	}
	else {
	    File file = new File(system);
	    if (!file.isDirectory()) {
		Exception e = new IllegalArgumentException("not a system grammar directory: " + system);
		log.log("INVALID_SYSTEM_DIR", new Object[] { system, e });
	    }
	    else {
		this.system = file;
		if (log.isEnabled(DEBUG))
		    log.debug(DEBUG, "System grammar directory '" + file + "'");
	    }
	}

	resetState();
    }

    public Services getServices() {
	return services;
    }

    public final int getState() {
	return state;
    }

    /**
     * State is STATE_INITIALIZING while constructing, STATE_OUT_OF_SERVICE when either directory
     * is missing and STATE_IN_SERVICE otherwise. The subsystem is notified only when the value
     * changes.
     */
    protected void resetState() {
	final int old = state;

	if (constructing)
	    state = WFSubsystem.STATE_INITIALIZING;
	else if (user != null && system != null)
	    state = WFSubsystem.STATE_IN_SERVICE;
	else
	    state = WFSubsystem.STATE_OUT_OF_SERVICE;

	if (old != state) {
	    if (log != null && log.isEnabled(DEBUG))
		log.debug(DEBUG, "Grammar Manager: " + WFSubsystem.STATE.toString(old) + " -> " + WFSubsystem.STATE.toString(state));
	    subsystem.resetState();
	}
    }

    /*
     * Reports and returns an unsupported conversion of the specified
     * grammar to the specified type.
     */
    private UnsupportedGrammarException unsupported(final Object grammar, final String type, final String toType) {
	UnsupportedGrammarException e = new UnsupportedGrammarException("unsupported conversion of " + grammar + " to " + toType);
	log.log("UNSUPPORTED_CONVERSION", new Object[] { type, toType, e });
	return e;
    }

    public boolean isValidClass(final Class clazz) {
	return clazz == Pattern.class
	    || DigitGrammar.class.isAssignableFrom(clazz)
	    || RegexGrammar.class.isAssignableFrom(clazz)
	    || GSLGrammar.class.isAssignableFrom(clazz);
    }

    /**
     * A grammar reaches the manager only when it cannot resolve itself to
     * the specified class; no other conversion is available.
     */
    public Grammar resolve(final Grammar grammar, final Class clazz, final GrammarContext context)
    throws GrammarException {
	if (clazz.isInstance(grammar))
	    return grammar;
	throw unsupported(grammar, grammar.getClass().getName(), clazz.getName());
    }

    /**
     * Loads the user or system grammar of the grammar's name for the
     * context locales and resolves it to the specified class.
     */
    public Grammar resolve(final NameGrammar grammar, final Class clazz, final GrammarContext context)
    throws GrammarException {
	final boolean isSystem = grammar instanceof SystemGrammar;
	final File dir = isSystem ? system : user;
	final Locale[] locales = context.getLocales();
	final String name = grammar.getName().trim();
	StringBuffer localeName = new StringBuffer();
	Locale locale = null;
	File lookup = null;

	if (dir == null) {
	    UnsupportedGrammarException e = new UnsupportedGrammarException(grammar.getClass().getName());
	    log.log(isSystem ? "INVALID_SYSTEM_DIR" : "INVALID_USER_DIR", new Object[] { dir, e });
	    throw e;
	}

	// Only the last locale may fall back to the "default" directory.
	final int last = locales.length - 1;
	for (int i = 0; i <= last; i++) {
	    locale = locales[i];

	    localeName.setLength(0);
	    if (!locale.toString().equals(""))
		localeName.append(locale.toString());

	    lookup = findGrammar(dir, name, localeName, i == last);
	    if (lookup != null)
		break;
	}

	if (lookup == null) {
	    locale = locales.length > 0 ? locales[0] : null;
	    UndefinedGrammarException e = new UndefinedGrammarException((isSystem
	                                                                 ? "system grammar '"
	                                                                 : "user grammar '")
						    + dir.getAbsolutePath()
						    + File.separatorChar
						    + locale
						    + File.separatorChar
						    + name
						    + "'");
	    log.log("UNDEFINED_NAME_GRAMMAR", new Object[] { name, grammar.getClass().getName(), locale, e });
	    throw e;
	}

	locale = LocaleFormat.parseLocale(localeName.toString());
	Grammar loaded;
	if (lookup.getName().endsWith(".gsl")) {
	    loaded = new GSLFileGrammar(NameGrammar.DEFAULT_SLOT, lookup, locale);
	}
	else {
	    try {
		loaded = new DigitFileGrammar(lookup, locale);
	    }
	    catch (IOException e) {
		log.log("UNABLE_LOAD_GRAMMAR", new Object[] { name, grammar.getClass().getName(), locale, e });
		throw new GrammarException("unable to load grammar file '" + lookup + "'", e);
	    }
	}
	return loaded.resolve(clazz, context);
    }

    /**
     * Resolves a menu to a DTMF grammar: each digit of an item's grammar
     * is tagged with the item's name.
     */
    public Grammar resolve(final MenuGrammar grammar, final Class clazz, final GrammarContext context)
    throws GrammarException {
	if (!clazz.isAssignableFrom(MultiDigitGrammar.class))
	    throw unsupported(grammar, grammar.getClass().getName(), clazz.getName());

	MultiDigitGrammar mdg = new MultiDigitGrammar(grammar.getLocale());
	for (Iterator i = grammar.items(); i.hasNext();) {
	    MenuGrammar.Item item = (MenuGrammar.Item) i.next();
	    DigitGrammar dg = (DigitGrammar) item.getGrammar().resolve(DigitGrammar.class, context);
	    String digits = dg.getDigits();
	    for (int j = 0; j < digits.length(); j++)
		mdg.add(digits.charAt(j), item.getName());
	}
	return mdg;
    }

    /**
     * Resolves a compound grammar to a DTMF grammar holding the digits of
     * all its grammars; a digit defined twice keeps the tag of the first.
     */
    public Grammar resolve(final CompoundGrammar grammar, final Class clazz, final GrammarContext context)
    throws GrammarException {
	if (!clazz.isAssignableFrom(MultiDigitGrammar.class))
	    throw unsupported(grammar, grammar.getClass().getName(), clazz.getName());

	MultiDigitGrammar mdg = new MultiDigitGrammar(grammar.getLocale());
	for (Iterator i = grammar.grammars(); i.hasNext();) {
	    DigitGrammar dg = (DigitGrammar) ((Recognizable) i.next()).resolve(DigitGrammar.class, context);
	    String digits = dg.getDigits();
	    for (int j = 0; j < digits.length(); j++) {
		char digit = digits.charAt(j);
		if (!mdg.isDefined(digit))
		    mdg.add(digit, dg.getTag(digit));
	    }
	}
	return mdg;
    }

    public GrammarContext getDefaultContext() {
	return defaultContext;
    }

    /**
     * GSL grammars are recognized by the speech recognition server; they are
     * not converted here.
     */
    public Document toDom(final String gsl) throws GrammarException {
	throw unsupported(gsl, GSLGrammar.class.getName(), Document.class.getName());
    }

    /**
     * Returns the GSL text of the grammar file, with each
     * <code>#include "file"</code> line replaced by the expanded text of
     * that file (relative to the including file).
     */
    public String toGSL(final GSLFileGrammar grammar) throws GrammarException {
	StringBuffer buf = new StringBuffer();
	expand(grammar, grammar.getFile(), new Stack(), buf);
	return buf.toString();
    }

    private void expand(final GSLFileGrammar grammar, final File file, final Stack files, final StringBuffer buf)
    throws GrammarException {
	File canonical;
	try {
	    canonical = file.getCanonicalFile();
	}
	catch (IOException e) {
	    canonical = file.getAbsoluteFile();
	}
	if (files.contains(canonical))
	    throw new CircularGrammarException("circular GSL include of '" + file + "' in " + files);

	files.push(canonical);
	BufferedReader reader = null;
	try {
	    reader = new BufferedReader(new FileReader(file));
	    String line;
	    while ((line = reader.readLine()) != null) {
		Matcher m = INCLUDE.matcher(line);
		if (m.matches()) {
		    File include = new File(m.group(1));
		    if (!include.isAbsolute())
			include = new File(file.getAbsoluteFile().getParentFile(), m.group(1));
		    expand(grammar, include, files, buf);
		}
		else
		    buf.append(line).append('\n');
	    }
	}
	catch (IOException e) {
	    log.log("UNABLE_LOAD_GRAMMAR", new Object[] { file.getName(), grammar.getClass().getName(), grammar.getLocale(), e });
	    throw new GrammarException("unable to load GSL grammar file '" + file + "'", e);
	}
	finally {
	    if (reader != null) {
		try { reader.close(); } catch (IOException e) { }
	    }
	    files.pop();
	}
    }

    public RegexPattern compile(final String regex) throws GrammarException {
	try {
	    return new Pattern(regex, this);
	}
	catch (PatternSyntaxException e) {
	    log.log("UNABLE_PARSE_GRAMMAR", new Object[] { regex, RegexPattern.class.getName(), e });
	    throw new GrammarSyntaxException("invalid regular expression: " + regex, e);
	}
    }

    /**
     * A regular expression compiled with <code>java.util.regex</code>. The
     * named groups of the expression, <code>(?&lt;name&gt;...)</code>, are the
     * slots of its results.
     */
    static final class Pattern extends RegexPattern {
	static final long serialVersionUID = 5436002717338551730L;

	private transient java.util.regex.Pattern pattern;
	private transient String[] slots;

	Pattern(final String regex, final GrammarManager manager) {
	    super(regex, manager);
	    init();
	}

	private void init() {
	    pattern = java.util.regex.Pattern.compile(pattern());
	    List names = new ArrayList();
	    Matcher m = GROUP_NAME.matcher(pattern());
	    while (m.find()) {
		if (m.start() == 0 || pattern().charAt(m.start() - 1) != '\\')
		    names.add(m.group(1));
	    }
	    slots = (String[]) names.toArray(new String[names.size()]);
	}

	public int groupCount() {
	    return pattern.matcher("").groupCount();
	}

	public RegexResult matches(final String input, final GrammarContext context)
	throws GrammarException {
	    return matches(input, false, context);
	}

	/**
	 * Returns the result of a match of the whole input, or, if partial
	 * matches are allowed, of an input that more input could complete;
	 * <code>null</code> if the input does not match.
	 */
	public RegexResult matches(final String input, final boolean partial, final GrammarContext context)
	throws GrammarException {
	    if (input == null)
		throw new NullPointerException("invalid null input");
	    Matcher m = pattern.matcher(input);
	    if (m.matches())
		return new Result(this, m, input, false);
	    if (partial && m.hitEnd())
		return new Result(this, null, input, true);
	    return null;
	}

	private void readObject(final ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	    in.defaultReadObject();
	    init();
	}
    }

    /**
     * The result of a pattern match. A partial result has its input as
     * its group and no other group or slot.
     */
    static final class Result implements RegexResult {
	private final Pattern pattern;
	private final Matcher matcher;
	private final String input;
	private final boolean partial;

	Result(final Pattern pattern, final Matcher matcher, final String input, final boolean partial) {
	    this.pattern = pattern;
	    this.matcher = matcher;
	    this.input = input;
	    this.partial = partial;
	}

	public RegexPattern getPattern() {
	    return pattern;
	}

	public boolean isPartial() {
	    return partial;
	}

	public int groupCount() {
	    return matcher == null ? 0 : matcher.groupCount();
	}

	public String group() {
	    return matcher == null ? input : matcher.group();
	}

	public String group(final int index) {
	    if (matcher == null)
		return index == 0 ? input : null;
	    return matcher.group(index);
	}

	public Iterator slotNames() {
	    List names = new ArrayList();
	    if (matcher != null) {
		for (int i = 0; i < pattern.slots.length; i++) {
		    if (matcher.group(pattern.slots[i]) != null)
			names.add(pattern.slots[i]);
		}
	    }
	    return names.iterator();
	}

	public String getSlot(final String slot) {
	    if (matcher == null)
		return null;
	    for (int i = 0; i < pattern.slots.length; i++) {
		if (pattern.slots[i].equals(slot))
		    return matcher.group(slot);
	    }
	    return null;
	}
    }
}
