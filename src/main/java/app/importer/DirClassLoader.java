/*
 * Loads the class files found under one directory tree and returns a ClassInfo for each top-level
 * class. The constructor collects the files into two parallel vectors of root directories and
 * relative paths. collectClasses then maps derived class names to file paths, loads each name
 * through loadClass and wraps the results. loadClass tries its own cache, the caller's loader,
 * already loaded classes and the system loader before it defines a class from the mapped file
 * bytes. Progress and problems go to the ScanListener when one is given, otherwise to standard
 * output or error.
 */
package app.importer;

import app.classinfo.ClassInfo;

import app.util.ClassFileFilter;
import app.util.FileTreeScanner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// begin class DirClassLoader
public final class DirClassLoader extends ClassLoader
{
  /**
   * Result of collectClasses: ClassInfo objects for loaded classes whose names hold no '$'.
   */
  private Vector loadedClasses = new Vector();
  /**
   * Entries here and in relativeFiles share indexes, so entry i of each together forms one file
   * path.
   */
  private Vector rootDirs = new Vector(800);
  private Vector relativeFiles = new Vector(800);

  /**
   * Cache of classes returned by loadClass, keyed by class name and checked first on every call.
   */
  private Hashtable definedClasses = new Hashtable();
  /**
   * Maps class names to full file paths; filled by indexClassFiles and read by readClassBytes.
   */
  private Hashtable classFileMap = new Hashtable();

  private String rootPath;

  private ClassFileFilter classFilter = new ClassFileFilter();

  private ScanListener listener;

  public DirClassLoader(String path,ScanListener listener)
  {
    super();

    // With a null path the file lists stay empty, so collectClasses returns an empty vector.
    if (path == null) return;

    this.rootPath = path;
    this.listener = listener;

    FileTreeScanner scan = new FileTreeScanner(path,classFilter);
    scan.collectFiles(rootDirs,relativeFiles);
  }

  // --------------- //
  //  collectClasses //
  // --------------- //

  public final Vector collectClasses()
    {
      long startMS = System.currentTimeMillis();

      if (listener != null)
	listener.reportFileCount(relativeFiles.size());

      indexClassFiles(); // index the class files and load them
      long endMS = System.currentTimeMillis();

      if (listener != null) {
	listener.reportElapsedTime(endMS - startMS);
      }

      return loadedClasses;
    }

  private final void indexClassFiles() {

    String classname = null;
    String pathname = null;
    String filename = null;
    long filesize = 0;

    for (int i = relativeFiles.size() - 1; i >= 0; i--)
      {
	String root = (String)rootDirs.elementAt(i);
	String subPath = (String)relativeFiles.elementAt(i);
	// now convert to a legal class name
	filename = root + File.separator + subPath;
	pathname = filename; // full path to class file

	if (listener != null) {
	  listener.reportFile(pathname);
        }

	// Example: with root and rootPath both '/lib' and subPath 'a/b/C.class', this gives
	// '/lib/a/b/C', then '.lib.a.b.C', and cutting rootPath's length plus one leaves 'a.b.C'.
	classname = filename.substring(0, filename.length() - 6); // remove .class
	classname = classname.replace(File.separatorChar, '.');
	classname = classname.substring(rootPath.length() + 1,
	    		                classname.length());

	// Names under these prefixes never enter the map, so they are never defined from files here.
	if (!classname.startsWith("sun.") &&
	    !classname.startsWith("sunw.") &&
	    !classname.startsWith("com.ms"))
	  {
	    classFileMap.put(classname, pathname);
	  }
      }

    // Load the classes
    Class loadedClass = null;

    Enumeration keys = classFileMap.keys();
    while (keys.hasMoreElements()) {
      classname = (String)keys.nextElement();
      try {
	// The one-argument ClassLoader.loadClass calls loadClass(name, false) below; a class that
	// fails is reported and skipped.
	loadedClass = loadClass(classname);
      } catch (ClassNotFoundException e) {
	if (listener != null)
	  listener.reportError(classname,e);
	else
	  System.err.println("DIRClassLoader:loadClasses:: " +
	                     "Caugth an exception while processing :" + classname);

	e.printStackTrace();
	continue;

      } catch (Exception e) {

	if (listener != null)
	  listener.reportError(classname,e);
	else
	  System.err.println("DIRClassLoader:loadClasses:: " +
	                     "Caugth an exception while processing :" + classname);
	e.printStackTrace();
	continue;
      }

      if (loadedClass == null) {
	if (listener == null)
	  System.out.println("Failed to load " + classname);
	else
	  listener.reportWarning("Failed to load " + classname);

	continue;
      }

      pathname = (String)classFileMap.get(classname);

      File classFile = new File(pathname);
      filesize = 0;
      try {
	// File.length returns 0 for a missing file; a SecurityException also leaves filesize at 0.
	filesize = classFile.length();
      } catch (Exception e) { // SecurityException
	if (listener == null)
	  System.out.println("Failed to get file size for " + pathname);
	else
	  listener.reportWarning("Failed to get file size for " + pathname);
      }

      ClassInfo classData = new ClassInfo(loadedClass, filesize, classFile.lastModified());

      // only top-level classes are collected; nested ones come with their outer class
      if (classname.indexOf('$') < 0) {
	loadedClasses.addElement(classData);
      }
    }
  }

  private final byte[] readClassBytes(String className)
    throws ClassNotFoundException
    {
      if (className == null)
	return null;

      // Only names indexed by indexClassFiles can be read; any other name yields null, which makes
      // loadClass fall back to the system loader.
      String classpath = (String)classFileMap.get(className);

      if (classpath == null)
	{
	  if (listener == null)
	    System.out.println("Failed to load " + className);
	  else
	    listener.reportWarning("Failed to load " + className);

	  return null;
	}

      FileInputStream fin = null;

      try {
	fin = new FileInputStream(classpath);
      } catch (Exception e) {
	if (listener == null)
	  System.out.println("Failed to load " + classpath);
	else
	  listener.reportError(classpath,e);

	e.printStackTrace();
	return null;
      }

      byte[] classData = null;

      try {
	// The array is sized from available(); when that is 0, null is returned.
	int i = fin.available();
	if (i > 0) {
	  classData = new byte[i];
	  if (fin != null)
	    fin.read(classData);
	}
	fin.close();
	return classData;
      } catch (IOException e) {
	if (listener == null)
	  System.out.println("Caught IOException for " + className);
	else
	  listener.reportError(className,e);

	e.printStackTrace();
	try { fin.close(); } catch (IOException closeError) { }
	// A read failure becomes a ClassNotFoundException, which loadClass passes on to its caller.
	throw new ClassNotFoundException(className);
      }
    }

  // defines the class held in one class file, whatever its name
  public final Class defineClassFile(String path) throws IOException, ClassNotFoundException
    {
      byte[] classData = java.nio.file.Files.readAllBytes(new File(path).toPath());
      try {
	// A null name lets defineClass take the name from the bytes; the result is not added to
	// definedClasses.
	return defineClass(null, classData, 0, classData.length);
      } catch (ClassFormatError e) {
	throw new ClassNotFoundException(path, e);
      }
    }

  // loads a class from the cache, the system or the indexed class files
  public final Class loadClass(String className, boolean resolve) throws ClassNotFoundException
    {
      Class newClass = null;

      newClass = (Class)definedClasses.get(className);
      if (newClass != null) {
	return newClass;
      }

      try {
	// Class.forName uses the loader of this class, so a class on the application class path wins
	// over an indexed file of the same name.
	newClass = Class.forName(className);
      } catch (Exception e) {
	newClass = null;
      }

      if (newClass != null) {
        try {
	  if (resolve)
	    resolveClass(newClass);
	} catch (Exception e) {
	  System.out.println(e);
	  System.out.println("Caught an exception while resolving "
	    + className);
	  // A failed resolve returns null instead of throwing; when called from indexClassFiles, the
	  // name is then reported as failed to load.
	  return null;
	}

	definedClasses.put(className, newClass);
	return newClass;
      }

      try {
	newClass = findLoadedClass(className);
      } catch (Exception e) {
	newClass = null;
      }

      if (newClass != null) {
	try {
	  if (resolve)
	    resolveClass(newClass);
  	} catch (Exception e) {
	  System.out.println(e);
	  System.out.println("Caught an exception while resolving "
	    + className);
	  return null;
	}

	definedClasses.put(className, newClass);
        return newClass;
      }

      // Names starting 'java.', 'sun.' or 'sunw.' go to the system loader before any file is read.
      if (className.indexOf("java.") == 0 ||
	  className.indexOf("sun.")  == 0 ||
	  className.indexOf("sunw.") == 0) {
        try {
	  newClass = findSystemClass(className);
	} catch (Exception e) {
	  newClass = null;
	}
	if (newClass != null){
	  try {
	    if (resolve)
	      resolveClass(newClass);
  	  } catch (Exception e) {
	    System.out.println(e);
	    System.out.println("Caught an exception while resolving "
	      + className);
	    return null;
	  }

	  definedClasses.put(className, newClass);
	  return newClass;
	}
      }

      byte[] classData = readClassBytes(className);

      // With no bytes, or a single byte, the name goes to the system loader; a class found there
      // is cached but not resolved.
      if (classData == null || classData.length <= 1) {
	try {
	  newClass = findSystemClass(className);
	} catch (Exception e) {
	  newClass = null;
	}
        if (newClass != null){
	  definedClasses.put(className, newClass);
	}
      }
      else {
	try {
	  // The JVM asks this loader, as the defining loader, for the classes this one refers to, so
	  // they are also looked up in the same file map.
	  newClass = defineClass(className, classData, 0, classData.length);
	}
	catch (ClassFormatError e) {
	  System.out.println("Caught ClassFormatError for " + className);
	  System.out.println(e);

	  newClass = null;
	}
	catch (Exception e) {
	  System.out.println("Caught Exception for " + className);
	  System.out.println(e);

	  newClass = null;
	}

	if (newClass != null)
	  definedClasses.put(className, newClass);
	else
	  System.out.println("Failed to load class " + className);
	try {
	  if (newClass != null && resolve)
	    resolveClass(newClass);
	} catch (Exception e) {
	  System.out.println(e);
	  System.out.println("Caught an exception while resolving "
	    + className);
	}
      }

      // Reached with null only after every source has failed.
      if (newClass == null)
	throw new ClassNotFoundException(className);

      return newClass;
    }
} // end class DirClassLoader
