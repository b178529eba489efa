package app.classinfo;

import app.util.FileUtil;
import app.util.ProgressListener;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Caches loaded class information entries, split into classes,
 * interfaces and exceptions, and loads missing entries from the
 * cache directory on demand.
 *
 * Categories: 0 = interface ("i"), 1 = exception ("e"), 2 = class ("c").
 */
public class ResourceCache implements Serializable
{

	/**
	 * Keyed by simple name, so two entries with the same simple name in one table overwrite each
	 * other.
	 */
	private Hashtable mainEntries = new Hashtable(50); //'normal' java classes
	private Hashtable interfaceEntries = new Hashtable(10); //interfaces
	private Hashtable exceptionEntries = new Hashtable(10); //exception classes

	/**
	 * Null until listDirectories finds the matching subdirectory; the count and load methods treat
	 * null as empty.
	 */
	private Vector classNames, exceptionNames, interfaceNames;
	private String directory;

	/**
	 * Number of entries held in all three caches.
	 */
	public int entryCount()
	{
		return mainEntries.size() + interfaceEntries.size() + exceptionEntries.size();
	}

	public Enumeration getMainEntries()
	{
		return mainEntries.elements();
	}

	public Enumeration getInterfaceEntries()
	{
		return interfaceEntries.elements();
	}

	public Enumeration getExceptionEntries()
	{
		return exceptionEntries.elements();
	}

	/**
	 * Create a cache for the given directory, filled with the given entries.
	 */
	public ResourceCache( String path, Vector entries )
	{
		// Names stay null here because the directory is not listed, so the per-index getters
		// cannot be used on a cache built this way.
		directory = path;
	 	addEntries( entries );
	}

	public ResourceCache( String path )
	{
		directory = path;
		listDirectories();
	}

	/**
	 * Directory stays null, so new File(null, "e") resolves the subdirectories against the working
	 * directory.
	 */
	public ResourceCache()
	{
		listDirectories();
	}

	public int interfaceNameCount()
	{
		if (interfaceNames == null) return 0;
		return interfaceNames.size();
	}

	public int classNameCount()
	{
		if (classNames == null) return 0;
		return classNames.size();
	}

	public int exceptionNameCount()
	{
		if (exceptionNames == null) return 0;
		return exceptionNames.size();
	}

	/**
	 * Obtain a loaded entry from the interface cache.
	 */
    public ClassInfo getInterfaceEntry( int loc )
    {
		// Throws ArrayIndexOutOfBoundsException for loc outside 0..interfaceNameCount()-1, and
		// NullPointerException if no "i" directory was listed.
		String iname = (String)interfaceNames.elementAt( loc );
		if (iname == null) return null;
		return findEntry( iname,ClassInfo.KIND_INTERFACE );
    }

	/**
	 * Obtain a loaded entry from the class cache.
	 */
    public ClassInfo getClassEntry( int loc )
    {
		String cname = (String)classNames.elementAt( loc );
		if (cname == null) return null;
		return findEntry( cname,ClassInfo.KIND_CLASS );
    }

	/**
	 * Obtain a loaded entry from the exception cache.
	 */
    public ClassInfo getExceptionEntry( int loc )
    {
		String ename = (String)exceptionNames.elementAt( loc );
		if (ename == null) return null;
		return findEntry( ename,ClassInfo.KIND_EXCEPTION );
    }

	/**
	 * Load all serialized information for all classes, from
	 * all caches.
	 */
	public boolean loadAll( ProgressListener task )
	{
		// Loads interfaces first, then classes, then exceptions; every name goes through
		// findEntry, so entries already cached are not read again.
		if (interfaceNames != null) loadNames( interfaceNames,ClassInfo.KIND_INTERFACE,task );
		if (classNames != null) loadNames( classNames,ClassInfo.KIND_CLASS,task );
		if (exceptionNames != null) loadNames( exceptionNames,ClassInfo.KIND_EXCEPTION,task );
		return true;
	}

	/**
	 * Categories other than 0, 1 and 2 are ignored without any report.
	 */
	public void loadCategory( int category, ProgressListener task )
	{
		switch (category)
		{
			case ClassInfo.KIND_INTERFACE :
				loadNames( interfaceNames,ClassInfo.KIND_INTERFACE,task );
				break;
			case ClassInfo.KIND_EXCEPTION :
				loadNames( exceptionNames,ClassInfo.KIND_EXCEPTION,task );
				break;
			case ClassInfo.KIND_CLASS :
				loadNames( classNames,ClassInfo.KIND_CLASS,task );
				break;
		}
	}

	private void loadNames( Vector names, int category, ProgressListener task )
	{
		if (names == null) return;
		int i,_size;
		_size = names.size();

		for (i = 0; i < _size; i++)
		{
			String name = (String)names.elementAt( i );
			if (task != null) task.advanceProgress( "Loading "+name );
			findEntry( name,category );
		}
	}

	/**
	 * List the contents of the cache directories, to get entry names.
	 */
	public void listDirectories()
	{
		File fd;

		// A missing subdirectory leaves the previous name list unchanged instead of clearing it.
		fd = new File( directory,"e" ); //is an exception ?
		if (fd.exists())
		{
			exceptionNames = FileUtil.toVector( fd.list() );
		}
		fd = new File( directory,"i" ); //is an interface ?
		if (fd.exists())
		{
			interfaceNames = FileUtil.toVector( fd.list() );
		}
		fd = new File( directory,"c" ); //is a class ?
		if (fd.exists())
		{
			classNames = FileUtil.toVector( fd.list() );
		}
	}

	public void printNames()
	{
		int i, _size;

		if (classNames != null)
		{
			_size = classNames.size();

			for (i = 0; i < _size; i++)
			{
				System.out.println( classNames.elementAt( i ) );
			}
		}
		if (interfaceNames != null)
		{
			_size = interfaceNames.size();
			for (i = 0; i < _size; i++)
			{
				System.out.println( interfaceNames.elementAt( i ) );
			}
		}
		if (exceptionNames != null)
		{
			_size = exceptionNames.size();
			for (i = 0; i < _size; i++)
			{
				System.out.println( exceptionNames.elementAt( i ) );
			}
		}
	}

	/**
	 * Add all entries stored in a Vector to our hash tables, sorted
	 * into interfaces, exceptions and other classes.
	 */
	public void addEntries( Vector entries )
	{
		String ename;
		int i;
		ClassInfo ci;

		// Walks the vector from the end, so if two entries share a simple name in one table, the
		// one nearer the front wins.
		i = entries.size()-1;

		while (i >=0)
		{
			ci = (ClassInfo)entries.elementAt( i-- );
			ename = ci.getSimpleName();

			// Interfaces go into the flagged table even when their simple name ends in
			// "Exception"; only non-interfaces are tested for that suffix.
			if (ci.isInterface())
			{
				interfaceEntries.put( ename,ci );
			} else
			{
				if (ci.getSimpleName().endsWith( "Exception" ))
				{
					exceptionEntries.put( ename,ci );
				} else
				{
					mainEntries.put( ename,ci );
				}
			}
		}
	}

	public void putMainEntry( String name, ClassInfo ci )
	{
		mainEntries.put( name,ci );
	}

	public void putExceptionEntry( String name, ClassInfo ci )
	{
		exceptionEntries.put( name,ci );
	}

	public void putInterfaceEntry( String name, ClassInfo ci )
	{
		interfaceEntries.put( name,ci );
	}

	public Vector getClassNames()
	{
		return classNames;
	}

	public Vector getInterfaceNames()
	{
		return interfaceNames;
	}

	public Vector getExceptionNames()
	{
		return exceptionNames;
	}

	/**
	 * Find an entry in the cache, and load it from disk
	 * if necessary.
	 */
	public ClassInfo findEntry( String name, int category )
	{
		Object ce = null;

		//try to find it in the cache first

		if (category == ClassInfo.KIND_CLASS)
		{
			ce = mainEntries.get( name );
		} else if (category == ClassInfo.KIND_INTERFACE)
		{
			ce = interfaceEntries.get( name );
		} else if (category == ClassInfo.KIND_EXCEPTION)
		{
			ce = exceptionEntries.get( name );
		} else //class category request not known, check all tables
		{
			ce = mainEntries.get( name );
			if (ce == null)
			{
				ce = interfaceEntries.get( name );
				if (ce == null)
				{
					ce = exceptionEntries.get( name );
				}
			}
		}

		if (ce != null) //got an entry, so return it
		{
		 	return (ClassInfo)ce;
		}

		//cache miss or entry not known, try to find/load it from disk
		return loadEntryFromDisk( name,category );
	}

	private ClassInfo loadEntryFromDisk( String name, int category )
	{
		String sdir = null;
		File dir;
		File file;
		ClassInfo ci = null;

		//we have a cache miss, so try to load it from the disk

		if (category == ClassInfo.KIND_INTERFACE)
		{
			sdir = "i";
		} else if (category == ClassInfo.KIND_CLASS)
		{
			sdir = "c";
		} else sdir = "e";

		dir = new File( directory,sdir );
		if (!dir.exists()) return null;

		file = new File( dir.getAbsolutePath(),name );
		if (!file.exists()) return null;

		ci = (ClassInfo)FileUtil.readObject( file,true );
		// For an unknown category the object is returned but not cached, so each later lookup
		// reads the file again.
		if (ci != null)
		{
			switch (category)
			{
				case ClassInfo.KIND_INTERFACE :
					interfaceEntries.put( name,ci );
					break;
				case ClassInfo.KIND_EXCEPTION :
					exceptionEntries.put( name,ci );
					break;
				case ClassInfo.KIND_CLASS :
					mainEntries.put( name,ci );
					break;
			}
		}

		return ci;

	}

	/**
	 * Converts our class information entries to a ValueTable.
	 * Returns null if the caches are empty.
	 */
	public ValueTable toSnapshot()
	{
		Vector v = new Vector();
		Enumeration vals;
		Object ce;
		ClassInfo ci;

		vals = mainEntries.elements();
		if (vals != null)
		{
			while (vals.hasMoreElements())
			{
				ce = vals.nextElement();
				if (ce != null) v.addElement( ce );
			}
		}

		vals = interfaceEntries.elements();
		if (vals != null)
		{
			while (vals.hasMoreElements())
			{
				ce = vals.nextElement();
				if (ce != null) v.addElement( ce );
			}
		}

		vals = exceptionEntries.elements();
		if (vals != null)
		{
			while (vals.hasMoreElements())
			{
				ce = vals.nextElement();
				if (ce != null) v.addElement( ce );
			}
		}

		//we now have all entries in a single vector, so copy them over

		int i = v.size();
		if (i < 1) return null;

		String[] classNames = new String[i];
		String[] uids = new String[i];
		int[] kinds = new int[i];
		long[] sizes = new long[i];
		boolean[] isInterface = new boolean[i];

		// Index i in every array refers to the same entry, so the five arrays stay aligned by
		// position.
		for (i = v.size()-1; i >= 0; i--)
		{
			ci = (ClassInfo)v.elementAt(i);
			if (ci == null) continue;

			classNames[i] = ci.getQualifiedName();
			uids[i] = Long.toString(ci.getFileSize());
			kinds[i] = ci.getKind();
			sizes[i] = ci.getSize();
			isInterface[i] = ci.isInterface();
		}

		return new ValueTable( classNames,uids,kinds,sizes,isInterface );

	}

	/**
	 * Copy references to all entries in the main cache to the
	 * supplied vector and/or hashtable.
	 */
	public void copyMainEntries( Vector references, Hashtable byName )
	{
		Enumeration ce = mainEntries.elements();
		if (ce == null) return;

		ClassInfo ci;

		while (ce.hasMoreElements())
		{
			ci = (ClassInfo)ce.nextElement();
			if (references != null)
			{
				references.addElement( ci );
			}

			if (byName != null)
			{
				// A later entry with the same simple name replaces an earlier one in byName, while
				// references keeps both.
				byName.put( ci.getSimpleName(),ci );
			}
		}
	}


	/**
	 * Copy references to all entries in the flagged cache to the
	 * supplied vector and/or hashtable.
	 */
	public void copyInterfaceEntries( Vector references, Hashtable byName )
	{
		Enumeration ce = interfaceEntries.elements();
		if (ce == null) return;

		ClassInfo ci;

		while (ce.hasMoreElements())
		{
			ci = (ClassInfo)ce.nextElement();
			if (references != null)
			{
				references.addElement( ci );
			}

			if (byName != null)
			{
				byName.put( ci.getSimpleName(),ci );
			}
		}
	}

	/**
	 * Copy references to all entries in the exception cache to the
	 * supplied vector and/or hashtable.
	 */
	public void copyExceptionEntries( Vector references, Hashtable byName )
	{
		Enumeration ce = exceptionEntries.elements();
		if (ce == null) return;

		ClassInfo ci;

		while (ce.hasMoreElements())
		{
			ci = (ClassInfo)ce.nextElement();
			if (references != null)
			{
				references.addElement( ci );
			}

			if (byName != null)
			{
				byName.put( ci.getSimpleName(),ci );
			}
		}
	}

	public void collectAll( Vector entries )
	{
		Enumeration cinfo;
		cinfo = mainEntries.elements();
		if (cinfo != null)
		{
			while (cinfo.hasMoreElements())
			{
			  entries.addElement( cinfo.nextElement() );
			}
		}

		cinfo = interfaceEntries.elements();
		if (cinfo != null)
		{
			while (cinfo.hasMoreElements())
			{
			  entries.addElement( cinfo.nextElement() );
			}
		}

		cinfo = exceptionEntries.elements();
		if (cinfo != null)
		{
			while (cinfo.hasMoreElements())
			{
			  entries.addElement( cinfo.nextElement() );
			}
		}
	}

	/**
	 * Searches for a ClassInfo entry in the cache for the specified
	 * category, and reads it from disk if it is not cached yet.
	 */
	public ClassInfo findCachedEntry( int category, String name )
	{
		ClassInfo ci=null;
		switch (category)
		{
			case ClassInfo.KIND_INTERFACE :
				ci = (ClassInfo)interfaceEntries.get( name );
				break;
			case ClassInfo.KIND_EXCEPTION :
				ci = (ClassInfo)exceptionEntries.get( name );
				break;
			case ClassInfo.KIND_CLASS :
				ci = (ClassInfo)mainEntries.get( name );
				break;
		}
		if (ci != null) return ci; //got it, return now!

		//didn't find anything in the cache, check the disk

		String sdir = null;
		String path;


		if (category == ClassInfo.KIND_INTERFACE)
		{
			sdir = "i";
		} else if (category == ClassInfo.KIND_CLASS)
		{
			sdir = "c";
		} else sdir = "e";

		path = new File( new File( directory,sdir ),name ).getPath();
		ci = (ClassInfo)FileUtil.readObject( new File( path ),true );
		// For an unknown category the cache lookup above finds nothing, so the file under "e" is
		// read every time and the result is never cached.
		if (ci == null)
		{
			return null;
		}

		//we loaded an object, so update our caches

		switch (category)
		{
			case ClassInfo.KIND_INTERFACE :
				interfaceEntries.put( name,ci );
				break;
			case ClassInfo.KIND_EXCEPTION :
				exceptionEntries.put( name,ci );
				break;
			case ClassInfo.KIND_CLASS :
				mainEntries.put( name,ci );
				break;
		}

		return ci; //return the loaded object

	}

	/**
	 * Collect all objects marked as modified.
	 */
	public void collectFlagged( Vector objects )
	{
		collectFlaggedFrom( mainEntries,objects );
		collectFlaggedFrom( interfaceEntries,objects );
		collectFlaggedFrom( exceptionEntries,objects );
	}

	private void collectFlaggedFrom( Hashtable table, Vector flagged )
	{
		Enumeration ce;
		ClassInfo ci = null;

		ce = table.elements();
		if (ce == null) return;

		while (ce.hasMoreElements())
		{
			ci = (ClassInfo)ce.nextElement();
			// Stops scanning this table at the first null value instead of skipping it.
			if (ci == null) break;
			if (ci.isModified()) flagged.addElement( ci );
		}
	}

	/**
	 * Return the names from a specific category.
	 */
	public String[] getNames( int category )
	{
		Vector names = null;

		switch (category)
		{
			case ClassInfo.KIND_INTERFACE :
				names = interfaceNames;
				break;
			case ClassInfo.KIND_EXCEPTION :
				names = exceptionNames;
				break;
			case ClassInfo.KIND_CLASS :
				names = classNames;
				break;
		}

		if (names == null) return null;

		// Returns a fresh array each call, while the get...Names methods hand out the live
		// vectors.
		return FileUtil.toStringArray( names );
	}

}
