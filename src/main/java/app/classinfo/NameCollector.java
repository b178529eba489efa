package app.classinfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * Maintains the lists of paths of every recorded import: source files and directories,
 * class directories and files, archives, and dynamic and system libraries.
 */
public class NameCollector implements Serializable {
	private static final long serialVersionUID = 5427511686961596437L;
	/** True if any of the lists in this collector changes */
	private transient boolean modified = false;
	/** Source files */
	private Vector entries;
	/** Source directories */
	private Vector classNames;
	/** Class directories */
	private Vector interfaceNames;
	/** ZIP/Jar archives */
	private Vector methodNames;
	/** Class files */
	private Vector fieldNames;
	/** Dynamic libraries */
	private Vector exceptionNames;
	/** System libraries */
	private Vector arrayTypeNames;
	
	/**
	 * Adds a source file to its list.
	 * Duplicates are allowed.
	 */
	public void addSourceFile(String name) {
		// Every list is created on first use. Each getter returns null until its first add or
		// after clear.
		if(entries==null)
			entries = new Vector();
		// Unlike the typed lists, entries keeps duplicates and null names.
		entries.addElement(name);
		modified=true;
	}

	/**
	 * True if modified.
	 */
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Clears the modified status of the object.
	 */
	public void clearModified() {
		modified=false;
	}
	
	/**
	 * Adds a source directory.
	 */
	public void addSourceDirectory(String name) {
		if(classNames==null) {
			classNames = new Vector();
		}
		modified = true;
		// The typed lists ignore a name already present by equals. modified is still set even when
		// nothing was added.
		if(classNames.indexOf(name)<0)
			classNames.addElement(name);
	}

	/**
	 * Adds a class directory.
	 */
	public void addClassDirectory(String name) {
		if(interfaceNames==null) {
			interfaceNames = new Vector();
		}
		modified = true;
		if(interfaceNames.indexOf(name)<0)
			interfaceNames.addElement(name);
	}
	
	/**
	 * Adds a ZIP/Jar archive.
	 */
	public void addArchive(String name) {
		if(methodNames==null) {
			methodNames = new Vector();
		}
		modified=true;
		if(methodNames.indexOf(name)<0)
			methodNames.addElement(name);
	}

	/**
	 * Adds a class file.
	 */
	public void addClassFile(String name) {
		if(fieldNames==null) {
			fieldNames = new Vector();
		}
		modified = true;
		if(fieldNames.indexOf(name)<0)
			fieldNames.addElement(name);
	}
	
	/**
	 * Adds a dynamic library.
	 */
	public void addDynamicLibrary(String name) {
		if(exceptionNames==null) {
			exceptionNames = new Vector();
		}
		modified = true;
		if(exceptionNames.indexOf(name)<0)
			exceptionNames.addElement(name);
	}

	/**
	 * Adds a system library.
	 */
	public void addSystemLibrary(String name) {
		if(arrayTypeNames==null) {
			arrayTypeNames = new Vector();
		}
		modified = true;
		if(arrayTypeNames.indexOf(name)<0)
			arrayTypeNames.addElement(name);
	}

	/**
	 * Returns the source files vector.
	 */
	public Vector getSourceFiles() {
		// Callers get the live vector, so changes they make bypass the modified flag.
		return entries;
	}

	/**
	 * Returns the source directories vector.
	 */
	public Vector getSourceDirectories() {
		return classNames;
	}

	/**
	 * Returns the class directories vector.
	 */
	public Vector getClassDirectories() {
		return interfaceNames;
	}

	/**
	 * Returns the archives vector.
	 */
	public Vector getArchives() {
		return methodNames;
	}
	
	/**
	 * Returns the class files vector.
	 */
	public Vector getClassFiles() {
		return fieldNames;
	}

	/**
	 * Returns the dynamic libraries vector.
	 */
	public Vector getDynamicLibraries() {
		return exceptionNames;
	}

	/**
	 * Returns the system libraries vector.
	 */
	public Vector getSystemLibraries() {
		return arrayTypeNames;
	}

	/**
	 * Clears all the lists in the collector. Sets all
	 * the vectors to null.
	 */
	public void clear() {
		// Free all
		entries = null;
		// clear does not set modified, so emptying the collector is not reported as a change.
		classNames = null;
		interfaceNames = null;
		methodNames = null;
		fieldNames = null;
		exceptionNames = null;
		arrayTypeNames = null;
	}

	/**
	 * Returns true if any of the lists contain a valid name.
	 */
	public boolean hasNames() {
		// hasNames treats null and empty lists alike. A list holding only null elements still
		// counts as having names.
		if(entries!=null && entries.size()>0)	
			return true;
		if(classNames!=null && classNames.size()>0)	
			return true;
		if(interfaceNames!=null && interfaceNames.size()>0)	
			return true;
		if(methodNames!=null && methodNames.size()>0)	
			return true;
		if(fieldNames!=null && fieldNames.size()>0)	
			return true;
		if(exceptionNames!=null && exceptionNames.size()>0)	
			return true;
		if(arrayTypeNames!=null && arrayTypeNames.size()>0)	
			return true;
		return false;
	}

}
