/*
 * Describes one field: its type name, field name, declaring class name, modifier bits and a line
 * index. An instance is filled either from explicit values or from a reflection Field. printTo and
 * toString render it as declaration text. writeTo adds the field's three names to a StringTable.
 */
package app.classinfo;

import app.util.StringTable;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Information about the field : type, name, declaring class
 *
 */
public final class FieldInfo
    implements Serializable {
  private static final long serialVersionUID = 9134164226393485993L;

  /**
   * Strings are added in the fixed order name, type, declaring class. Null fields are passed
   * through unchanged.
   */
  public void writeTo(StringTable table) {
    // FieldInfos
    table.addString(this.name);
    table.addString(this.type);
    table.addString(this.declaringClass);
  }

  public FieldInfo() {
  }

  public FieldInfo(int modifiers, int index,
                   String type, String name, String declaringClass) {
    this.modifiers = modifiers;
    this.index = index;
    this.type = type;
    this.name = name;
    this.declaringClass = declaringClass;
  }

  /**
   * A null field yields an instance with default values. The index stays -1 because reflection
   * gives no line number. Class.getName gives array types in JVM form, for example "[I" for int[].
   */
  FieldInfo(Field field) {

    if (field == null)
      return;

    Class clss = field.getType();
    if (clss != null) {
      this.type = clss.getName();
    }

    this.modifiers = field.getModifiers();
    this.name = field.getName();

    clss = field.getDeclaringClass();
    if (clss != null) {
      this.declaringClass = clss.getName();
    }
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final String getType() {
    return this.type;
  }

  public final int getModifiers() {
    return this.modifiers;
  }

  public final void setModifiers(int modifiers) {
    this.modifiers = modifiers;
  }

  public final String getDeclaringClass() {
    return this.declaringClass;
  }

  public final void setDeclaringClass(String clss) {
    this.declaringClass = clss;
  }

  /**
   * Line of this field's declaration.
   */
  public final int getLineNumber() {
    // The value is -1 until it is set, either here or by the full constructor.
    return this.index;
  }

  public final void setLineNumber(int index) {
    this.index = index;
  }

  /**
   * Modifier.toString turns the bits into keywords. Example: public|static with type "int" and
   * name "count" prints "\tpublic static int count;". With no modifiers the text begins with a
   * space after the tab, and a null name leaves only the type.
   */
  public final void printTo(PrintWriter wtr) {
    if (this.name != null)
      wtr.println("\t"
                  + Modifier.toString(this.modifiers)
                  + " "
                  + this.type
                  + " "
                  + this.name
                  + ";");
    else
      wtr.println("\t"
                  + Modifier.toString(this.modifiers)
                  + " "
                  + this.type
                  + ";");
  }

  /**
   * Gives the same text as printTo, without the leading tab.
   */
  public final String toString() {
    if (this.name != null)
      return Modifier.toString(this.modifiers)
          + " "
          + this.type
          + " "
          + this.name
          + ";";
    else
      return Modifier.toString(this.modifiers)
          + " "
          + this.type
          + ";";
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getName() {
    return this.name;
  }

  /**
   * Modifiers of this field.
   */
  private int modifiers;

  /**
   * Line of this field's declaration.
   */
  private int index = -1;

  /**
   * Name of the field.
   */
  private String name;

  /**
   * Type of the field.
   */
  private String type;

  /**
   * Name of the class which declared this field.
   */
  private String declaringClass;
}
