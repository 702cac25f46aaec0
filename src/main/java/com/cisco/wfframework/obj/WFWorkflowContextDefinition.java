package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFContextDefinition;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps five parallel vectors indexed alike: entry i of variables, names, types, values and
 * attributes describes the same field, so every change must touch all five at one index.
 */
public class WFWorkflowContextDefinition implements WFContextDefinition, Serializable {

    //
    // Variable list
    //		
    /**	List of NameValuePair or WFNameValuePair */	
    protected Vector		variables		= new Vector();			
    /**	List of names */	
    protected Vector		names		    = new Vector();			
    /**	List of types */	
    protected Vector		types		    = new Vector();			
    /**	List of values */	
    protected Vector		values		    = new Vector();	
     /** List of Integer objects as attributes */
    protected Vector        attributes      = new Vector();		
    //
    // Constructors
    //		
    private static final long serialVersionUID = -1971604284371541869L;
	/**
	 * Class constructor for subclasses; creates an empty context.
	 */
    protected WFWorkflowContextDefinition() { }
    
    /**
	 * Class constructor specifying the name-value pair of the context field.<br>
	 * Attribute is set to default 0.
	 *
	 * @param strName the name of the context field
	 * @param typeName the name of class of the value of the context field
	 * @param objValue the value of the context field	 * 
	
	 */
    public WFWorkflowContextDefinition(String strName, String typeName, Object objValue)
    {
        this(strName, typeName, objValue, 0);
    }
    
    /**
	 * Class constructor specifying the name-value pair of the context field and the attribute.<br>
	 *
	 * @param strName the name of the context field
	 * @param typeName the name of class of the value of the context field
	 * @param objValue the value of the context field
	 * @param attribute the attribute of the context field
	
	 */
    public WFWorkflowContextDefinition(String strName, String typeName, Object objValue, int attribute)
    {
  		
  		// Each vector is sized to one before setElementAt, which throws on an index at or past the
  		// current size.
  		variables.setSize(1);
  		names.setSize(1);
  		types.setSize(1);
  		values.setSize(1);
  		attributes.setSize(1);
  		variables.setElementAt(new WFNameValuePair(strName, typeName, objValue), 0);
		names.setElementAt(strName, 0);
		types.setElementAt(typeName, 0);
		values.setElementAt(objValue, 0);
		attributes.setElementAt(new Integer(attribute), 0);
    }

    
    /**
	 * Class constructor specifying the enumuration of name-value pairs of the context fields.<br>
	 * Attributes for all the variables are set to 0.
	 *
	 * @param pairs the vector of name-value pairs derived from WFNameValuePair	 * 
	
	 */
    public WFWorkflowContextDefinition(Vector pairs)
    {
        this(pairs, null);
    }
    
    /**
	 * Class constructor specifying the enumuration of name-value pairs of the context fields.<br>
	 * Attribute is set to specified values.
	 *
	 * @param pairs the vector of name-value pairs derived from WFNameValuePair
	 * @param attributes the vector of Integer objects which represent the attributes
	
	 */
    public WFWorkflowContextDefinition(Vector pairs, Vector attributes)
    {
  		
		// The pairs vector is cloned, so later changes to the caller's vector do not reach this
		// context; the pair objects themselves are shared.
		variables = (Vector)pairs.clone();		
		if (attributes == null) {
		    // With no attributes given, one Integer 0 is added per pair; the loop runs to
		    // capacity(), which here equals pairs.size() because the vector was just created with
		    // that capacity.
		    this.attributes = new Vector( pairs.size() );
		    Integer attr = new Integer(0);
		    for(int i = 0; i < this.attributes.capacity(); i++) {
		        this.attributes.addElement(attr);
		    }
		} else {
		    // A supplied attributes vector is taken as is; nothing checks that its length matches
		    // pairs, so a shorter one makes getAttribute and getNameValuePairs(int) throw for the
		    // missing indexes.
		    this.attributes = (Vector)attributes.clone();
		}
		
		int size = pairs.size();
		names.setSize(size);
		types.setSize(size);
		values.setSize(size);

		for (int i = 0; i < size; ++i) {
			// Every element must be a WFNameValuePair, otherwise the cast throws
			// ClassCastException and construction fails.
			WFNameValuePair pair = (WFNameValuePair)pairs.elementAt(i);
			names.setElementAt(pair.getName(), i);
			types.setElementAt(pair.getTypeName(), i);
			values.setElementAt(pair.getValue(), i);
		}
    }

    //
    // Get methods
    //	

    /**
	 * Returns the enumuration of field names in this context.
	 *
	 * @return an <code>Enumeration</code> of field names
	*/
    public Enumeration getNames() {
  		return names.elements();
    
    }


    /**
	 * Returns the enumeration of field types in this context.
	 *
	 * @return an <code>Enumeration</code> of field types
	
	 */
    public Enumeration getTypes() {

	
		// Types whose class cannot be loaded are dropped, so this enumeration can be shorter than
		// getNames() and its positions need not line up with field indexes.
		Vector	classes	= new Vector();

		for (Enumeration e = types.elements(); e.hasMoreElements(); ) {
			String type = (String)e.nextElement();
			try {
				classes.addElement(Class.forName(type));
			}
			catch (ClassNotFoundException cnf) {
				// types whose class cannot be loaded are skipped
			}
		}

		return classes.elements();
	}


    /**
	 * Returns the enumeration of field type names in this context.
	 *
	 * @return an <code>Enumeration</code> of field type names.  
	 */
    public Enumeration getTypeNames() {
  	  return types.elements();
    }


  
    /**
	 * Returns the array of field values of the context.
	 *
	 * @return an array of field values
	 */
     protected Object[] getValues() {
   	int len=values.size();
	Object[] retVal= new Object[len];
	values.copyInto(retVal);
	return retVal;

     }


    /**
    * Returns the enumeration of name-value pairs of the context.
    *
    * @return an <code>Enumeration</code> of WFNameValuePair elements.	 */
    public Enumeration getNameValuePairs() {
	
		// Returns an enumeration over a copy, so adding or removing fields afterwards does not
		// disturb a caller still walking it.
		Vector	pairs	= (Vector)variables.clone();

		return pairs.elements();
    }

    /**
    * Returns the enumeration of name-value pairs of the context which match 
    * the specified attribute mask.
    *
    * @return an <code>Enumeration</code> of WFNameValuePair objects.*/
    public Enumeration getNameValuePairs(int attrMask) {
    
        Vector nvpairs = new Vector();
		// A field matches only if it has every bit of the mask set; for example mask 0x3 matches
		// attribute 0x7 but not 0x1, and mask 0 matches every field.
		for(int i = 0, nSize = names.size(); i < nSize; i++) {
            int attr = ((Integer)attributes.elementAt(i)).intValue();
            if ((attr & attrMask) == attrMask) {
                nvpairs.addElement(variables.elementAt(i));
            }
		}

		return nvpairs.elements();
    }
    
    /**
    * Returns the enumeration of attributes in this context.
    * 
    * @return an <code>Enumeration</code> of Integer objects.
    */
    public Enumeration getAttributes() {
 		Vector	attribs	= (Vector)attributes.clone();
		return attribs.elements();   
    }

    /**
     * Returns the index of field whose name is specified.
	 *
	 * @param strName the name of the context field
	 * @return the index of this field in the list
	
	 */
    public int indexOf(String strName) {
  		// A null name is answered directly with -1 rather than searching the names vector.
  		if (strName == null) {
	    	return -1;
		}

		return names.indexOf(strName);
    }
    	
    	/**
	 * Returns <code>true</code> if this context contains the 
	 * specified field.
	 *
	 * @param strName the name of the context field
	 * @return <code>true</code> if this context contains the 
	 * specified field; <code>false</code> otherwise
	
	 */
    public boolean contains(String strName) {
  		return (indexOf (strName) != -1);
    }


         /**
	 * Returns the name of field in this context at the specified
	 * index.
	 *
	 * @param nIndex index of the context field
	 * @return the name of the field at the specified index
	
	 */
    public String getName(int nIndex) {
  		return (String)names.elementAt(nIndex);
    }

        /**
	 * Returns the value of field in this context.
	 *
	 * @param strName the name of the context field
	 * @return the value of this field
	
	 */
    public Object getValue(String strName) {
    	// Unlike indexOf(String), a null name is passed straight to Vector.indexOf, which finds
    	// the first null entry if there is one.
    	int nIndex = names.indexOf(strName);
		
		return (nIndex == -1) ? null : values.elementAt(nIndex);
    }

    	/**
	 * Returns the value of field in this context at the specified
	 * index.
	 *
	 * @param nIndex index of the context field
	 * @return the value of the field at the specified index
	
	 */
    public Object getValue(int nIndex) {
    	return values.elementAt(nIndex);
    }    

    	/**
	 * Returns the class representation of the field in this context.
	 *
	 * @param strName the name of the context field
	 * @return <code>Class</code> of this field
	
	 */
    public Class getType(String strName) {
  		int nIndex = names.indexOf(strName);

		if (nIndex == -1) {
	    	return null;
		}

		return getType(nIndex);
    }

    /**
	 * Returns the class representation of the field in this context at 
	 * the specified index.
	 *
	 * @param nIndex index of the context field
	 * @return <code>Class</code> of the field at the specified index
	
	 */
    public Class getType(int nIndex) {
  		try {
			// The class is loaded on every call; a name that cannot be loaded is rethrown as
			// ClassNotFoundExceptionWrapper, whereas getTypes() skips it.
			Class cls = Class.forName((String) types.elementAt(nIndex));
			return cls;
		} catch (ClassNotFoundException cnf) {
		    throw new ClassNotFoundExceptionWrapper(
		        "WFWorkflowContextDefinition.getType() cannot get class object", cnf);		    
		}
    
    }


            /**
	 * Returns the attribute of field.
	 *
	 * @param strName the name of the context field
	 * @return attribute of the field
	 */
    public int getAttribute(String strName) {
  		int nIndex = names.indexOf(strName);

		// return the default attribute 0 if the name is not found
		if (nIndex == -1) {
		    // A missing name gives attribute 0, the same as a field whose attribute is 0, so
		    // callers cannot tell the two apart here.
		    return 0;
		}

		return getAttribute(nIndex);	
    }


  	/**
	 * Returns the attribute of field at specified index.
	 *
	 * @param index specifies the index of this field
	 * @return attribute of the specified field
	 */
    public int getAttribute(int index) {
            return ((Integer)attributes.elementAt(index)).intValue();
    }



    /**
	 * Returns the type name of field of this context.
	 *
	 * @param strName the name of the context field
	 * @return type name of the field
	
	 */
    public String getTypeName(String strName) {
		int nIndex = names.indexOf(strName);

		if (nIndex == -1) {
	    	return null;
		}

		return getTypeName(nIndex);
    }

	/**
	 * Returns the type name of field of this context at the specified
	 * index.
	 *
	 * @param nIndex index of the context field
	 * @return type name of the field at the specified index
	
	 */
    public String getTypeName(int nIndex) {
  		return(String) types.elementAt(nIndex);
    
    
    }


    /**
	 * Creates a runtime copy of the context from this definition.
	 *
	 * @return a runtime copy of this context
	
	 */
    public WFWorkflowContext createRuntimeContext() {
        return new WFWorkflowContext(this);
    }
    
    //
    // Miscellaneous methods
    //
    
    /**
	 * Returns the number of fields in this context
	 *
	 * @return the number of fields in this context
	
	 */
    public int getSize() {
    	return values.size();
    }
    
    public void dump(PrintWriter out) {
         out.println("An object of " + this.getClass().getName());
         out.println("{");
         
        // Each field is read through the overridable getters; a getter that throws
        // ArrayIndexOutOfBoundsException for one index makes that line be skipped while the rest
        // are still printed.
        for(int i=0; i< names.size(); i++)
        {
        try{
           String name=getName(i);
           String type=getTypeName(i);
           Object obj=getValue(i);
           int attr=getAttribute(i);
           out.println("  {"+name+", "+type+", "+obj+", "+attr+"}");
         }
        catch(ArrayIndexOutOfBoundsException arrExp)
        {
            //ignore
        }
        }

       out.println("}");
    }

    
    /**
     * Written ahead of the fields by writeObject; readObject compares against it to pick the
     * matching layout, so raising it requires a branch that can still read older streams.
     */
    private static final long CURRENT_VERSION = 2;

	private void readObject (ObjectInputStream in) throws IOException, 
                                     			        ClassNotFoundException {
        // The version long must be read first, since writeObject writes it before any field.
        long objectVersion = in.readLong();
        if (objectVersion == getVersionID())
            readObjectCurrentVersion (in);
        else
            readObjectIncompatibleVersion(objectVersion, in);
	}

	private void writeObject (ObjectOutputStream out) throws IOException {
	    out.writeLong(getVersionID());
	    writeObjectCurrentVersion (out);
	}
	private long getVersionID() {
	    return CURRENT_VERSION;
	}
	
    private void readObjectCurrentVersion (ObjectInputStream stream) 
            throws IOException, ClassNotFoundException {

	    	// The read order must match writeObjectCurrentVersion exactly: variables, names,
	    	// types, values, attributes.
	    	variables = (Vector)stream.readObject();
        	names = (Vector)stream.readObject();
        	types = (Vector)stream.readObject();
        	values = (Vector)stream.readObject();
            attributes = (Vector)stream.readObject();


    }
	private void writeObjectCurrentVersion (ObjectOutputStream stream) 
	        throws IOException {
	    stream.writeObject (variables);
	    stream.writeObject (names);
	    stream.writeObject (types);
	    stream.writeObject (values); 
	    stream.writeObject (attributes);
	}

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
		// Version 1 streams carry no attributes vector, so only four vectors are read; any other
		// unknown version reads no vectors at all.
		if (versionID == 1L) {

		    	variables = (Vector)stream.readObject();
	        	names = (Vector)stream.readObject();
	        	types = (Vector)stream.readObject();
	        	values = (Vector)stream.readObject();            
		}
        // set default attributes due to old version 
	    attributes = new Vector( names.size() );
		for(int i = 0; i < names.size(); i++) {
		    attributes.addElement(new Integer(0));
		}
	}	
    
 }
