package com.cisco.cmd;

import java.util.HashMap;

/**
 * Variables of a command script run: keyword definitions made while parsing
 * and the values commands store and read while running. A variable may hold
 * null.
 */
public class CommandContext extends HashMap
{
   public CommandContext() {
      // A plain HashMap: get cannot tell an unset variable from one holding null.
      super();
   }
}
