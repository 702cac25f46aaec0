/*
 * Exposes the microapp settings held in a Ged125MicroappContext through the MicroappContext
 * interface. Each getter reads one field of the wrapped object at call time and returns it without
 * copying or converting it, so the values track whatever that object holds.
 */
package com.cisco.ged125.impl;

import com.cisco.ged125.MicroappContext;
import com.cisco.ged125.io.Ged125MicroappContext;
import com.cisco.util.Currency;

import java.util.Locale;

class MicroappContextImpl implements MicroappContext
{


  // ***************************************************************************
  // Private Instance Data
  // ***************************************************************************

  /** peer context data as specified by ICM */
  private final Ged125MicroappContext cmsg;



  //---------------------------------------------------------------------------
  MicroappContextImpl(Ged125MicroappContext cmsg)
  {
    // Any getter throws NullPointerException if this is null.
    this.cmsg = cmsg;
  }

  //---------------------------------------------------------------------------
  public String getCustomerId()
  {
    return cmsg.customerId;
  }

  //---------------------------------------------------------------------------
  public String getMediaServerSet()
  {
    return cmsg.mediaServerSet;
  }

  //---------------------------------------------------------------------------
  public Locale getLocale()
  {
    return cmsg.locale;
  }

  //---------------------------------------------------------------------------
  public String getSystemPromptLibrary()
  {
    // The system prompt library maps to the sysMediaLibrary field, and the user prompt library
    // maps to appMediaLibrary.
    return cmsg.sysMediaLibrary;
  }

  //---------------------------------------------------------------------------
  public String getUserPromptLibrary()
  {
    return cmsg.appMediaLibrary;
  }

  //---------------------------------------------------------------------------
  public Currency getCurrency()
  {
    return cmsg.currency;
  }

  //---------------------------------------------------------------------------
  public String toString()
  {
    // Delegates field formatting to the wrapped object's paramString.
    return "MicroappContext[" + cmsg.paramString() + "]";
  }

}
