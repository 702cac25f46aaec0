package com.cisco.wf.steps.http;

import com.cisco.wfapi.WFContextDefinition;

/**
* Cookie whose attribute variables are resolved to context indexes.
*/
class MyPersonalCookie {

     // name of cookie
     private String name = null;

     // comment variable context index
     private int comment = -1;

     // domain variable context index
     private int domain = -1;

     // maximum age variable context index
     private int maxAge = -1;

     // path variable context index
     private int path = -1;

     // secure variable context index
     private int secure = -1;

     // value variable context index
     private int value = -1;

     // version variable context index
     private int version = -1;

 	/**
     * Constructor for the class.
 	*/
	MyPersonalCookie(MyCookie mycookie, WFContextDefinition pcontext) {

          // The name is kept as it is, while every other attribute is resolved once to a context
          // index.
          name = mycookie.getName();

          // A null attribute keeps the index -1. A name that is not in the context takes whatever
          // indexOf returns for it.
          if (mycookie.getComment() != null) comment = pcontext.indexOf(mycookie.getComment());
          if (mycookie.getDomain() != null) domain = pcontext.indexOf(mycookie.getDomain());

          if (mycookie.getMaxAge() != null) maxAge = pcontext.indexOf(mycookie.getMaxAge());

          if (mycookie.getPath() != null) path = pcontext.indexOf(mycookie.getPath());

          if (mycookie.getSecure() != null) secure = pcontext.indexOf(mycookie.getSecure());

          if (mycookie.getValue() != null) value = pcontext.indexOf(mycookie.getValue());

          if (mycookie.getVersion() != null) version = pcontext.indexOf(mycookie.getVersion());
    }

	/**
 	* Shows the comment variable's context index.
 	*/
	int getComment() {
          return comment;
     }

	/**
 	* Shows the domain variable's context index.
 	*/
	int getDomain() {
          return domain;
     }

	/**
 	* Shows the maximum age variable's context index.
 	*/
	int getMaxAge() {
          return maxAge;
     }

	/**
 	* Shows the name of the cookie.
 	*/
	String getName() {
          return name;
     }

	/**
 	* Shows the path variable's context index.
 	*/
	int getPath() {
          return path;
     }

	/**
 	* Shows the secure variable's context index.
 	*/
	int getSecure() {
          return secure;
     }

	/**
 	* Shows the value variable's context index.
 	*/
	int getValue() {
          return value;
     }

	/**
 	* Shows the version variable's context index.
 	*/
	int getVersion() {
          return version;
     }

}
