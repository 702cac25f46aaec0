/*
 * Maps a directory entry's name and extension, plus optional email, user id and first and last
 * names, and can materialize its spoken-name recording as a temporary wave file. After
 * setWaveFileAccess supplies the NamesConfig and entry key, getSpokenName writes the recording's
 * bytes once under a shared temp directory and caches the path; clear deletes that file so the
 * next call writes a fresh copy. The directory and the file-name counter are static, so every
 * instance shares them.
 */
package com.cisco.wf.admin.mapping;

import com.cisco.wf.admin.IVROptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A class used to map a name and an extension.
 */
public class NameExtension {
	
	private String name = null;
	private String extension = null;
	private String emailAddr = null;
	private String userId = null;
	private static final String TMP_DIR="temp/";
	private static boolean dirExists=false;
	private static String tmpDir=null;
	/**
	 * A one-element array so it can serve as the lock object while its single counter value is
	 * updated.
	 */
	private static int fileNameAddon[]={0}; 
	private String snEncoding=null;
	private String waveFileName=null;
	private String spokenNameEntry=null;
	private NamesConfig namesConfig=null;
	private String firstName;
	private String lastName;

	public NameExtension(String n, String e) {
		name=n;
		extension=e;
	}
	
	public NameExtension(String name, String extn, String email) {
		this(name, extn);
		emailAddr = email;
	}
	
	public NameExtension(String name, String extn, String email, String userId) {
		this(name, extn, email);
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public String getExtension() {
		return extension;
	}	
	
	public String getEmailAddress() {
		return emailAddr;
	}
	public String getUserId(){
		return userId;
	}
	
	public void setName(String n) {
		name=n;
	}

	public void setExtension(String e) {
		extension=e;
	}	
	
	public void setEmailAddress(String e) {
		emailAddr = e;
	}
	public void setUserId(String uid){
		userId = uid;
	}
	
	
	public boolean isSpokenNameThere() {
		if(spokenNameEntry == null){
			return false;
		} else {
			return true;
		}
	}
	
	public static void setTempDirName(String newFolder) {
	}
		
	/**
	 * Throws unless setWaveFileAccess has supplied an entry; the file is written only on the first
	 * call after construction or clear, and later calls return the cached path.
	 */
	public String getSpokenName() throws Exception {

		if(spokenNameEntry == null){
			throw new Exception("Spoken Name entry doesn't exist.");
		} else {
			if (waveFileName == null){ // only if we haven't written to file anything...
				createTmpDir();
				// For example, temp directory "/opt/app/temp/", name "sales", extension "100" and
				// counter 3 give "/opt/app/temp/sales1003.wav"; the counter keeps two instances
				// with the same name and extension from sharing a file.
				waveFileName=tmpDir+ name+ extension+getFileNameAddon()+".wav";
				File f=new File (waveFileName);
				FileOutputStream outstream = null;
				try {
					byte[] tempWaveFileBArray = namesConfig.getSNWaveFile(spokenNameEntry);
					outstream = new FileOutputStream(f);
					outstream.write(tempWaveFileBArray);
			    } finally {
			    	if (outstream != null) { outstream.close(); }
			    }
			}
			return waveFileName;
		}
	}

	/**
	 * Each call returns the next value of the shared counter under its lock; the modulo wraps it,
	 * so after reaching Integer.MAX_VALUE - 2 the next value is 0.
	 */
	protected int getFileNameAddon() {
		int retVal=-1;
		synchronized(fileNameAddon) {
			fileNameAddon[0]=(fileNameAddon[0]+1)%(Integer.MAX_VALUE-1);
			retVal=fileNameAddon[0];
		}
		return retVal;
	}


	public String getSpokenNameEncoding() {
		return snEncoding;
	}

	public void setSpokenNameEncoding(String snEncoding) {
		this.snEncoding= snEncoding;
		
	}
		
	public void setWaveFileAccess(NamesConfig nc, String spokenNameEntry, String snEncoding) {
		this.namesConfig = nc;
		this.spokenNameEntry  = spokenNameEntry;
		this.snEncoding = snEncoding;
	}

	/**
	 * Static and synchronized so concurrent callers resolve and create the directory only once; if
	 * mkdirs fails, dirExists stays false and a later call tries again.
	 */
	private static synchronized void createTmpDir() throws IOException {
		if(dirExists) { return; }
		tmpDir=IVROptions.getInstallPath()+"/"+TMP_DIR;
		File dirPath=new File(tmpDir);
		if(!dirPath.exists()) {
			dirExists=dirPath.mkdirs();
			if(!dirExists) {
				throw new IOException("failed to create temporary directory "+tmpDir);
			}
		}
		dirExists=true;
	}
	
	/**
	 * A failed delete is swallowed and waveFileName keeps its value, so getSpokenName keeps
	 * returning that existing path instead of rewriting it.
	 */
	public void clear() {
		if(waveFileName!=null) {
			try {
				delete(waveFileName);
				waveFileName=null;
			} catch (IllegalArgumentException e) {}
		}
	}
	
	
	/**
	 * @return Returns the firstName.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return Returns the lastName.
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param firstName The firstName to set.
	 */
	void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @param lastName The lastName to set.
	 */
	void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Each failed check throws through errorDeleteMsg, so the later checks run only when the
	 * earlier ones pass.
	 */
	protected static void delete(String filename) {
			File f = new File(filename);
			if (!f.exists()) {
				errorDeleteMsg(filename + " does not exist!");
			}

			if (!f.canWrite()) {
				errorDeleteMsg(filename + " is write protected!");
			}

			if (!f.delete()) {
				errorDeleteMsg("Unable to delete " + filename);
			}
	}
	
	protected static void createFile(String filename) throws IOException {
		File f = new File(filename);

		//  Create the file.
		FileOutputStream outstream = null;

		try {
			outstream = new FileOutputStream(f);
		} finally {
			try {
				if (outstream != null) { outstream.close(); }
			} catch (IOException e) {
			}
		}
	}

	protected static void errorDeleteMsg(String msg) throws IllegalArgumentException {
		throw new IllegalArgumentException(msg);
	}	
	
	
	public static void main(String args[]) {
	}

}
