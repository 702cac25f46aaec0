package com.cisco.wfframework.editor;

/**
 * This singleton class manages domain specific objects and command line settings.
 * 
 */
public final class WFEditorFramework {
	/**
	 * Created eagerly at class load, so instance never returns null; the public constructor still
	 * allows separate instances that do not share this domain.
	 */
	private static WFEditorFramework instance = new WFEditorFramework();

	private WFEditorDomain domain;

	public WFEditorFramework() {
		// set default domain
		domain = new WFEditorDomainNull();
	}

	/**
	 * This method is used to set the domain.
	 *
	 * @param domain domain to set
	 */
	public void setDomain( WFEditorDomain domain ) {
		// A null argument is ignored, keeping the previous domain, so getDomain never returns
		// null.
		if ( domain != null ) {
			this.domain = domain;
		}
	}

	/**
	 * This method returns the domain.
	 *
	 * @return WFEditorDomain for the domain
	 */
	public WFEditorDomain getDomain() {
		return domain;
	}

	/**
	 * This method is used to retrieve the singleton instance of this class.
	 *
	 * @return WFEditorFramework instance is returned.
	 */
  public static WFEditorFramework instance() {
		return instance;
 	}
}
