package com.cisco.contact.impl;

import com.cisco.log.LogMnemonics;

/**
 * Log mnemonics of the MIVR_CONTACT_MGR catalog.
 */
public interface Mnemonics extends LogMnemonics
{
}
