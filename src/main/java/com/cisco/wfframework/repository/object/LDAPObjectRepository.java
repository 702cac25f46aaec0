package com.cisco.wfframework.repository.object;

import com.cisco.wfframework.repository.InvalidProviderException;
import com.cisco.wfframework.repository.LDAPConstants;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.LDAPObject;
import com.cisco.wfframework.repository.LDAPObjectSchemaSource;
import com.cisco.wfframework.repository.LDAPRepository;
import com.cisco.wfframework.repository.NameSyntaxUnsupportedException;
import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.ProviderUnavailableException;
import com.cisco.wfframework.repository.ReposFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;
import com.cisco.wfframework.repository.configuration.ldap.RepositoryLDAPConfiguration;
import com.cisco.wfframework.repository.utils.trace._Trace_;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;

import javax.naming.CannotProceedException;
import javax.naming.CommunicationException;
import javax.naming.ConfigurationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.InsufficientResourcesException;
import javax.naming.InterruptedNamingException;
import javax.naming.InvalidNameException;
import javax.naming.LimitExceededException;
import javax.naming.LinkException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoInitialContextException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.PartialResultException;
import javax.naming.ReferralException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidAttributeIdentifierException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.InvalidSearchControlsException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.NoSuchAttributeException;
import javax.naming.directory.SchemaViolationException;

/**
 * Implementation of ObjectRepository interface targeted to basic Java roles using
 * LDAP server as a repository.<br>
 *
 * For generalized interface please see {@link ObjectRepository ObjectRepository}
 *<br><br>
 * @see com.cisco.wfframework.repository.object.ObjectRepository
 */
public class LDAPObjectRepository implements ObjectRepository, RawObjectRepository, LDAPObjectSchemaSource {

  /** Context factory for LDAP provider */
  protected static final String JNDI_CONTEXT_FACTORY
      = "com.netscape.jndi.ldap.LdapContextFactory";

  /** Java class name attribute Name */
  protected static final String LJ_CLASSNAME="javaclassName";
  /** Java serialized data attribute Name */
  protected static final String LJ_SERIALDATA="javaSerializedData";
  /** Java object class name */
  protected static final String LJ_JAVAOBJCLASS="javaObject";
  /** Java serialized object class name */
  protected static final String LJ_SERIALOBJCLASS="javaSerializedObject";
  /** Java class name [] attribute Name */
  protected static final String LJ_CLASSNAMES="javaclassNames";
  /** Object name attribute Name */
  protected static final String LJ_NAME="cn";
  /** Structural Java object class name */
  protected static final String LJ_OBJCLASS="javacontainer";

  /** Array of auxiliary object class names */
  protected static final String[] LJ_AUXCLASSES={LJ_JAVAOBJCLASS, LJ_SERIALOBJCLASS};
  /**
   * Returned instead of LJ_AUXCLASSES when the server type is DS_MSAD_2000, so no auxiliary object
   * classes are listed for that server.
   */
  protected static final String[] LJ_AUXCLASSES_MS_AD_2000=new String[0];
  /**
   * Set by every constructor; read only by getAuxiliaryObjectClasses.
   */
  protected int dirServerType=0;

  /** Object attributes. In addition to name, superior name and operational ones. */
  protected static final String[] OBJ_ATTRS={ LJ_CLASSNAME, LJ_SERIALDATA, LJ_CLASSNAMES };
  /** Operational Object attributes.*/
  protected static final String[] OPR_ATTRS={ "createTimestamp", "modifyTimestamp" };

  /**
   * Attributes requested for each entry by listObjects: the name, both timestamps and the class
   * name, which is what ObjectRepositoryEntry takes.
   */
  private static final String[] LIST_RETURN={ LJ_NAME, OPR_ATTRS[0], OPR_ATTRS[1], LJ_CLASSNAME };

  LDAPRepository repos=null;

  /**
   * Uses DS_NETSCAPE_4 as the server type and passes no identity or credentials.
   */
  public LDAPObjectRepository(String url)
      throws RepositoryException {
    this(url, LDAPConstants.DS_NETSCAPE_4);
  }

  public LDAPObjectRepository(String url, int dirServer)
      throws RepositoryException  {
    this(url, dirServer, null, null);
  }

  public LDAPObjectRepository(String url, String ident, String credent)
      throws RepositoryException  {
    this(url, LDAPConstants.DS_NETSCAPE_4, ident, credent);
  }

  public LDAPObjectRepository(String url, int dirServer, String ident, String credent)
      throws RepositoryException  {
    // Set before this object is handed to LDAPRepository below, so any schema callback made
    // through it already sees the server type.
    dirServerType=dirServer;
    LDAPFailProofOperations ops=null;
    // a url starting with '<' holds a repository configuration
    if(url.indexOf("<")==0){
      RepositoryLDAPConfiguration reposlc=new RepositoryLDAPConfiguration(url);
      ops=new ReposFailProofOperations(reposlc);
    }
    else {
      ops=LDAPFailProofOperations.getLDAPFailProofOperations(null);
    }

    repos=new LDAPRepository(url, ident, credent, this, ops);
  }

  public void setIdentity(String ident){
    repos.setIdentity(ident);
  }

  public void setCredentials(String credent){
    repos.setCredentials(credent);
  }

  /**
   * A null type clears the object filter; any other value filters entries on the javaclassName
   * attribute, the same name as LJ_CLASSNAME.
   */
  public void setFilter(String type){
    if(type==null){
      repos.setObjectFilter(null, null);
    }
    else {
      repos.setObjectFilter("javaclassName", type);
    }
  }

  public boolean isObjectPresent(String name)
      throws RepositoryException {
    // Names are quoted exactly as on save, so the same raw name finds the same entry.
    String quotedName=quoteName(name);
    return repos.containsObject(quotedName);
  }

  /**
   * Loads an object which is stored in the repository. The object is searched by
   * the given name and restored from its serialized data.
   * @param objName String representing name of object under current hierarchy (Hier)
   * @return Object saved in the hierarchy
   * @throws RepositoryException
   */

  public Object loadObject(String objName)
      throws RepositoryException {
    Object retVal=null;
    try {
      String quotedName=quoteName(objName);
      LDAPObject load=repos.loadObject(quotedName);
      String objClassName=(String)load.getAttribute(LJ_CLASSNAME, LDAPObject.TYPE_STRING);
      byte[] objSerial=(byte[])load.getAttribute(LJ_SERIALDATA, LDAPObject.TYPE_BINARY);
      try {
        ByteArrayInputStream bais=new ByteArrayInputStream(objSerial);
        ObjectInputStream ois=new ObjectInputStream(bais);

        // The stored bytes must be a Java serialization stream; a class absent at runtime gives
        // ClassNotFoundException, wrapped below.
        retVal=ois.readObject();
      }
      catch (java.io.IOException excpt) {
        throw new RepositoryException("Serialization problem", excpt);
      }
      catch (ClassNotFoundException excpt) {
        throw new RepositoryException("Original class not found", excpt);

      }
    }
    catch (NamingException excpt) {
      // handleException always throws, so a null retVal is never returned from this path.
      handleException(excpt);
    }
    return retVal;
  }


  /**
    * Loads the raw serialized data of an object stored in the repository.
    * @param objName String representing name of object under current hierarchy (Hier)
    * @return byte array saved in the hierarchy
    * @throws RepositoryException
    */

   public byte[] loadObjectBytes(String objName)
       throws RepositoryException {
     byte[] retVal=null;
     try {
       String quotedName=quoteName(objName);
       LDAPObject load=repos.loadObject(quotedName);
       retVal = (byte[]) load.getAttribute(LJ_SERIALDATA, LDAPObject.TYPE_BINARY);
     }
     catch (NamingException excpt) {
       handleException(excpt);
     }
     return retVal;
   }

  /**
   * Saves an object to the repository under provided object name (String
   * representing name of object under current hierarchy (Hier)).
   * @param objName String representing name of object under current hierarchy (Hier).
   * @param obj Object to be saved under provided name in the Hierarchy
   * @throws RepositoryException
   */
  public void saveObject(String objName, Object obj)
      throws RepositoryException {
    String quotedName=quoteName(objName);
    LDAPObject save=new LDAPObject(quotedName, this);
    save.setAttribute(LJ_NAME, quotedName);
    // A null obj throws NullPointerException here.
    Class objClass=obj.getClass();
    save.setAttribute(LJ_CLASSNAME, objClass.getName());
    // Only interfaces declared directly on the object's class are recorded, not those of its
    // superclasses or superinterfaces.
    Class[] objClasses=objClass.getInterfaces();
    int len=objClasses.length;
    System.out.println(len);
    for(int i=0;i<len;i++){
      save.addAttributeMulti(LJ_CLASSNAMES, objClasses[i].getName());
    }
    // Adds the class itself and every superclass up to java.lang.Object. For an ArrayList the
    // values are List, RandomAccess, Cloneable, Serializable, then ArrayList, AbstractList,
    // AbstractCollection, Object.
    Class superClass=objClass;
    do {
      save.addAttributeMulti(LJ_CLASSNAMES, superClass.getName());
    }while((superClass=superClass.getSuperclass())!=null);
    try {
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
      ObjectOutputStream oos=new ObjectOutputStream(baos);
      // An object that is not Serializable throws NotSerializableException, an IOException, which
      // becomes "Serialization problem".
      oos.writeObject(obj);
      save.setAttribute(LJ_SERIALDATA, baos.toByteArray());
    }
    catch (java.io.IOException excpt) {
      throw new RepositoryException("Serialization problem", excpt);
    }
    repos.saveObject(save);
  }

  /**
   * Creates a new entry for the object in the repository.
   * @param objName String name of entry associated with object in the repo.
   * @param obj Object object to be saved.
   * @return result of the repository create operation.
   */
  public boolean createObject(String objName, Object obj) throws RepositoryException {
    // Builds the same attributes as saveObject; the two differ only in calling repos.createObject
    // and returning its result, so keep them in step.
    String quotedName=quoteName(objName);
    LDAPObject save=new LDAPObject(quotedName, this);
    save.setAttribute(LJ_NAME, quotedName);
    Class objClass=obj.getClass();
    save.setAttribute(LJ_CLASSNAME, objClass.getName());
    Class[] objClasses=objClass.getInterfaces();
    int len=objClasses.length;
    System.out.println(len);
    for(int i=0;i<len;i++){
      save.addAttributeMulti(LJ_CLASSNAMES, objClasses[i].getName());
    }
    Class superClass=objClass;
    do {
      save.addAttributeMulti(LJ_CLASSNAMES, superClass.getName());
    }while((superClass=superClass.getSuperclass())!=null);
    try {
      ByteArrayOutputStream baos=new ByteArrayOutputStream();
      ObjectOutputStream oos=new ObjectOutputStream(baos);
      oos.writeObject(obj);
      save.setAttribute(LJ_SERIALDATA, baos.toByteArray());
    }
    catch (java.io.IOException excpt) {
      throw new RepositoryException("Serialization problem", excpt);
    }
    return repos.createObject(save);
  }


  /**
    * Delete an object from repository. The object is searched in the
    * currently set Hierarchy by current ObjectName and deleted from repository.
    * @param objName String representing name of object under current hierarchy (Hier)
    * to be deleted
    * @throws RepositoryException
    */
  public void deleteObject(String objName)
      throws RepositoryException {
    // Quoted as on save so the stored entry name matches.
    String quotedName=quoteName(objName);
    repos.deleteObject(quotedName);
  }

  /**
    * Reads the content of a file and saves it to the repository as raw object data.
    * @param objName String representing name of object and of the file under objPath
    * @param objPath String representing path name of the directory holding the file
    * @param objClass Class of the object stored in the file
    * @throws RepositoryException
    */

    public void saveObjectFile(String objName, String objPath, Class objClass)
        throws RepositoryException {
      byte[] bytes = null;
      BufferedInputStream bIn = null;
      // read the content of the file to a byte array
      try {
        // create an file object
        String fileName = null;
        // Avoids a doubled separator when objPath already ends with one.
        if (objPath.endsWith(File.separator)) {
          // objName is both the file name and the entry name.
          fileName = objPath + objName;
        } else {
          fileName = objPath + File.separator + objName;
        }
        File myFile = new File(fileName);
        // File.length() is 0 for a missing file; the FileInputStream below then throws
        // FileNotFoundException, wrapped as "Serialization problem".
        int fileLen = (int) myFile.length();
        bytes = new byte[fileLen];

        // associate the file with the input stream
        bIn = new BufferedInputStream(new FileInputStream(myFile));
        //then read the file data to the byte array
        bIn.read(bytes, 0, fileLen);

        //finally close the stream
        bIn.close();
      }
      catch (IOException e) {
        throw new RepositoryException("Serialization problem", e);
      }
      // reuse saveObjectBytes () to save the data to the LDAP repository
      saveObjectBytes(objName, bytes, objClass);

    }

  /**
   * Saves a bytes into a LDAP repository under provided object name (String
   * representing name of object under current hierarchy (Hier)).
   * @param objName String representing name of object under current hierarchy (Hier).
   * @param bytes Byte array to be saved under provided name in the Hierarchy
   * @throws RepositoryException
   */
    public void saveObjectBytes(String objName, byte[] bytes, Class objClass)
        throws RepositoryException {
      String quotedName=quoteName(objName);
      LDAPObject save=new LDAPObject(quotedName, this);
      save.setAttribute(LJ_NAME, quotedName);

      // Class attributes come from objClass, not from the bytes; a null objClass throws
      // NullPointerException. For an interface or primitive class, getSuperclass returns null at
      // once, so only objClass itself goes into javaclassNames.
      save.setAttribute(LJ_CLASSNAME, objClass.getName());
      Class[] objClasses=objClass.getInterfaces();
      int len=objClasses.length;
      System.out.println(len);
      for(int i=0;i<len;i++){
        save.addAttributeMulti(LJ_CLASSNAMES, objClasses[i].getName());
      }
      Class superClass=objClass;
      do {
        save.addAttributeMulti(LJ_CLASSNAMES, superClass.getName());
      }while((superClass=superClass.getSuperclass())!=null);

      save.setAttribute(LJ_SERIALDATA, bytes);
      repos.saveObject(save);
    }

  /**
   * Al object name are quoted upon entry to repository in order to support ','
   * and other non-supported by LDAP chars in entry names.
   * @param objName String representing non-quoted object name.
   * @return quoted object name.
   */
  protected String quoteName(String objName){
    // First pass counts characters needing a backslash. With none, the input is returned
    // unchanged; otherwise the buffer is sized to length plus count. Example: "a,b=c" has 2,
    // giving "a\,b\=c" of length 7. A null objName throws NullPointerException.
    int nx=0;
    for(int i=0;i<objName.length();i++){
      switch(objName.charAt(i)){
        case '\n':
        case '\"':
        case '#':
        case '+':
        case ',':
        case ';':
        case '<':
        case '=':
        case '>':
        // The backslash itself is escaped so an escaped name reads back unambiguously.
        case '\\':
          nx++;
          break;
      }
    }
    if(nx==0){
      return objName;
    }
    StringBuffer sb=new StringBuffer(objName.length()+nx);
    // This character list must match the first loop; a character added only here would be left
    // unescaped in names that contain no other listed character, because of the early return.
    for(int i=0;i<objName.length();i++){
      switch(objName.charAt(i)){
        case '\n':
        case '\"':
        case '#':
        case '+':
        case ',':
        case ';':
        case '<':
        case '=':
        case '>':
        case '\\':
          sb.append('\\').append(objName.charAt(i));
          break;
        default:
          sb.append(objName.charAt(i));
          break;
      }
    }
    return sb.toString();
  }

  /**
   * Retrieves a list of all entries in accessed repository.
   * @return ObjectRepositoryEntry[] array of objects, representing database entries.
   * @throws RepositoryException
   */
  public ObjectRepositoryEntry[] listObjects()
      throws RepositoryException {
    if (_Trace_.isEnabled())
      _Trace_.println("ENTER: listObjects()");

    ObjectRepositoryEntry[] retVal=null;
    try {
      LDAPObject[] results=repos.listObjects(LIST_RETURN);
      System.out.println("After calling listObj");
      // An empty result gives an empty array, not null.
      int len=results.length;
      retVal=new ObjectRepositoryEntry[len];
      for(int i=0;i<len;i++){
        // Every entry gets the repository URL current at the time it is built.
        String base=repos.getCurrentLDAPURL();
        String dirName=(String) results[i].getAttribute(LJ_NAME,
                3);
        String cDate=(String) results[i].getAttribute(OPR_ATTRS[0],
                3);
        String mDate=(String) results[i].getAttribute(OPR_ATTRS[1],
                3);
        String className=(String) results[i].getAttribute(LJ_CLASSNAME,
                3);

        // The timestamps are passed as strings; ObjectRepositoryEntry parses them and leaves null
        // any it cannot read.
        retVal[i]=new ObjectRepositoryEntry(base, dirName, cDate, mDate,
                className);
      }
    }
    catch(NamingException excpt){
      // handleException always throws, so null is never returned after a NamingException.
      handleException(excpt);
    }
    if (_Trace_.isEnabled())
      _Trace_.println(" EXIT: listObjects()");

    return retVal;
  }

  /**
   * Internal method, returns name of name attribute, required by LDAP schema
   * @return Object name attribute for the item stored in LDAP repo.
   * @see LDAPObjectSchemaSource
   */
  public String getObjectNameAttribute(){
    return LJ_NAME;
  }

  /**
   * Internal method, returns name of the structural objectclass.
   * @return Structural, a.k.a. child object class name.
   * @see LDAPObjectSchemaSource
   */
  public String getStructuralObjectClass(){
    return LJ_OBJCLASS;
  }

  /**
   * Internal method, required by LDAP schema, returns array of auxiliary
   * class names.
   * @return array of auxiliary class names
   * @see LDAPObjectSchemaSource
   */
  public String[] getAuxiliaryObjectClasses(){
    String[] retVal=null;
    // Returns a shared static array; callers must not modify it, since every instance sees the
    // change. The same holds for getDataAttributes and getOperationalAttributes.
    if(dirServerType==LDAPConstants.DS_MSAD_2000){
      retVal=LJ_AUXCLASSES_MS_AD_2000;
    }
    else {
      retVal=LJ_AUXCLASSES;
    }
    return retVal;
  }

  /**
   * Internal method, required by LDAP schema, returns name of the superior
   * class (used for the hierarchy construction).
   * @return String name of the superior class of objects in the Hier.
   * @see LDAPObjectSchemaSource
   */
  public String getSuperiorClass(){
    return "organizationalunit";
  }

  /**
   * Internal method, required by LDAP schema, returns name of the attribute,
   * associated with the superior class ({@link #getSuperiorClass() }.)
   * @return String name of the attribute associated with the superior class.
   * @see LDAPObjectSchemaSource
   */
  public String getSuperiorClassNameAttribute(){
    return "ou";
  }

  /**
   * Internal method, required by LDAP schema, returns array of all names
   * of attributes associated with the data object and accessed by DB.
   * @return String[] array of data attribute names
   * @see LDAPObjectSchemaSource
   */
  public String[] getDataAttributes(){
    return OBJ_ATTRS;
  }

  /**
   * Internal method, required by LDAP schema, returns array of all names
   * of operational attributes associated with the data object and accessed by accessed DB.
   * @return String[] array of operational attribute names
   * @see LDAPObjectSchemaSource
   */
  public String[] getOperationalAttributes(){
    return OPR_ATTRS;
  }

  /**
   * Internal method, throws the proper exception from the set of repository exceptions
   * as specific as possible, based on given type of NamingException
   * @param excpt NamingException to be handled;
   *  a RepositoryException is always thrown.
   * @see RepositoryException
   * @see NamingException
   */
  protected void handleException(NamingException excpt)
      throws RepositoryException {
    // Traced before mapping, because every branch below throws.
    if(_Trace_.isEnabled())
      _Trace_.println(excpt);
    // Groups are tested top to bottom and the first match decides the exception type, so order
    // matters.
    if(excpt instanceof ContextNotEmptyException ||
       excpt instanceof InterruptedNamingException ||
       excpt instanceof InvalidAttributeIdentifierException ||
       excpt instanceof InvalidAttributesException ||
       excpt instanceof InvalidAttributeValueException ||
       excpt instanceof InvalidSearchControlsException ||
       excpt instanceof InvalidSearchFilterException){
      throw new RepositoryException("Internal Error", excpt);
    }
    else if(excpt instanceof AttributeInUseException ||
            excpt instanceof AttributeModificationException ||
            excpt instanceof NameAlreadyBoundException ||
            excpt instanceof NoSuchAttributeException ||
            excpt instanceof SchemaViolationException){
      throw new RepositoryException("Internal Error - Repository", excpt);
    }
    else if(excpt instanceof LimitExceededException ||
            excpt instanceof LinkException ||
            excpt instanceof NotContextException ||
            excpt instanceof OperationNotSupportedException ||
            excpt instanceof PartialResultException ||
            excpt instanceof ReferralException){
      throw new RepositoryException("Internal Error - Unimplemented", excpt);
    }
    else if(excpt instanceof CannotProceedException ||
            excpt instanceof ConfigurationException ||
            excpt instanceof NoInitialContextException ||
            (excpt instanceof NamingException &&
             excpt.getRootCause() instanceof MalformedURLException)){
      throw new InvalidProviderException("", excpt);
    }
    else if(excpt instanceof CommunicationException ||
            excpt instanceof InsufficientResourcesException ||
            excpt instanceof ServiceUnavailableException){
      throw new ProviderUnavailableException("", excpt);
    }
    else if(excpt instanceof InvalidNameException){
      throw new NameSyntaxUnsupportedException("", excpt);
    }
    else if(excpt instanceof NameNotFoundException){
      throw new NoSuchObjectException("", excpt);
    }
    else if(excpt instanceof NamingSecurityException){
      throw new com.cisco.wfframework.repository.SecurityException("", excpt);
    }
    // Reached by any NamingException not matched above; this method never returns normally.
    throw new RepositoryException("Unhandled exception", excpt);
  }
}
