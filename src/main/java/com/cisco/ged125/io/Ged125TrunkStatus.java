/*
 * Pairs a trunk number with a status code. It is either read as two unsigned shorts in that order
 * or built with range checks. Status names come from the TRKSTATUS lookup.
 */
package com.cisco.ged125.io;

import java.io.IOException;

public class Ged125TrunkStatus
      implements Ged125MessageConstants
{
   final public int number;
   final public int status;

   private Ged125TrunkStatus()
   {
      super();
      this.number = -1 ;
      this.status = -1 ;
   }

   Ged125TrunkStatus(
         Ged125InputStream in
         )
      throws IOException
   {
      this.number = in.readUSHORT();
      this.status = in.readUSHORT();
   }

   public Ged125TrunkStatus(
         int number,
         int status
         )
   {
      super();
      if (number < 0 || number > 65535)
         throw new IllegalArgumentException("invalid trunk number: " + number);
      // Only codes 1 to 4 are accepted here, while the stream constructor takes any unsigned
      // short.
      if (status < 1 || status > 4)
         throw new IllegalArgumentException("invalid trunk status: " + status);
      this.number = number;
      this.status = status;
   }

   public String toString()
   {
      return "number=" + this.number
           + ",status=" + statusString();
   }
   
   public boolean equals(Object obj)
   {
     if (!( obj instanceof Ged125TrunkStatus ))
       return false;
     Ged125TrunkStatus trkStatus = (Ged125TrunkStatus)obj;
     return ((trkStatus.number == this.number) && (trkStatus.status == this.status));
   }

   /**
    * Hashes on number alone, which stays consistent with equals because equal objects share the
    * same number.
    */
   public int hashCode() {
       return number;
   }

   public final String statusString()
   {
      return statusToString(status);
   }

   public final static String statusToString(int status)
   {
      return TRKSTATUS.toString(status);
   }

}
