package app.classinfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * Maintains a list of names of classes, methods,
 * fields and other miscellaneous names.
 */
public class NameCollector implements Serializable {
	/** True if any of the lists in this collector changes */
	private transient boolean modified = false;
	/** Holds any kind of name */
	private Vector entries;
	/** Class names */
	private Vector classNames;
	/** Interface names */
	private Vector interfaceNames;
	/** Method names */
	private Vector methodNames;
	/** Field names */
	private Vector fieldNames;
	/** Exception names */
	private Vector exceptionNames;
	/** Array type names */
	private Vector arrayTypeNames;
	
	/**
	 * Adds a name to the general list of entries.
	 * Duplicates are allowed.
	 */
	public void addEntry(String name) {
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
	 * Adds a class name.
	 */
	public void addClassName(String name) {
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
	 * Adds a name of an interface.
	 */
	public void addInterfaceName(String name) {
		if(interfaceNames==null) {
			interfaceNames = new Vector();
		}
		modified = true;
		if(interfaceNames.indexOf(name)<0)
			interfaceNames.addElement(name);
	}
	
	/**
	 * Adds a name of a method.
	 */
	public void addMethodName(String name) {
		if(methodNames==null) {
			methodNames = new Vector();
		}
		modified=true;
		if(methodNames.indexOf(name)<0)
			methodNames.addElement(name);
	}

	/**
	 * Adds a name of a field.
	 */
	public void addFieldName(String name) {
		if(fieldNames==null) {
			fieldNames = new Vector();
		}
		modified = true;
		if(fieldNames.indexOf(name)<0)
			fieldNames.addElement(name);
	}
	
	/**
	 * Adds a name of an Exception.
	 */
	public void addExceptionName(String name) {
		if(exceptionNames==null) {
			exceptionNames = new Vector();
		}
		modified = true;
		if(exceptionNames.indexOf(name)<0)
			exceptionNames.addElement(name);
	}

	/**
	 * Adds a name of an array type.
	 */
	public void addArrayTypeName(String name) {
		if(arrayTypeNames==null) {
			arrayTypeNames = new Vector();
		}
		modified = true;
		if(arrayTypeNames.indexOf(name)<0)
			arrayTypeNames.addElement(name);
	}

	/**
	 * Returns the entries vector.
	 */
	public Vector getEntries() {
		// Callers get the live vector, so changes they make bypass the modified flag.
		return entries;
	}

	/**
	 * Returns the class names vector.
	 */
	public Vector getClassNames() {
		return classNames;
	}

	/**
	 * Returns the interface names vector.
	 */
	public Vector getInterfaceNames() {
		return interfaceNames;
	}

	/**
	 * Returns the method names vector.
	 */
	public Vector getMethodNames() {
		return methodNames;
	}
	
	/**
	 * Returns the field names vector.
	 */
	public Vector getFieldNames() {
		return fieldNames;
	}

	/**
	 * Returns the exception names vector.
	 */
	public Vector getExceptionNames() {
		return exceptionNames;
	}

	/**
	 * Returns the array type names vector.
	 */
	public Vector getArrayTypeNames() {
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
