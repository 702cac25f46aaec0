/*
 * Command-line tool that validates two prompt directories and stores them with a UDP port in the
 * voice configuration reached through LDAPConfig. main picks a mode from the argument count; the
 * three-argument path checks and canonicalizes the directories, then loads, updates, saves and
 * reloads the configuration to print what was stored. Any failure prints a stack trace and exits
 * with status -1.
 */
package com.cisco.wf.admin.setup;

import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.VoiceConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.util.Date;

/**
 * SetupVoice is a command-line tool that stores the voice prompt directories and UDP port
 */
public class SetupVoice {

	private static void setVoiceConfig(String sysPromptDir, String userPromptDir, String udpPort) {
		try {
			LDAPConfig lc = new LDAPConfig();
  
			com.cisco.wf.admin.VoiceConfig vc = lc.createVoiceConfig();
			
			// Parsing before the configuration is loaded means a non-numeric port throws
			// NumberFormatException before anything is saved.
			Integer port = new Integer(udpPort);
			
			// Loading first means only these three fields are overwritten before the save.
			vc.loadConfiguration();
			
			vc.setSysPromptDir(sysPromptDir);
			vc.setUserPromptDir(userPromptDir);
			vc.setUdpPort(port);
			vc.saveConfiguration();
			
			// reload to print the stored values...
			vc.loadConfiguration();
			
			System.out.print(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
			System.out.println(" setVoiceConfig completed");
			System.out.println("SysPromptDir:  " + vc.getSysPromptDir());
			System.out.println("UserPromptDir: " + vc.getUserPromptDir());
			System.out.println("UdpPort:       " + vc.getUdpPort());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	private static void interactiveSetup() {
	}

	private static void commandlineSetup(String sysPromptDir, String userPromptDir, String udpPort) {
		try {

			// Ensure that the input directories exist...
			File sysdir = new File(sysPromptDir);

			if (!sysdir.exists()) {
				throw new FileNotFoundException(sysPromptDir);
			}
			// Relative paths such as "prompts/sys" are stored as absolute canonical paths.
			sysPromptDir = sysdir.getCanonicalPath();

			File userdir = new File(userPromptDir);

			if (!userdir.exists()) {
				throw new FileNotFoundException(userPromptDir);
			}
			userPromptDir = userdir.getCanonicalPath();

			setVoiceConfig(sysPromptDir, userPromptDir, udpPort);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}
	
	private static void printUsage() {
		System.err.println("Usage: java com.cisco.wf.admin.setup.SetupVoice [-i | \"sysPromptDir\" \"userPromptDir\" UDPPort]");
		System.exit(-1);
	}
	
	public static void main(String[] args) {
		// Exactly "-i" selects interactive mode; any other single argument, or a count other than
		// 1 or 3, prints usage and exits.
		if (args.length == 1) {
			if (args[0].compareTo("-i") == 0) {
				interactiveSetup();
			} else {
				printUsage();
			}
		} else if (args.length == 3) {
			commandlineSetup(args[0], args[1], args[2]);
		} else {
			printUsage();
		}
	}
}
