package app.classinfo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements class VectorMap. This is a map that
 * stores pairs of String keys and Vector values,
 * backed by a Hashtable.
 */
public class VectorMap implements Serializable {

	/**
	 * The flag is transient, so a deserialized map always reports unmodified.
	 */
	private transient boolean modified = false;
	private Hashtable table;
	
	/**
	 * Constructor for VectorMap
	 */
	public VectorMap() {
		super();
	}

	/**
	 * Returns true if the table has any entries.
	 */
	public boolean hasEntries() {
		if(table==null)	
			return false;
		if(table.size()>0)
			return true;
		return false;
	}
	
	/**
	 * Prints all the keys in the map
	 */
	public void printKeys() {
		if(table==null)
			return;
		Enumeration keys = table.keys();
		if(keys==null) {
			return;
		}
		while(keys.hasMoreElements()) {
			System.out.println("Key = "+keys.nextElement());
		}
	}
	
	/**
	 * Returns the vector associated with the key.
	 */
	public Vector get(String key) {
		// Before the first put, every lookup returns null, the same as a missing key.
		if(table==null)
			return null;
		return (Vector)table.get(key);
	}

	/**
	 * Adds a pair of key-value to the vector map. Neither
	 * the key nor the value may be null.
	 */
	public void put(String key, Vector value) {
		if(table==null) {
			table = new Hashtable();
		}
		// An existing vector for the key is replaced, not merged. A null key or value makes
		// Hashtable throw NullPointerException.
		table.put(key, value);
		modified = true;
	}

	/**
	 * Returns the Table representation of this object.
	 */
	public Hashtable getTable() {
		// The table stays null until the first put.
		return table;
	}

	/**
	 * Returns true if the table has been modified.
	 */
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Clears the modified status of the object.
	 */
	public void clearModified() {
		modified = false;
	}

}
