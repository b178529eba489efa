package app.classinfo;

import app.util.FileUtil;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Implements class LicenseFile. This class stores
 * a license in a file named lic.dat in a given directory.
 * The license key of a TrialLicense is written into the file
 * as a String, reversed. Checks are made to make sure that
 * the given file is readable and writeable by the user of
 * this application. Errors are reported via an error code.
 */
public class LicenseFile {
	/** Error code: License has been validated ok */
	public final static int SUCCESS = 0;
	/** Error code: Failed to read the license file */
	public final static int ERROR_LICENSE_READ = -1;
	/** Error code: License has expired */
	public final static int ERROR_EXPIRED = -2;
	/** Error code: The current working directory is invalid */
	public final static int ERROR_INVALID_DIR = -3;
	/** Error code: The current working directory is not readable */
	public final static int ERROR_UNREADABLE_DIR = -4;
	
	/**
	 * Constructor for LicenseFile
	 */
	public LicenseFile() {
		super();
	}

	/**
	 * Reports errors and warns the user via the error stream.
	 */
	public static void reportError(int code) {
		// Codes with no case, including SUCCESS, print nothing.
		switch(code) {
			case ERROR_LICENSE_READ:
				System.err.println("Failed to read license file.");				
				break;
			case ERROR_EXPIRED:
				System.err.println("Download a new version or a valid license file from http://downloads.example/");
				break;
			case ERROR_INVALID_DIR:
				System.err.println("Program working directory is invalid. Change the working directory and restart.");
				break;
			case ERROR_UNREADABLE_DIR:
				System.err.println("Program working directory is not readable. Check access rights...");
				break;
		}
	}
	
	/**
	 * Checks the validity of the installed license
	 * and returns error code.
	 */
	public static int checkLicense(String path) {
		File licDir = new File(path);
		if(!licDir.exists()) 
			return ERROR_INVALID_DIR;
		if(!licDir.canRead())
			return ERROR_UNREADABLE_DIR;
		File file = new File(path+File.separator+"lic.dat");
		if(!file.exists()) {
			return ERROR_LICENSE_READ;
		} 
		// Check for read/write: if not, quit
		if(!file.canRead()) {
			System.out.println("Failed to read "+file);
			// A license file that exists but cannot be read or written ends the whole process with
			// status 0 instead of returning an error code.
			System.exit(0);
		} 
		if(!file.canWrite()) {
			System.out.println("Failed to write "+file);				
			System.exit(0);
		} 
		// parseLicense returns null only when the file content cannot be read as a String. A
		// malformed key still yields a license object.
		TrialLicense license = parseLicense(file);
		// If failed to read license, quit
		if(license==null) 
			return ERROR_LICENSE_READ;
		System.out.println(license.toString());
		// If the license has expired, delete the file
		if(!license.isValid()) { 
			// An expired license removes its own file, so the next check returns
			// ERROR_LICENSE_READ rather than ERROR_EXPIRED.
			file.delete();
			return ERROR_EXPIRED;
		}
		// Re-write the license.
		FileUtil.writeObject(reverseString(license.computeKey()), file, true);
		// This is SUCCESS. Callers compare the result against the constants above.
		return 0;
	}
	
	/**
	 * Creates a new license file called lic.dat in the
	 * given output directory. Arguments are the number of
	 * days to expiry and the output directory.
	 */
	public static void main(String args[]) {
		if(args==null || args.length!=2) {
			System.out.println("Usage: java com.sash.se.datatypes.License <num_days_to_expire> <output_dir>");
			System.exit(0);
		}
		// A non-numeric day count throws NumberFormatException before any file is touched.
		long expireDays = Long.valueOf(args[0]).longValue();
		String outputDir = args[1];
		// The file is always named lic.dat, the same name checkLicense looks for.
		if(!createLicense(expireDays, new File(outputDir+File.separator+"lic.dat"))) {
			System.out.println("Failed to create license.");
		}
	}

	/**
	 * Parses the license file and creates a
	 * TrialLicense object. Only every second token is used.
	 */
	public static TrialLicense parseLicense(File file) {
		String licStr = readLicenseText(file);
		if(licStr==null) 
			return null;
		StringTokenizer tokens = new StringTokenizer(licStr, "-");
		String product1=null;
		long month=0, date=0, l1=0, l2=0;
		boolean dontRead=true;
		int readIdx=0;
		while(tokens.hasMoreTokens()) {
			String tok = tokens.nextToken();
			if(!dontRead) {
				// Tokens alternate between skipped and read, starting with a skipped one. For
				// "a-P-b-3-c-7" only P, 3 and 7 are used, filling product, month and date.
				switch((readIdx++)) {
						case 0: 
							product1= new String(tok); break;
						case 1: 
							month=(new Long(tok)).longValue(); break;
						case 2: 
							date=(new Long(tok)).longValue(); break;
						case 3: 
							l1=(new Long(tok)).longValue(); break;
						case 4: 
							l2=(new Long(tok)).longValue(); break;
				}
			}
			dontRead=!dontRead;
		}
		// Any of the five values with no token stays null or 0. A non-numeric token at a read
		// position throws NumberFormatException.
		return new TrialLicense(product1, month, date, l1, l2);
	}
	
	/**
	 * Writes a newly created TrialLicense object
	 * to the specified file and returns true if successful.
	 */
	public static boolean createLicense(long expireDays, File outputFile) {
		TrialLicense license = new TrialLicense(expireDays);
		return FileUtil.writeObject(reverseString(license.computeKey()), outputFile, true);
	}

	/**
	 * Reverses a string and returns the reversed string object
	 */
	private static String reverseString(String s) {
		// The swap runs over the bytes in the platform default charset, and the result is decoded
		// with that same charset.
		byte b[] = s.getBytes();
		int i=0, j=s.length()-1;
		while(i<j) {
			byte tmp = b[i];
			b[i] = b[j];
			b[j] = tmp;
			i++;j--;
		}
		return new String(b);
	}
	
	/**
	 * Uses the Serialization API to write the reversed license 
	 * key to the specified output file. Returns true
	 * if successful.
	 */
	private static boolean writeLicense(String key, File outputFile) {
		return FileUtil.writeObject(reverseString(key), outputFile, true);
	}
	
	/**
	 * Reverses a license string read from a file.
	 */
	private static String readLicenseText(File outputFile) {
		// The stored object must be a String. Any other type makes this cast throw
		// ClassCastException.
		String licText = (String)FileUtil.readObject(outputFile, true);
		if(licText==null)
			return null;
		return reverseString(licText);			
	}

}
