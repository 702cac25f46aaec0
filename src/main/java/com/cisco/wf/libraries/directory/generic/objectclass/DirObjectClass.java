package com.cisco.wf.libraries.directory.generic.objectclass;

import com.cisco.log.Log;
import com.cisco.util.FileProperties;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirPropertiesManager;
import com.cisco.wf.libraries.directory.generic.FoundCompoundName;
import com.cisco.wfapi.WFException;
import com.cisco.wfframework.repository.LDAPFailProofOperations;
import com.cisco.wfframework.repository.RepositoryException;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public abstract class DirObjectClass { 

    private Attributes cachedAttributes = null;
    private String objectClass;
    private Name dn;
    private DirConnection dc;
    private FileProperties props;
    private LDAPFailProofOperations ldapOps;
    protected Log tLog;


    public DirObjectClass(DirConnection dc, String objectClass) throws WFException { 
        DirPropertiesManager pMgr = DirPropertiesManager.getInstance();
        tLog = pMgr.getLog();

        this.dc = dc; 
        this.props = pMgr.getProperties();
        dn = null;
        this.objectClass = objectClass; 
        this.ldapOps = dc.getLDAPFailProofOperations();
    } 

    public boolean exists() throws WFException {
      Name tempDN = formatDN();
      boolean exists = tempDN instanceof FoundCompoundName || exists(tempDN);
      if (exists) {
        if (dn == null) {
          try {
            dn = new CompoundName("", props);
            dn.addAll(tempDN);
          } catch (InvalidNameException ex) {
            String msg = "Exception creating new CompoundName: ";
            tLog.debug(msg, ex);
            throw new WFException(msg, ex);
          }
        } 
        return true;
      }
      return false;
    }

    protected boolean exists(Name dn) throws WFException {
      return exists(dn, true);
    }

    private boolean exists(Name dn, boolean blRecurseAllowed) throws WFException { 
      boolean bResult = false;
      String commonName = "";
      String filter = "";
      Name name = null;

        try {

          int lastElement = dn.size() - 1;
          commonName = dn.get(lastElement);
          name = dn.getPrefix(lastElement);
          DirContext ctx = this.dc.getInitialContext(); 
          if (null == ctx) { 
              this.tLog.debug("Exception in exists(): null ctx"); 
              throw new WFException("Exception in exists(): null ctx"); 
          } 
    
          int eqPos = commonName.indexOf('=');
          String rdnFilter = eqPos < 0 ? commonName : commonName.substring(0, eqPos + 1) + escapeFilterValue(commonName.substring(eqPos + 1));
          filter = new StringBuffer().append("(&(").append(rdnFilter).append(")(objectclass=").append(objectClass).append("))").toString(); 
          SearchControls constraints = new SearchControls(); 
          constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
          NamingEnumeration ne = ldapOps.doLDAPSearch(ctx, dc.getJNDIEnv(), name, filter, constraints);

          if (null != ne) {
            if (ne.hasMore()) {
              bResult = true;
            } 
            ne.close();
          }
            
        } catch (PartialResultException e) {
            this.tLog.debug("PartialResultException exception in exist()", e);

        } catch (NamingException e) {

            if (blRecurseAllowed) { 
                this.tLog.debug(e.toString()); 
                this.dc.close(); 
                this.dc.open(); 
                this.tLog.debug("Calling exists() recursively"); 
                bResult = exists(dn, false); 
            } else { 
                this.tLog.debug(new StringBuffer().append("Unable to determine if entry exists. SearchBase=").append(name.toString()).append(", Filter=").append(filter).append("(").append(e.toString()).append(")").toString()); 
            } 
        } catch (RepositoryException re) {
            throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws repository exception during exist().").toString(), re);
        }

        return bResult; 
    }
        
    public DirContext create(String objectClass[], Hashtable attrsHash, boolean bCreateContext) throws WFException { 
        return create(objectClass, attrsHash, bCreateContext, true); 
    } 
    
    private DirContext create(String objectClass[], Hashtable attrsHash, boolean bCreateContext, boolean blRecurseAllowed) throws WFException { 
        DirContext newCtx = null; 
        String sFullObjectClass = "";
        Name tempDN = getDN();
        int dnSiz = tempDN.size();

        try { 
            DirContext ctx = this.dc.getInitialContext(); 

            if (null == ctx) { 
                this.tLog.debug("Exception in create(): null ctx"); 
                throw new WFException("Exception in create(): null ctx"); 
            } 

            //****************************************************
            //First attempt to pre-create Organizational Container (that we're supposed to be stored in).
            //NOTE: This is only done if there are more than 2 elements in the DN;
            if ((bCreateContext) && (2 < dnSiz)) {
                Name ouDN = tempDN.getPrefix(dnSiz - 1);
                DirOrganizationalUnit dou = new DirOrganizationalUnit(this.dc, ouDN);
                if (!dou.exists())
                    dou.create();
            }
            
            //****************************************************
            //Now Create the class:
            Attribute objectClassAttr = new BasicAttribute(objectClass[0]); 
            Attributes attrs = new BasicAttributes(true); 
            for (int i=1; i<objectClass.length; i++) { 
                objectClassAttr.add(objectClass[i]); 
                sFullObjectClass = new StringBuffer().append(sFullObjectClass).append(objectClass[i]).append(" ").toString();
            } 
                
            attrs.put(objectClassAttr);
            Enumeration e = attrsHash.keys(); 

            while (e.hasMoreElements()) {
                String key = (String)e.nextElement();
                attrs.put(key,attrsHash.get(key));
            }

            newCtx = ldapOps.createLDAPSubContext(ctx, this.dc.getJNDIEnv(), tempDN, attrs);
        } catch (NamingException e) { 

            if (blRecurseAllowed) { 

                this.tLog.debug(e.toString()); 
                this.dc.close(); 
                this.dc.open(); 
                this.tLog.debug("Calling create() recursively"); 
                newCtx = create(objectClass, attrsHash, bCreateContext, false); 
            } else { 
                this.tLog.debug(new StringBuffer().append("Unable to create subcontext: ").append(objectClass[0]).append(sFullObjectClass).toString(),e); 
                throw new WFException(new StringBuffer().append("Unable to create subcontext: ").append(objectClass[0]).append(sFullObjectClass).toString(), e); 
            } 
        } catch (RepositoryException re) {
            throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws repository exception during create().").toString(), re);
        }
        
        return newCtx; 
    } 
        
    public String getByteAttributeToString(String attrName) throws WFException { 
      Object[] obj = null;
      String val = "";
      if (null != (obj = getObjectAttribute( attrName))) {
        val = new String((byte[])obj[0]);
      }
        this.tLog.debug(new StringBuffer().append("Byte attribute retrieved: Name=").append(attrName).append(" value=").append(val).toString()); 
        return val; 
    }  
      
    public byte[] getByteAttribute(String attrName) throws WFException { 
        Object[] obj = null;
        byte[] val = {0};
        if (null != (obj = getObjectAttribute( attrName))) {
            val = (byte[])obj[0];
        }
        this.tLog.debug(new StringBuffer().append("Byte attribute retrieved: Name=").append(attrName).append(" value=").append(val).toString()); 
        return val; 
    }  
    
    public synchronized void setByteAttribute(String attrName, String attrData) throws WFException { 
        setObjectAttribute(attrName, new Object[]{attrData.getBytes()});
        this.tLog.debug(new StringBuffer().append("Byte attribute set: Name=").append(attrName).append(" value=").append(attrData).toString()); 
    } 
    
    public synchronized void setByteAttribute(String attrName, byte[] attrData) throws WFException { 
        setObjectAttribute(attrName, new Object[]{attrData});
        this.tLog.debug(new StringBuffer().append("Byte attribute set: Name=").append(attrName).append(" value=").append(attrData).toString()); 
    } 
    
    public String getStringAttribute( String attrName) throws WFException { 
        Object[] objs = null;
        String val = "";
        if (null != (objs = getObjectAttribute(attrName))) {
            val = (String)objs[0];
        }
        this.tLog.debug(new StringBuffer().append("String attribute retrieved: Name=").append(attrName).append(" value=").append(val).toString()); 
        return val; 
    } 
        
    public synchronized void setStringAttribute( String attrName, String attrData) throws WFException { 
        setObjectAttribute(attrName, new String[]{attrData});
        this.tLog.debug(new StringBuffer().append("String attribute set: Name=").append(attrName).append(" value=").append(attrData).toString()); 
    } 

    public String[] getStringArrayAttribute(String attrName) throws WFException { 
      String[] vals = {""};
      String val = "";
      Object[] objs = null;
      if (null != (objs = getObjectAttribute(attrName))) {
        vals = new String[objs.length];

        for (int i=0; i<vals.length; i++) {
          vals[i] = (String)objs[i];
          val = new StringBuffer().append(val).append( 0==i?vals[i] : new StringBuffer().append(", ").append(vals[i]).toString()).toString();
        }
      }
      this.tLog.debug(new StringBuffer().append("String attribute retrieved: Name=").append(attrName).append(" value=").append(val).toString()); 
      return vals;
    } 

    public synchronized void setStringArrayAttribute(String attrName, String[] attrData) throws WFException { 
      String val = "";
        for (int i=0; i< attrData.length; i++) {
          val = new StringBuffer().append(val).append( 0==i?attrData[i] : new StringBuffer().append(", ").append(attrData[i]).toString()).toString();
        }
      setObjectAttribute(attrName, attrData);
      this.tLog.debug(new StringBuffer().append("String attribute set: Name=").append(attrName).append(" value=").append(val).toString()); 
    }

    public Object[] getObjectAttribute(String attrName) throws WFException { 
        return getObjectAttribute(attrName, true); 
    } 
    
    private Object[] getObjectAttribute(String attrName, boolean blRecurseAllowed) throws WFException { 
      Attribute attr = null;
      Object[] objs = null;
      Name tempDN = getDN();
      int i = 0;
      try { 
            DirContext ctx = this.dc.getInitialContext(); 

            if (null == ctx) { 
                this.tLog.debug(new StringBuffer().append("Exception getting attribute:").append(attrName).append(" (null ctx)").toString()); 
                throw new WFException(new StringBuffer().append("Exception getting attribute:").append(attrName).append(" (null ctx)").toString()); 
            } 
      
            if (null == cachedAttributes) {
              cachedAttributes = ctx.getAttributes(tempDN); 
            }
            if (null != (attr = cachedAttributes.get(attrName))) { 
                objs = new Object[attr.size()];
                NamingEnumeration ne = null; 
                ne = attr.getAll(); 

                while (ne.hasMore()) { 
                    objs[i] = ne.next();
                    i++;
                } 
                if (null != ne) {
                    ne.close();
                }
            }
        } catch (NamingException e) { 

            if (blRecurseAllowed) { 

                this.tLog.debug(e.toString()); 
                this.dc.close(); 
                this.dc.open(); 
                this.tLog.debug("Calling getObjectAttribute() recursively"); 
                objs = getObjectAttribute(attrName, false); 
                
            } else { 

                this.tLog.debug(new StringBuffer().append("Naming Exception while getting attribute: ").append(attrName).toString(),e); 
                throw new WFException(new StringBuffer().append("Naming Exception while getting attribute: ").append(attrName).toString(),e); 
            } 
        } 
            
        return objs;
    } 
    
    
    private synchronized  void setObjectAttribute(String attrName, Object[] attrData) throws WFException { 
      setObjectAttribute(attrName, attrData, true); 
    } 
    
    private synchronized void setObjectAttribute(String attrName, Object[] attrData, boolean blRecurseAllowed) throws WFException { 
      try { 
          Name tempDN = getDN();
          DirContext ctx = this.dc.getInitialContext(); 

          if (null == ctx) { 
              throw new WFException("Naming exception: null ctx"); 
          } 

          BasicAttribute ba = new BasicAttribute(attrName); 
          for (int i=0; i<attrData.length; i++) {
            ba.add(attrData[i]); 
          }
              
          BasicAttributes bas = new BasicAttributes(); 
          bas.put(ba);

          ldapOps.modifyLDAPAttributes( ctx, this.dc.getJNDIEnv(), tempDN, DirContext.REPLACE_ATTRIBUTE, bas); 
          //invalidate cached values (may have changed).
          cachedAttributes = null;
      } catch (NamingException e) { 

          if (blRecurseAllowed) { 

              this.tLog.debug(e.toString()); 
              this.dc.close(); 
              this.dc.open(); 
              this.tLog.debug("Calling setObjectAttribute() recursively"); 
              setObjectAttribute(attrName, attrData, false); 
          } else { 
              throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws Naming Exception while setting attribute: name=").append(attrName).append(", data=").append(attrData).toString(),e); 
          } 
      } catch (RepositoryException re) {
          throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws repository exception during setObjectAttribute()").toString(), re);
      }
    } 

    public synchronized void setModAttribute(String attrName, Object attrData) throws WFException { 
        setModAttribute(attrName, attrData, true); 
    } 
    
    private synchronized void setModAttribute(String attrName, Object attrData, boolean blRecurseAllowed) throws WFException { 
        try { 
          Name tempDN = getDN();
            DirContext ctx = this.dc.getInitialContext(); 

            if (null == ctx) { 
                throw new WFException("Naming exception: null ctx"); 
            } 

                ModificationItem[] mods = new ModificationItem[1]; 
                mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(attrName, attrData)); 
                ldapOps.modifyLDAPAttributes(ctx, this.dc.getJNDIEnv(), tempDN, mods); 
                //invalidate cached values (may have changed).
                cachedAttributes = null;
            } catch (NamingException e) { 

                if (blRecurseAllowed) { 

                    this.tLog.debug(e.toString()); 
                    this.dc.close(); 
                    this.dc.open(); 
                    this.tLog.debug("Calling setModAttribute() recursively"); 
                    setModAttribute(attrName, attrData, false); 
                } else { 
                    throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws Naming Exception while setting Modification attribute: name=").append(attrName).append(", data=").append(attrData).toString(), e); 
                } 
            } catch (RepositoryException re) {
              throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws Repository Exception while setting Modification attribute: name=").append(attrName).append(", data=").append(attrData).toString(), re);
            }
    } 

    //Get the common name of an object class given a name/value pair.
    public String getCommonNameByAttr(String sAttrKey, String sAttrVal, Name base) throws WFException { 
        return getCommonNameByAttr(sAttrKey, sAttrVal, base, true); 
    } 
    
    private String getCommonNameByAttr(String sAttrKey, String sAttrVal, Name base, boolean blRecurseAllowed) throws WFException { 
        
        NamingEnumeration ne = null;
        String commonName = "";
        String filter = "";

        try { 
            DirContext ctx = this.dc.getInitialContext(); 

            if (null == ctx) { 
                this.tLog.debug(new StringBuffer().append("Exception in getCommonNameByAttr(): ").append(sAttrKey).append("=").append(sAttrVal).append(" (null ctx)").toString()); 
                throw new WFException(new StringBuffer().append("Exception in getCommonNameByAttr(): ").append(sAttrKey).append("=").append(sAttrVal).append(" (null ctx)").toString()); 
            } 
    
            filter = new StringBuffer().append("(&(objectclass=").append(objectClass).append(")(").append(sAttrKey).append("=").append(escapeFilterValue(sAttrVal)).append("))").toString(); 
            SearchControls constraints = new SearchControls(); 
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE); 
            ne = ldapOps.doLDAPSearch(ctx, dc.getJNDIEnv(), base, filter, constraints);

            if (null == ne) {
                this.tLog.debug(new StringBuffer().append("Naming enumeration is null. SearchBase=").append(base.toString()).append(", Filter=").append(filter).toString());
            } else {
              if (ne.hasMore()) {
                while(ne.hasMore()) {
                  commonName = ((SearchResult)ne.next()).getName();
                  this.tLog.debug(new StringBuffer().append("Name by Attribute: commonName=").append(commonName).append(". SearchBase=").append(base.toString()).append(", Filter=").append(filter).toString());
                } 
                ne.close();
              } else {
                this.tLog.debug(new StringBuffer().append("Naming enumeration is empty. SearchBase=").append(base.toString()).append(", Filter=").append(filter).toString());
                ne.close();
              }
            }
        } catch (PartialResultException e) {
            this.tLog.debug("PartialResultException exception in getCommonNameByAttr()", e);
        } catch (NamingException e) { 

            if (blRecurseAllowed) { 

                this.tLog.debug(e.toString()); 
                this.dc.close(); 
                this.dc.open(); 
                this.tLog.debug("Calling getCommonNameByAttr() recursively"); 
                commonName = getCommonNameByAttr(sAttrKey, sAttrVal, base, false); 
            } else { 
                this.tLog.debug(new StringBuffer().append("Unable to get CommonName by Attribute. SearchBase=").append(base.toString()).append(", Filter=").append(filter).toString(), e); 
            } 
        } catch (RepositoryException re) {
            throw new WFException(new StringBuffer().append(Thread.currentThread().getName()).append(" throws repository exception during getCommonNameByAttr()").toString(), re);
        }
        return commonName; 
    } 
    
    // Escapes the characters that have a special meaning in an LDAP search filter value (RFC 4515).
    private static String escapeFilterValue(String value) {
        if (null == value) {
            return value;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\u0000': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // Method to return true if the specified attribute is valid as an LDAP Schema objectClass attribute.
    public boolean isValidAttribute(String attr) {
        
        try {
            DirContext schema = dc.getInitialContext().getSchema("");
            DirContext cnSchema = (DirContext)schema.lookup("AttributeDefinition/" + attr);
            tLog.debug("Determined schema attribute " + attr + " is valid.");
            return true;
        } catch (NamingException e) {
            tLog.debug("Determined schema attribute " + attr + " is invalid: " + e.toString());
        }
        return false;
    } 
    
    protected void setObjectClass(String objectClass) {
        this.objectClass = objectClass;
    }

    public String toString() {
        return new StringBuffer().append("[").append(this.objectClass).append(null == this.dn ? ": DN not established" : ((CompoundName)this.dn).toString()).append("]").toString();
    }

    protected abstract Name formatDN() throws WFException;

    public Name getDN() throws WFException {
        
        if (null == this.dn) {
        
            Name tempDN = formatDN();

            if (tempDN instanceof FoundCompoundName) {
                try {
                    this.dn = new CompoundName("", this.props);
                    this.dn.addAll(tempDN);
                    return this.dn;
                } catch (InvalidNameException ex) {
                    String msg = "Exception creating new CompoundName: ";
                    tLog.debug(msg, ex);
                    throw new WFException(msg, ex);
                }
            } else {
                return tempDN;
            }
        } else {
            return this.dn;
        }
    }

    protected void setDN(Name dn) {
      this.dn = dn;
    }

    protected DirConnection getDC() {
        return dc;
    }

    protected FileProperties getProps() {
        return props;
    }

    /**
     * Remove escapings, etc.
     */
    public static String unEscapeName(String name) {
      try {
        CompoundName cn = new CompoundName(name, DirPropertiesManager.getInstance().getProperties());
        StringBuffer result = new StringBuffer();
        for (int i = cn.size(); i > 0; i--) {
          if (result.length() != 0) {
            result.append(',');
          }
          result.append(cn.get(i - 1));
        }
        return result.toString();
      } catch (Exception ex) {  // parse errors
        return name;
      }
    }


}
