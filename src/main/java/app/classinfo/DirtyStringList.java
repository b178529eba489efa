package app.classinfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * A list of strings that becomes "dirty" whenever a
 * string is added to it, until the flag is cleared.
 */
public class DirtyStringList implements Serializable
{

	/**
	 * Transient, so a deserialized list always starts clean even if it was dirty when written.
	 */
	private transient boolean dirty = false;
	private Vector items;

	public boolean isDirty()
	{
		return dirty;
	}

	public void clearDirty()
	{
		dirty = false;
	}

	public Vector getItems()
	{
		if (items == null) items = new Vector();
		return items;
	}

	/**
	 * Duplicates and null are appended as given; each call sets dirty.
	 */
	public void add( String str )
	{
		if (items == null) items = new Vector();
		items.addElement( str );
		dirty = true;
	}

}
