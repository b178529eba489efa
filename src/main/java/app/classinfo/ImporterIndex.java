package app.classinfo;

import app.util.FileUtil;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ImporterIndex is an index used to track the src class names, and their
 * importers.
 *
 */
public class ImporterIndex
    implements Serializable {
  /**
   * Prints each source class and its importers to standard output. An index that was never added
   * to prints nothing.
   */
  public void dump() {
    if (importers == null) {
      return;
    }
    PrintStream out = System.out;
    Enumeration keys = importers.keys();
    if (keys == null) {
      return;
    }

    Object key = null;
    // This local shadows the field, which is reached below as this.importers.
    Vector importers = null;
    while (keys.hasMoreElements()) {
      key = keys.nextElement();
      if (key == null) {
        break;
      }

      importers = (Vector) this.importers.get(key);
      if (importers == null) {
        // Avoid nulls & empty
        continue;
      }

      out.println("Key: " + key);
      int size = importers.size();
      for (int i = 0; i < size; i++) {
        out.println("\t" + importers.elementAt(i));
      }
    }
  }

  public boolean isModified() {
    return modified;
  }

  public void clearModified() {
    modified = false;
  }

  public void addImporter(String fullyQualifiedSourceClassName,
                          String fullyQualifiedImporterClassName) {
    if (importers == null) {
      importers = new Hashtable();
    }
    // Set even when the pair already exists, so a repeated add still marks the index as modified.
    modified = true;

    // Hashtable rejects null keys and values, so a null source or importer name throws
    // NullPointerException.
    Vector importerList = (Vector) importers.get(
        fullyQualifiedSourceClassName);
    if (importerList == null) {
      importerList = new Vector();
      importerList.addElement(fullyQualifiedImporterClassName);
      importers.put(fullyQualifiedSourceClassName, importerList);
      return;
    }

    // Don't add an importer that is already in the list
    if (importerList.indexOf(fullyQualifiedImporterClassName) < 0) {
      importerList.addElement(fullyQualifiedImporterClassName);
    }
  }

  /**
   * Returns a list of classes that import any binary names starting under the
   * specified source package.
   */
  public Vector getImporters(String fullyQualifiedSourcePackage) {
    // The match is a plain string prefix, so "app.ui" also matches "app.uitools.X". Returns null
    // only if nothing was ever added; otherwise the result may be empty.
    if (importers == null) {
      return null;
    }

    Hashtable tmpImporters = new Hashtable();
    String sourceClass = null;
    Vector importerList = null;

    Enumeration keys = importers.keys();
    while (keys.hasMoreElements()) {
      sourceClass = (String) keys.nextElement();
      if (sourceClass.startsWith(fullyQualifiedSourcePackage)) {
        importerList = (Vector) importers.get(sourceClass);
        if (importerList != null) {
          int size = importerList.size();
          for (int i = 0; i < size; i++) {
            Object key = importerList.elementAt(i);
            // Keys serve as a set, so an importer of several matching classes appears once; the
            // value is never read.
            tmpImporters.put(key, fullyQualifiedSourcePackage);
          }
        }
      }
    }

    // Collect the distinct importers into a vector
    Enumeration enum1 = tmpImporters.keys();
    if (enum1 == null) {
      return null;
    }
    importerList = FileUtil.toVector(enum1);
    if (importerList == null) {
      return null;
    }

    return importerList;
  }

  /**
   * Indicates if some modification has occured to this index. So, no
   * need to save if it is unmodified
   */
  private boolean modified = false;

  private Hashtable importers;

}
