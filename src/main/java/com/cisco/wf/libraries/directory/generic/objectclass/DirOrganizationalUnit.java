/*
 * Models an organizational-unit entry whose DN is fixed in the constructor, so formatDN is never
 * reached while that DN is non-null; exists searches on that DN directly.
 */
package com.cisco.wf.libraries.directory.generic.objectclass;

import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConstants;
import com.cisco.wfapi.WFException;

import java.util.Hashtable;

import javax.naming.Name;

public class DirOrganizationalUnit extends DirObjectClass implements DirConstants {

    public static final String objectClass = "OrganizationalUnit";


    public DirOrganizationalUnit(DirConnection dc, Name dn) throws WFException { 
      super(dc, objectClass);
      super.setDN(dn);
    } 

    protected Name formatDN() throws WFException {
      throw new WFException("Call to formatDN not supported for DirOrganizationalUnit");
    }
  
    public DirOrganizationalUnit create() throws WFException {

      return create(true);
    }

    public DirOrganizationalUnit create(boolean bUpdate) throws WFException {
      Hashtable attrs = new Hashtable();

      // The first array element names the attribute and the rest are its values: objectclass gets
      // top and OrganizationalUnit. bUpdate also creates the parent container first when the DN
      // has more than two elements.
      super.create(new String[] {"objectclass", "top", objectClass}, attrs, bUpdate);

      return this;
    }

    public boolean exists() throws WFException {
      return exists(getDN());
    }

}
