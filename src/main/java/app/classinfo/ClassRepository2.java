/*
 * Keeps a table from package name to ResourceCache, built from the entries of one root directory,
 * and answers ClassInfo lookups against it. findClassIn resolves a name in a fixed order: the
 * dotted prefix as a package, the prefix as an outer type, the source file's own package, its
 * single-type imports, its imported packages, and finally every package. linkInheritance walks a
 * table of types and their nested types and records superclass, extender, implementor and
 * sub-interface links through the three link methods. getHierarchy, collectDependents and the name
 * and search helpers read the caches back; the search helpers load a cache category with
 * loadCategory before reading it.
 */
package app.classinfo;

import app.util.FileUtil;
import app.util.QuickSort;
import app.util.ProgressListener;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance serves one root directory, and every lookup goes through the packages table, so its
 * keys must equal the package names that callers pass in.
 */
class ClassRepository2
{
	/**
	 * May be null; the constructor then leaves the table empty, but addPackage with a new name and
	 * countFiles call getAbsolutePath on it and need it set.
	 */
	private File rootDir;
	/**
	 * Maps each name to its ResourceCache. Keys come from the root directory listing or from
	 * addPackage. Enumeration order is the Hashtable's own, not sorted, which decides which cache
	 * wins in findAnywhere.
	 */
	private Hashtable packages = new Hashtable();
	/**
	 * The java.lang.Object entry, looked up by getHierarchy the first time it is needed. clear
	 * does not reset it.
	 */
	private ClassInfo objectType;


	/**
	 * Returns null for a name with no cache.
	 */
	ResourceCache getCache (String packageName)
	{
	return(ResourceCache) packages.get (packageName);
	}


	/**
	 * Collects every file under rootDir only to size the progress range; the list itself is then
	 * dropped. Returns true on every path. When the tree holds no files, no cache is loaded and no
	 * completion is reported.
	 */
	boolean loadAll (ProgressListener pl)
	{
		Vector v = new Vector();
			FileUtil.collectFiles(rootDir,v);
		int nrOfFiles = v.size();
		if (nrOfFiles == 0)
			return true;
		Enumeration e = packages.elements();
		if (e == null)
			return true;
		if (pl != null)
			pl.setProgressMax(nrOfFiles);
		ResourceCache cache = null;
		while (e.hasMoreElements())
		{
		cache = (ResourceCache) e.nextElement();
		cache.loadAll(pl);
	}
	if (pl != null)
	pl.reportCommandComplete();
	return true;
	}


	/**
	 * Drops every cache at once by swapping in a new table. System.gc is only a request to the
	 * runtime.
	 */
	void clear()
	{
		packages = new Hashtable();
		System.gc();
	}


	/**
	 * Returns null, not an empty array, when the table is empty. Keys are copied in enumeration
	 * order and then sorted over the full range 0 to length-1, so keys "b" and "a" come back as
	 * ["a", "b"].
	 */
	String[] getPackageNames()
	{
	int nrOfPackages = packages.size();
	if (nrOfPackages < 1)
	return null;
	String[] list = new String[nrOfPackages];
	Enumeration e = packages.keys();
	for (int i = 0; i < nrOfPackages; i++)
	list[i] = (String) e.nextElement();
	if (list != null)
	QuickSort.sortStringRange(list, 0, list.length - 1);
	return list;
	}


	/**
	 * The enumeration is taken from the table at call time; after clear it still walks the old
	 * table.
	 */
	Enumeration getPackageKeys()
	{
		return packages.keys();
	}


	/**
	 * Names with no cache are ignored by Hashtable.remove. Each element must be a non-null String,
	 * since the cast and the Hashtable key rules demand it.
	 */
	void removePackages(Vector names)
	{
		if (names == null)
			return;
		int nrOfPackages = names.size();
		String currentPackage = null;
		for (int i = 0; i < nrOfPackages; i++)
		{
		currentPackage = (String) names.elementAt(i);
		packages.remove(currentPackage);
	}
	}


	boolean hasPackages()
	{
	if (packages.size() > 0)
	return true;
	else
	return false;
	}


	/**
	 * Every entry that File.list returns, file or directory, becomes a package keyed by its bare
	 * name, with a cache rooted at the absolute root path plus separator plus that name. Example:
	 * root "/r" listing "java.lang" gives key "java.lang" and path "/r/java.lang". A null root, an
	 * unreadable directory (list returns null) or an empty listing leaves the table empty, though
	 * rootDir is stored first in every case.
	 */
	ClassRepository2 (File rootDir)
	{
	this.rootDir = rootDir;
	if (this.rootDir == null)
	return;
	String[] allPackages = this.rootDir.list();
	if (allPackages == null)
	return;
	if (allPackages.length < 1)
	return;
	String newPath = null;
	ResourceCache currentCache = null;
	for (int i = 0; i < allPackages.length; i++)
	{
	newPath = new StringBuffer (
	String.valueOf (this.rootDir.getAbsolutePath())).append (File.separator).append (allPackages[i])
	.toString();
	currentCache = new ResourceCache (newPath);
	packages.put (allPackages[i], currentCache);
	}
	}


	/**
	 * Extends an existing package's cache with nodes. Otherwise it creates a new cache under
	 * rootDir/packageName.
	 */
	void addPackage (String packageName, Vector nodes)
	{
	ResourceCache cache = (ResourceCache) packages.get (packageName);
	// A new cache receives the nodes in its constructor; an existing one appends them with
	// addEntries. Calling twice with the same name therefore merges the nodes rather than
	// replacing them.
	if (cache == null)
	{
	String newPath = new StringBuffer (
		String.valueOf (this.rootDir.getAbsolutePath())).append (File.separator).append (packageName)
		.toString();
	ResourceCache newCache = new ResourceCache (newPath, nodes);
	packages.put (packageName, newCache);
	return;
	}
	else
	cache.addEntries (nodes);
	}


	/**
	 * Asks each cache in turn to list its directories.
	 */
	void listAllDirectories (CodeEmitter err)
	{
	Enumeration e = packages.elements();
	if (e == null)
	return;
	ResourceCache cache = null;
	while (e.hasMoreElements())
	{
	cache = (ResourceCache) e.nextElement();
	cache.listDirectories();
	}
	}


	/**
	 * Every cache appends its flagged entries to one shared vector; the capacity of 100 only
	 * presizes it. Null caches are skipped.
	 */
	Vector collectFlagged()
	{
	Enumeration e = packages.elements();
	if (e == null)
	return null;
	Vector savedFiles = new Vector (100);
	ResourceCache cache = null;
	while (e.hasMoreElements())
	{
	cache = (ResourceCache) e.nextElement();
	if (cache != null)
	cache.collectFlagged (savedFiles);
	}
	return savedFiles;
	}


	Vector emptyFlagged()
	{
	return null;
	}


	/**
	 * Reports the count, then each qualified name, then the end. Callers reading the reports depend
	 * on this order. Nested types are linked with the outer type's getSuperclass() as the fallback
	 * scope for the superclass search.
	 */
	void linkInheritance (Vector table, CodeEmitter out)
	{
	int count = table.size();
	ClassInfo current = null;
	ClassInfo[] allNested = null;
	if (out != null)
	out.reportLinkCount (count);
	for (int i = 0; i < count; i++)
	{
	current = (ClassInfo) table.elementAt (i);
	if (out != null)
	out.reportLinking (current.getQualifiedName());
	// Only a type with supertypes is linked itself, but its nested types are still visited below
	// either way.
	if (current.hasSupertypes())
	{
	// Top-level types get no sibling list, so they can only be resolved by name lookup.
	allNested = null;
	// kind 0: interface, 1: exception, 2: class
	switch (current.getKind())
	{
	case ClassInfo.KIND_INTERFACE:
	linkInterfaces (current, out, null, allNested);
	break;
	case ClassInfo.KIND_EXCEPTION:
	linkException (current, out, null, allNested);
	break;
	case ClassInfo.KIND_CLASS:
	linkClass (current, out, null, allNested);
	break;
	}
	}
	// Nested types are linked with their own siblings as allNested, so a nested type can extend or
	// implement a sibling by simple name. Only one level is visited: types nested inside a nested
	// type are not linked by this loop.
	allNested = current.getInnerClasses();
	if (allNested != null)
	{
	ClassInfo currentNested = null;
	for (int jj = 0; jj < allNested.length; jj++)
	{
	currentNested = allNested[jj];
	if (currentNested.hasSupertypes())
	{
	switch (currentNested.getKind())
	{
	case ClassInfo.KIND_INTERFACE:
	linkInterfaces (
		currentNested, out, current.getSuperclass(), allNested);
	break;
	case ClassInfo.KIND_EXCEPTION:
	linkException (
		currentNested, out, current.getSuperclass(), allNested);
	break;
	case ClassInfo.KIND_CLASS:
	linkClass (
		currentNested, out, current.getSuperclass(), allNested);
	break;
	}
	}
	}
	}
	}
	if (out != null)
	out.reportLinkDone();
	}


	/**
	 * Tries class, then interface, then exception, and returns the first hit. A name held in more
	 * than one category therefore resolves as a class first.
	 */
	ClassInfo findClass (
	String qualifiedName,
	CompilationUnit sourceFile,
	CodeEmitter err)
	{
	ClassInfo current = findClassIn (
		ClassInfo.KIND_CLASS, qualifiedName, sourceFile, err);
	if (current == null)
	{
	current = findClassIn (
		ClassInfo.KIND_INTERFACE, qualifiedName, sourceFile, err);
	}
	if (current == null)
	{
	current = findClassIn (
		ClassInfo.KIND_EXCEPTION, qualifiedName, sourceFile, err);
	}
	return current;
	}


	/**
	 * Each stage returns at its first hit, and a miss falls through to the next. err or out only
	 * receives warnings; when it is null, warnings go to standard output.
	 */
	ClassInfo findClassIn (
	int kind,
	String name,
	CompilationUnit sourceFile,
	CodeEmitter out)
	{
	String packageName = null;
	ClassInfo result = null;
	// Splits at the last dot: "java.util.Map" gives package "java.util" and name "Map". If no
	// package holds it, the prefix may instead be an outer type, handled next.
	int ndx1 = name.lastIndexOf ('.');
	if (ndx1 >= 0)
	{
	packageName = name.substring (0, ndx1);
	name = name.substring (ndx1 + 1);
	result = findInPackage (packageName, name, kind);
	if (result != null)
	return result;
	}
	// Only a single-segment prefix is tried as an outer type. Example: "Map.Entry" gives prefix
	// "Map", looked up in the source file's package as class, then interface, then by a recursive
	// findClassIn on "Map" that runs the full import search. The recursive name has no dot, so it
	// cannot re-enter this branch.
	if (ndx1 >= 0 && packageName.lastIndexOf ('.') < 0 && sourceFile != null)
	{
	result = findInPackage (
		sourceFile.getPackageName(), packageName, ClassInfo.KIND_CLASS);
	if (result == null)
	{
	result = findInPackage (
		sourceFile.getPackageName(), packageName, ClassInfo.KIND_INTERFACE);
	if (result == null)
	{
	result = findClassIn (
		ClassInfo.KIND_CLASS, packageName, sourceFile, out);
	if (result == null)
	result = findClassIn (
		ClassInfo.KIND_INTERFACE, packageName, sourceFile, out);
	}
	}
	// When the outer type is missing, a warning is reported. When it is found but holds no inner
	// type with that simple name, nothing is reported. In both cases the search continues below
	// with the simple name alone.
	if (result == null)
	{
	if (out == null)
	System.out.println (
		new StringBuffer ("Failed to access possible inner type: ")
		.append (name).append (" in ").append (packageName).toString());
	else
	out.reportWarning (
		new StringBuffer ("Failed to access possible inner type: ")
		.append (name).append (" in ").append (packageName).toString());
	}
	else
	{
	ClassInfo[] allNested = result.getInnerClasses();
	if (allNested != null)
	{
	for (int i = 0; i < allNested.length; i++)
	{
	ClassInfo currentNested = allNested[i];
	if (currentNested.getSimpleName().equals (name))
	return allNested[i];
	}
	}
	}
	}
	// Without a source file there is no package or import context, so every package is searched
	// for the simple name.
	if (sourceFile == null)
		return findAnywhere (kind, name);
	String currentPackage = sourceFile.getPackageName();
	// The file's own package takes precedence over any import.
	if (currentPackage != null)
	{
	result = findInPackage (currentPackage, name, kind);
	if (result != null)
	return result;
	}
	Vector singleTypeImports = sourceFile.getExtraImports();
	if (singleTypeImports != null)
	{
	int n = singleTypeImports.size();
	String importPath = null;
	String packageName1 = null;
	for (int i = 0; i < n; i++)
	{
	importPath = (String) singleTypeImports.elementAt (i);
	if (importPath == null)
	continue;
	// A single-type import counts only when its text is the simple name or ends with a dot and
	// the simple name. The package is then everything before its last dot.
	if (importPath.endsWith ("." + name) || importPath.equals (name))
	{
	ndx1 = importPath.lastIndexOf ('.');
	if (ndx1 >= 0)
	packageName1 = importPath.substring (0, ndx1);
	else
	packageName1 = "default"; // For files with no package
	result = findInPackage (packageName1, name, kind);
	if (result != null)
	return result;
	}
	}
	}
	// Each entry is used as a package key as it stands, in list order.
	Vector importedPackages = sourceFile.getImports();
	if (importedPackages != null)
	{
	int n = importedPackages.size();
	String packageName1 = null;
	for (int i = 0; i < n; i++)
	{
	packageName1 = (String) importedPackages.elementAt (i);
	if (packageName1 == null)
	continue;
	result = findInPackage (packageName1, name, kind);
	if (result != null)
	return result;
	}
	}
	// When several packages hold the same simple name, the winner depends on the table's
	// enumeration order.
	return findAnywhere (kind, name);
	}


	/**
	 * A null or unknown package gives null; otherwise the cache's findEntry decides, with the kind
	 * passed as a hint.
	 */
	ClassInfo findInPackage (String packageName, String name, int hint)
	{
	if (packageName == null)
	return null;
	ResourceCache cache = (ResourceCache) packages.get (packageName);
	if (cache == null)
	{
	return null;
	}
	else
	{
	return cache.findEntry (name, hint);
	}
	}


	/**
	 * Takes (hint, name), the reverse of findInPackage's argument order, and uses the cache's
	 * findCachedEntry. Returns the first non-null entry across caches.
	 */
	ClassInfo findAnywhere (int hint, String name)
	{
	Enumeration e = packages.elements();
	if (e == null)
	return null;
	ClassInfo entry = null;
	ResourceCache cache = null;
	while (e.hasMoreElements())
	{
	cache = (ResourceCache) e.nextElement();
	if (cache == null)
	continue;
	entry = cache.findCachedEntry (hint, name);
	if (entry == null)
	continue;
	else
	return entry;
	}
	return null;
	}


	/**
	 * Interface names are walked from last to first. Each resolved base interface records
	 * mainClass through addSubInterface, where linkClass uses addImplementor.
	 */
	void linkInterfaces (
	ClassInfo mainClass,
	CodeEmitter out,
	ClassInfo from,
	ClassInfo[] allNested)
	{
		String[] names = mainClass.getInterfaceNames();
		if (names == null)
			return;
		ClassInfo ci = null;
		for (int j = names.length - 1; j >= 0; j--)
		{
			// Each name is resolved in the context of the type's own compilation unit from
			// getHeader; only when that fails are the siblings matched by simple name.
			ci = findClassIn (
				ClassInfo.KIND_INTERFACE, names[j], mainClass.getHeader(), out);
			if (ci == null && allNested != null)
			{
				ClassInfo current = null;
				for (int jj = 0; jj < allNested.length; jj++)
				{
					current = allNested[jj];
					if (current.getSimpleName().equals (names[j]))
					{
						ci = allNested[jj];
						break;
					}
				}
			}
			// An unresolved name only produces a warning; the remaining names are still linked.
			if (ci != null)
			{
				ci.addSubInterface (mainClass);
			}
			else
			{
				if (out == null)
					System.out.println (
						new StringBuffer ("Failed to locate base interface ")
						.append (names[j]).append (" for ")
						.append (mainClass.getQualifiedName()).toString());
				else
					out.reportWarning (
						new StringBuffer ("Failed to locate base interface ")
						.append (names[j]).append (" for ")
						.append (mainClass.getQualifiedName()).toString());
			}
		}
	}


	/**
	 * The superclass is resolved by class, then exception, then sibling simple name, then the
	 * inner types of from, then any nested type declared in the type's own package. A hit links
	 * both ways: the superclass gains an extender and mainClass records its superclass.
	 */
	void linkClass (
	ClassInfo mainClass,
	CodeEmitter out,
	ClassInfo from,
	ClassInfo[] allNested)
	{
		String name = mainClass.getSuperName();
		ClassInfo ref = null;
		if (name != null)
		{
			ref = findClassIn (
				ClassInfo.KIND_CLASS, name, mainClass.getHeader(), out);
			if (ref == null)
				ref = findClassIn (
					ClassInfo.KIND_EXCEPTION, name, mainClass.getHeader(), out);
			if (ref == null && allNested != null)
			{
				ClassInfo currentNested = null;
				for (int j = 0; j < allNested.length; j++)
				{
					currentNested = allNested[j];
					if (currentNested.getSimpleName().equals (name))
					{
						ref = allNested[j];
						break;
					}
				}
			}
			if (ref == null && from != null)
			{
				ClassInfo[] others = from.getInnerClasses();
				if (others != null)
				{
					ClassInfo currentNested = null;
					for (int j = 0; j < others.length; j++)
					{
						currentNested = others[j];
						if (currentNested.getSimpleName().equals (name))
						{
							ref = others[j];
							break;
						}
					}
				}
			}
			// Last resort: a nested type of any top-level entry in this package whose simple name
			// matches, searching classes, then interfaces, then exceptions.
			if (ref == null)
			{
				ref = findDeclaredNested (mainClass.getPackageName(), name);
			}
			if (ref != null)
			{
				ref.addExtender (mainClass);
				mainClass.setSuperclass (ref);
			}
			else
			{
				if (out == null)
					System.out.println (
						new StringBuffer
						("Failed to locate a super class ").append (name)
						.append (" for ").append (mainClass.getQualifiedName())
						.toString());
				else
					out.reportWarning (
						new StringBuffer
						("Failed to locate a super class ").append (name)
						.append (" for ").append (mainClass.getQualifiedName())
						.toString());
			}
		}
		// Interfaces are linked even when there is no super name or it was not resolved. Each
		// resolved interface gains mainClass as an implementor.
		String[] names = mainClass.getInterfaceNames();
		if (names == null)
			return;
		ClassInfo ci = null;
		for (int j = names.length - 1; j >= 0; j--)
		{
			ci = findClassIn (
				ClassInfo.KIND_INTERFACE, names[j], mainClass.getHeader(), out);
			if (ci == null && allNested != null)
			{
				ClassInfo current = null;
				for (int jj = 0; jj < allNested.length; jj++)
				{
					current = allNested[jj];
					if (current.getSimpleName().equals (names[j]))
					{
						ci = allNested[jj];
						break;
					}
				}
			}
			if (ci != null)
			{
				ci.addImplementor (mainClass);
			}
			else
			{
				if (out == null)
					System.out.println (
						new StringBuffer ("Failed to locate base interface ")
						.append (names[j]).append (" for ")
						.append (mainClass.getQualifiedName()).toString());
				else
					out.reportWarning (
						new StringBuffer ("Failed to locate base interface ")
						.append (names[j]).append (" for ")
						.append (mainClass.getQualifiedName()).toString());
			}
		}
	}


	/**
	 * Follows linkClass, except that exception is tried before class and there is no package-wide
	 * nested-type fallback.
	 */
	void linkException (
	ClassInfo mainClass,
	CodeEmitter out,
	ClassInfo from,
	ClassInfo[] allNested)
	{
		String name = mainClass.getSuperName();
		ClassInfo ref = null;
		if (name != null)
		{
			ref = findClassIn (
				ClassInfo.KIND_EXCEPTION, name, mainClass.getHeader(), out);
			if (ref == null)
				ref = findClassIn (
					ClassInfo.KIND_CLASS, name, mainClass.getHeader(), out);
			if (ref == null && allNested != null)
			{
				ClassInfo currentNested = null;
				for (int j = 0; j < allNested.length; j++)
				{
					currentNested = allNested[j];
					if (currentNested.getSimpleName().equals (name))
					{
						ref = allNested[j];
						break;
					}
				}
			}
			if (ref == null && from != null)
			{
				ClassInfo[] others = from.getInnerClasses();
				if (others != null)
				{
					ClassInfo currentNested = null;
					for (int j = 0; j < others.length; j++)
					{
						currentNested = others[j];
						if (currentNested.getSimpleName().equals (name))
						{
							ref = others[j];
							break;
						}
					}
				}
			}
			if (ref != null)
			{
				ref.addExtender (mainClass);
				mainClass.setSuperclass (ref);
			}
			else
			{
				if (out == null)
					System.out.println (
						new StringBuffer
						("Failed to locate a super class ").append (name)
						.append (" for ").append (mainClass.getQualifiedName())
						.toString());
				else
					out.reportWarning (
						new StringBuffer
						("Failed to locate a super class ").append (name)
						.append (" for ").append (mainClass.getQualifiedName())
						.toString());
			}
		}
		String[] names = mainClass.getInterfaceNames();
		if (names == null)
			return;
		ClassInfo ci = null;
		for (int j = names.length - 1; j >= 0; j--)
		{
			ci = findClassIn (
				ClassInfo.KIND_INTERFACE, names[j], mainClass.getHeader(), out);
			if (ci == null && allNested != null)
			{
				ClassInfo current = null;
				for (int jj = 0; jj < allNested.length; jj++)
				{
					current = allNested[jj];
					if (current.getSimpleName().equals (names[j]))
					{
						ci = allNested[jj];
						break;
					}
				}
			}
			if (ci != null)
			{
				ci.addImplementor (mainClass);
			}
			else
			{
				if (out == null)
					System.out.println (
						new StringBuffer ("Failed to locate base interface ")
						.append (names[j]).append (" for ")
						.append (mainClass.getQualifiedName()).toString());
				else
					out.reportWarning (
						new StringBuffer ("Failed to locate base interface ")
						.append (names[j]).append (" for ")
						.append (mainClass.getQualifiedName()).toString());
			}
		}
	}


	/**
	 * A null or unknown package gives null; otherwise the first nested-type match by simple name
	 * is returned.
	 */
	private ClassInfo findDeclaredNested (
	String packageName,
	String name)
	{
	if (packageName == null)
	return null;
	ClassInfo ref = null;
	ResourceCache cache = (ResourceCache) packages.get (packageName);
	if (cache == null)
	return null;
	ref = findNestedIn (cache.getMainEntries(), name);
	if (ref != null)
	return ref;
	ref = findNestedIn (cache.getInterfaceEntries(), name);
	if (ref != null)
	return ref;
	ref = findNestedIn (cache.getExceptionEntries(), name);
	if (ref != null)
	return ref;
	return null;
	}


	/**
	 * Scans one level of inner types of each entry and uses up the enumeration. Null entries are
	 * skipped.
	 */
	private ClassInfo findNestedIn (
	Enumeration e,
	String name)
	{
	if (e == null)
	return null;
	ClassInfo current = null;
	ClassInfo[] nested = null;
	ClassInfo currentNested = null;
	String currentName = null;
	while (e.hasMoreElements())
	{
	current = (ClassInfo) e.nextElement();
	if (current == null)
	continue;
	currentName = current.getSimpleName();
	nested = current.getInnerClasses();
	if (nested != null)
	{
	for (int i = 0; i < nested.length; i++)
	{
	currentNested = nested[i];
	if (currentNested.getSimpleName().equals (name))
	return nested[i];
	}
	}
	}
	return null;
	}


	/**
	 * The count comes from FileUtil.collectFiles under the directory rootDir/packageName.
	 */
	int countFiles (String packageName)
	{
	File dir = new File (rootDir.getAbsolutePath(), packageName);
	Vector v = new Vector();
	FileUtil.collectFiles (dir, v);
	return v.size();
	}


	/**
	 * Supplies one table cell. An unknown row gives the string "Empty", and a column outside 0 to
	 * 3 gives null. Column 1 shows the file size for entries read from class files and getSize
	 * otherwise; column 2 wraps the timestamp in a Date.
	 */
	Object getAttribute (
	String where,
	int ndx,
	int column)
	{
	ClassInfo currentEntry = getInfoAt (where, ndx);
	if (currentEntry == null)
	return "Empty";
	Object result = null;

	switch (column)
	{
	case 0:
	result = currentEntry.getFullName();
	break;
	case 1:
	if (currentEntry.isFromClass())
	result = Long.toString (currentEntry.getFileSize());
	else
	result = Integer.toString (currentEntry.getSize());
	break;
	case 2:
	long ts = currentEntry.getTimestamp();
	result = new Date (ts);
	break;
	case 3:
	result = new Boolean (currentEntry.isInterface());
	break;
	}
	return result;
	}


	/**
	 * Rows are ordered interfaces, then classes, then exceptions. Example with 2 interfaces, 3
	 * classes and 1 exception: rows 0-1 are interface entries 0-1, rows 2-4 are class entries 0-2,
	 * and row 5 is exception entry 5-5=0. The index is not range-checked here; bounds are left to
	 * the cache getters.
	 */
	ClassInfo getInfoAt (
	String where,
	int ndx)
	{
	ResourceCache cache = (ResourceCache) packages.get (where);
	if (cache == null)
	return null;
	ClassInfo result = null;
	int iNumberFiles = cache.interfaceNameCount();
	int cNumberFiles = cache.classNameCount();
	int eNumberFiles = cache.exceptionNameCount();
	int ndx1 = ndx - (iNumberFiles + cNumberFiles);
	if (ndx < iNumberFiles)
	result = cache.getInterfaceEntry (ndx);
	else
	if (ndx < (iNumberFiles + cNumberFiles))
	result = cache.getClassEntry (ndx - iNumberFiles);
	else
	result = cache.getExceptionEntry (ndx1);
	return result;
	}


	/**
	 * A null or unknown package gives null.
	 */
	String[] getNamesOf (
	String where,
	int type)
	{
	if (where == null)
	return null;
	ResourceCache cache = (ResourceCache) packages.get (where);
	if (cache == null)
	return null;
	return cache.getNames (type);
	}


	/**
	 * Like findInPackage, but goes through findCachedEntry with the type first.
	 */
	ClassInfo findFrom (
	String packageName,
	String name,
	int type)
	{
	if (packageName == null)
	return null;
	ResourceCache cache = (ResourceCache) packages.get (packageName);
	if (cache == null)
	return null;
	return cache.findCachedEntry (type, name);
	}


	/**
	 * Builds the list from the root down to start; each ancestor found is inserted at the front.
	 * Example: C extends B extends A gives [C], then [B, C], then [A, B, C], then [Object, A, B,
	 * C].
	 */
	Vector getHierarchy (ClassInfo start)
	{
	if (start == null)
	return null;
	Vector v = new Vector();
	v.addElement (start);
	int type;
	ClassInfo current = start;
	ClassInfo other = null;
	while (true)
	{
	type = current.getKind();
	switch (type)
	{
	case ClassInfo.KIND_INTERFACE:
	collectSubInterfaces (current, v);
	break;
	case ClassInfo.KIND_EXCEPTION:
	case ClassInfo.KIND_CLASS:
	other = current.getSuperclass();
	// When no superclass link was recorded, the super name is looked up only in the current type's
	// parent package, by the current kind.
	if (other == null)
	{
	String parentName = current.getSuperName();
	if (parentName != null)
	{
	String currentPackage = current.getParentPackage();
	if (type == ClassInfo.KIND_INTERFACE)
	other = findInPackage (
	currentPackage, parentName, type);
	else
	if (type == ClassInfo.KIND_CLASS)
	other = findInPackage (
	currentPackage, parentName, ClassInfo.KIND_CLASS);
	else
	other = findInPackage (
	currentPackage, parentName, ClassInfo.KIND_EXCEPTION);
	}
	}
	break;
	}
	if (other == null)
	break;
	v.insertElementAt (other, 0);
	current = other;
	}
	// Object is not added twice when the chain already ends in it. An interface start also gets
	// Object prepended, ahead of its collected sub-interfaces.
	String currentName = current.getQualifiedName();
	if (currentName != null && currentName.equals ("java.lang.Object"))
	return v;
	// After a failed lookup objectType stays null, so the next call tries again.
	if (objectType == null)
	{
	objectType = findInPackage ("java.lang", "Object", ClassInfo.KIND_CLASS);
	}
	if (objectType != null)
	v.insertElementAt (objectType, 0);
	else
	System.out.println ("Failed to locate java.lang.Object jor.");
	return v;
	}


	/**
	 * packageNames and simpleNames are parallel lists of the sub-interfaces, read by the same
	 * index. Found types are prepended to result, then each is expanded in turn, so
	 * deeper levels land further to the front.
	 */
	private void collectSubInterfaces (
	ClassInfo start,
	Vector result)
	{
	Vector packageNames = start.getSubInterfacePackages();
	Vector simpleNames = start.getSubInterfaceNames();
	// A missing or empty list on either side stops the walk. The loop runs over simpleNames, so
	// packageNames must be at least as long.
	if (simpleNames == null || packageNames == null || simpleNames.size() < 1 ||
	packageNames.size() < 1)
	return;
	String packageName = null;
	String simpleName = null;
	Vector subInterfaces = new Vector();
	ClassInfo current = null;
	for (int i = 0; i < simpleNames.size(); i++)
	{
	packageName = (String) packageNames.elementAt (i);
	simpleName = (String) simpleNames.elementAt (i);
	// Names that do not resolve are skipped without a warning.
	current = findInPackage (packageName, simpleName, ClassInfo.KIND_INTERFACE);
	if (current != null)
	{
	result.insertElementAt (current, 0);
	subInterfaces.addElement (current);
	}
	}
	for (int i = 0; i < subInterfaces.size(); i++)
	{
	start = (ClassInfo) subInterfaces.elementAt (i);
	collectSubInterfaces (start, result);
	}
	}


	/**
	 * Splits at the first '$': "Outer$Inner" gives outer "Outer" and nested "Inner". For "A$B$C"
	 * the nested part "B$C" is compared with simple names, so only one level is resolved. The
	 * outer type is found with a null emitter, so any findClassIn warnings go to standard output.
	 */
	ClassInfo findNestedByDollar (String name, CompilationUnit unit)
	{
	int ndx2 = name.indexOf ('$');
	if (ndx2 < 0)
	return null;
	String outerName = name.substring (0, ndx2);
	String nested = name.substring (ndx2 + 1, name.length());
	ClassInfo outer = findClass (outerName, unit, null);
	if (outer == null)
	{
	System.out.println (
		new StringBuffer ("Failed to lookup: ").append (outerName).toString());
	return null;
	}
	ClassInfo[] inner = outer.getInnerClasses();
	if (inner == null)
	{
	System.out.println (
		new StringBuffer ("Failed to lookup: ").append (name).toString());
	return null;
	}
	ClassInfo current = null;
	String currentName = null;
	for (int i = 0; i < inner.length; i++)
	{
	current = inner[i];
	currentName = current.getSimpleName();
	if (currentName != null && currentName.equals (nested))
	return inner[i];
	}
	return null;
	}


	/**
	 * A '$' after the first character routes to the nested lookup; any other name goes through
	 * findClassIn as an interface.
	 */
	ClassInfo resolveInterface (ClassInfo entry, String name)
	{
	if (name.indexOf ('$') > 0)
	{
	return findNestedByDollar (name, entry.getHeader());
	}
	else
	{
	return findClassIn (
		ClassInfo.KIND_INTERFACE, name, entry.getHeader(), null);
	}
	}


	/**
	 * Nested names go through the '$' split; other names are tried as a class, then as an
	 * exception.
	 */
	ClassInfo resolveClassRef (ClassInfo entry, String name)
	{
	if (name.indexOf ('$') > 0)
	{
	return findNestedByDollar (name, entry.getHeader());
	}
	else
	{
	ClassInfo result = findClassIn (
		ClassInfo.KIND_CLASS, name, entry.getHeader(), null);
	if (result == null)
	{
	result = findClassIn (
		ClassInfo.KIND_EXCEPTION, name, entry.getHeader(), null);
	}
	return result;
	}
	}


	ClassInfo resolveExtender (ClassInfo entry, String name)
	{
	if (name.indexOf ('$') > 0)
	{
	return findNestedByDollar (name, entry.getHeader());
	}
	else
	{
	ClassInfo result = null;
	// The extenders of an interface resolve as interfaces only. Other entries try class and then
	// exception.
	if (entry.isInterface())
	{
	result = findClassIn (
		ClassInfo.KIND_INTERFACE, name, entry.getHeader(), null);
	}
	else
	{
	if (result == null)
	result = findClassIn (
		ClassInfo.KIND_CLASS, name, entry.getHeader(), null);
	if (result == null)
	result = findClassIn (
		ClassInfo.KIND_EXCEPTION, name, entry.getHeader(), null);
	}
	return result;
	}
	}


	/**
	 * Qualifies each class name with its package key: key "java.util" and "Vector" give
	 * "java.util.Vector". Output follows key enumeration order, not sorted. The interface and
	 * exception variants below differ only in which cache list they read.
	 */
	public Vector getAllClassNames()
	{
	Enumeration e = packages.keys();
	if (e == null)
	return null;
	Vector namePart = null;
	Vector result = new Vector();
	String currentKey = null;
	ResourceCache cache = null;
	while (e.hasMoreElements())
	{
	currentKey = (String) e.nextElement();
	cache = (ResourceCache) packages.get (currentKey);
	if (cache == null)
	continue;
	Vector f = cache.getClassNames();
	namePart = qualify (currentKey, f);
	if (namePart != null)
	FileUtil.appendAll (result, namePart);
	}
	return result;
	}


	public Vector getAllInterfaceNames()
	{
	Enumeration e = packages.keys();
	if (e == null)
	return null;
	Vector namePart = null;
	Vector result = new Vector();
	String currentKey = null;
	ResourceCache cache = null;
	while (e.hasMoreElements())
	{
	currentKey = (String) e.nextElement();
	cache = (ResourceCache) packages.get (currentKey);
	if (cache == null)
	continue;
	Vector f = cache.getInterfaceNames();
	namePart = qualify (currentKey, f);
	if (namePart != null)
	FileUtil.appendAll (result, namePart);
	}
	return result;
	}


	public Vector getAllExceptionNames()
	{
	Enumeration e = packages.keys();
	if (e == null)
	return null;
	Vector namePart = null;
	Vector result = new Vector();
	String currentKey = null;
	ResourceCache cache = null;
	while (e.hasMoreElements())
	{
	currentKey = (String) e.nextElement();
	cache = (ResourceCache) packages.get (currentKey);
	if (cache == null)
	continue;
	Vector f = cache.getExceptionNames();
	namePart = qualify (currentKey, f);
	if (namePart != null)
	FileUtil.appendAll (result, namePart);
	}
	return result;
	}


	/**
	 * Returns null for a null list, which callers skip. String.valueOf turns a null prefix into
	 * "null".
	 */
	private Vector qualify (String prefix, Vector names)
	{
	if (names == null)
	return null;
	int count = names.size();
	String current = null;
	Vector result = new Vector();
	for (int i = 0; i < count; i++)
	{
	current = (String) names.elementAt (i);
	result.addElement (
		new StringBuffer (String.valueOf (prefix))
		.append (".").append (current).toString());
	}
	return result;
	}


	/**
	 * Uses no import context and no outer-type fallback. A name without a dot is looked up in
	 * package key "default.package". Otherwise it splits at the last dot, so "a.b.C" looks for "C"
	 * in "a.b", and "a.Outer.Inner" looks in package "a.Outer". Each package is tried as class,
	 * then interface, then exception.
	 */
	public ClassInfo findClassByName (String name)
	{
	if (name == null)
	return null;
	int ndx1 = -1;
	String packageName = null;
	ClassInfo result = null;
	ndx1 = name.lastIndexOf ('.');
	if (ndx1 < 0)
	{
	packageName = "default.package";
	result = findInPackage (packageName, name, ClassInfo.KIND_CLASS);
	if (result == null)
	{
	result = findInPackage (
		packageName, name, ClassInfo.KIND_INTERFACE);
	}
	if (result == null)
	{
	result = findInPackage (
		packageName, name, ClassInfo.KIND_EXCEPTION);
	}
	return result;
	}
	else
	{
	packageName = name.substring (0, ndx1);
	name = name.substring (ndx1 + 1, name.length());
	result = findInPackage (packageName, name, ClassInfo.KIND_CLASS);
	if (result == null)
	{
	result = findInPackage (
		packageName, name, ClassInfo.KIND_INTERFACE);
	}
	if (result == null)
	{
	result = findInPackage (
		packageName, name, ClassInfo.KIND_EXCEPTION);
	}
	return result;
	}
	}


	/**
	 * Loads the whole cache before reading its entries, sets the progress range to the cache's
	 * entry count, and scans classes, then interfaces, then exceptions. A null or unknown package
	 * gives null.
	 */
	public Vector collectDependents (
	String packageName,
	ProgressListener listener)
	{
	ResourceCache cache = (ResourceCache) packages.get (packageName);
	if (cache == null)
	return null;
	cache.loadAll (listener);
	Enumeration classes = cache.getMainEntries();
	Enumeration interfaces = cache.getInterfaceEntries();
	Enumeration exceptions = cache.getExceptionEntries();
	int totalNumber = cache.entryCount();
	if (listener != null)
	listener.setProgressMax (totalNumber);
	Vector result = new Vector();
	collectDependentsFrom (packageName, classes, result, listener);
	collectDependentsFrom (packageName, interfaces, result, listener);
	collectDependentsFrom (packageName, exceptions, result, listener);
	if (listener != null)
	listener.reportCommandComplete();
	return result;
	}


	/**
	 * Keeps each entry that has at least one extender or implementor. The continue stops an entry
	 * with both from being added twice. Progress advances once per non-null entry.
	 */
	private void collectDependentsFrom (
	String packageName,
	Enumeration e,
	Vector result,
	ProgressListener listener)
	{
	Vector dep = null;
	Vector used = null;
	ClassInfo current = null;
	while (e.hasMoreElements())
	{
	current = (ClassInfo) e.nextElement();
	if (current == null)
	continue;
	if (listener != null)
	listener.advanceProgress (current.getSimpleName());
	dep = current.getExtenders();
	if (dep != null && dep.size() > 0)
	{
	result.addElement (current);
	continue;
	}
	used = current.getImplementors();
	if (used != null && used.size() > 0)
	{
	result.addElement (current);
	}
	}
	}


	/**
	 * Returns one TreeItem for every field of every entry in the chosen categories, in the order
	 * interfaces, classes, exceptions; no name matching happens here. Each category is loaded
	 * before it is read. A null or unknown package gives null, and all flags false give an empty
	 * vector.
	 */
	public Vector searchFields (
	String where,
	boolean inInterfaces,
	boolean inClasses,
	boolean inExceptions,
	ProgressListener listener)
	{
	if (where == null)
	return null;
	ResourceCache cache = (ResourceCache) packages.get (where);
	if (cache == null)
	return null;
	Vector result = new Vector();
	Enumeration e = null;
	if (inInterfaces)
	{
	cache.loadCategory (ClassInfo.KIND_INTERFACE, listener);
	e = cache.getInterfaceEntries();
	if (listener != null)
	listener.reportStatus ("Searching in interfaces...");
	addFieldMatches (e, result);
	}
	if (inClasses)
	{
	cache.loadCategory (ClassInfo.KIND_CLASS, listener);
	e = cache.getMainEntries();
	if (listener != null)
	listener.reportStatus ("Searching in classes...");
	addFieldMatches (e, result);
	}
	if (inExceptions)
	{
	cache.loadCategory (ClassInfo.KIND_EXCEPTION, listener);
	e = cache.getExceptionEntries();
	if (listener != null)
	listener.reportStatus ("Searching in exceptions...");
	addFieldMatches (e, result);
	}
	return result;
	}


	/**
	 * The same walk as searchFields, with one TreeItem per method instead.
	 */
	public Vector searchMethods (
	String where,
	boolean inInterfaces,
	boolean inClasses,
	boolean inExceptions,
	ProgressListener listener)
	{
	if (where == null)
	return null;
	ResourceCache cache = (ResourceCache) packages.get (where);
	if (cache == null)
	return null;
	Vector result = new Vector();
	Enumeration e = null;
	if (inInterfaces)
	{
	cache.loadCategory (ClassInfo.KIND_INTERFACE, listener);
	e = cache.getInterfaceEntries();
	if (listener != null)
	listener.reportStatus ("Searching in interfaces...");
	addMethodMatches (e, result);
	}
	if (inClasses)
	{
	cache.loadCategory (ClassInfo.KIND_CLASS, listener);
	e = cache.getMainEntries();
	if (listener != null)
	listener.reportStatus ("Searching in classes...");
	addMethodMatches (e, result);
	}
	if (inExceptions)
	{
	cache.loadCategory (ClassInfo.KIND_EXCEPTION, listener);
	e = cache.getExceptionEntries();
	if (listener != null)
	listener.reportStatus ("Searching in exceptions...");
	addMethodMatches (e, result);
	}
	return result;
	}


	/**
	 * Adds one TreeItem per method, tagged KIND_METHOD. addFieldMatches does the same for fields,
	 * tagged KIND_FIELD.
	 */
	private void addMethodMatches (
	Enumeration e,
	Vector target)
	{
	// A category with no entry enumeration adds nothing; entries without methods are skipped.
	if (e == null)
	return;
	MethodInfo[] methods = null;
	TreeItem entry = null;
	ClassInfo current = null;
	while (e.hasMoreElements())
	{
	current = (ClassInfo) e.nextElement();
	if (current == null)
	continue;
	methods = current.getMethods();
	if (methods == null)
	continue;
	for (int i = 0; i < methods.length; i++)
	{
	entry = new TreeItem (
		TreeItem.KIND_METHOD, current, methods[i]);
	target.addElement (entry);
	}
	}
	}


	private void addFieldMatches (
	Enumeration e,
	Vector target)
	{
	if (e == null)
	return;
	FieldInfo[] fields = null;
	TreeItem entry = null;
	ClassInfo current = null;
	while (e.hasMoreElements())
	{
	current = (ClassInfo) e.nextElement();
	if (current == null)
	continue;
	fields = current.getFields();
	if (fields == null)
	continue;
	for (int i = 0; i < fields.length; i++)
	{
	entry = new TreeItem (
		TreeItem.KIND_FIELD, current, fields[i]);
	target.addElement (entry);
	}
	}
	}
}
