/*
 * Mnemonic names used in log calls, such as the catalog-load failures that XMLLogCatalogLoader
 * reports. The value of each constant is its own name.
 */
package com.cisco.log.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics, Constants {

  String UNABLE_LOAD_CATALOG = "UNABLE_LOAD_CATALOG";
  String CATALOG_LOADED = "CATALOG_LOADED";
  String INTERRUPT = "INTERRUPT";
  String XML_PARSING_ERROR = "XML_PARSING_ERROR";

  String ON = "ON";
  String OFF = "OFF";
}
