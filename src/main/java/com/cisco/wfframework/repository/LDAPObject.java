/*
 * Holds one directory entry as a JNDI Attributes set and converts values between Java types and
 * the string form stored in it. The public constructor builds a fresh entry whose objectclass and
 * name attribute come from an LDAPObjectSchemaSource, while the protected one wraps attributes
 * already read. Every write path goes through attributeModImpl, which passes each value through
 * encodeAttribute. Every read path passes stored values through decodeAttribute with a
 * caller-chosen TYPE_ code, so the two conversions must stay mirror images.
 */
package com.cisco.wfframework.repository;

import com.cisco.wfframework.repository.utils.trace._Trace_;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class LDAPObject {
  private static final boolean _dbg_msgPrintEnabled = true;

  /**
   * Type codes given to getAttribute and getAttributeMulti to pick how decodeAttribute converts a
   * stored value; any other code makes it cast the value to String.
   */
  public static final int TYPE_BOOLEAN = 1;
  public static final int TYPE_INTEGER = 2;
  public static final int TYPE_STRING = 3;
  public static final int TYPE_BINARY = 4;

  /**
   * Marker stored in place of an empty string, because an empty value reads the same as an unset
   * attribute; decodeAttribute maps it back to "" only for TYPE_STRING.
   */
  private static final String ZERO_LENGTH_STORE = "**()!!"+ // junk chars
                                                  "zero-length-"+
                                                  "String"+
                                                  "!HA~"; // junk chars

  /**
   * The entry's attributes; every setter changes this set in place, and getAttributes hands out
   * this same object.
   */
  protected Attributes objAttrs;

  
  public LDAPObject(String objName, LDAPObjectSchemaSource objSchema) throws IllegalArgumentException {
    objAttrs = new BasicAttributes();

    if (_Trace_.isEnabled()) _Trace_.println("ENTER: LDAPObject("+objName+", "+objSchema.getStructuralObjectClass()+")");
    // Set the object class
    Attribute objClass = new BasicAttribute("objectclass");
    // objectclass lists "top" first, then the structural class, then any auxiliary classes; a null
    // auxiliary array adds none.
    objClass.add("top");
    objClass.add(objSchema.getStructuralObjectClass()); // structural class

    String[] auxObjClasses = objSchema.getAuxiliaryObjectClasses();
    if (auxObjClasses!=null)
    {
      int len = auxObjClasses.length;
      for (int i=0;i<len;i++) objClass.add(auxObjClasses[i]);
    }
    objAttrs.put(objClass);

    // Set the object's name (primary key) attribute
    objAttrs.put(new BasicAttribute(objSchema.getObjectNameAttribute(), objName));
    if (_Trace_.isEnabled()) _Trace_.println(" EXIT: LDAPObject()");
  }

  protected LDAPObject(Attributes attrs) {
    if (_Trace_.isEnabled()) _Trace_.println("ENTER: LDAPObject(attrs)");
    objAttrs = attrs;
    if (_Trace_.isEnabled()) _Trace_.println(" EXIT: LDAPObject()");
  }

  protected Attributes getAttributes() {
    return objAttrs;
  }

  /**
   * Replaces all existing values of the attribute with this one value.
   */
  public void setAttribute(String name, Object value) {
    if (_Trace_.isEnabled()) _Trace_.println("ENTER: setAttribute("+name+","+value+")");
    Object[] array=new Object[1];
    array[0] = value;
    setAttributeMulti(name,array);
    if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setAttribute()");
  }

  public Object getAttribute(String name, int desiredType) throws NamingException {
    if (_Trace_.isEnabled()) _Trace_.println("ENTER: getAttribute("+name+","+desiredType+")");
    Object retVal=null;
    Attribute retrievedAttr=objAttrs.get(name);
    // Only the first value is decoded; a missing attribute or one with no values gives null.
    if (retrievedAttr!=null && retrievedAttr.size()>0) {
      Object retrievedObj = retrievedAttr.get();
      retVal = decodeAttribute(retrievedObj, desiredType);

    }
    if (_Trace_.isEnabled()) _Trace_.println(" EXIT: getAttribute("+name+","+desiredType+")");
    return retVal;
  }


  public void setAttributeMulti(String name,Object[] value) {
    if (_Trace_.isEnabled()) _Trace_.println("ENTER: setAttributeMulti("+name+", "+value+")");
    attributeModImpl(name,value,true,true);
    if (_Trace_.isEnabled()) _Trace_.println(" EXIT: setAttributeMulti()");
  }

  /**
   * clearFirst true empties the existing values first, so the call replaces them, while false
   * keeps them. The add flag chooses between adding and removing each encoded value, so removing
   * "" removes the marker. For example, setAttributeMulti("x", {Boolean.TRUE, 7}) stores "true"
   * and "7". When the attribute is absent a new one is created and put even on removal.
   */
  protected void attributeModImpl(String name,Object[] value,boolean clearFirst,boolean add) {
    Attribute modifyAttr=objAttrs.get(name);

    if (modifyAttr!=null) {
      if (_Trace_.isEnabled()) _Trace_.println("Attribute already exists");
      // the attribute is already set -- clear it out and reset
      // ...unless we don't want to
      if (clearFirst) { modifyAttr.clear(); }
    } else {
      // the attribute does not exist -- event first time, instantiate
      // the object
      if (_Trace_.isEnabled()) _Trace_.println("New attribute");
      modifyAttr=new BasicAttribute(name);
    }
    for (int iter=0;iter<value.length;iter++) {
      if (add) {
        modifyAttr.add(encodeAttribute(value[iter]));
      } else {
        modifyAttr.remove(encodeAttribute(value[iter]));
      }
    }
    // Needed so a newly created attribute joins the set; an existing one is put back under the
    // same ID.
    objAttrs.put(modifyAttr);
    if (_Trace_.isEnabled()) _Trace_.println(" EXIT: attributeModImpl()");
  }

  public void _dbg_printAttrs()
  {
    // Prints only when both the constant flag and tracing are on; the no-attributes notice goes to
    // System.err, and everything else goes to the trace.
    if (LDAPObject._dbg_msgPrintEnabled && _Trace_.isEnabled())
    {
      if (objAttrs ==null) {
        System.err.println("No attributes");
        return;
      }
      try {
        NamingEnumeration allAttrs = objAttrs.getAll();
        while (allAttrs.hasMore())
        {
          Attribute attr = (Attribute)allAttrs.next();
          _Trace_.println("attribute: "+attr.getID());

          NamingEnumeration values = attr.getAll();
          while (values.hasMore())
          {
            _Trace_.println("value: "+values.next());
          }

        }
      } catch (NamingException e) {
        e.printStackTrace();
      }
    }
  }

  public Object[] getAttributeMulti(String name, int desiredType) throws NamingException {
    Object[] retVal=null;
    Attribute retrievedAttr=objAttrs.get(name);
    if (retrievedAttr!=null) {
      NamingEnumeration allAttrs = retrievedAttr.getAll();
      // The array is sized from size(): an absent attribute gives null, and an attribute with no
      // values gives an empty array.
      retVal = new Object[retrievedAttr.size()];
      int iter=0;
      while (allAttrs.hasMore())
      {
        retVal[iter] = decodeAttribute(allAttrs.next(),desiredType);
        iter++;
      }
    }
    return retVal;
  }

  /**
   * Appends one value without clearing; BasicAttribute.add on an unordered attribute ignores a
   * value already present.
   */
  public void addAttributeMulti(String name,Object value) {
    Object[] array=new Object[1];
    array[0] = value;
    attributeModImpl(name,array,false,true);
  }

  /**
   * Removes one matching value and leaves the others.
   */
  public void removeAttributeMulti(String name,Object value) {
    Object[] array=new Object[1];
    array[0] = value;
    attributeModImpl(name,array,false,false);
  }

  /**
   * Boolean.TRUE becomes "true", Integer 42 becomes "42", and "" becomes the marker; other objects
   * such as byte[] are stored unchanged.
   */
  protected static Object encodeAttribute(Object obj) {
    Object retVal=null;
    if (obj instanceof Boolean) {
      retVal=((Boolean)obj).toString();
    } else if (obj instanceof Integer) {
      retVal=((Integer)obj).toString();
    } else if (obj instanceof String) {
      // A zero-length string is treated the same as an attribute that is
      // not set. Therefore, if a zero-length string is encoded (on
      // setAttribute or addAttributeMulti), we store some random characters
      // that would not likely ever occur in a string that is to be set.
      // Conversely, if the random characters are read in by decodeAttribute,
      // we return the zero-length string.
      if (obj.toString().equals("")) {
        retVal=ZERO_LENGTH_STORE;
      } else {
        retVal=obj;
      }
    } else {
      retVal=obj;
    }
    return retVal;
  }

  protected static Object decodeAttribute(Object obj,int desiredType) {
    Object retVal=null;
    switch (desiredType) {
      case TYPE_BOOLEAN:
        // new Boolean(String) is true only for "true" in any case, so any other text gives false.
        retVal=new Boolean((String)obj);
        break;
      case TYPE_INTEGER:
        // Non-numeric text such as "abc" throws NumberFormatException.
        retVal=new Integer((String)obj);
        break;
      case TYPE_BINARY:
        // The stored value must already be a byte[], or the cast throws ClassCastException.
        retVal=(byte[])obj;
        break;
      case TYPE_STRING:
        // The break sits inside the if, so non-marker strings fall through to default and are cast
        // to String.
        if (obj.toString().equals(ZERO_LENGTH_STORE)) {
          retVal = "";
          break;
        }
      default:
        retVal=(String)obj;
        break;
    }
    return retVal;
  }
}
