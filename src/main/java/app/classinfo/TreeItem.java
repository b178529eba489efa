package app.classinfo;

/**
 * Defines an item that stores info in a single
 * node of the tree.
 */
public class TreeItem {
	public final static int KIND_METHOD=10;
	public final static int KIND_FIELD=11;
	public final static int KIND_CONSTRUCTOR=12;
	public final static int KIND_INNER_CLASS=13;
	
	private int kind;
	private ClassInfo node;
	private Object value;
	
	/**
	 * Constructor for TreeItem.
	 */
	public TreeItem(int kind, ClassInfo node, Object value) {
		this.kind = kind;
		this.node = node;
		this.value = value;
	}
	/**
	 * Sets the node reference of the tree item.
	 */
	public void setNode(ClassInfo node) {
		this.node = node;
	}

	/**
	 * Returns the node reference of the item.
	 */
	public ClassInfo getNode() {
		return node;
	}

	/**
	 * Returns the value of the tree item.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Returns the Kind of the item: KIND_METHOD, KIND_FIELD, KIND_CONSTRUCTOR or KIND_INNER_CLASS.
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * Sets the kind and value of the item. Two tree items may point to the same
	 * node but have different kinds and values.
	 */
	public void setKindAndValue(int kind, Object value) {
		// The node is kept. Only the kind and value change, and they must still match the casts
		// below.
		this.kind = kind;
		this.value = value;
	}

	/**
	 * Returns the line read from the value according to
	 * the kind of the item, or -1 if there is no value.
	 */
	public int getLineNumber() {
		if(value==null)
			return -1;
		int c=-1;
		if(kind==KIND_METHOD) {
			// The kind decides the cast of value: KIND_METHOD holds a MethodInfo, KIND_CONSTRUCTOR a
			// ConstructorSignature, KIND_FIELD a FieldInfo and KIND_INNER_CLASS a ClassInfo. A value
			// of any other type throws ClassCastException.
			c = ((MethodInfo)value).getLineNumber();
		} else if(kind==KIND_CONSTRUCTOR) {
			c = ((ConstructorSignature)value).getLineNumber();	
		} else if(kind==KIND_FIELD) {
			c = ((FieldInfo)value).getLineNumber();	
		} else if(kind==KIND_INNER_CLASS) {
			c = ((ClassInfo)value).getLineNumber();
		}
		// An unknown kind with a non-null value also gives -1.
		return c;
	}

	/**
	 * Returns the string used to display
	 * for viewing this node.
	 */
	public String toString() {
		String name1 = null, name2 = null;
		int idx = -1;
		if(node!=null)
			name1 = node.getQualifiedName();
		if(value!=null) {
			// For a kind outside the four constants, the value's own toString is used.
			name2 = value.toString();
			if(kind==KIND_METHOD) {		
				MethodInfo meth = (MethodInfo)value;
				name2 = meth.getName();
				idx = meth.getLineNumber();
			} else if(kind==KIND_CONSTRUCTOR) {		
				ConstructorSignature sig = (ConstructorSignature)value;
				name2 = sig.getName();
				idx = sig.getLineNumber();
			} else if(kind==KIND_FIELD) {		
				FieldInfo fld = (FieldInfo)value;
				name2 = fld.getName();
				idx = fld.getLineNumber();
			} else if(kind==KIND_INNER_CLASS) {		
				ClassInfo cls = (ClassInfo)value;
				name2 = cls.getSimpleName();
				idx = cls.getLineNumber();
			}
		}
		if(name1==null)
			name1 = "";
		if(name2==null)
			name2 = "";
		// A negative index prints as 0, so an item with no value shows "[0]". For example, node
		// "p.A" with a field at index 2 prints "p.A:f[2]".
		if(idx<0)
			idx = 0;
		return name1+":"+name2+"["+Integer.toString(idx)+"]";
	}

}
