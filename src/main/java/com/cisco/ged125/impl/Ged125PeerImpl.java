/*
 * Hands out GED-125 providers, one for each distinct pair of provider name and port parsed from a
 * provider string, and reuses that provider on later requests. getProvider passes the string
 * through parseProviderString and checks the port. It then looks the pair up in the two-key
 * providers map. On a miss it builds a ProviderImpl, stores it, and records the name in services,
 * which getServices reports. Both public methods that touch these collections are synchronized on
 * the peer, so the map and the set change together.
 */
package com.cisco.ged125.impl;

import com.cisco.ged125.Ged125Peer;
import com.cisco.ged125.Provider;
import com.cisco.ged125.ProviderUnavailableException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.MultiLevelHashMap;
import com.cisco.util.MultiLevelMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import unnamed.MIVR_LIB_ICM;

/**
 * Implementing Mnemonics brings keys such as INVALID_PROVIDER_PARM into scope without
 * qualification for the log calls below.
 */
public class Ged125PeerImpl implements Ged125Peer, LogLevels, LogRealTimeFailures, Mnemonics
{


  // ---------------------------------------------------------------------------
  // Private Instance Data
  // ---------------------------------------------------------------------------
  private final Log                 log;
  /**
   * Keyed first by provider name and then by Integer port, so one name bound to ports 5000 and
   * 5001 yields two separate providers.
   */
  private final MultiLevelMap       providers;
  /**
   * Holds each provider name once, however many ports share it.
   */
  private final Set                 services;


  // ===========================================================================
  // CONSTRUCTOR
  // ===========================================================================
  public Ged125PeerImpl()
  {
    log = Log.getLog(new MIVR_LIB_ICM());

    providers = new MultiLevelHashMap(5);
    services = new HashSet(5);
  } // Ged125PeerImpl



  // ---------------------------------------------------------------------------
  // Return the unique name of this peer.
  // ---------------------------------------------------------------------------
  public String getName()
  {
    // Uses the fully qualified class name, so every instance of this class reports the same name.
    return getClass().getName();
  }



  // ---------------------------------------------------------------------------
  // Return the services that this peer supports.
  // ---------------------------------------------------------------------------
  public synchronized String[] getServices()
  {
    // Returns null rather than an empty array until the first provider is created, so callers must
    // check for null.
    if(services.isEmpty())
      return null;

    String[] s = new String[services.size()];
    // The array is sized to the set, and its order follows the HashSet iteration, which is
    // unspecified.
    return (String[]) services.toArray(s);
  }



  //---------------------------------------------------------------------------
  // Return the provider for the given provider string, creating it on
  // first request.
  //
  // The parms are passed as a String, semi-colon
  // separated, in the form:
  //
  //   <ext-call-svc-name>;<parm-name>=<parm-value>;<parm-name>=<parm-value>...
  //
  // The ext-call-svc-name identifies the particular provider interface to use.
  //
  //
  // Parms utilized by this provider (parm: description):
  // -----------------------------------------------------
  //
  // port: IP port to bind to
  //---------------------------------------------------------------------------
  public synchronized Provider getProvider(String providerString)
    throws ProviderUnavailableException
  {
    Map parms = Ged125PeerImpl.parseProviderString(providerString);

    // The name is the first semicolon-separated segment, stored under the null key; it is null
    // when the string has no segments.
    String name = (String) parms.get(null);

    String port = (String) parms.get("port");
    Integer portNum;

    // Only an absent port key reaches this branch; "port" or "port=" parses to an empty value and
    // fails in the conversion below instead.
    if(port == null)
    {
      log.log(INVALID_PROVIDER_PARM,new Object[] {"port",port,name});
      throw new ProviderUnavailableException("missing mandatory port "
                                             + "parameter in provider string: "
                                             + providerString);
    }
    try
    {
      // For "VRU;port=5000" this yields 5000. A value such as "5000x" or "" throws
      // NumberFormatException and is reported as an invalid port.
      portNum = new Integer(port);
    }
    catch(NumberFormatException e)
    {
      log.log(INVALID_PROVIDER_PARM,new Object[] {"port",port,name,e});
      throw new ProviderUnavailableException("invalid port number: " + port,e);
    }

    // On a hit, the existing provider is returned and any other parms in this new string are
    // ignored.
    Provider p = (Provider) providers.get(name,portNum);
    if(p == null)
    {
      p = new ProviderImpl(name,portNum,providerString,parms,log);
      providers.put(name,portNum,p);
      services.add(name);
    }

    return p;
  } // getProvider



  // ---------------------------------------------------------------------------
  // Parses the provider string and returns a map containing the parms.
  // ---------------------------------------------------------------------------
  private static final Map parseProviderString(String providerString)
  {
    StringTokenizer parser = new StringTokenizer(providerString,";");
    Map parameters = new HashMap();

    if(parser.hasMoreTokens())
      parameters.put(null,parser.nextToken());

    while(parser.hasMoreTokens())
    {
      // Splits on '='. "a=b=c" stores key a with value b and drops the rest. Empty segments from
      // ";;" are skipped by StringTokenizer, and a repeated key overwrites the earlier value.
      StringTokenizer token = new StringTokenizer(parser.nextToken(),"=");

      if(token.hasMoreTokens())
      {
        String key = token.nextToken();
        String value = "";

        if(token.hasMoreTokens())
          value = token.nextToken();

        parameters.put(key,value);
      }
    }

    return parameters;
  } // parseProviderString



} // Ged125PeerImpl
