package com.cisco.wfframework.obj;

import com.cisco.util.Filter;
import com.cisco.util.FilterEnumeration;
import com.cisco.wfapi.WFModifiableContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>A context definition whose fields can be added, removed and modified.</p>
 */
 
    public class WFWorkflowModifiableContext extends WFWorkflowContextDefinition implements WFModifiableContext, Serializable {

    /**
     * Hides removed fields by overwriting their slots with a REMOVED marker instead of shrinking
     * the vectors, so the indexes of the remaining fields never shift.
     */
    static final long serialVersionUID = 4572802695220443638L;
    
    /*
     *  Filter object which is used by FilterEnumeration to filter
     *  out unwanted obj.
     */
    private transient Filter           filter;

    //
    // Variable list
    //	
    private Object     REMOVED = new Removed();	// used to represent removed variables	
    /**
     * Counts fields not removed; super.getSize() still counts removed slots, so the two differ
     * once anything is removed.
     */
    private int             size;		// number of valid variables
    
    //
    // Constructors
    //	
	/**
	 * Class constructor without the name-value pair of the context field.
	 */
    public WFWorkflowModifiableContext() {
          size=0;
          filter = initFilter();
    }
    
         /**
	 * Class constructor specifying the name-value pair of the context field.
	 *
	 * @param strName the name of the context field
	 * @param typeName the name of class of the value of the context field
	 * @param objValue the value of the context field	 * 	*/
    public WFWorkflowModifiableContext(String strName, String typeName, Object objValue) {
                super(strName, typeName, objValue);
                size = super.getSize();
                filter = initFilter();
    }

    /**
     * This constructor is for converting a context definition to modifiable context.
     */
    public WFWorkflowModifiableContext( WFWorkflowContextDefinition ctx ) {
        // Copying compacts the source, dropping REMOVED slots, so indexes in the new context may
        // differ from those in ctx.
        init( ctx );
        filter = initFilter();
    }
    
    /**
	 * Class constructor specifying the enumuration of name-value pairs of the context field.
	 *
	 * @param pairs the vector of WFNameValuePair	 * 	*/
    public WFWorkflowModifiableContext(Vector pairs) {
  		
  		super(pairs);
  		size=super.getSize();
  		filter = initFilter();
    }

    //
    // Get methods
    //	

    /**
	 * Returns the enumuration of field names in this context.
	 *
	 * @return an <code>Enumeration</code> of field names
	*/
	public  synchronized Enumeration getNames() {
        return new FilterEnumeration(super.getNames(), filter);
    }


    /**
	 * Returns the enumeration of field types in this context.
	 *
	 * @return an <code>Enumeration</code> of field types
	*/
	public synchronized Enumeration getTypes() {
        return new FilterEnumeration(super.getTypes(), filter);
	}

    /**
	 * Returns the enumeration of field type names in this context.
	 *
	 * @return an <code>Enumeration</code> of field type names	 
	*/
	public  synchronized Enumeration getTypeNames() {
  		return new FilterEnumeration(super.getTypeNames(), filter);			
	}
	
	protected  synchronized Object[] getValues() {
            return super.getValues();
    }

    /**
    * Returns the enumeration of name-value pairs of the context field.
    *
    * @return an <code>Enumeration</code> of WFNameValuePair elements
	*/
	public  synchronized Enumeration getNameValuePairs() {
        return new FilterEnumeration(super.getNameValuePairs(), filter);
	}

    /**
     * Returns the index of field whose name is specified.
	 *
	 * @param strName the name of the context field
	 * @return the index of this field in the list
	 */
	public  synchronized int indexOf(String strName) {
  		return super.indexOf(strName);
	}
	    	
    /**
	 * Returns <code>true</code> if this context contains the 
	 * specified field.
	 *
	 * @param strName the name of the context field
	 * @return <code>true</code> if this context contains the 
	 * specified field; <code>false</code> otherwise
	*/
	public  synchronized boolean contains(String strName){
  		return super.contains(strName);
	}


    /**
	 * Returns the name of field in this context at the specified
	 * index.
	 *
	 * @param nIndex index of the context field
	 * @return the name of the field at the specified index
	*/
	public  synchronized String getName(int nIndex) {
		// A removed slot holds REMOVED instead of a name; callers of the index-based getters rely
		// on this throw to reject it.
		Object name = super.names.elementAt(nIndex);
		if (name == REMOVED)
		{
			throw new ArrayIndexOutOfBoundsException("variable at " +
				nIndex + " removed");
		}
		return (String) name;
  }

    /**
	 * Returns the value of field in this context.
	 *
	 * @param strName the name of the context field
	 * @return the value of this field
	*/
	public  synchronized Object getValue(String strName) {
		return super.getValue(strName);

  		}

    /**
	 * Returns the value of field in this context at the specified
	 * index.
	 *
	 * @param nIndex index of the context field
	 * @return the value of the field at the specified index
	*/
	public  synchronized Object getValue(int nIndex) {
		getName(nIndex);			// checks for removed value
  		return super.getValue(nIndex);
	}

    /**
	 * Returns the class representation of the field in this context.
	 *
	 * @param strName the name of the context field
	 * @return <code>Class</code> of this field
	*/
	public  synchronized Class getType(String strName){
  		return super.getType(strName);
	}

    /**
	 * Returns the class representation of the field in this context at 
	 * the specified index.
	 *
	 * @param nIndex index of the context field
	 * @return <code>Class</code> of the field at the specified index
	*/
	public  synchronized Class getType(int nIndex){
		getName(nIndex);			// checks for removed value
  		return super.getType(nIndex);
	}

    /**
	 * Returns the type name of field of this context.
	 *
	 * @param strName the name of the context field
	 * @return type name of the field
	*/
	public  synchronized String getTypeName(String strName) {
		return super.getTypeName(strName);
	}

    /**
	 * Returns the type name of field of this context at the specified
	 * index.
	 *
	 * @param nIndex index of the context field
	 * @return type name of the field at the specified index
	*/
	public  synchronized String getTypeName(int nIndex){
		getName(nIndex);			// checks for removed value
		return super.getTypeName(nIndex);
	}

    /**
	 * Returns the number of valid fields in this context.
	 *
	 * @return the number of fields that have not been removed
	*/
	public synchronized int getSize() {
		return size;
	}

	public synchronized void dump(PrintWriter out) {
		super.dump(out);
	}

    //
    // Setters
    //	

    /**
	 * Sets the value of the specified context field.
	 *
	 * @param strName the name of the context field
	 * @param obj the value of this field
	*/
	public synchronized void setValue(String strName, Object obj){
		// The name is looked up directly rather than through the synchronized indexOf override;
		// since this method already holds the lock, both give the same answer.
		int nIndex = super.names.indexOf(strName);
  		if (nIndex != -1) {
			setValue(nIndex, obj);
		}
		else {
			throw new IllegalArgumentException(strName + " not found");
		}

	}

    /**
	 * Sets the value of the context field at the specified index.
	 *
	 * @param nIndex index of the context field
	 * @param obj the value of this field
	*/
    public synchronized void setValue(int nIndex, Object obj) {
        getName(nIndex);
        // The class is loaded from the stored type name; a value is accepted only if it is null or
        // an instance of that class, else IllegalArgumentException.
        Class type = getType(nIndex);
        if (obj == null || type.isInstance(obj)) {        
  		    super.values.setElementAt(obj, nIndex);
  		} else {
            throw new IllegalArgumentException();  		
  		}
    }

    /**
	 * Adds the specified name-value pair to this context.
	 *
	 * @param pair an instance of WFNameValuePair
	 * @return index of the context field being added, or -1 if a failure occurs,
	 *         i.e. the field name already exists in the context.
	*/
	public synchronized int add(WFNameValuePair pair){
		if (contains(pair.getName())) {
			return (-1);
  		}
  		else{
            return addInternal(pair);
  		} 			
 	}

    protected synchronized int addInternal(WFNameValuePair pair) {
  		// The new index is the raw vector length including removed slots, not getSize(), because
  		// removed slots keep their positions.
  		int nIndex = super.getSize();

        super.variables.addElement(pair);
  		super.names.addElement(pair.getName());
  		super.types.addElement(pair.getTypeName());
  		// No attribute is appended here, so after an add the attributes vector is shorter than the
  		// other four.
  		super.values.addElement(pair.getValue());
  		size++;  	
  		return nIndex; 
    }
    	
    /**
	 * Adds the specified field to this context.
	 *
	 * @param strName name of the context field
	 * @param typeName type of the context field
	 * @param objValue value of the context field
	 * @result index of the context field being added, or -1 if a failure occurs,
	 * i.e. the field name already exists in the context.
	*/
	public synchronized int add(String strName, String typeName, Object objValue){

  		if (strName == null) 
  		{
	    	return (-1);
    	}
    	
    	return add(new WFNameValuePair(strName, typeName, objValue));
    }


    /**
	 * Removes the field with the specified name from this context.
	 *
	 * @param strName the name of the context field
	 * @result <code>true</code> if the field is removed successfully, <code>false</code>
	 * otherwise
	*/
	public synchronized boolean remove(String strName) {
		int nIndex = super.names.indexOf(strName);
  		if (nIndex == -1) {
			return false;
  		}
  		else {
    		return remove(nIndex);
  		}
          
  	}

	/**
	 * Removes the field in this context at the specified index.
	 *
	 * @param nIndex index of the context field
	 * @result <code>true</code> if the field is removed successfully, <code>false</code>
	 * otherwise.  Due to invalid index the operation may fail.
	*/
	public synchronized boolean remove(int nIndex) {
			
		// Removing twice is not an error and leaves size unchanged, so size is decremented only
		// once per field.
		if (super.names.elementAt(nIndex) == REMOVED) {
			// Already removed.
  return true;
		}

		super.variables.setElementAt(REMOVED, nIndex);
		super.names.setElementAt(REMOVED, nIndex);
		super.types.setElementAt(REMOVED, nIndex);
		// The value slot is cleared to null rather than REMOVED so the removed value is no longer
		// referenced.
		super.values.setElementAt(null, nIndex);
		size--;

		return true ;
   }


    //
    // Copies the fields of ctx into this context, skipping removed ones
    //		
   private synchronized void init(WFWorkflowContextDefinition ctx) 
   {
   	// Locks ctx so its vectors cannot change while they are copied; when ctx is this object the
   	// lock is already held.
   	synchronized(ctx)
   	{
		// The new vectors are sized to the live count; the loop below fills positions 0 to size-1
		// by skipping REMOVED slots. For example, raw slots [a, REMOVED, b] with size 2 become [a,
		// b].
		size 			= ctx.getSize();
		Vector	v = new Vector(size);
		Vector	n = new Vector(size);
		Vector	t = new Vector(size);
		Vector	o = new Vector(size);
		int		j = 0;
		Object	removed = (ctx instanceof WFWorkflowModifiableContext)
				? ((WFWorkflowModifiableContext) ctx).REMOVED : REMOVED;

		v.setSize(size);
		n.setSize(size);
		t.setSize(size);
		o.setSize(size);

		for (int i = 0; i < ctx.variables.size(); i++) 
		{
			Object pair = ctx.variables.elementAt(i);

			// Only the variables vector is checked for REMOVED; remove(int) marks all four vectors
			// together, so one check covers them.
			if (pair != removed) {
	    		v.setElementAt(ctx.variables.elementAt(i), j);
				n.setElementAt(ctx.names.elementAt(i), j);
				t.setElementAt(ctx.types.elementAt(i), j);
				o.setElementAt(ctx.values.elementAt(i), j);
				j++;
			}
		}

                super.variables = v;
		super.names = n;
		super.types = t;
		super.values = o;
	}	
    }
    
    private static final long CURRENT_VERSION = 2;

    private void readObject (ObjectInputStream in) throws IOException, 
                                     			        ClassNotFoundException {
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
        // The superclass has already restored its vectors, and they may contain the REMOVED marker
        // that was written with them. Reading REMOVED back from the same stream keeps the identity
        // checks working.
        REMOVED = stream.readObject();
        size = stream.readInt();
        filter = initFilter();

        // If the live count equals the raw length, nothing was removed and no compaction is
        // needed; otherwise init(this) drops the removed slots.
        if (size == super.getSize())
            return;

        init (this);
    }
    
    private void readObjectVersionOne(ObjectInputStream stream) 
            throws IOException, ClassNotFoundException {

        new Serializable() {};
       REMOVED = stream.readObject();
       size = stream.readInt();
        if (size != super.getSize())
            init(this);
        // After compaction no old markers remain, so a fresh marker is installed.
        REMOVED = new Removed();
        filter = initFilter();
    }

	private void writeObjectCurrentVersion (ObjectOutputStream stream) 
	        throws IOException {
	    stream.writeObject (REMOVED);
	    stream.writeInt(size);
	}

    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)
            throws IOException, ClassNotFoundException {
		// Streams of any other unknown version leave REMOVED, size and filter at their default
		// values.
		if (versionID == 1L)
		    readObjectVersionOne(stream);
	}
	    
	private static class Removed implements Serializable {
		private Removed() {}
		static final long serialVersionUID = -7864529462606796828L;
	}	
	
    	
    /*
     * Creates the filter that hides removed variables from enumerations.
     */
    private Filter initFilter() {
      // The filter compares by identity with the current REMOVED marker, so it must be created
      // again whenever REMOVED is replaced.
      return new Filter() {
         public Object filter(Object obj) {
		   if(obj == REMOVED)
              return Filter.INVALID_OBJECT;
           else
              return obj;
         }
      };  
    }  
}
