package app.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name filter for ".java" files.
 */
public final class JavaSourceFilter implements FilenameFilter {
  /**
   * Tells whether or not this file should be included in the
   * returned list of Java file names.
   *
   * @param dir    the root directory of the file
   * @param name   name of the file
   * @postcondition  true, if this file should be included in
   *                   the list; false, otherwise
   */
  public final boolean accept(File dir, String name) {
    // Matches by suffix only and is case-sensitive, so "A.JAVA" is rejected; dir is not consulted.
    if (name.endsWith(".java")) {
      return true;
    }

    return false;
  }
}
