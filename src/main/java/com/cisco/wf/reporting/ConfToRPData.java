/*
 * Holds a consult contact together with the conferencing and conferenced resource IDs; only the
 * conferenced one can be replaced after construction.
 */
package com.cisco.wf.reporting;

import com.cisco.wf.subsystems.rmcm.Contact;

public class ConfToRPData {
    private Contact   consultCt = null;
    private int consultCtID;
    private String  conferencingRsrc = null;
    private String  conferencedRsrc = null;

    // Constructor
    public ConfToRPData (Contact consultCt, String conferencingRsrc, String conferencedRsrc) {
      this.consultCt = consultCt;
      // The ID is read once here, so a null consultCt throws NullPointerException, and later reads
      // return this stored value.
      consultCtID = consultCt.getICDContactID();
      this.conferencingRsrc = conferencingRsrc;
      this.conferencedRsrc = conferencedRsrc;
    }

    public Contact getConsultCt () {
      return consultCt;
    }

    public int getConsultCtID () {
      return  consultCtID;
    }

    public String getConferencedRsrc () {
      return conferencedRsrc;
    }

    public void setConferencedRsrc (String rsrc) {
      this.conferencedRsrc = rsrc;
    }

    public String getConferencingRsrc () {
      return conferencingRsrc;
    }
  }
