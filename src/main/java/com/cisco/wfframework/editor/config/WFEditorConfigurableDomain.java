package com.cisco.wfframework.editor.config;

import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFBeanStepTemplateLibrary;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplateLibrary;
import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.editor.WFEditorDomainNull;
import com.cisco.wfframework.obj.WFClassLoader;
import com.cisco.wfframework.obj.WFJarFile;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Editor domain read from configuration files (editor.xml, customeditor.xml). A file holds a
 * domain element with an optional name, the variable types offered in the variable dialog and
 * the step libraries of the palette:
 * <pre>
 * &lt;domain name="..."&gt;
 *   &lt;variable class="com.cisco.wfframework.variables.StringVariable"/&gt;
 *   &lt;library jar="optional step jar"&gt;
 *     &lt;category name="General"&gt;
 *       &lt;step BeanInfoClassName="com.cisco.wfframework.steps.core.StepEndBeanInfo" group="A"/&gt;
 *       &lt;category name="Java"&gt; ... &lt;/category&gt;
 *     &lt;/category&gt;
 *   &lt;/library&gt;
 * &lt;/domain&gt;
 * </pre>
 * Each file read adds its variable types and libraries to those read before; the last name read
 * wins. What no file sets comes from the null domain.
 */
public class WFEditorConfigurableDomain extends WFEditorDomainNull {
	private String name = null;

	/**
	 * One instance of each variable type, used to create the definitions handed out.
	 */
	private Vector variableTypes = new Vector();

	private Vector libraries = new Vector();

	public WFEditorConfigurableDomain() {
		super();
	}

	/**
	 * Reads the given configuration files in order; null entries are skipped. Names may use the
	 * Windows separator.
	 *
	 * @param configFiles names of the configuration files
	 * @exception Exception if a file cannot be read or names a class that cannot be loaded
	 */
	public void read( String[] configFiles ) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		for ( int i = 0; i < configFiles.length; i++ ) {
			if ( configFiles[ i ] == null ) {
				continue;
			}
			File file = new File( configFiles[ i ].replace( '\\', File.separatorChar ) );
			// The factory is reused, but each file gets a new builder.
			Document doc = factory.newDocumentBuilder().parse( file );
			Element root = doc.getDocumentElement();

			// An absent attribute reads as empty, so a later file without a name keeps the name
			// set by an earlier file.
			if ( root.getAttribute( "name" ).length() != 0 ) {
				name = root.getAttribute( "name" );
			}
			NodeList children = root.getChildNodes();
			for ( int j = 0; j < children.getLength(); j++ ) {
				Node node = children.item( j );
				// Only element children count; whitespace text and comments between elements are
				// skipped. Tags other than variable and library are ignored.
				if ( !( node instanceof Element ) ) {
					continue;
				}
				Element elem = (Element) node;
				if ( elem.getTagName().equals( "variable" ) ) {
					// The class must be loadable by the framework's loader and have an accessible
					// no-argument constructor, or reading stops with an exception.
					variableTypes.addElement( WFClassLoader.ourLoader.loadClass( elem.getAttribute( "class" ) ).newInstance() );
				}
				else if ( elem.getTagName().equals( "library" ) ) {
					libraries.addElement( readLibrary( elem ) );
				}
			}
		}
	}

	/**
	 * Builds a library from its element; a jar attribute makes the library's steps come from that
	 * step jar, else from the class path.
	 */
	private WFStepTemplateLibrary readLibrary( Element elem ) throws Exception {
		WFJarFile jar = null;
		if ( elem.getAttribute( "jar" ).length() != 0 ) {
			// A relative jar path is resolved against the working directory at the time of
			// reading.
			jar = new WFJarFile( new File( elem.getAttribute( "jar" ).replace( '\\', File.separatorChar ) ).getAbsolutePath() );
		}
		WFBeanStepTemplateLibrary library = new WFBeanStepTemplateLibrary( jar );
		// Steps placed directly under the library element get a null category.
		readCategory( elem, null, library, jar );
		return library;
	}

	/**
	 * Adds the steps found under an element to the library, each in the innermost category
	 * around it.
	 */
	private void readCategory( Element elem, WFCategory category, WFBeanStepTemplateLibrary library, WFJarFile jar ) throws Exception {
		NodeList children = elem.getChildNodes();
		for ( int i = 0; i < children.getLength(); i++ ) {
			Node node = children.item( i );
			if ( !( node instanceof Element ) ) {
				continue;
			}
			Element child = (Element) node;
			if ( child.getTagName().equals( "category" ) ) {
				WFCategory sub = new WFCategory( child.getAttribute( "name" ) );
				// A top-level category is attached to no parent; only the templates created in it
				// and its sub categories refer to it.
				if ( category != null ) {
					category.addSubCategory( sub );
				}
				readCategory( child, sub, library, jar );
			}
			else if ( child.getTagName().equals( "step" ) ) {
				WFBeanStepTemplate template = new WFBeanStepTemplate( child.getAttribute( "BeanInfoClassName" ), jar, category );
				// A step without a group attribute gets an empty group.
				template.setGroup( child.getAttribute( "group" ) );
				library.addStepTemplate( template );
			}
		}
	}

	/**
	 * This method returns the step libraries read from the configuration.
	 *
	 * @return array of step libraries, empty when none were read
	 */
	public WFStepTemplateLibrary[] getStepTemplateLibraries() {
		// Each call returns a new array, so callers may change it without affecting the domain.
		WFStepTemplateLibrary[] result = new WFStepTemplateLibrary[ libraries.size() ];
		libraries.copyInto( result );
		return result;
	}

	/**
	 * This method returns the name read from the configuration, else the null domain's name.
	 *
	 * @return name of the domain
	 */
	public String getName() {
		if ( name == null ) {
			return super.getName();
		}
		return name;
	}

	/**
	 * This method returns new instances of the variable types read from the configuration, else
	 * the null domain's types.
	 *
	 * @return array of available variable types for the domain
	 */
	public WFVariable[] getVariableDefinitions() {
		// Once any file lists a variable type, the null domain's types are replaced entirely
		// rather than added to.
		if ( variableTypes.size() == 0 ) {
			return super.getVariableDefinitions();
		}
		WFVariable[] types = new WFVariable[ variableTypes.size() ];
		for ( int i = 0; i < types.length; i++ ) {
			// Each call returns fresh instances; the stored instances are never handed out.
			types[ i ] = ( (WFVariable) variableTypes.elementAt( i ) ).newInstance();
		}
		return types;
	}
}
