/*
 * Wraps one File so callers can replace its whole contents with a byte array or read the whole
 * file back as one array, turning any IOException into a WFException that names the file.
 */
package com.cisco.wf.libraries.directory.utils;

import com.cisco.wfapi.WFException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteFile {

	File file;
	
	public ByteFile(File file) {
		this.file = file;
	}
	
	public void create(byte[] bytes) throws WFException {
		try {
			// FileOutputStream truncates an existing file, so create replaces the contents rather
			// than appending to them.
			BufferedOutputStream os =
				new BufferedOutputStream(new FileOutputStream(file));
			os.write(bytes);
			os.close();
		} catch (IOException e) {
			throw new WFException("Unable to write file: " + file.toString(), e);
		}
	}
	
	public byte[] getBytes() throws WFException {
		byte[] bytes = null;
		try {
			// The buffer is sized from the file's length on disk, so an empty file yields a
			// zero-length array.
			int fileLen = (int)file.length();
			bytes = new byte[fileLen];
			BufferedInputStream bIn =
				new BufferedInputStream(new FileInputStream(file));
			bIn.read(bytes, 0, fileLen);
			bIn.close();
		} catch (IOException e) {
			throw new WFException("Unable to read file: " + file.toString(), e);
		}
		return bytes;
	}
}
