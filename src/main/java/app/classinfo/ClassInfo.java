/*
 * Holds the description of one Java type, filled either by reflection from a loaded Class through
 * loadFromClass or piece by piece through setters for a parsed type. Relations to other types
 * (references, implementors, extenders) are kept as deduplicated qualified-name strings, and each
 * add marks the object modified. printSource renders the collected header, fields, constructors
 * and methods as Java-like text. accumulateStats adds this type's counts to a CodeStatistics, and
 * writeTo pushes every string it holds, recursing through inner classes and members, into a
 * StringTable. The superclass link and the modified flag are transient, so after serialization
 * only the names remain.
 */
package app.classinfo;

import app.util.FileUtil;
import app.util.StringTable;

import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

public final class ClassInfo implements java.io.Serializable
{
    /**
     * Fixed so that serialized instances stay readable across compatible changes to the class;
     * changing it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = -6125753160722845988L;
    public static final boolean ENABLED = true;

    /**
     * Values returned by getKind; getKindLetter uses the letters i, e and c for the same three
     * cases.
     */
    public static final int KIND_INTERFACE = 0;
    public static final int KIND_EXCEPTION = 1;
    public static final int KIND_CLASS = 2;

    /**
     * Transient, so a deserialized instance starts unmodified; setSuperclass and the add methods
     * set it, and only setModified clears it.
     */
    private transient boolean modified = false;

    /**
     * Line count that accumulateStats adds to linesCount; only setSize changes it.
     */
    private int size;
    /**
     * Holds the line number, set by the three-argument constructor and by setLineNumber.
     */
    private int level;
    private int modifiers;
    /**
     * Holds the file size passed to the constructors or to setFileSize, and accumulateStats adds
     * it to bytesCount.
     */
    private long uid;
    private long timestamp;

    private boolean	array = false;
    private boolean	interfaceFlag = false;
    private boolean	primitive = false;
    private boolean fromClass = false;
    /**
     * selected backs usesInitializerBlock and ignored backs usesStaticInitializerBlock;
     * loadFromClass sets neither.
     */
    private boolean selected = false;
    private boolean ignored = false;

    /**
     * After setLocation, sourceFile holds the source directory and fullName the file name; the
     * Class and String constructors put the type's name in fullName instead.
     */
    private String sourceFile;
    private String fullName;
    private String simpleName;
    private String outerName;
    /**
     * Holds the value given to setOuterKind, read back by getOuterKind.
     */
    private int sequence;
    private String	packageName;
    private String	superName;

    /**
     * Only setSuperclass sets this, from the superclass's package.
     */
    private String parentPackage;
    /**
     * loadFromClass leaves this null or makes it non-empty, but setInterfaceNames may store any
     * array, and hasSupertypes treats any non-null array as a supertype.
     */
    private String[] interfaceNames;
    /**
     * The three Vectors hold qualified-name Strings, not ClassInfo objects, with no duplicates,
     * and stay null until the first add.
     */
    private Vector classRefs;			//references
    private Vector usedTypes;			//implementors
    private Vector dependencies;		//extenders
    private CompilationUnit header;

    /**
     * Parallel: the same index in both Vectors describes one sub-interface, because
     * addSubInterface appends to each together.
     */
    private Vector nestedNames;			//packages of the sub-interfaces
    private Vector nestedSimpleNames;	//names of the sub-interfaces
    private String[] innerClassNames;
    
    /**
     * loadFromClass and addInnerClass fill innerClasses and innerClassNames together, so their
     * indices line up; setInnerClasses and setInnerClassNames each replace one array alone.
     */
    private ClassInfo[] innerClasses;
    private ConstructorSignature[] constructors;
    private FieldInfo[] fields;
    private MethodInfo[] methods;
    /**
     * Transient: after deserialization this is null, while superName and parentPackage keep their
     * values.
     */
    private transient ClassInfo superclass;


    public ClassInfo( )
    {

    }
    
    /**
     * A null Class leaves every field at its default; otherwise fullName becomes the binary name,
     * such as a.b.Outer$Inner, and loadFromClass itself does not touch fullName.
     */
    public ClassInfo( Class clazz, long fileSize, long ts )
    {
		if( clazz == null ) return;
		
		loadFromClass( clazz );
		fullName = clazz.getName();
		this.uid = fileSize;
		timestamp = ts;
		fromClass = true;
    }

    /**
     * Records only naming and file data; members, modifiers and supertypes stay unset until
     * setters fill them.
     */
    public ClassInfo( String fullClassName, long fileSize, long ts )
    {
		fullName = fullClassName;
		this.uid = fileSize;
		this.timestamp = ts;
		fromClass = false;
    }

    /**
     * For a type known by simple name, modifiers and source line; package, outer name and file
     * data stay unset.
     */
    public ClassInfo( String sn, int mods, int lineNumber )
    {
		simpleName = sn;
		modifiers = mods;
		level = lineNumber;
    }
	
	/**
	 * Appends to both Vectors without a duplicate check, creating them on first use, so the same
	 * sub-interface added twice appears twice.
	 */
	public void addSubInterface( ClassInfo ci )
	{
	    if( nestedNames == null )
		nestedNames = new Vector();
	    if( nestedSimpleNames == null )
		nestedSimpleNames = new Vector();

	    // Only the package and simple name are recorded; the sub-interface's ClassInfo itself is
	    // not kept here, and a null package is stored as "".
	    String pname = ci.packageName;
    	    if( pname == null ) pname = "";
	    nestedNames.addElement( pname );
	    nestedSimpleNames.addElement( ci.simpleName );
	}
	/**
	 * Both getters return the live Vectors, or null before any addSubInterface call.
	 */
	public Vector getSubInterfacePackages()
	{	
		return nestedNames; 
	}
	
	public Vector getSubInterfaceNames()
	{ 
		return nestedSimpleNames; 
	}
	
    public final boolean isModified(){ return modified; }
    public final void setModified( boolean b ){ modified = b; }

    /**
     * Also sets the supertype name from the superclass's simple name, so superName carries no
     * package.
     */
    public final void setSuperclass( ClassInfo p )
    {
		// p must be non-null. The link itself is transient, while the name and package copied from
		// it persist.
		superclass = p;
		superName = p.simpleName;
		parentPackage = p.packageName;
		
		modified = true;
    }

    public final String getParentPackage(){ return parentPackage; }
    public final ClassInfo getSuperclass(){ return superclass; }

    public final Vector getClassRefs(){ return classRefs; }

    /**
     * Stores ci's qualified name, so two ClassInfo objects with the same qualified name count as
     * one reference; the check is a linear scan with equals, and modified is set even when the
     * name was already present.
     */
    public final void addClassRef( ClassInfo ci )
    {
		if( classRefs == null )
			classRefs = new Vector();
	
		String name = ci.getQualifiedName();
		if( !( classRefs.indexOf( name ) >= 0 ))
		{
			classRefs.addElement( name );
		}
		modified = true;
    }

    public final void addExtender( ClassInfo ci )
    {
		if( dependencies == null )
			dependencies = new Vector();
		
		// Unlike addClassRef and addImplementor, the modified flag is set before the duplicate check;
		// either way it is set even when nothing is added.
		modified = true;
		String name = ci.getQualifiedName();
		if( !( dependencies.indexOf( name ) >= 0 ))
		{
			dependencies.addElement( name );
		}
	
    }

    /**
     * Same duplicate rule as addClassRef, applied to the implementor Vector.
     */
    public final void addImplementor( ClassInfo ci )
    {
		if( usedTypes == null )
			usedTypes = new Vector();
	
		String name = ci.getQualifiedName();
		if( !( usedTypes.indexOf( name ) >= 0 ))
		{
			usedTypes.addElement( name );
		}
	
		modified = true;
    }

    public final Vector getExtenders(){ return dependencies; }
    public final Vector getImplementors(){ return usedTypes; }

    public final int getModifiers(){ return modifiers; }
    public final boolean isInterface(){ return interfaceFlag; }
    public final boolean isArray(){ return array; }
    public final boolean isPrimitive(){ return primitive; }
    public final boolean isFromClass(){ return fromClass; }

    public final void setUsesInitializerBlock( boolean b ){ selected = b; }
    public final boolean usesInitializerBlock(){ return selected; }

    public final void setUsesStaticInitializerBlock( boolean b ){ ignored = b; }
    public final boolean usesStaticInitializerBlock(){ return ignored; }

    public final void setLineNumber( int lineNumber ){ level = lineNumber; }
    public final int getLineNumber(){ return level; }

    public final String getPackageName(){ return packageName; }
    public final void setPackageName( String p ){ packageName = p; }

    public final void setSize( int s ){ size = s; }
    public final int getSize(){ return size; }

    public final void setFileSize( long fileSize ){ uid = fileSize; }
    public final long getFileSize(){ return uid; }

    /**
     * Replaces fullName, which the constructors set to the type's name, with the file name.
     */
    public final void setLocation( String sourceDir, String fileName )
    {
		sourceFile = sourceDir;
		fullName = fileName;
    }
	
    public final String getSourceDir(){ return sourceFile; }
    public final String getFullName(){ return fullName; }

    public final long getTimestamp(){ return timestamp; }
    public final void setTimestamp( long ts ){ timestamp = ts; }

    public final void setSimpleName( String sn ){ simpleName = sn; }
    public final String getSimpleName(){ return simpleName; }

    /**
     * Builds package.Outer$Simple and leaves out each null part: package a.b, outer Outer and
     * simple name Inner give a.b.Outer$Inner, and with neither package nor outer name the result
     * is just Inner.
     */
    public final String getQualifiedName()
    {
		String n = simpleName;
		if( outerName != null )
		{
			n = outerName + "$" + simpleName;
		}
		if( packageName != null )
		{
			n = packageName + "." + n;
		}
		return n;
    }
	
    public final String toString(){ return getQualifiedName(); }

    public final void setSuperName( String n ){ superName = n; }
    public final String getSuperName(){ return superName; }

    public final void setOuterName( String n ){ outerName = n; }
    public final String getOuterName(){ return outerName; }

    public final void setOuterKind( int kind ){ sequence = kind; }
    public final int getOuterKind(){ return sequence; }

    public final String[] getInterfaceNames(){ return interfaceNames; }
    public final void setInterfaceNames( String[] names ){ interfaceNames =	names; }

    public final void setInnerClassNames( String[] names ){ innerClassNames = names; }

	
    public final void setInnerClasses( ClassInfo[] classes ){ innerClasses = classes; }
    public final ClassInfo[] getInnerClasses(){ return innerClasses; }

    public final void setModifiers( int m ){ modifiers = m; }
    public final int getAccessFlags(){ return modifiers; }

    public final void setInterface( boolean b ){ interfaceFlag = b; }
    public final void setArray( boolean b ){ array = b; }
    public final void setPrimitive( boolean b ){ primitive = b; }

    public final void setConstructors( ConstructorSignature[] c ){ constructors = c; }
	
    public final void setFields( FieldInfo[] f ){ fields = f; }
    public final void setMethods( MethodInfo[] m ){ methods = m; }

    public final ConstructorSignature[] getConstructors(){ return constructors; }
    public final MethodInfo[] getMethods(){ return methods; }
    public final FieldInfo[] getFields(){ return fields; }

    /**
     * Requires simpleName to be set. An interface gives i even when its name ends in Exception;
     * otherwise only the name suffix decides, so a class named MyException gives e whatever its
     * superclass.
     */
    public final String getKindLetter()
    {
		if( interfaceFlag ) return "i";
		if( simpleName.endsWith( "Exception" )) return "e"; 
		return "c";
    }
	
    /**
     * Same rule as getKindLetter, but returns the KIND_ constants instead of letters.
     */
    public final int getKind()
    {
		if( interfaceFlag ) return KIND_INTERFACE;
		if( simpleName.endsWith( "Exception" )){ return KIND_EXCEPTION; }
		return KIND_CLASS;
    }
	
    /**
     * True once either part is set, even when the interface array is empty; loadFromClass sets
     * superName for every class that has a superclass, so such a reflected class reports true.
     */
    public final boolean hasSupertypes()
    { 
		return (( interfaceNames != null ) || ( superName != null )); 
    }

    /**
     * Output order is package, imports, header line, fields, constructors, then methods; a null
     * packageName prints "package null;".
     */
    public final void printSource( PrintWriter w )
    {
		w.print( "package " + packageName );
		w.print( ";\n\n" );
		
		if( header != null )
		{
			header.writeImports( w );
		}
	
		// With modifiers PUBLIC|FINAL (17) the header reads public final class Foo; for a
		// reflected interface Modifier.toString already includes the word interface, which is why
		// class is printed only for non-interfaces.
		w.print( Modifier.toString( modifiers ) );
		w.print( " " );
		if( interfaceFlag == false ) w.print( "class " );
		w.print( simpleName );
		if( superName != null )
		{
			w.print( "\n\t\t extends " + superName + " " );
		}

		if( interfaceNames != null )
		{
			// Each name is printed with println, so it ends its own line and the comma starts the
			// next: names A and B print implements, then  A, and then ,  B on the following line.
			w.print( "\n\t\t implements " );
			for( int i = 0; i < interfaceNames.length; i++ )
			{
				if( i > 0 ) w.print( ", " );
				w.println( " " + interfaceNames[i] );
	}
		}

		w.print( "\n{\n" );

		// Members print in array order, each through its own printTo or printSource; a null array
		// prints nothing for that group.
		if( fields != null )
		{
			for( int i = 0; i < fields.length; i++ )
			{
				fields[i].printTo( w );
			}
		}

		if( constructors != null )
		{
			for( int i = 0; i < constructors.length; i++ )
			{
				constructors[i].printTo( w );
			}
		}

		if( methods != null )
		{
			for( int i = 0; i < methods.length; i++ )
			{
				methods[i].printSource( w );
			}
		}

		w.print( "\n}\n" );
    }

    /**
     * Overwrites the names, modifiers and flags from reflection, but sets each member array only
     * when the Class reports at least one such member, so an empty result leaves any earlier array
     * in place.
     */
    public final void loadFromClass( Class clazz )
    {
    	// packageName becomes everything before the last dot of the binary name, so
    	// a.b.Outer$Inner gives a.b; a name with no dot gives a null package.
    	simpleName = clazz.getName();
		int dot = simpleName.lastIndexOf( '.' );
		if( dot < 0 )
	    	packageName = null;
		else
	    	packageName = simpleName.substring( 0, dot );
	
		simpleName = FileUtil.getSimpleName( simpleName );
		int dollar = simpleName.indexOf( '$' );
		// For "Outer$Inner" this gives outerName "Outer" and simpleName "Inner"; a leading '$'
		// (dollar == 0) is not split.
		if( dollar > 0 )
		{
			outerName = simpleName.substring( 0, dollar );
			simpleName = simpleName.substring( ( dollar + 1 ), simpleName.length() );
		}
	
		modifiers = clazz.getModifiers();
		// Stores the superclass's binary name with its package, unlike setSuperclass, which stores
		// the simple name; interfaces, primitives and Object have no superclass, so superName
		// keeps its earlier value for them.
		Class sc = clazz.getSuperclass();
		if( sc != null )
		{
		    superName = sc.getName();
		}

		// When a declaring class exists, outerName is replaced with its name without the package.
		Class oc = clazz.getDeclaringClass();
		if( oc != null )
		{
		    outerName = FileUtil.getSimpleName( oc.getName() );
		}

		modifiers = clazz.getModifiers();
		interfaceFlag = clazz.isInterface();
		array = clazz.isArray();
		primitive = clazz.isPrimitive();

		Constructor[] ctors = null;

		// Each reflection step has its own try. An exception in one leaves that array as it was,
		// or partly filled with null in the slots not reached, and the later steps still run;
		// Errors are not caught.
		try
		{
	       	ctors = clazz.getDeclaredConstructors();
		    if(( ctors != null ) && ( ctors.length > 0 ))
			{
				constructors = new ConstructorSignature[ ctors.length ];
				for( int i = 0; i < ctors.length; i++ )
				{
				    constructors[i] = new ConstructorSignature( ctors[i] );
				}
			}
		}
		catch( Exception e ){ }

		Method[] meths = null;
		try
		{
		    meths = clazz.getDeclaredMethods();
		    if(( meths != null ) && ( meths.length > 0 ))
			{
				methods = new MethodInfo[ meths.length ];
				for( int i = 0; i < meths.length; i++ )
				{
			    	methods[i] = new MethodInfo( meths[i] );
				}
			}
		}
		catch( Exception e ){ }

		Field[] flds = null;
		try
		{
		    flds = clazz.getDeclaredFields();
		    if(( flds != null ) && ( flds.length > 0 ))
			{
		    	fields = new FieldInfo[ flds.length ];
				for( int i = 0; i < flds.length; i++ )
				{
				    fields[i] = new FieldInfo( flds[i] );
				}
			}
		}
		catch( Exception e ){ }

		Class[] intfcs = null;
		try
		{
		    intfcs = clazz.getInterfaces();
		    if(( intfcs != null ) && ( intfcs.length > 0 ))
			{
		    	interfaceNames = new String[ intfcs.length ];
				for( int i = 0; i < intfcs.length; i++ )
				{
				    interfaceNames[i] = intfcs[i].getName();
				}
			}
		}
		catch( Exception e ){ }

		Class[] iclasses = null;
		try
		{
		    iclasses = clazz.getDeclaredClasses();
		    if(( iclasses != null ) && ( iclasses.length > 0 ))
			{
				innerClassNames = new String[iclasses.length ];
				innerClasses = new ClassInfo[iclasses.length ];
				for( int i = 0; i < iclasses.length; i++ )
				{
				    innerClassNames[i] = iclasses[i].getName();
				    // Each nested class is reflected recursively through the Class constructor
				    // with file size and timestamp 0. innerClassNames here keeps full binary
				    // names, whereas addInnerClass appends only simple names.
				    innerClasses[i] = new ClassInfo( iclasses[i], 0, 0 );
		    	}
			}
		}
		catch( Exception e ){ }
    }


    /**
     * Adds this type's counts to stats, so calling it twice for the same type counts it twice;
     * simpleName must be set.
     */
    public void accumulateStats( CodeStatistics stats )
    {
		stats.linesCount += size;
		stats.bytesCount += uid;
		if( array == true ) stats.arrayTypeCount++;
		// This counts by name suffix alone, so an interface named FooException is counted here as
		// well as in interfaceCount.
		if( simpleName.endsWith( "Exception" ))
		{
		    stats.exceptionCount++;
		}

		if( interfaceFlag == false )
		{
	    	stats.classCount++;
			// A type counts as inner when it has any outer name other than java.lang.Object.
			if(( outerName != null ) && ( outerName.equals( "java.lang.Object" ) == false ))
		    	stats.innerClassCount++;
		}
		else
		{
		    stats.interfaceCount++;
			if(( outerName != null ) && ( outerName.equals( "java.lang.Object" ) == false ))
			    stats.innerInterfaceCount++;
		}

		if( methods != null )
		{
		    stats.methodCount += methods.length;
			// Each modifier bit is tested on its own, so a public static final method raises three
			// counters; the backward loop order does not change the totals.
			for( int i = ( methods.length - 1 ); i >= 0; i-- )
			{
				MethodInfo meth = methods[i];
		    	int mods = meth.getModifiers();
				// These three flags come only from MethodInfo setters, so methods built by
				// reflection leave them false.
				if( meth.usesLocalClass() == true )
					stats.localMethodCount++;
			
				if( meth.usesAnonymousClass() == true )
					stats.anonymousMethodCount++;

				if( meth.usesSynchBlock() == true )
					stats.synchMethodCount++;

				if(( mods & Modifier.PUBLIC ) != 0 ) stats.methodStats.publicCount++;
	            if(( mods & Modifier.PROTECTED ) != 0 ) stats.methodStats.protectedCount++;
            	if(( mods & Modifier.PRIVATE ) != 0 ) stats.methodStats.privateCount++;
	            if(( mods & Modifier.STATIC ) != 0 ) stats.methodStats.staticCount++;
	            if(( mods & Modifier.ABSTRACT ) != 0 ) stats.methodStats.abstractCount++;
	            if(( mods & Modifier.FINAL ) != 0 ) stats.methodStats.finalCount++;
                if(( mods & Modifier.NATIVE ) != 0 ) stats.methodStats.nativeCount++;
            	if(( mods & Modifier.SYNCHRONIZED ) != 0 ) stats.methodStats.synchronizedCount++;
			}
		}
	
		if( fields != null )
		{
			stats.fieldCount += fields.length;
			for( int i = ( fields.length - 1 ); i >= 0; i-- )
			{
				int mods = fields[i].getModifiers();
				if(( mods & Modifier.PUBLIC ) != 0 ) stats.fieldStats.publicCount++;
				if(( mods & Modifier.PROTECTED ) != 0 ) stats.fieldStats.protectedCount++;
				if(( mods & Modifier.PRIVATE ) != 0 ) stats.fieldStats.privateCount++;
				if(( mods & Modifier.STATIC ) != 0 ) stats.fieldStats.staticCount++;
				if(( mods & Modifier.FINAL ) != 0 ) stats.fieldStats.finalCount++;
				if(( mods & Modifier.TRANSIENT ) != 0 ) stats.fieldStats.transientCount++;
				if(( mods & Modifier.VOLATILE ) != 0 ) stats.fieldStats.volatileCount++;
			}
		}
	
		// Only four modifier bits are tallied for the type itself.
		if(( modifiers & Modifier.PUBLIC ) != 0 ) stats.typeStats.publicCount++;
		if(( modifiers & Modifier.STATIC ) != 0 ) stats.typeStats.staticCount++;
		if(( modifiers & Modifier.ABSTRACT ) != 0 ) stats.typeStats.abstractCount++;
		if(( modifiers & Modifier.FINAL ) != 0 ) stats.typeStats.finalCount++;
    }

	public void setHeader( CompilationUnit header )
	{
		this.header = header;
	}

	public CompilationUnit getHeader()
	{
		return header;
	}

	/**
	 * Adds this type's own strings first, then recurses into the inner classes, which add their
	 * whole subtrees, and only then into constructors, fields and methods. Null strings and arrays
	 * are passed on as they are, and StringTable decides how to handle them.
	 */
	public void writeTo( StringTable table )
	{
		table.addString( sourceFile );
		table.addString( fullName );
		table.addString( simpleName );
		table.addString( outerName );
		table.addString( packageName );
		table.addString( superName );
		table.addString( parentPackage );
		table.internAll( interfaceNames );
		table.internAll( classRefs );
		table.internAll( usedTypes );
		table.internAll( dependencies );
		
		if( innerClasses != null && innerClasses.length > 0 )
		{
			for( int i = 0; i < innerClasses.length; i++ )
			{
				innerClasses[i].writeTo( table );
			}
		}
		
		if( constructors != null && constructors.length > 0 )
		{
			for( int i = 0; i < constructors.length; i++ )
			{
				constructors[i].writeTo( table );
			}
		}
		
		if( fields != null && fields.length > 0 )
		{
			for( int i = 0; i < fields.length; i++ )
			{
				fields[i].writeTo( table );
			}
		}
		
		if( methods != null && methods.length > 0 )
		{
			for( int i = 0; i < methods.length; i++ )
			{
				methods[i].writeTo( table );
			}
		}
	}


	/**
	 * Grows both arrays by one through copying, so n additions copy about n²/2 elements in total.
	 * Only inner's simple name is recorded: names [A] plus an inner class B give [A, B].
	 */
	public void addInnerClass( ClassInfo inner )
	{
		String[] newICNames;
		if( innerClassNames == null )
		{
			newICNames = new String[1];
			newICNames[0] = inner.simpleName;
		}
		else
		{
			newICNames = new String[ innerClassNames.length + 1 ];
			System.arraycopy( innerClassNames, 0, newICNames, 0, innerClassNames.length );
			newICNames[ innerClassNames.length ] = inner.simpleName;
		}
		innerClassNames = newICNames;
		
		
		ClassInfo[] newICClassRefs;
		if( innerClasses == null )
		{
			newICClassRefs = new ClassInfo[1];
			newICClassRefs[0] = inner;
		}
		else
		{
			newICClassRefs = new ClassInfo[ innerClasses.length + 1 ];
			System.arraycopy( innerClasses, 0, newICClassRefs, 0, innerClasses.length );
			newICClassRefs[ innerClasses.length ] = inner;
		}
		innerClasses = newICClassRefs;
	}
	
}
