package com.cisco.wfframework.repository;

/**
 * Class which defines some common constants used when interfacing to an LDAP directory.
 *
 */
public interface LDAPConstants
{

   /**
    * The attribute used to indicate object type
    */
   public static final String AT_OC = "objectclass";
   /**
    * Attribute value used with an object type of TOP
    */
   public static final String AV_TOP = "top";
   /**
    * Attribute used to hold a common name
    */
   public static final String AT_CN = "cn";
   /**
    * object type for Organizational Unites
    */
   public static final String OC_OU = "organizationalunit";
   /**
    * Attribute used for a organizational attributes
    */
   public static final String AT_OU = "ou";
   /**
    * This attribute is automatically added by the LDAP server. It is a time stamp of when the object was created
    */
   public static final String AT_CTIME = "createTimestamp";
   /**
    * This attribute is automatically added by the LDAP server. It is a time stamp of when the object was last modified
    */
   public static final String AT_MTIME = "modifyTimestamp";
   /**
    * This code is returned when the directory server is not one of the known directory servers
    */
   public static final int DS_OTHER = 0;
   /**
    * This code is returned when the DCLDAP directory server is detected
    */
   public static final int DS_DCL = 1;
   /**
    * This code is returned when the Netscape 4 directory server is detected
    */
   public static final int DS_NETSCAPE_4 = 2;
   /**
    * This code is returned when the Microsoft Active Dirctory is detected
    */
   public static final int DS_MSAD_2000 = 3;
}
