package com.cisco.voicebrowser.wf;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the temporary prompts created to mark the start of the recording. It keeps a reference count for each prompt
 * and cleans up the prompt files if none reference them any more.
 */
public class WFRecordBeepFactory
{
	/**
	 * Lazily created without synchronization, so concurrent first calls may build two instances.
	 */
	private static WFRecordBeepFactory thisInstance = null;

	private static final int UNKNOWN_DURATION = 0;


	/**
	 * Map 'Integer[milliseconds] => BeepPromptRecord' which manages the current prompts.
	 */
	private Map beepPrompts;

	private int currentDuration;
	
	/**
	 * At startup, several leftover beep files are all deleted; a single one is kept and becomes
	 * current, with its duration parsed from the name, e.g. "LiveRecordBeep500.wav" gives 500.
	 */
	private WFRecordBeepFactory()
	{
		currentDuration = UNKNOWN_DURATION;
		beepPrompts = new HashMap(3);

		// Remove old beep prompts
		File basePath = new File (beepFilePath);
		FileFilter waveFilter = new BeepWaveFilter ();
		// listFiles returns null if the directory is missing, which would fail on the length
		// check.
		File[] files = basePath.listFiles (waveFilter);
		if (files.length > 1)
		{
			for (int i = 0; i < files.length; i++)
				files[i].delete ();
		}
		else if (files.length == 1)
		{
			String name = files[0].getName();
			String duration = name.substring(beepFileName.length(), name.length() - 4); // 4 == '.wav'.length
			currentDuration = Integer.parseInt (duration);
		}
	}

	public static WFRecordBeepFactory getInstance()
	{
		if (thisInstance == null)
		{
			thisInstance = new WFRecordBeepFactory ();
		}
		
		return thisInstance;
	}
	
	
	/**
	 * Releases a previously obtained named beep prompt. It decreases the reference count for this record 
	 * and if no other is using it anymore and if it is not the 'current' (i.e. most recently created)
	 * prompt it deletes its wave file.
	 * 
	 * @param duration The 'duration' ( and sorta 'name' ) of the prompt.
	 */
	public synchronized void releasePrompt (int duration)
	{
		Integer iDuration = new Integer (duration);

		BeepPromptRecord beepRecord = (BeepPromptRecord)beepPrompts.get(iDuration);
		if (beepRecord == null)
			// Non-existent prompt - we should probably throw an exception at this point...
			// but let's not.
			return;

		int count = beepRecord.removeReference ();
		// The current prompt is kept even at zero references so that it can be reused without
		// being rewritten.
		if (duration != currentDuration && count <= 0)
			// If it is the most recent 'live' prompt, we'll keep it around.
			cleanupPrompt (beepRecord);
	}


	private static final byte[] riff = {'R','I','F','F'};
	private static final byte[] waveType = {'W','A','V','E'};
	private static final byte[] fmtChunk = {'f','m','t',' ',
					 18,0,0,0,
					 7,0,
					 1,0,
					 64,31, 0,0, 
					 64,31, 0,0, 
					 1,0,
					 8,0,
					 0,0};
	private static final byte[] factChunk = {'f','a','c','t',
		 					 4, 0, 0, 0,
							 0, 0, 0, 0};
	private static final byte[] dataID = {'d', 'a', 't', 'a'};
	private static final int[] beepData = {0xff, 0xa7, 0x99, 0x92, 0x8f, 0x92, 0x99, 0xa7, 0x67, 0x26, 0x18, 0x11, 0x0f, 0x11, 0x18, 0x26};

	private static final String beepFileName = "LiveRecordBeep";
	private static final String beepFilePath = "/usr/wfavvid/Prompts/system/default/";

	/**
	 * Returns a previously generated 'beep prompt' of the specified duration or it generates it if it does not already exist.
	 * 
	 * @param durationMilliseconds the duration of the beep in milliseconds
	 * @return the file name of the beep prompt
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public synchronized String getPrompt (int durationMilliseconds) throws FileNotFoundException, IOException
	{
		String fileName = beepFileName + durationMilliseconds + ".wav";
		String fileNameAndPath = beepFilePath + fileName;

		File beepFile = new File (fileNameAndPath);
		Integer duration = new Integer(durationMilliseconds); 
		// An existing file is reused and counted; it becomes current without the previous current
		// prompt being cleaned up.
		if (beepFile.exists())
		{
			BeepPromptRecord beepRecord = (BeepPromptRecord)beepPrompts.get(duration);
			if (beepRecord == null)
			{
				beepRecord = new BeepPromptRecord (durationMilliseconds, beepFile);
				beepPrompts.put(duration, beepRecord);
			}
			else
				beepRecord.addReference ();

			currentDuration = durationMilliseconds;
			return fileName;
		}

		// Save the new 'current' prompt record
		BeepPromptRecord promptRecord = new BeepPromptRecord (durationMilliseconds, beepFile);
		beepPrompts.put (duration, promptRecord);
		
		// Clean up the previous 'current' prompt unless it is still in use
		if (currentDuration != UNKNOWN_DURATION)
		{
			Integer iCurrentDuration = new Integer(currentDuration); 
			BeepPromptRecord beepRecord = (BeepPromptRecord)beepPrompts.get(iCurrentDuration);
			if (beepRecord != null)
				cleanupPrompt (beepRecord);
		}
		
		currentDuration = durationMilliseconds;



		FileOutputStream beepWav = new FileOutputStream (fileNameAndPath);
		int beepSizeBytes = millisecondsToBytes (durationMilliseconds);
		// The RIFF size counts everything after the size field: 8 for the data header, 4 for WAVE,
		// 26 for fmt, 12 for fact, plus the samples; 500 ms gives 50 + 4000 = 4050.
		int chunkSize = 8 /*'data' + dataLength*/ + waveType.length + fmtChunk.length + factChunk.length + beepSizeBytes;
		try
		{

			beepWav.write (riff);
			writeInt (beepWav, chunkSize);
			beepWav.write (waveType);
			beepWav.write (fmtChunk);
			beepWav.write (factChunk);
			beepWav.write (dataID);
			writeInt (beepWav, beepSizeBytes);
			int bytesWritten = 0;
			int i = 0;
			// The 16-byte pattern repeats until the requested length is written, so a duration
			// that is not a multiple of 2 ms ends partway through the pattern.
			while (bytesWritten < beepSizeBytes)
			{
				beepWav.write (beepData[i]);
				bytesWritten++;
				i = (i < beepData.length - 1) ? i + 1 : 0;
			}
		}
		finally
		{
			beepWav.close ();
		}

		return fileName;
	}
	
	
	/**
	 * Helper method to delete a previously generated prompt.
	 * 
	 * @param beepRecord the prompt to delete
	 */
	private void cleanupPrompt (BeepPromptRecord beepRecord)
	{
		// A prompt in use is left on disk and stays in the map.
		if (beepRecord.getReferenceCount() > 0)
		{
			// You cannot remove a prompt while someone is playing it!
			return;
		}
		
		// Nothing is using it any more
		File oldFile = beepRecord.getFile ();
		oldFile.delete ();
		beepPrompts.remove (new Integer (beepRecord.getDuration()));
	}
	
	
	/**
	 * The factor of 8 bytes per millisecond matches 8000 one-byte samples per second; for example
	 * 250 ms gives 2000 bytes.
	 */
	public int millisecondsToBytes (int milliseconds)
	{
		return milliseconds * 8;
	}

	/**
	 * Writes the value as 4 bytes, least significant first, as the WAV header requires.
	 */
	private void writeInt (FileOutputStream stream, int value) throws IOException
	{
		stream.write (value & 0xff);
		stream.write ((value & 0xff00) >> 8);
		stream.write ((value & 0xff0000) >> 16);
		stream.write ((value & 0xff000000) >> 24);
	}

	private class BeepWaveFilter implements FileFilter
	{
		/**
		 * Returns true if the file name matches the pattern established for the beep prompts.
		 * 
		 * @see java.io.FileFilter#accept(java.io.File)
		 */
		public boolean accept (File theFile)
		{
			String name = theFile.getName();
			
			if (name.startsWith(beepFileName) && name.endsWith(".wav"))
				return true;
			return false;
		}
	}

	/**
	 * A private class that manages the beep prompts. It keeps a reference count and does not allow
	 * deletion of prompts while they are being used, i.e. while the reference count is > 0.
	 */
	private class BeepPromptRecord
	{
		private int duration = UNKNOWN_DURATION; // In milliseconds.
		private File beepFile;
		/**
		 * Starts at 1 because a record is only created for a caller that is taking the prompt.
		 */
		private int references;
		
		public BeepPromptRecord (int dMilliseconds, File theFile)
		{
			duration = dMilliseconds;
			beepFile = theFile;
			references = 1;
		}
		
		public int getDuration ()
		{
			return duration;
		}
		
		public File getFile ()
		{
			return beepFile;
		}
		
		public int getReferenceCount ()
		{
			return references;
		}
		
		public int addReference ()
		{
			return ++references;			
		}
		
		public int removeReference ()
		{
			return --references;
		}
	}

}
