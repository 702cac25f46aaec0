package com.cisco.wfapi.util;

import com.cisco.wfapi.WFContextDefinition;

import java.awt.Choice;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Utility class for operations on Variables.
 *
 */
public class Variable {

	// Returns a String array whose contents are the
	// workflow variable names in the workflow's context.
	public static String[] getVariableNames( WFContextDefinition context ) {
		// This stays null when context is null, and callers treat null as nothing to add.
		String[] retVal = null;
		if ( context != null ) {
			// the number of elements is unknown up front, so everything
			// is collected in a temporary buffer first.

			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while ( names.hasMoreElements() )
				buf.addElement( names.nextElement() );

			int numElements = buf.size();
			retVal = new String[ numElements ];

			for ( int i = 0; i < numElements; i++ )
				retVal[i] = ( String )buf.elementAt( i );
		}
		return retVal;
	}

	// Adds the names of workflow variables in the workflow's context
	// to the choice list varList, ignoring those variables whose types
	// are not assignable to filterClass. Class.isAssignableFrom() is used.
	// If filterClass is null, all variables are included to the list.
	public static void addVariableNames( WFContextDefinition context,
		Choice varList, Class filterClass
	) {

		String[] variableNames = getVariableNames( context );

		if ( variableNames != null ) {

			if ( filterClass == null ) {
				// Accept all
				for ( int i = 0; i < variableNames.length; i++ )
					varList.addItem( variableNames[i] );
			} else {
				// The types are collected by a separate enumeration, so index i only matches name
				// i if getNames() returns the same order each time.
				Class[] variableTypes = getVariableTypesFromContext( context );

				// A null type for a variable makes isAssignableFrom throw a NullPointerException.
				for ( int i = 0; i < variableNames.length; i++ )
					if ( filterClass.isAssignableFrom( variableTypes[i] ) )
						varList.addItem( variableNames[i] );
			}
		}
	}

	// Adds the names of workflow variables in the workflow's context
	// to the choice list varList, ignoring those variables whose type
	// names are not same as the one specified in the filterClassName.
	// In contrast to addVariableNames( context, varList, Class ) which
	// filters by using Class' isAssignableFrom method, this one filters
	// variables by comparing the type names.
	// If filterClassName is null or empty, all variables are included to the list.
	public static void addVariableNames( WFContextDefinition context,
		Choice varList, String filterClassName
	) {

		String[] variableNames = getVariableNames( context );

		if ( variableNames != null ) {

			// Accept all
			if ( filterClassName == null || filterClassName.length() == 0 ) {
				for ( int i = 0; i < variableNames.length; i++ )
					varList.addItem( variableNames[i] );
			} else {
				String[] variableTypeNames = getVariableTypeNamesFromContext( context );

				for ( int i = 0; i < variableNames.length; i++ )
					if ( filterClassName.equals( variableTypeNames[i] ) )
						// Add (and filter)
						varList.addItem( variableNames[i] );
			}
		}
	}

	// Obtains type information about the context's variables
	// from WFContextDefinition.getType() method and packs them
	// into a Class[] array in the same order as the names
	// returned by getVariableNames().
	private static Class[] getVariableTypesFromContext( WFContextDefinition context ) {
		Class[] retVal = null;
		if ( context != null ) {
			// the number of elements is unknown up front, so everything
			// is collected in a temporary buffer first.

			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while ( names.hasMoreElements() ) {
				// Each entry is whatever getType returns, which may be null.
				Class cl = context.getType( ( String ) ( names.nextElement() ) );
				buf.addElement( cl );
			}

			int numElements = buf.size();
			retVal = new Class[ numElements ];

			for ( int i = 0; i < numElements; i++ )
				retVal[i] = ( Class ) buf.elementAt( i );
		}
		return retVal;
	}

	// Just the same as the one above but with type names
	// directly from context. The names here are not necessarily the same as
	// the result of Class.getName() for the types in getVariableTypesFromContext()
	private static String[] getVariableTypeNamesFromContext( WFContextDefinition context ) {
		String[] retVal = null;
		if ( context != null ) {
			// the number of elements is unknown up front, so everything
			// is collected in a temporary buffer first.

			Vector buf = new Vector();
			Enumeration names = context.getNames();
			while ( names.hasMoreElements() ) {
				// These are the raw type names, compared by exact string equality.
				String tName = context.getTypeName( (String) (names.nextElement() ) );
				buf.addElement( tName );
			}

			int numElements = buf.size();
			retVal = new String[ numElements ];

			for ( int i = 0; i < numElements; i++ )
				retVal[i] = ( String ) buf.elementAt( i );
		}
		return retVal;
	}
}
