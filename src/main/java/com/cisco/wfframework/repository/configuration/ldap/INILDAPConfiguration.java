/*
 * Holds directory connection settings as a table of named Attr entries, filled from an INI file,
 * from the env.appadmin.config system property, or from constructor arguments. The LDAPURL entry
 * is split on any of DELIMITERS into LDAPURLList. The object returned by
 * ConfigurationLDAPPointer.getInstance() holds the index of the URL in use and each URL's up or
 * down state, and it is told the list size each time the list is rebuilt. Setters change an
 * entry's value and mark it dirty. writeIniFile copies the old file through TeeReader, replacing
 * only dirty values and appending dirty keys it did not meet, then swaps the files using a .bak
 * rename. The password entry is held encrypted and decrypted on read.
 */
package com.cisco.wfframework.repository.configuration.ldap;

import com.cisco.wfframework.repository.utils.dirtype.DirTypeUtils;
import com.cisco.wfframework.repository.utils.password.PasswordUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 *  Reads and writes an INI style file with keys and values.
 */
public class INILDAPConfiguration {
    /**
     * Any of semicolon, comma or space separates host names; as StringTokenizer delimiters, runs
     * of them and leading or trailing ones yield no empty entries.
     */
    public static String DELIMITERS = "; ,";

    /**
     * Which separator the last parsed host list used: set only when ';', ' ' or ',' appears after
     * the first character, checked in that order, so 'a;b c' gives ';'; otherwise it keeps its
     * previous value, null at first.
     */
    private String actualDelimiter;
    /*
     *  The env.appadmin.config system property is a string holding the
     *  connection parameters.  It is delimited by the separator defined below.
     */
    public static final String ENV_CONFIG_FLAG = "env.appadmin.config";
    public static final char ENV_DELIMITER = '\001';

    protected static final String LDAPURL           = "LDAPURL";                // ; , or space delimit a list
    protected String[] LDAPURLList;

    protected static final String MGRDN             = "MGRDN";
    protected static final String MGRPW             = "MGRPW";
    protected static final String DEVICEBASE        = "DEVICEBASE";
    protected static final String USERBASE          = "USERBASE";
    protected static final String CCNAPPSBASE       = "CCNAPPSBASE";
    protected static final String PROFILEBASE       = "PROFILEBASE";
    protected static final String SYSTEMPROFILEBASE = "SYSTEMPROFILEBASE";
    protected static final String USERINFOBASE      = "USERINFOBASE";

    protected static final String CCNAPPSPROFILE    = "CCNAPPSPROFILE";
    protected static final String DS                = "DS";

    /**
     * Maps key name to Attr; fillAttributes inserts one entry per key constant, and the protected
     * no-arg constructor leaves the table empty, so getAttr then returns null.
     */
    protected Hashtable attrs = new Hashtable();

    /**
     * Path of the INI file, or the marker NoIniFile when settings came from the system property;
     * newFilename and bakFilename stay null in that case and in the four-argument constructor.
     */
    protected String Filename = null;
    protected String newFilename = null;
    protected String bakFilename = null;

    protected INILDAPConfiguration() {

    }

    /*
     *  Uses the settings from the env.appadmin.config property if set,
     *  otherwise the given ini file
     */

    public INILDAPConfiguration(String Filename) {
        // Entries must exist before envRead or load, which look them up and dereference them.
        fillAttributes();

        // A property holding only whitespace counts as unset, so the file path is used instead.
        String envString = System.getProperty(ENV_CONFIG_FLAG);
        if ((envString != null) && (envString.trim().length() >= 1) ) {
            this.Filename = "NoIniFile";
            parseEnvVariable(envString);
        } else {
            this.Filename = Filename;
            // Temporary output and backup paths used by writeIniFile, e.g. ccndir.ini gives
            // ccndir.ini.new and ccndir.ini.bak.
            newFilename = (new StringBuffer()).append(Filename).append(".new").toString();
            bakFilename = (new StringBuffer()).append(Filename).append(".bak").toString();
        }
    }

    /*
     *   String format:  HOSTNAMES<delimiter>PORTNUM<delimiter>MGRDN<delimiter>MGRPW
     */
    private void parseEnvVariable(String envString) {
        String hostNames = null;
        String mgrDN     = null;
        String mgrPW     = null;
        String portNum   = null;
        StringTokenizer tokens = null;

        // Four fields are read in order: host list, port, manager DN, password. Fewer make
        // nextToken throw NoSuchElementException, extra fields are ignored, and StringTokenizer
        // merges adjacent separators, so an empty field shifts the rest forward.
        tokens = new StringTokenizer(envString, String.valueOf(ENV_DELIMITER));
        hostNames = tokens.nextToken();
        portNum   = tokens.nextToken();
        mgrDN     = tokens.nextToken();
        mgrPW     = tokens.nextToken();
        envRead(hostNames, mgrDN, mgrPW, portNum);
    }

    /*   Reads from constructor arguments given
     */
    public INILDAPConfiguration(String hostNames, String mgrDN, String mgrPW, String portNum) {
        fillAttributes();

        envRead(hostNames, mgrDN, mgrPW, portNum);

    }

    public void envRead(String hostNames, String mgrDN, String mgrPW, String portNum) {
        setLDAPIdentity(mgrDN);
        setLDAPCredentials(mgrPW);

        // indexOf > 0 ignores a separator in the first position, so ';h1' sets no delimiter.
        if(hostNames.indexOf(";") > 0) {
            actualDelimiter = ";";
        } else if(hostNames.indexOf(" ") > 0) {
            actualDelimiter = " ";
        }else if(hostNames.indexOf(",") > 0) {
            actualDelimiter = ",";
        }
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(hostNames, DELIMITERS);
        while(st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        LDAPURLList = new String[v.size()];
        for(int i =0; i < v.size(); i++) {
            LDAPURLList[i] = (new StringBuffer()).append("ldap://").append((String)v.elementAt(i)).append(":").append(portNum).toString();
        }
        ConfigurationLDAPPointer.getInstance().setDirectoryIndexArray(v.size());
        // With an empty host list no URL is stored and LDAPURL keeps its earlier value.
        if(LDAPURLList.length > 0 && LDAPURLList[0] != null)
            setURLBase(LDAPURLList[0]);
    }

    /**
     * Creates one empty, clean Attr per key; the comment text is written above the key when
     * writeIniFile appends that key to a file.
     */
    private void fillAttributes() {
        attrs.put(LDAPURL,            new Attr("# Directory Server URL"));
        attrs.put(MGRDN,              new Attr("# Directory Administrator's DN"));
        attrs.put(MGRPW,              new Attr("# Directory Administrator's Password"));
        attrs.put(DEVICEBASE,         new Attr("# Search Base for Devices"));
        attrs.put(USERBASE,           new Attr("# Base\tDN for Users"));
        attrs.put(CCNAPPSBASE,        new Attr("# Base\tDN for CCN APPS"));
        attrs.put(PROFILEBASE,        new Attr("# PROFILEBASE for profiles"));
        attrs.put(SYSTEMPROFILEBASE,  new Attr("# SYSTEM PROFILEBASE for profiles"));
        attrs.put(USERINFOBASE,       new Attr("# USERINFOBASE for profiles"));
        attrs.put(CCNAPPSPROFILE,     new Attr("# CCN APPS\tProfile\tname"));
        attrs.put(DS,                 new Attr("# Directory Server Type"));
    }

    // returns LDAPURL and ccnappsbase
    public String getLDAPConfigurationURL() {
        return (new StringBuffer()).append(validateURLBase(getURLBase())).append(getAttr(CCNAPPSBASE).value).toString();
    }

    // Returns the LDAP URL
    public String getURLBase(int pointer) {
        // Load the list if it has not been read yet
        if(LDAPURLList == null || LDAPURLList.length <= 0) {
            // A failed load is dropped here; if the list is still null, the length check below
            // throws NullPointerException.
            try {
                load();
            }catch(IOException ioe){    }
        }
        // Only the upper bound is checked; a negative pointer fails at the array access instead.
        if( pointer >= LDAPURLList.length) {
            throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append("Expected URL ").append(pointer).append(" exceeds the maximum number").toString());
        }
        return LDAPURLList[pointer];
    }

    /**
     * The list must already be built; the index is checked against it before the shared pointer
     * makes it current.
     */
    public void moveCurrentURLPointer(int currentPointer) {
        if( currentPointer >= LDAPURLList.length) {
            throw new ArrayIndexOutOfBoundsException((new StringBuffer()).append("Expected URL ").append(currentPointer).append(" exceeds the maximum number").toString());
        }
        ConfigurationLDAPPointer.getInstance().setCurrentIndex(currentPointer);
    }

    public void setDirectoryState(int pointer, boolean up) {
        ConfigurationLDAPPointer.getInstance().setDirectoryState(pointer, up);
    }

    public int getFirstWorkingDirectory() {
        return ConfigurationLDAPPointer.getInstance().getFirstWorkingDirectory();
    }


    // Returns the current LDAP URL
    public String getURLBase() {
        // Load the list if it has not been read yet
        if(LDAPURLList == null || LDAPURLList.length <= 0) {
            try {
                load();
            }catch(IOException ioe){
                // Fall back to the first address of the stored value
                String ips = getAttr(LDAPURL).value;
                String firstIP = null;
                StringTokenizer st = new StringTokenizer(ips, DELIMITERS);
                if(st.hasMoreTokens()) {
                    firstIP = st.nextToken();
                }
                return firstIP;
            }
        }
        // Uses the index held by ConfigurationLDAPPointer, which moveCurrentURLPointer changes.
        return LDAPURLList[ConfigurationLDAPPointer.getInstance().getCurrentIndex()];
    }

    /**
     * Throws NullPointerException until a list has been built.
     */
    public int getNumURLS() {
        return LDAPURLList.length;
    }

    /**
     * Returns the array itself, so writes to it change this object's list.
     */
    public String[] getAllURLs() {
        return LDAPURLList;
    }

    public int getCurrentURLIndex() {
        return ConfigurationLDAPPointer.getInstance().getCurrentIndex();
    }

    public String getActualDelimiter() {
        return actualDelimiter;
    }

    public String getAppsDirContext() { return getAttr(CCNAPPSBASE).value; }

    public String getJTAPIProfileDirContext() { return getAttr(PROFILEBASE).value; }
    public String getSYSTEMProfileDirContext() { return getAttr(SYSTEMPROFILEBASE).value; }
    public String getUserInfoDirContext() { return getAttr(USERINFOBASE).value; }
    public String getJTAPIUserDirContext() { return getAttr(USERBASE).value; }
    public String getJTAPIDeviceDirContext() { return getAttr(DEVICEBASE).value; }

    public String getProfile() { return getAttr(CCNAPPSPROFILE).value; }

    public String getLDAPIdentity() { return getAttr(MGRDN).value; }

    /**
     * readIniFile stores the file text as is, so whatever the file holds for MGRPW is what
     * decryptPassword receives.
     */
    public String getLDAPCredentials() {
        return PasswordUtils.decryptPassword(getAttr(MGRPW).value);
    }

    /**
     * Maps the DS text to a directory type constant through DirTypeUtils; setLDAPServerType does
     * the reverse.
     */
    public int getLDAPServerType() {
        return DirTypeUtils.stringToConst(getAttr(DS).value);
    }

    private String validateURLBase(String urlBase) {
        String retVal = null;
        if (!urlBase.endsWith("/")) {
            retVal = (new StringBuffer()).append(urlBase).append("/").toString();
        } else {
            retVal = urlBase;
        }
        return retVal;
    }

    /**
     * Marking the entry dirty makes writeIniFile replace its stored value, or append the key when
     * the file lacks it.
     */
    public void setURLBase(String s) {
        Attr at = getAttr(LDAPURL);
        at.value = s;
        at.dirty = true;
    }

    public void setAppsContext(String s) {
        Attr at = getAttr(CCNAPPSBASE);
        at.value = s;
        at.dirty = true;
    }

    public void setJTAPIProfileDirContext(String s) {
        Attr at = getAttr(PROFILEBASE);
        at.value = s;
        at.dirty = true;
    }
    public void setSYSTEMProfileDirContext(String s) {
        Attr at = getAttr(SYSTEMPROFILEBASE);
        at.value = s;
        at.dirty = true;
    }
    public void setUserInfoDirContext(String s) {
        Attr at = getAttr(USERINFOBASE);
        at.value = s;
        at.dirty = true;
    }

    public void setJTAPIUserDirContext(String s) {
        Attr at = getAttr(USERBASE);
        at.value = s;
        at.dirty = true;
    }
    public void setJTAPIDeviceDirContext(String s) {
        Attr at = getAttr(DEVICEBASE);
        at.value = s;
        at.dirty = true;
    }

    public void setProfile(String s) {
        Attr at = getAttr(CCNAPPSPROFILE);
        at.value = s;
        at.dirty = true;
    }

    public void setLDAPIdentity(String s) {
        Attr at = getAttr(MGRDN);
        at.value = s;
        at.dirty = true;
    }

    /**
     * Stores the encrypted form, so a written file holds the encrypted password.
     */
    public void setLDAPCredentials(String s) {
        Attr at = getAttr(MGRPW);
        at.value = PasswordUtils.encryptPassword(s);
        at.dirty = true;
    }

    public void setLDAPServerType(int i) {
        Attr at = getAttr(DS);
        at.value = DirTypeUtils.constToString(i);
        at.dirty = true;
    }

    /**
     * One key's value, its file comment, and whether it changed since the last write; value starts
     * empty, so keys never read give empty strings rather than null.
     */
    class Attr {
       String value   = "";

       String comment;      // comment to write to new files

       boolean dirty  = false;

       public Attr(String comment) {
           this.comment = comment;
       }
    }
    /**
     * Returns null for names fillAttributes did not add; callers here dereference the result
     * directly.
     */
    protected Attr getAttr(String s) {
        return (Attr) attrs.get(s);
    }


    public void load() throws IOException {
        readIniFile();
    }

    /**
     * Reading again after the write rebuilds LDAPURLList from the saved LDAPURL value and resizes
     * the pointer's directory array.
     */
    public void save() throws IOException {
        writeIniFile();
        // set the LDAP url's again
        readIniFile();
    }

    /**
     * StreamTokenizer treats '#' as a comment to end of line and yields words and quoted strings
     * as tokens. A known key, matched case-insensitively, takes the next token as its value, and
     * unknown words are skipped; e.g. LDAPURL "h1;h2" sets LDAPURL to h1;h2.
     */
    protected void readIniFile() throws IOException {
        StringBuffer systemRoot = new StringBuffer(256);
        systemRoot.capacity();

        FileInputStream in = new FileInputStream(Filename);
        InputStreamReader inReader = new InputStreamReader(in);

        StreamTokenizer tokenStream = new StreamTokenizer(inReader);
        tokenStream.eolIsSignificant(false);
        int t;       // token

        // Comments begin with #
        tokenStream.commentChar('#');

        while (true) {
            // The reader is closed only on reaching end of input.
            if ((t=tokenStream.nextToken()) == StreamTokenizer.TT_EOF) {
                inReader.close();
                break;
            }
            if (t == StreamTokenizer.TT_WORD) {
                String s = tokenStream.sval.toUpperCase();
                Attr at = (Attr) attrs.get(s);
                if (at == null) {
                     continue;
                }
                if (tokenStream.nextToken() == StreamTokenizer.TT_EOF) {
                    inReader.close();
                    break;      // No value for key
                }
                // Numbers and single punctuation characters have a null sval, so such a value
                // becomes null; values other than plain words need quotes.
                at.value = tokenStream.sval;
            }
        }
        // set the LDAPURLLIST
        String list = getAttr(LDAPURL).value;
        if(list.indexOf(";") > 0) {
            actualDelimiter = ";";
        } else if(list.indexOf(" ") > 0) {
            actualDelimiter = " ";
        }
        else if(list.indexOf(",") > 0) {
            actualDelimiter = ",";
        }

        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(list, DELIMITERS);
        while(st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        LDAPURLList = new String[v.size()];
        for(int i =0; i < v.size(); i++) {
            LDAPURLList[i] = (String)v.elementAt(i);
        }
        ConfigurationLDAPPointer.getInstance().setDirectoryIndexArray(v.size());
    }

    private void readLDAPList() throws IOException {
        String LDAPURLListFileName = (new StringBuffer()).append("\\winnt\\system32\\ccn\\LDAPURLList.ini").toString();

        FileInputStream in = new FileInputStream(LDAPURLListFileName);
        in = new FileInputStream(LDAPURLListFileName);
        byte[] buf = new byte[512];
        in.read(buf);
        String list = new String(buf);

        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(list, ";");
        while(st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        LDAPURLList = new String[v.size()];
        for(int i =0; i < v.size(); i++) {
            LDAPURLList[i] = (new StringBuffer()).append("ldap://").append((String)v.elementAt(i)).toString();
        }
    }


    /**
     * Resolves the path to an absolute one so getParent is not null for a bare file name, creates
     * missing parents, and throws IOException carrying the path if the parent is still not a
     * directory.
     */
    private void createParentDirs(String pathname) throws IOException {
        File f = new File(pathname);
        File f0 = new File(f.getAbsolutePath());
        File f1 = new File(f0.getParent());
        f1.mkdirs();        // Create parent directories as needed

        if (f1.exists() && f1.isDirectory())
            return;

        throw new IOException(pathname);
    }

    /**
     * Wraps s in double quotes and puts a backslash before each inner quote, which StreamTokenizer
     * reads back as a plain quote when the file is loaded.
     */
    private void writeQuotedString(Writer out, String s) throws IOException {
        out.write("\"");

        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\"')
                out.write("\\");
            out.write(s.charAt(i));
        }

        out.write("\"");
    }


    /**
     * Copies the old file into newFilename through a TeeReader that echoes each character the
     * tokenizer reads. At a dirty key, echo goes off while the old value token is consumed, the
     * quoted new value is written in its place, and the dirty flag is cleared. Dirty keys the file
     * lacked are then appended with their comment, and the files are swapped.
     */
    public void writeIniFile() throws IOException {
        StringBuffer systemRoot = new StringBuffer(256);
        systemRoot.capacity();

        // newFilename is set only by the file-path branch of the constructor; otherwise it is null
        // and new File(null) throws NullPointerException.
        createParentDirs(newFilename);

        FileWriter out = new FileWriter(newFilename);

        try {
            // When the original file is missing, the catch below skips the copy step and leaves
            // out open for the appended entries.
            FileReader in = new FileReader(Filename);
            TeeReader inReader = new TeeReader(this, in, out);

            StreamTokenizer tokenStream = new StreamTokenizer(inReader);
            tokenStream.eolIsSignificant(false);

            int t;                  // token

            // Comments begin with #
            tokenStream.commentChar('#');

            while (true) {
                if ((t=tokenStream.nextToken()) == StreamTokenizer.TT_EOF) {
                    inReader.close();
                    break;
                }
                if (t == StreamTokenizer.TT_WORD) {
                    String s = tokenStream.sval.toUpperCase();
                    Attr at = (Attr) attrs.get(s);
                    if (at == null) {
                         continue;
                    }
                    if (at.dirty) {     // Write new value
                        // Turning echo off before reading the value keeps the old value's
                        // characters out of the copy; the key and the character just after it were
                        // already echoed.
                        inReader.setTeeOutput(false);
                        t = tokenStream.nextToken();
                        writeQuotedString(out, at.value);
                        at.dirty = false;
                        inReader.setTeeOutput(true);
                    } else {            // Copy to newfile
                        // A clean key's value is read with echo on, so it is copied unchanged.
                        t = tokenStream.nextToken();
                    }
                }
            }

        } catch (FileNotFoundException e) {
            // No existing file to copy from
        }

        // Hashtable order is unspecified, so appended entries can come out in any key order.
        Enumeration e = attrs.keys();

        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            Attr at = (Attr) attrs.get(s);

            if (at.dirty) {
                out.write(at.comment);
                out.write(System.getProperty("line.separator"));
                out.write((new StringBuffer()).append(s).append("\t").toString());
                writeQuotedString(out, at.value);
                out.write(System.getProperty("line.separator"));
                out.write(System.getProperty("line.separator"));
            }
        }

        out.close();

        // Delete the previous backup, move the current file to the backup name, then move the new
        // file into place.
        File f0 = new File(bakFilename);
        if (f0.exists()) {
            f0.delete();
        }

        File f = new File(Filename);
        f.renameTo(f0);
        f = new File(newFilename);
        f.renameTo(new File(Filename));
    }



    /**
     * Reader that writes each character it passes on to out while teeOutput is on, and otherwise
     * keeps only the last one in lastSkip so setTeeOutput can restore it.
     */
    static class TeeReader extends FilterReader {
        private Writer out = null;
        private boolean teeOutput = true;
        /**
         * -1 means no character is held; otherwise it holds a character code.
         */
        private int lastSkip = -1;
        private final INILDAPConfiguration config;

        public TeeReader(INILDAPConfiguration config, Reader in, Writer out){
                super(in);
                this.config = config;
                this.out = out;
        }

        public void setTeeOutput(boolean b) throws IOException{
                this.teeOutput = b;
                // Restores only the last character read while echo was off, the one read past an
                // unquoted old value; earlier ones are dropped, and so is the closing quote of a
                // quoted old value, which the new quoted value already ends with.
                if(teeOutput && lastSkip != -1 && lastSkip != '\"'){
                        out.write(lastSkip);
                        lastSkip = -1;
                }
        }

        /**
         * StreamTokenizer reads through this single-character method, so this is the path that
         * echoes or withholds characters.
         */
        public int read() throws IOException{
                int b = in.read();
                if(b != -1){
                        if(teeOutput) out.write(b);
                        else lastSkip = b;
                }

                return b;
        }

        /*return -1 if end of file,otherwise number of characters read*/
        public int read(char[] cbuf, int off, int len) throws IOException{
                // Bulk reads echo only while echo is on and never update lastSkip.
                len = in.read(cbuf, off, len);

                if(len != -1 && teeOutput) out.write(cbuf, off, len);

                return len;
        }
    }



    /**
     * Prints each value of the ini file given as argument (else the one the
     * cisco.wfframework.inifile property names, else the default path), then stays alive for
     * 99999 ms.
     */
    public static void main(String[] argv) throws Exception {
        String filename = argv.length > 0 ? argv[0] : INILDAPConfigurationReader.getFilename();
        if (filename == null) filename = "/usr/wfavvid/ccndir.ini";

        // If env.appadmin.config is set, the given path is ignored and load then opens a file
        // named NoIniFile.
        INILDAPConfiguration ilc = new INILDAPConfiguration(filename);
        ilc.load();

        System.out.println(ilc.getLDAP_URL());
        System.out.println(ilc.getMGR_DN());
        // Prints the decrypted password.
        System.out.println(ilc.getMGR_PW());
        System.out.println(ilc.getDEVICE_BASE());
        System.out.println(ilc.getUSERBASE());
        System.out.println(ilc.getCCNAPPS_BASE());
        System.out.println(ilc.getPROFILE_BASE());
        System.out.println(ilc.getCCNAPPS_PROFILE());
        System.out.println(ilc.getDS());

        try {
            Thread.sleep(99999);
        } catch (InterruptedException excpt) {

        }
    }




    /*
     * Alternate accessors using the key-style names
     */
        public String getDirContext() { return getAttr(CCNAPPSBASE).value; }
        /**
         * Writes the same entry as setAppsContext and setCCNAPPS_BASE; each alias below writes the
         * same Attr as its counterpart above.
         */
        public void setDirContext(String s) {
                Attr at = getAttr(CCNAPPSBASE);
                at.value = s;
                at.dirty = true;
        }

        public void setLDAP_URL(String s) {
                Attr at = getAttr(LDAPURL);
                at.value = s;
                at.dirty = true;
        }
        public void setMGR_DN(String s) {
                Attr at = getAttr(MGRDN);
                at.value = s;
                at.dirty = true;
        }
        /**
         * Encrypts like setLDAPCredentials, so both pair with the decrypting getters.
         */
        public void setMGR_PW(String s) {
                Attr at = getAttr(MGRPW);
                at.value = PasswordUtils.encryptPassword(s);
                at.dirty = true;
        }

        public void setDEVICE_BASE(String s) {
                Attr at = getAttr(DEVICEBASE);
                at.value = s;
                at.dirty = true;
        }
        public void setUSERBASE(String s) {
                Attr at = getAttr(USERBASE);
                at.value = s;
                at.dirty = true;
        }
        public void setCCNAPPS_BASE(String s) {
                Attr at = getAttr(CCNAPPSBASE);
                at.value = s;
                at.dirty = true;
        }
        public void setPROFILE_BASE(String s) {
                Attr at = getAttr(PROFILEBASE);
                at.value = s;
                at.dirty = true;
        }

        public void setCCNAPPS_PROFILE(String s) {
                Attr at = getAttr(CCNAPPSPROFILE);
                at.value = s;
                at.dirty = true;
        }
        public void setDS(int i) {
                Attr at = getAttr(DS);
                at.value = DirTypeUtils.constToString(i);
                at.dirty = true;
        }


        /**
         * Raw stored LDAPURL text, not the parsed list.
         */
        public String getLDAP_URL() { return getAttr(LDAPURL).value; }
        public String getMGR_DN() { return getAttr(MGRDN).value; }
        public String getMGR_PW() {
                return PasswordUtils.decryptPassword(getAttr(MGRPW).value);
        }

        public String getDEVICE_BASE() { return getAttr(DEVICEBASE).value; }
        public String getUSERBASE() { return getAttr(USERBASE).value; }
        public String getCCNAPPS_BASE() { return getAttr(CCNAPPSBASE).value; }
        public String getPROFILE_BASE() { return getAttr(PROFILEBASE).value; }


        public String getCCNAPPS_PROFILE() { return getAttr(CCNAPPSPROFILE).value; }
        public int getDS() {
                return DirTypeUtils.stringToConst(getAttr(DS).value);
        }
}
