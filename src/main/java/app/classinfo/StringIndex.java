package app.classinfo;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

class StringIndex implements Serializable {
	
	/**
	 * Index table: maps the hash code of each
	 * added string to the string.
	 */
	private Hashtable table;
	/** True if a string has been added */
	private boolean modified = false;
	
	/**
	 * Creates an empty index.
	 */
	public StringIndex() {	
		super();
		if(table==null)
			table = new Hashtable(10000, .75f);
	}

	/**
	 * True if there were any mods in the index.
	 */
	public boolean isModified() {
		return modified;
	}
	
	/**
	 * Adds a string to the table. Returns the key for the string.
	 */
	public int addString(String s) {
		// -1 marks a null input, but a real string can also hash to -1.
		if(s==null)
			return -1;
		int hash = s.hashCode();
		// Keys are hash codes, so two different strings with the same hash overwrite each other,
		// and the last one added wins.
		table.put(new Integer(hash), s);
		modified=true;
		return hash;
	}

	/**
	 * Returns string for the specified key.
	 */
	public String getString(int key) {
		return (String)table.get(new Integer(key));
	}
	
	/**
	 * Adds a vector of strings to the table. Returns
	 * an array of keys for each string. If the element of
	 * the vector is null, its key is 0.
	 */
	public int[] addAll(Vector strings) {
		if(strings==null)
			return null;
		int size = strings.size();
		// An empty input returns null, not an empty array.
		if(size<1)
			return null;
		String s = null;
		int ret[] = new int[size];
		for(int i=0; i<size; i++) {
			s = (String)strings.elementAt(i);
			// Null elements get key 0 here. The array overload passes nulls to addString and so
			// gets -1 instead.
			if(s==null)
				ret[i] = 0;
			else
				ret[i] = addString(s);
		}
		return ret;
	}

	/**
	 * Adds an array of strings to the table. Returns
	 * an array of keys for each string.
	 */
	public int[] addAll(String[] s) {
		if(s==null)
			return null;
		int size = s.length;
		if(size<1)
			return null;
		int ret[] = new int[size];
		for(int i=0; i<size; i++) 
			ret[i] = addString(s[i]);
		return ret;
	}

}
