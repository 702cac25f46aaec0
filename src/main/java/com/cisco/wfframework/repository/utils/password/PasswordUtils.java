package com.cisco.wfframework.repository.utils.password;

public class PasswordUtils {

    /** Encryption key used to de/encrypt passwords. */
    private static final String encryptionKey = "";


    /**
     * Encrypt the given password.
     *
     * @param  password String containing the clear text password.
     * @return a String containing the encrypted password.
     */
    public static String encryptPassword(String password)
    {
	String encryptedPassword = "";
	byte[] passwordBytes = password.getBytes();
	byte[] encryptionKeyBytes = encryptionKey.getBytes();
	int len = passwordBytes.length;
	try {
	    // Encrypt the bytes with the encryption key.
	    int j = 0;
	    int encryptionKeyLength = encryptionKeyBytes.length;
	    for (int i = 0; i < len; i++) {
		j = i%encryptionKeyLength;
		int encryptedByte = (passwordBytes[i] ^ encryptionKeyBytes[j]);
		// Convert each byte to an hexadecimal number.  Split every byte
		// in 2 nibbles, convert each nibble to its corresponding hex character
		// (0-15) and write it in a String.
		int hiByte = ((encryptedByte >> 4) & 0x000f);
		int loByte = (encryptedByte & 0x000f);
		encryptedPassword = new StringBuffer().append(encryptedPassword).append(Integer.toHexString(hiByte)).toString();
		encryptedPassword = new StringBuffer().append(encryptedPassword).append(Integer.toHexString(loByte)).toString();
	    }
	    return encryptedPassword;
	} catch (ThreadDeath t) {
	    throw t;
	} catch (OutOfMemoryError e) {
	    throw e;
	} catch (StackOverflowError e) {
	    throw e;
	} catch(Throwable t) { 
	    t.printStackTrace();
	}
	return encryptedPassword;
    }

    /**
     * Decrypt the given password.
     *
     * @param  encryptedPassword String identifying containing the encrypted password.
     * @return a String containing the decrypted password.
     */
    public static String decryptPassword(String encryptedPassword)
    {
	String decryptedPassword = "";
	byte[] encryptedBytes = encryptedPassword.getBytes();
	byte[] coalescedBytes = new byte[encryptedBytes.length];
	byte[] encryptionKeyBytes = encryptionKey.getBytes();
	try {
	    // Convert Hex array to byte array, coalescing the 2 hex bytes to get a real byte
	    int len = 0;
	    for (int i = 0; i < encryptedBytes.length-1; i++) {
		String strVal = new String(encryptedBytes, i++, 2);
		coalescedBytes[len++] = (byte) (Integer.parseInt(strVal,16));
	    }

	    // We can now decrypt the byte array converted from String to clear text byte array.
	    byte[] decryptedBytes = new byte[len];
	    int j = 0;
	    int encryptionKeyLength = encryptionKeyBytes.length;
	    for (int i = 0; i < len; i++) {
		j = i%encryptionKeyLength;
		decryptedBytes[i] = (byte) (coalescedBytes[i] ^ encryptionKeyBytes[j]);
	    }
	    // Store the clear text bytes in a String.
	    decryptedPassword = new String(decryptedBytes);
	    return decryptedPassword;
	} catch (ThreadDeath t) {
	    throw t;
	} catch (OutOfMemoryError e) {
	    throw e;
	} catch (StackOverflowError e) {
	    throw e;
	} catch(Throwable t) { 
	    t.printStackTrace();
	}
	return decryptedPassword;
    }

    /**
     * Main routine requires 1st argument to be either encrypt or decrypt.
     * 2nd argument is password to do the encryption or decryption on.
     *
     */
    public static void main(String[] args)
    {
	if (args.length < 2 ) {
	    System.out.println("Usage: PasswordUtils encrypt|decrypt PASSWORD");
	    return;
	}
	if (args[0].compareToIgnoreCase("encrypt") == 0) {
	    System.out.println(encryptPassword(args[1]));
	    return;
	} 
	if (args[0].compareToIgnoreCase("decrypt") == 0) {
	    System.out.println(decryptPassword(args[1]));
	    return;
	} 
	System.out.println("Usage: PasswordUtils encrypt|decrypt PASSWORD");
    }
}
