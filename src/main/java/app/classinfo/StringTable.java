/*
 * Maps class simple names to numeric indices and back, keeping one growing name list per kind and
 * encoding the kind in the range of the index. register adds a name to the list for its kind
 * unless it is already there, and returns the offset index. getString decodes such an index back
 * to the name. indexOfTyped and indexOfAny search without adding anything.
 */
package app.classinfo;

import java.io.Serializable;
import java.util.Vector;

/**
 * Stores class name strings in 3 separate string tables,
 * one for each kind of class. Indices into the tables are
 * offset by kind: 0 = shared, 1 = local, 2 = external.
 */
class StringTable implements Serializable
{
	private static final int EXTERNAL_OFFSET = 20000;

	private static final int SHARED_OFFSET = 10000;

	private static final int LOCAL_OFFSET = 0;

	private Vector localNames;
	private Vector externalNames;
	private Vector sharedNames;

    public Vector getLocalNames()
    {
		return localNames;
	}

    public Vector getExternalNames()
    {
		return externalNames;
	}

	public Vector getSharedNames()
	{
		return sharedNames;
	}

	public StringTable()
	{
		if (localNames == null) localNames = new Vector();
		if (externalNames == null) externalNames = new Vector();
		if (sharedNames == null) sharedNames = new Vector();
	}

	public String getString( long index )
	{
		int pos = (int) index;

		// Ranges are checked from the highest offset down, so 20000 and above is external, 10000
		// to 19999 is shared, and anything lower is local; for example, 10002 gives element 2 of
		// sharedNames.
		if (pos >= EXTERNAL_OFFSET)
		{
			return (String)externalNames.elementAt( pos-EXTERNAL_OFFSET );

		} else if (pos >= SHARED_OFFSET)
		{
			return (String)sharedNames.elementAt( pos-SHARED_OFFSET );

		} else
		{
			return (String)localNames.elementAt( pos );
		}
	}

	public int indexOfTyped( String name, int category )
	{
		switch (category)
		{
			case 2: //external
				return EXTERNAL_OFFSET+externalNames.indexOf( name );
			case 0: //shared
				return SHARED_OFFSET + sharedNames.indexOf( name );
			case 1: //local
				return localNames.indexOf( name );
			default:
				return indexOfAny( name );
		}
	}

	/**
	 * Searches external, then shared, then local, and returns the position within the first table
	 * that holds the name, with no offset added, or -1.
	 */
	public int indexOfAny( String name )
	{
		int pos = externalNames.indexOf( name );
		if (pos < 0)
		{
			pos = sharedNames.indexOf( name );
			if (pos < 0)
			{
				pos = localNames.indexOf( name );
			}
		}
		return pos;
	}

	public int register( ClassInfo ci )
	{
		int category;
		category = ci.getKind();

		int index=0,pos;

		// locate the entry for the 'category'

		String name = ci.getSimpleName();
		// An existing name keeps its index, while a new one gets the current table size plus the
		// offset; for example, the third shared name becomes 10002. Kinds other than 0, 1 and 2
		// return -1 and store nothing.
		switch (category)
		{
			case 0: //shared
				pos = sharedNames.indexOf( name );
				if (pos < 0)
				{
					index = SHARED_OFFSET + sharedNames.size();
					sharedNames.addElement( name );
				} else
				{
					index = SHARED_OFFSET + pos;
				}
				break;

			case 1: //local
				pos = localNames.indexOf( name );
				if (pos < 0)
				{
					index = localNames.size();
					localNames.addElement( name );
				} else
				{
					index = pos;
				}

				break;
			case 2: //external

				pos = externalNames.indexOf( name );
				if (pos < 0)
				{
					index = EXTERNAL_OFFSET + externalNames.size();
					externalNames.addElement( name );
				} else
				{
					index = EXTERNAL_OFFSET + pos;
				}
				break;
			default :
				return -1;
		}
		return index;
	}
}
