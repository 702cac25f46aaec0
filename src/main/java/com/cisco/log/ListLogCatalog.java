package com.cisco.log;

import com.cisco.util.Collections;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * <code>LogCatalog</code> implementation that lazily loads its contents.
 *
 * @see LogCatalog
 */
public abstract class ListLogCatalog extends LogCatalog {
  /**
   * Built on first use from getContents and then reused, so later changes in getContents are not
   * seen.
   */
  private Map          lookup = null;
  private final Locale locale;

  /**
   * The implicit super() is LogCatalog(), which always throws IllegalStateException.
   */
  protected ListLogCatalog() {
    this.locale = null;
  }

  public ListLogCatalog(final String facility,
                        final String subfacility) {
    this(facility, subfacility, null);
  }

  public ListLogCatalog(final String facility,
                        final String subfacility,
                        final Locale locale) {
    super(facility, subfacility);
    if (facility == null) {
      throw new NullPointerException("invalid null log facility");
    }
    if (subfacility == null) {
      throw new NullPointerException("invalid null log sub-facility");
    }
    // A null locale falls back to the inherited getLocale result, captured once here.
    this.locale = (locale == null) ? super.getLocale() : locale;
  }

  /**
   * Lookup the specified definition.
   *
   * @param mnemonic The mnemonic to lookup.
   * @return The requested definition or <code>null</code> if not found.
   */
  protected LogDefinition handleGetDefinition(final String mnemonic) {
    if (lookup == null) { lookup = loadLookup(); }
    return (LogDefinition)lookup.get(mnemonic);
  }

  /**
   * @return All of the mnemonics contained in this catalog.
   */
  protected Enumeration handleGetKeys() {
    if (lookup == null) { lookup = loadLookup(); }
    return Collections.enumeration(lookup.keySet());
  }

  /**
   * This method should return the contents of this bundle.
   *
   * @return All <code>LogDefinition</code>'s in this bundle.
   */
  protected abstract LogDefinition[] getContents();

  /*
   * Overrides ResourceBundle.getLocale.
   *
   * @see ResourceBundle#getLocale
   */
  public Locale getLocale() { return locale; }

  /**
   * Returns the definitions for this catalog.
   *
   * @return the resource mapping.
   */
  protected synchronized Map loadLookup() {
    // Returns the map already built instead of calling getContents again.
    if (lookup != null) { return lookup; }
    final LogDefinition[] defs = getContents();
    final Map map = new HashMap(defs.length);
    for (int i=0; i < defs.length; i++) {
      final LogDefinition def = defs[i];
      // Null entries are skipped. Each kept definition is bound to this catalog so formatMessage
      // can read its locale. A later entry with the same mnemonic replaces an earlier one.
      if (def != null) {
        def.set(this);
        map.put(def.getMnemonic(), def);
      }
    }
    return map;
  }
}
