/*
 * Holds one constructor's modifiers, name, declaring class, parameter type names and exception
 * names as plain strings, filled either from a reflected Constructor or from given values.
 * toString and printTo render them as a Java-like declaration, and writeTo adds the name and type
 * names to a StringTable. The declaring class is transient, so it is null after deserialization.
 */
package app.classinfo;

import app.util.StringTable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

public final class ConstructorSignature implements Serializable{

    private static final long serialVersionUID = -2545775649507034792L;
    private java.lang.String[] exceptions;
    private java.lang.String[] parameterTypes;
    private java.lang.String name;
    private int modifiers;
    /**
     * Not serialized, so a deserialized instance has a null declaring class until
     * setDeclaringClass is called.
     */
    private transient java.lang.String declaringClass;
    /**
     * Stays -1 unless the six-argument constructor or setLineNumber supplies one.
     */
    private int index = -1;

/**
 * Adds the name, then each exception, then each parameter type, in array order; a null array adds
 * nothing, and the declaring class is never added.
 */
public void writeTo(StringTable strings) {
	strings.addString(name);
	if (exceptions!=null){
	    for (int i=0;i<exceptions.length;i++){
		strings.addString(exceptions[i]);
	    }
	}
	
	if (parameterTypes!=null){
	    for (int i=0;i<parameterTypes.length;i++){
		strings.addString(parameterTypes[i]);
	    }
	}
    }

    public ConstructorSignature() {
    }

    public ConstructorSignature(int modifiers,
			       int index, 
			       String name, 
			       String declaringClass,
			       String[] parameterTypes, 
			       String[] exceptions){
        this.modifiers = modifiers;
        this.index = index;
        this.name = name;
        this.declaringClass = declaringClass;
        this.parameterTypes = parameterTypes;
        this.exceptions = exceptions;    
    }
 /**
  * A null constructor leaves every field at its default, with index still -1.
  */
 public ConstructorSignature(Constructor constructor){
	if (constructor==null)
	    return;
	this.modifiers = constructor.getModifiers();
        this.name = constructor.getName();

	Class declaringClassType = constructor.getDeclaringClass();
       	if ( declaringClassType != null)
	    this.declaringClass = declaringClassType.getName();
	
	Class[] exceptionTypes = constructor.getExceptionTypes();
	// A constructor with no exceptions keeps exceptions null rather than an empty array, so
	// toString and printTo then omit the throws clause.
	if ((exceptionTypes!=null) && (exceptionTypes.length>0)){
	    int exceptionCount = exceptionTypes.length;
	    this.exceptions = new String[exceptionCount];
	    // Filling from the end still puts each name at its source position, so order matches
	    // getExceptionTypes.
	    for (int i=exceptionCount-1;i>=0;i--){
	        this.exceptions[i] = exceptionTypes[i].getName();	
	    }
	}

	Class[]parameterTypes = constructor.getParameterTypes();
	// As with exceptions, zero parameters leave parameterTypes null, which both renderers treat as
	// an empty list.
	if ((parameterTypes!=null) && (parameterTypes.length>0)){
	    int parameterCount = parameterTypes.length;
	    this.parameterTypes = new String[parameterCount];
	    for (int i=parameterCount-1;i>=0;i--){
		this.parameterTypes[i]=parameterTypes[i].getName();
	    }
	}
    }

/**
 * @return Returns the exceptions.
 */
public final String[] getExceptions() {
        return exceptions;
}

/**
 * @param exceptions The exceptions to set.
 */
public final void setExceptions(String[] exceptions) {
        this.exceptions = exceptions;
}

/**
 * @return Returns the parameterTypes.
 */
public final String[] getParameterTypes() {
        return parameterTypes;
}

/**
 * @param parameterTypes The parameterTypes to set.
 */
public final void setParameterTypes(String[] parameterTypes) {
        this.parameterTypes = parameterTypes;
}

/**
 * @param name The name to set.
 */
public final void setName(String name) {
        this.name = name;
}

/**
 * @return Returns the name.
 */
public final String getName() {
        return name;
}

/**
 * @return Returns the modifiers.
 */
public final int getModifiers() {
        return modifiers;
}

/**
 * @param modifiers The modifiers to set.
 */
public final void setModifiers(int modifiers) {
        this.modifiers = modifiers;
}

/**
 * @return Returns the declaringClass.
 */
public final String getDeclaringClass() {
        return declaringClass;
}

/**
 * @param declaringClass The declaringClass to set.
 */
public final void setDeclaringClass(String declaringClass) {
        this.declaringClass = declaringClass;
}

/**
 * @return Returns the line number.
 */
public final int getLineNumber() {
        // Returns the index field, which setLineNumber and the six-argument constructor set.
        return index;
}
/**
 * @param index The line number to set.
 */
public final void setLineNumber(int index) {
        this.index = index;
}

    /**
     * With modifiers 0 the modifier text is empty, so the result starts with a space.
     */
    public final String toString(){
	StringBuffer buffer = 
	new StringBuffer( Modifier.toString(modifiers)+" "+ this.name +"( ");
        if (this.parameterTypes!=null){    
	    for (int i=0; i< this.parameterTypes.length;i++){
		if (i > 0)
		    buffer.append( ", ");
		buffer.append( parameterTypes[i]+" ");
		buffer.append("arg_"+Integer.toString(i+1));
	    }
        }
	buffer.append(" ) ");
        if (this.exceptions!=null){
	    buffer.append(" throws ");
            // Exceptions are written last to first. With parameters {int, String} and exceptions
            // {A, B}, name Foo and public modifiers, the result is "public Foo( int arg_1, String
            // arg_2 )  throws B  , A ".
            for (int i=this.exceptions.length-1; i>=0;i--){
              	// The separator is skipped only for the first one written, which is the last array
              	// element.
              	if (i != this.exceptions.length-1)
	    	    buffer.append( " , ");
	        buffer.append(this.exceptions[i]+" ");
	    }
         }
       return buffer.toString();
	}
	/**
	 * Same layout as toString, but with a leading tab and a bare comma between parameters.
	 */
	public final void printTo(PrintWriter writer) {
		writer.print("\t" + Modifier.toString(modifiers)+" "+ this.name +"( ");
        if (this.parameterTypes!=null){    
	    	for (int i=0; i < this.parameterTypes.length; i++){
                    if (i > 0)
            		writer.print(",");
                    writer.print(parameterTypes[i]+" ");
                    writer.print("arg_"+Integer.toString(i+1));
                }
        }
		writer.print(" ) ");
        if (this.exceptions!=null){
	    	writer.print(" throws ");
            for (int i=this.exceptions.length-1; i>=0;i--){
              	if (i != this.exceptions.length-1)
	    	    	writer.print( " , ");
                writer.print(this.exceptions[i]+" ");
                }
         }
        
        // The embedded newline plus println's own line end leaves a blank line after each entry.
        writer.println(";\n");
    }
}
