package com.cisco.wf.steps.http;

import java.io.Serializable;

/**
* Cookie class holding a variable reference for each cookie attribute.
*/
class MyCookie implements Cloneable, Serializable {

     /**
      * This value must stay fixed, or cookies serialized earlier can no longer be deserialized.
      */
     private static final long serialVersionUID = -1806420819177703232L;

     // comment variable reference
     private String comment = null;

     // domain variable reference
     private String domain = null;

     // maximum age variable reference
     private String maxAge = null;

     // name variable reference
     private String name = null;

     // path variable reference
     private String path = null;

     // secure variable reference
     private String secure = null;

     // value variable reference
     private String value = null;

     // version variable reference
     private String version = null;

     /**
 	* Sets the comment variable value.
 	*/
	void setComment(String pcomment)
     {
          comment = pcomment;
     }

	/**
 	* Obtains the comment variable value.
 	*/
	String getComment()
     {
          return comment;
     }

	/**
 	* Sets the domain variable value.
 	*/
	void setDomain(String pdomain)
     {
          domain = pdomain;
     }

	/**
 	* Obtains the domain variable value.
 	*/
	String getDomain()
     {
          return domain;
     }

	/**
 	* Sets the maximum age variable value.
 	*/
	void setMaxAge(String pmaxage)
     {
          maxAge = pmaxage;
     }

	/**
 	* Obtains the maximum age variable value.
 	*/
	String getMaxAge()
     {
          return maxAge;
     }

	/**
 	* Sets the name variable value.
 	*/
	void setName(String pname)
     {
          name = pname;
     }

	/**
 	* Obtains the name variable value.
 	*/
	String getName()
     {
          return name;
     }

	/**
 	* Sets the path variable value.
 	*/
	void setPath(String ppath)
     {
          path = ppath;
     }

	/**
 	* Obtains the path variable value.
 	*/
	String getPath()
     {
          return path;
     }

	/**
 	* Sets the secure variable value.
 	*/
	void setSecure(String psecure)
     {
          secure = psecure;
     }

	/**
 	* Obtains the secure variable value.
 	*/
	String getSecure()
     {
          return secure;
     }

	/**
 	* Sets the value variable value.
 	*/
	void setValue(String pvalue)
     {
          value = pvalue;
     }

	/**
 	* Obtains the value variable value.
 	*/
	String getValue()
     {
          return value;
     }

	/**
 	* Sets the version variable value.
 	*/
	void setVersion(String pversion)
     {
          version = pversion;
     }

	/**
 	* Obtains the version variable value.
 	*/
	String getVersion()
     {
          return version;
     }

 	/**
     * Copies the Cookie instance's data into a new Cookie instance.
 	*/
	public synchronized Object clone() {
		MyCookie myCookie = new MyCookie();

          myCookie.setComment(comment);
          myCookie.setDomain(domain);
          myCookie.setMaxAge(maxAge);
          myCookie.setName(name);
          myCookie.setPath(path);
          myCookie.setSecure(secure);
          myCookie.setValue(value);
          myCookie.setVersion(version);
          
          return myCookie;
    }
}
