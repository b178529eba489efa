package app.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter for ".class" files.
 */
public final class ClassFileFilter implements FilenameFilter {
  /**
   * Tells whether or not this file should be included in the
   * returned list of Class file names.
   *
   * @param dir    the root directory of the file
   * @param name   name of the file
   * @postcondition  true, if this file should be included in
   *                   the list; false, otherwise
   */
  public final boolean accept(File dir, String name) {
    // A null name is rejected here rather than throwing on endsWith.
    if (name == null) {
      return false;
    }

    // The suffix test is case-sensitive, so "A.CLASS" is rejected; dir is not consulted.
    if (name.endsWith(".class")) {
      return true;
    }

    return false;
  }
}
