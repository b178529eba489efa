package app.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 * This is a directory scanner that searches a specified directory
 * recursively for any files that match an user specified filter.
 */
public final class FileTreeScanner {
  /**
   * Path exactly as given; it is prefixed to every collected name and every subdirectory path.
   */
  private String rootDir;
  /**
   * Names only, without path. Only entries that passed the filter are kept.
   */
  private Vector files = new Vector();
  /**
   * Names of every subdirectory; these are not filtered, so recursion always descends into them.
   */
  private Vector subdirs = new Vector();
  private FilenameFilter filter;

  /**
   * Creates a FileTreeScanner object with the specified directory
   * and name filter.
   *
   * @param dir         Directory to be scanned
   * @param filter      Name filter for the directory
   * @postcondition     A FileTreeScanner object has been created
   *                      with the specified directory and name filter
   */
  public FileTreeScanner(String dir, FilenameFilter filter) {
    // Lists one directory level only; deeper levels are scanned lazily by collectFiles.
    String tmpName;
    File fileHandle;
    rootDir = dir;
    this.filter = filter;
    fileHandle = new File(rootDir);
    // list() returns null when the path is not a directory or cannot be read. The scanner is then
    // left empty, so collectFiles adds nothing.
    String fileList[] = fileHandle.list();

    if (fileList == null) {
      // Directory parameter is not a directory.
      return;
    }

    // Iterates from the end, so the stored order is the reverse of list() order.
    for (int index = fileList.length - 1; index >= 0; ) {
      tmpName = fileList[index--];
      fileHandle = new File(rootDir, tmpName);

      // Entries that are neither a directory nor a regular file are skipped.
      if (fileHandle.isDirectory()) {
        subdirs.addElement(tmpName);
      } else if (fileHandle.isFile()) {
        // The filter is given the scanned directory, not the entry's own File.
        if (filter.accept(new File(dir), tmpName)) {
          files.addElement(tmpName);
        }
      }
    }
  }

  /**
   * Creates a FileTreeScanner object with the specified directory
   * and name filter.
   *
   * @param dir         Directory to be scanned
   * @param filter      Name filter for the directory
   * @param numFiles     A guess about how many files would be in the return vector
   * @postcondition     A FileTreeScanner object has been created
   *                      with the specified directory and name filter
   */
  public FileTreeScanner(String dir, FilenameFilter filter, int numFiles) {
    // Same as the two-argument constructor, with presized vectors.
    String tmpName;
    File fileHandle;
    rootDir = dir;
    this.filter = filter;

    fileHandle = new File(rootDir);

    String fileList[] = fileHandle.list();

    if (fileList == null) {
      // Directory parameter is not a directory.
      return;
    }

    // Presizing happens only after a successful list(); on failure the default empty vectors stay.
    files = new Vector(numFiles);
    // Both vectors take the same size hint, although it is a guess about files only.
    subdirs = new Vector(numFiles);

    for (int index = fileList.length - 1; index >= 0; ) {
      tmpName = fileList[index--];
      fileHandle = new File(rootDir, tmpName);

      if (fileHandle.isDirectory()) {
        subdirs.addElement(tmpName);
      } else if (fileHandle.isFile()) {
        if (filter.accept(new File(dir), tmpName)) {
          files.addElement(tmpName);
        }
      }
    }
  }

  /**
   * Collects all the file names (including the path) that satisfy
   * the name filter into the specified vector.
   *
   * @param paths             Vector to collect the directory names.
   *                              This is used to construct the full path
   *                              to the file.
   * @param collectedFileNames  Vector to collect the file names that
   *                              satisfy the filter.
   */
  public final void collectFiles(Vector paths, Vector collectedFileNames) {
    // Depth-first: this directory's files are added before any subdirectory's.
    int index;

    for (index = files.size() - 1; index >= 0; ) {
      // The two output vectors stay parallel: paths[i] is the directory of collectedFileNames[i].
      paths.addElement(rootDir);
      // Reading files backwards undoes the reversal done in the constructor.
      collectedFileNames.addElement(files.elementAt(index--));
    }

    index = subdirs.size() - 1;

    while (index >= 0) {
      // Builds the path with the platform separator; rootDir should not already end with one.
      String dirName = rootDir + File.separator + subdirs.elementAt(index--);

      // Each subdirectory gets its own scanner, built with the same filter. The recursion depth
      // equals the tree depth, and there is no guard against cyclic links.
      FileTreeScanner scanner = new FileTreeScanner(dirName, filter);
      scanner.collectFiles(paths, collectedFileNames);
    }
  }
}
