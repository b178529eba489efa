package app.util;

import app.classinfo.ClassInfo;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.Deflater;

/**
 * Maps the hashCode of each string to the string, so an int id stands for the text. Two strings
 * with equal hash codes share one slot, and the later one wins.
 */
public class StringTable implements Serializable {
  //A hastable that could be serialized.

  private Hashtable table;
  /**
   * Transient, so a deserialized table always reads as not dirty.
   */
  private transient boolean dirty = false; // Set when a string is added

  /**
   * Both names are relative to the working directory, not the data directory argument.
   */
  private final static String notUsedDictionaryFile = "notusedDictionary.dat";
  private final static String usedDictionaryFile = "usedDictionary.dat";

  //Strings that are always added to a newly created table
  private final static transient String[] javaClassStrings = {
      "com/sash/se/dm/JavaConstructorRecord"
      , "com/sash/se/dm/JavaFieldRecord"
      , "com/sash/se/dm/JavaMethodRecord"
      , "com/sash/se/dm/JavaObjectRecord"
      , "java/lang/Hashtable"
      , "java/lang/String"
      , "java/lang/Vector"
      , "m_asBaseInterfaces"
      , "m_bIsArray"
      , "m_bIsInterface"
      , "m_bIsPrimitive"
      , "m_bScannedFromClass"
      , "m_bUsesAnonymousClass"
      , "m_bUsesInitizerBlock"
      , "m_bUsesLocalClass"
      , "m_bUsesStaticInitizerBlock"
      , "m_bUsesSynchBlock"
      , "m_iLineNumber"
      , "m_iModifiers"
      , "m_iNumBytes"
      , "m_iNumLines"
      , "m_iTypeLocation"
      , "m_sConstructorName"
      , "m_sDeclaringClass"
      , "m_sDirName"
      , "m_sFieldTypeName"
      , "m_sFieldVariableName"
      , "m_sFileName"
      , "m_sMethodName"
      , "m_sName"
      , "m_sPackageName"
      , "m_sReturnType"
      , "m_sSuperClassJORName"
      , "m_sSuperClassName"
      , "m_saExceptionTypes"
      , "m_saParameterTypes"
      , "m_saUsedClasses"
      , "m_vsBaseInterfaces"
      , "m_vsExtendors"
      , "m_vsImplementors"
      , "m_vsPackages"
      , "m_vsTypes"
  };

  //Create and return a StringTable
  public StringTable() {
    // This test always succeeds here, because the field starts out null on construction.
    if (table == null) {
      // Presized for about 10000 strings to avoid repeated rehashing while the table is built.
      table = new Hashtable(10000, 0.75f);
    }
  }

  public int size() {
    return table.size();
  }

  public Enumeration keys() {
    return table.keys();
  }

  public Enumeration elements() {
    return table.elements();
  }

  public boolean isDirty() {
    return dirty;
  }

  //Add a string and return its hash code, which serves as its id.
  //A string with the same hash code is replaced.
  public int addString(String s) {
    // -1 is returned for null but is also a possible hashCode, so it does not reliably mean "no
    // string".
    if (s == null) {
      return -1;
    }

    int hash = s.hashCode();
    // put overwrites, so a colliding string silently replaces the earlier one under the same id.
    table.put(new Integer(hash), s);
    // Set even when the same string is added again.
    dirty = true;

    return hash;
  }

  //Return a String given StringID
  public String getString(int id) {
    // Returns null for an unknown id.
    return (String) table.get(new Integer(id));
  }


  //Intern each String seperately and return an int array
  public int[] internAll(Vector v) {
    // Null and empty input both yield null, not an empty array.
    if (v == null) {
      return null;
    }

    int n = v.size();

    if (n < 1) {
      return null;
    }

    int[] a = null;

    a = new int[n];

    String tmp;

    for (int i = 0; i < n; i++) {
      tmp = (String) v.elementAt(i);

      if (tmp != null) {
        a[i] = addString(tmp);
      } else {
        // A null element maps to id 0, unlike the array overload, where it maps to -1.
        a[i] = 0;
      }
    }

    return a;
  }

  //Intern each String seperately and return an int array
  public int[] internAll(String[] a) {
    if (a == null) {
      return null;
    }

    int n = a.length;

    if (n < 1) {
      return null;
    }

    int[] b = null;

    b = new int[n];

    for (int i = 0; i < n; i++) {
      b[i] = addString(a[i]);
    }

    return b;
  }


  /**
   * Takes exactly two arguments: an operation name and an existing data directory. Anything else
   * prints usage or returns.
   */
  public static void main(String[] args) {
    if (args == null || args.length != 2) {
      System.out.println(
          "Usage: java com.sash.se.util.StringTable <create_table> <d:\\Alex\\se\\wd\\data>");
      System.out.println(
          "Usage: java com.sash.se.util.StringTable <use_table> <d:\\Alex\\se\\wd\\data>");

      return;
    }

    File file = new File(args[1]);

    if (!file.exists()) {
      System.out.println("Specified directory " + file.getAbsolutePath() +
          " does not exist.");

      return;
    }

    // Determine required operations
    if (args[0].equals("create_table")) {
      createStringTable(file);

      return;
    }

    // An unknown operation name returns silently.
    if (args[0].equals("use_table")) {
      compressFilesWithDictionary(file);
      return;
    }
  }

  private static void compressFilesWithDictionary(File file) {
    // Reads the dictionary from the working directory, where create_table wrote it, so
    // create_table must run first.
    StringBuffer sbString =
        (StringBuffer) FileUtil.readObject(new File(notUsedDictionaryFile), true);

    if (sbString == null) {
      System.out.println("Failed to read String Buffer from stringtable.");

      return;
    }

    // Initialise dictionary.
    byte[] b = sbString.toString().getBytes();
    // The same Deflater is reused for every file; reset() drops the dictionary, so it is set again
    // after each reset.
    Deflater compresser = new Deflater();

    // Collect all file names
    Vector vFiles = new Vector(10000);
    FileUtil.collectFiles(file, vFiles);

    int iSize = vFiles.size();

    for (int i = 0; i < iSize; i++) {
      // Resets the stream state before each file so that every output can be inflated on its own.
      compresser.reset(); //Reset the state of existing dictionary for a fresh start
      compresser.setDictionary(b);

      File f = (File) vFiles.elementAt(i);

      System.out.println("Reading :" + f.getAbsolutePath());

      ClassInfo ci = (ClassInfo) FileUtil.readObject(f, true);
      // The output is written next to the input, with ".st" appended to the full name.
      file = new File(f.getAbsolutePath() + ".st");
      System.out.println("Writing " + file);

      // A failed write deletes any partial output so that no truncated .st file is left behind.
      if (!FileUtil.writeObjectWithDeflater(ci, file, compresser)) {
        try {
          file.delete();
        } catch (Exception e) {}
      }
    }
    compresser.end();

    // Reports the number of files attempted, not the number written successfully.
    System.out.println("Wrote " + iSize + " jors using a dictionary.");
  }

  private static void createStringTable(File file) {
    Vector vFiles = new Vector(10000);

    FileUtil.collectFiles(file, vFiles);

    int iSize = vFiles.size();
    StringTable st = new StringTable();

    System.out.println("Scanning for strings in " + iSize + " files ....");

    File jor;

    for (int i = 0; i < iSize; i++) {
      jor = (File) vFiles.elementAt(i);

      // Each file is assumed to hold a ClassInfo; a null read result would fail at writeTo.
      ClassInfo ci = (ClassInfo) FileUtil.readObject(jor, true);

      // ClassInfo adds its strings to the table.
      ci.writeTo(st);
    }

    //Add some java classes strings to the table
    for (int i = 0; i < javaClassStrings.length; i++) {
      st.addString(javaClassStrings[i]);
    }

    System.out.println("Size of String Table = " + st.size());

    Enumeration strings = st.elements();
    Vector allData = new Vector(10000);
    Object data = null;

    while (strings.hasMoreElements()) {
      data = strings.nextElement();

      // A null element stops the whole run without writing either dictionary.
      if (data == null) {
        return;
      }

      allData.addElement(data);
    }

    if (allData != null && allData.size() >= 1) {
      // Sorting makes the dictionary bytes independent of Hashtable iteration order, so the same
      // strings always give the same dictionary.
      QuickSort.sortVectorRange(allData, 0, allData.size() - 1);
    }

    System.out.println("Completed sorting.");

    StringBuffer sbString = new StringBuffer();

    int iSizeAllData = allData.size();

    for (int i = 0; i < iSizeAllData; i++) {
      // Strings are concatenated with no separator; the result is used only as raw dictionary
      // bytes.
      sbString.append(allData.elementAt(i));
    }

    allData.removeAllElements();

    File notUsedFile = new File(notUsedDictionaryFile);
    System.out.println("Writing compressed strig data to the disk...");

    // The uncompressed StringBuffer is saved so that use_table can rebuild the identical
    // dictionary.
    FileUtil.writeObject(sbString, notUsedFile, true);

    System.out.println("Writing notusedDictionary.dat done.");

    // Initialise dictionary.
    byte[] b = sbString.toString().getBytes();
    Deflater compresser = new Deflater();
    // The dictionary must be set the same way here as in compressFilesWithDictionary, or the two
    // files are not compatible.
    compresser.setDictionary(b);

    // Write used dictionary to file
    file = new File(usedDictionaryFile);
    System.out.println("Writing usedDictionary.dat");

    if (!FileUtil.writeObjectWithDeflater(sbString, file, compresser)) {
      System.out.println("Failed to while writing usedDictionary.dat");
    }
    compresser.end();

    System.out.println("Writing usedDictionary.dat done.");
  }
}
