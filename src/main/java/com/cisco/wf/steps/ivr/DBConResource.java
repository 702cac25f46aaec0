package com.cisco.wf.steps.ivr;

import java.io.Serializable;

/**
 * This class stores the properties of the dbconResource
 */
public class DBConResource implements Serializable {

     /**
      * Fields are package-private and can be set without the setters from within this package.
      */
     String dbResourceName;
     String dbName;
     
     DBConResource() {
     }
     
     /**
       * This constructor is used to set the dbconconnectionParameters.
       */
     DBConResource(String _dbResourceName, String _dbName ) {
           dbResourceName = _dbResourceName;
           dbName = _dbName; 
      } 
     
      /**
       * Replaces both names at once; either may be null.
       */
      public void setDBConResource(String _dbResourceName, String _dbName) {
           dbResourceName = _dbResourceName;
           dbName = _dbName; 
     }
     
      public String getDBResourceName() {
        return dbResourceName ;
     }
     
     public String getDBName() {
    return dbName;
     } 
     
       public void setDBResourceName(String _dbResourceName) 
      {
            dbResourceName = _dbResourceName ;
      }
        
     public void setDBName(String _dbName) {
     dbName = _dbName;
      }
} // end of DBConResource class
