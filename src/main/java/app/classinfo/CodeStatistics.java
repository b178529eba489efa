package app.classinfo;

import java.util.Vector;

/**
 * Computes code statistics: no. of methods, fields
 * Also computes the counts of modifiers: public,
 * protected, package-private and private of methods
 * fields and classes.
 */
public final class CodeStatistics {
	// Fields
	/** No. of lines of code */
	public int linesCount;
	/** No. of bytes of code */
	public long bytesCount;
	/** No. of classes */
	public int classCount;
	/** No. of interfaces */
	public int interfaceCount;
	/** No. of exceptions */
	public int exceptionCount;
	/** No. of fields */
	public int fieldCount;
	/** No. of methods */
	public int methodCount;
	/** No. of array classes */
	public int arrayTypeCount;
	/** No. of inner classes */
	public int innerClassCount;
	/** No. of inner interfaces */
	public int innerInterfaceCount;
	/** No. of methods that use anonymous inner classes */
	public int anonymousMethodCount;
	/** No. of methods that use local inner classes */
	public int localMethodCount;
	/** No. of methods that use synchronized statements */
	public int synchMethodCount;
	
	// Objects
	/** Statistics of modifiers for a vector of methods */
	public ModifierCounts methodStats=new ModifierCounts();
	/** Statistics of modifiers for a vector of fields */
	public ModifierCounts fieldStats=new ModifierCounts();
	/** Statistics of modifiers for a vector of classes or interfaces */
	public ModifierCounts typeStats=new ModifierCounts();
	
	/**
	 * Constructor for CodeStatistics.
	 */
	public CodeStatistics() {
		super();
	}

	/**
	 * Lets every class in the vector add its
	 * statistics to this object.
	 */
	public final void acceptAll(Vector classes) {
		// A null vector leaves every count unchanged. The counters are never reset, so repeated
		// calls add up.
		if(classes==null)
			return;
		// The vector is walked from last to first, so each ClassInfo adds its counts in reverse
		// order. Every element must be a ClassInfo or the cast throws.
		for(int i=classes.size()-1;i>=0;i--) 
			((ClassInfo)classes.elementAt(i)).accumulateStats(this);   
	}

	
	/**
	 * Prints the collected statistics to standard output.
	 */
	public final void printReport() {
		// The counts appear in a fixed order: sizes first, then type, member and inner-class
		// counts, then the three modifier tables.
		System.out.println("No. lines\t\t= "+linesCount);  
		System.out.println("No. bytes\t\t= "+bytesCount);  
		System.out.println("No. Classes\t\t= "+classCount);
		System.out.println("No. Interfaces  = "+interfaceCount);
		System.out.println("No. Exceptions  = "+exceptionCount);
		System.out.println("No. Array Types = "+arrayTypeCount);
		System.out.println("No. Methods\t\t= "+methodCount);
		System.out.println("No. Fields\t\t= "+fieldCount);
		System.out.println("No. Inner Classes\t\t= "+innerClassCount);
		System.out.println("No. Inner Interfaces\t= "+innerInterfaceCount);
		System.out.println("No.Methods that use Anonymous classes\t= "+anonymousMethodCount);
		System.out.println("No.Methods that use Local classes\t\t= "+localMethodCount);
		System.out.println("No.Methods that use Synch Blocks\t\t= "+synchMethodCount);
		System.out.println("Method Data:");
		methodStats.printCounts();
		System.out.println("Field Data:");
		fieldStats.printCounts();
		System.out.println("Types Data:");
		typeStats.printCounts();
	}

}
