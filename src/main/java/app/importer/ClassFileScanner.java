package app.importer;

import app.classinfo.ClassInfo;

import app.util.ClassFileFilter;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// begin class ClassFileScanner
public final class ClassFileScanner
{
  private String archivePath;

  private ClassFileFilter classFilter = new ClassFileFilter();

  private ScanListener listener;

  /**
   * listener may be null; every report below is then skipped and only the returned list tells what
   * loaded.
   */
  public ClassFileScanner(String archivePath,ScanListener listener)
  {
    this.archivePath = archivePath;
    this.listener = listener;
  }

  // ------ //
  //  scan  //
  // ------ //

  /**
   * Loads every ".class" entry of the ZIP/Jar archive and returns a ClassInfo for each one that
   * loads. Returns an empty list when the archive cannot be opened.
   */
  public final Vector scan()
    {
      Vector loadedClasses = new Vector();
      long startMS = System.currentTimeMillis();

      ZipFile zip = null;
      URLClassLoader loader = null;
      try {
	zip = new ZipFile(archivePath);
	// one loader over the whole archive, so entries can resolve each other
	loader = new URLClassLoader(new URL[] { new File(archivePath).toURI().toURL() });
      } catch (Exception e) { // IOException, SecurityException
	if (listener != null)
	  listener.reportError(archivePath,e);

	// Nothing has been scanned yet, so the caller gets an empty list, never null.
	return loadedClasses;
      }

      Vector classEntries = new Vector();
      Enumeration entries = zip.entries();
      while (entries.hasMoreElements()) {
	ZipEntry entry = (ZipEntry)entries.nextElement();
	// only top-level classes are collected; nested ones come with their outer class
	if (classFilter.accept(null, entry.getName()) && entry.getName().indexOf('$') < 0)
	  classEntries.addElement(entry);
      }

      // The count is taken after nested classes are filtered out, so it matches the number of
      // reportFile calls that follow.
      if (listener != null)
	listener.reportFileCount(classEntries.size());

      for (int i = 0; i < classEntries.size(); i++) {
	ZipEntry entry = (ZipEntry)classEntries.elementAt(i);
	String entryname = entry.getName();

	if (listener != null)
	  listener.reportFile(entryname);

	// "a/b/C.class" becomes "a.b.C"
	String classname = entryname.substring(0, entryname.length() - 6).replace('/', '.');

	try {
	  Class loadedClass = loader.loadClass(classname);
	  // ZipEntry gives -1 for a size or time the archive does not record.
	  loadedClasses.addElement(new ClassInfo(loadedClass, entry.getSize(), entry.getTime()));
	} catch (Exception e) {
	  if (listener != null)
	    listener.reportError(entryname,e);
	} catch (LinkageError e) {
	  // unresolved references or a bad class file; the listener only takes an Exception
	  if (listener != null)
	    listener.reportError(entryname,new ClassNotFoundException(classname, e));
	}
      }

      // A failed close is ignored because every class has already been read.
      try {
	zip.close();
      } catch (Exception e) {
      }

      // The time covers opening the archive as well as loading each class.
      if (listener != null)
	listener.reportElapsedTime(System.currentTimeMillis() - startMS);

      return loadedClasses;
    }
} // end class ClassFileScanner
