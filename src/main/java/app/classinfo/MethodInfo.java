/*
 * Describes one method as plain strings and flags, built either from a reflected Method or from
 * parsed values through the seven-argument constructor and setters. printSource and toString
 * render a declaration-like line with generated parameter names arg_1, arg_2 and so on. writeTo
 * feeds every string the method holds to a StringTable.
 */
package app.classinfo;

import app.util.StringTable;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class MethodInfo implements java.io.Serializable
{
    private static final long serialVersionUID = 4092844253187705623L;
    private int modifiers;
    /**
     * -1 means no line has been assigned; only the seven-argument constructor or setLineNumber
     * changes it.
     */
    private int index = -1;
    private String methodName;
    private String returnType;
    private String[]		parameterTypes;
    private String[]		exceptionTypes;
    /**
     * bridge backs usesLocalClass, varargs backs usesAnonymousClass and synthetic backs
     * usesSynchBlock; ClassInfo.accumulateStats counts these flags.
     */
    private boolean bridge = false;
    private boolean varargs = false;
    private boolean synthetic = false;
    /**
     * Holds the declaring type's binary name when built from a Method.
     */
    protected String declaringClass;


	/**
	 * Adds the name, return type and declaring class, then each exception type, then each
	 * parameter type, in that order; a null array adds nothing.
	 */
	public void writeTo( StringTable table )
	{
		table.addString( methodName );
		table.addString( returnType );
		table.addString( declaringClass );
		
		if( exceptionTypes != null )
		{
			for( int i = 0; i < exceptionTypes.length; i++ )
			{
				table.addString( exceptionTypes[i] );
			}
		}
		
		if( parameterTypes != null )
		{
			for( int i = 0; i < parameterTypes.length; i++ )
			{
				table.addString( parameterTypes[i] );
			}
		}
	}

    public MethodInfo()
    {

    }

    /**
     * Stores the arrays as given, without copying, so later changes to them show through.
     */
    public MethodInfo(  int mods, int lineNumber, String name, String declaring, String ret, String[] pt,
						String[] et )
    {
		modifiers = mods;
		index = lineNumber;
		methodName = name;
		declaringClass = declaring;
		returnType = ret;
		parameterTypes = pt;
		exceptionTypes = et;
    }

    /**
     * A null Method leaves every field at its default. The local class, anonymous class and
     * synchronized block flags stay false here, since only their setters change them.
     */
    public MethodInfo( Method m )
    {
		if( m == null ) return;

		methodName = m.getName();
		modifiers = m.getModifiers();
		Class dc = m.getDeclaringClass();
		if( dc != null )
			declaringClass = dc.getName();
	
		Class rt = m.getReturnType();
		if( rt != null )
		{
			returnType = rt.getName();
		}

		Class[] classes;
		// Class.getName gives binary names, so a String[] parameter is stored as
		// [Ljava.lang.String; and an int parameter as int. The backward loop still keeps
		// declaration order, and with no parameters the array stays null rather than empty.
		classes = m.getParameterTypes();
	
		if(( classes != null ) && ( classes.length > 0 ))
		{
		    parameterTypes = new String[classes.length];	
	
			for( int i = ( classes.length - 1 ); i >= 0; i-- )
			{
				parameterTypes[i] = classes[i].getName();
			}	
		}

		classes = m.getExceptionTypes();
		if(( classes != null ) && ( classes.length > 0 ))
		{
		    exceptionTypes = new String[ classes.length];
			for( int i = ( classes.length - 1 ); i >=0; i-- )
	    		exceptionTypes[i] = classes[i].getName();
		}
    }

    public final void setName( String name ){ methodName = name; }
    public final String getName(){ return methodName; }
    public final int getModifiers(){ return modifiers; }
    public final void setModifiers( int m ){ modifiers = m; }
    public final String getDeclaringClass(){ return declaringClass; }
    public final void setDeclaringClass( String name ){ declaringClass = name; }
    public final int getLineNumber(){ return index; }
    public final void setLineNumber( int i ){ index = i; }
    public final String getReturnType(){ return returnType; }
    public final String[] getParameterTypes(){ return parameterTypes; }
    public final String[] getExceptionTypes(){ return exceptionTypes; }
    public final boolean usesAnonymousClass(){ return varargs; }
    public final boolean usesSynchBlock(){ return synthetic; }
    public final boolean usesLocalClass(){ return bridge; }
    public final void setUsesSynchBlock( boolean b ){ synthetic = b; }
    public final void setReturnType( String r ){ returnType = r; }
    public final void setParameterTypes( String[] t ){ parameterTypes = t; }
    public final void setExceptionTypes( String[] t ){ exceptionTypes = t; }
    public final void setUsesAnonymousClass( boolean b ){ varargs = b; }
    public final void setUsesLocalClass( boolean b ){ bridge = b; }

    /**
     * For public int f(int, String) this prints a tab, then public int f( int
     * arg_1,java.lang.String arg_2 ) ;, then a blank line. Exception types print in reverse array
     * order, so [A, B] gives throws B  , A.
     */
    public final void printSource( PrintWriter w )
    {
		w.print( "\t" + Modifier.toString( modifiers ) + " " +
				returnType + " " +
				methodName + "( " );

		if( parameterTypes != null )
		{
			for( int i = 0; i < parameterTypes.length; i++ )
			{
				if( i > 0 ) w.print( "," );
				w.print( parameterTypes[i] + " " );
				w.print( "arg_" + Integer.toString( i +1 ));
			}
		}

		w.print( " ) " );
	
		if( exceptionTypes != null )
		{
			w.print( " throws " );
			for( int i = ( exceptionTypes.length - 1 ); i >= 0; i-- )
			{
				if( i != ( exceptionTypes.length - 1 )) w.print( " , " );
				w.print( exceptionTypes[i] + " " );
			}
		}
		w.println( ";\n" );
	}
	
    /**
     * Same layout as printSource, but with no leading tab, with a comma and space between
     * parameters, and ending in a space and semicolon.
     */
    public final String toString()
    {
		StringBuffer buff = new StringBuffer( Modifier.toString( modifiers ));

		buff.append( " " + returnType + " " + methodName + "( " );

		if( parameterTypes != null )
		{
			for( int i = 0; i < parameterTypes.length; i++ )
			{
				if( i > 0 ) buff.append( ", " );
				buff.append( parameterTypes[i] + " " );
				buff.append( "arg_" + Integer.toString( i + 1 ));
			}
		}

		buff.append( " ) " );

		if( exceptionTypes != null )
		{
			buff.append( " throws " );
	
			for( int i = ( exceptionTypes.length - 1 ); i >= 0; i-- )
			{
				if( i != ( exceptionTypes.length - 1 )) buff.append( " , " );
				buff.append( exceptionTypes[i] + " " );
			}
		}
		
		buff.append( " ;" );

		return buff.toString();
    }
}
