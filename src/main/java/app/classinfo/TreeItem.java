package app.classinfo;

/**
 * Defines an item that stores info in a single
 * node of the tree.
 */
public class TreeItem {
	public final static int TYPE_CLASS=10;
	public final static int TYPE_INTERFACE=11;
	public final static int TYPE_METHOD=12;
	public final static int TYPE_FIELD=13;
	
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
	 * Returns the Kind of the item: TYPE_CLASS, TYPE_INTERFACE, TYPE_METHOD or TYPE_FIELD.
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
	 * Returns an integer read from the value according to
	 * the kind of the item, or -1 if there is no value.
	 */
	public int getCount() {
		if(value==null)
			return -1;
		int c=-1;
		if(kind==TYPE_CLASS) {
			// The kind decides the cast of value: TYPE_CLASS holds a MethodInfo, TYPE_METHOD a
			// ConstructorSignature, TYPE_INTERFACE a FieldInfo and TYPE_FIELD a ClassInfo. A value
			// of any other type throws ClassCastException.
			c = ((MethodInfo)value).getLineNumber();
		} else if(kind==TYPE_METHOD) {
			c = ((ConstructorSignature)value).getLineNumber();	
		} else if(kind==TYPE_INTERFACE) {
			c = ((FieldInfo)value).getLineNumber();	
		} else if(kind==TYPE_FIELD) {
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
			if(kind==TYPE_CLASS) {		
				MethodInfo meth = (MethodInfo)value;
				name2 = meth.getName();
				idx = meth.getLineNumber();
			} else if(kind==TYPE_METHOD) {		
				ConstructorSignature sig = (ConstructorSignature)value;
				name2 = sig.getName();
				idx = sig.getLineNumber();
			} else if(kind==TYPE_INTERFACE) {		
				FieldInfo fld = (FieldInfo)value;
				name2 = fld.getName();
				idx = fld.getLineNumber();
			} else if(kind==TYPE_FIELD) {		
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
