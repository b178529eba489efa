/*
 * Callbacks through which a scan reports status, file count, elapsed time, each file, warnings and
 * errors.
 */
package app.importer;

public interface ScanListener {

  void reportStatus(String value);

  void reportFileCount(int value);

  void reportElapsedTime(long millis);

  void reportFile(String filename);

  void reportWarning(String description);

  void reportError(String filename,Exception e);

} // end interface ScanListener
