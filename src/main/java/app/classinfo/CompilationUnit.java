/*
 * Holds the package name and two ordered lists of import strings for one compilation unit: the
 * regular imports and the extra imports. The add methods create each list on first use. The copy
 * constructor duplicates the lists. writeImports prints both lists as import statements, regular
 * ones first.
 */
package app.classinfo;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Vector;

/**
 * Package name and imports of one compilation unit.
 *
 */
public class CompilationUnit
    implements Serializable {

  public CompilationUnit() {
  }

  public void setPackageName(String pkgName) {
    this.packageName = pkgName;
  }

  public String getPackageName() {
    return this.packageName;
  }

  /**
   * A null source leaves every field null. Each vector is cloned shallowly, so adding to or
   * clearing the copy's lists leaves the source's lists alone, but the element objects are shared.
   */
  public CompilationUnit(CompilationUnit inst) {
    if (inst == null) {
      return;
    }
    if (inst.imports != null) {
      this.imports = (Vector) inst.imports.clone();
    }
    if (inst.extraImports != null) {
      this.extraImports = (Vector) inst.extraImports.clone();
    }
    if (inst.packageName != null) {
      this.packageName = inst.packageName;
    }
  }

  /**
   * The three lone newlines are printed even when both lists are null or empty. Each entry becomes
   * "import X;" plus an extra newline, so entries are separated by blank lines.
   */
  public void writeImports(PrintWriter writer) {

    writer.print("\n");

    if (this.imports != null) {
      int size = this.imports.size();
      for (int i = 0; i < size; i++) {
        writer.println("import " + this.imports.elementAt(i) + ";\n");
      }
    }

    writer.print("\n");

    if (this.extraImports != null) {
      int size = this.extraImports.size();
      for (int i = 0; i < size; i++) {
        writer.println("import " + this.extraImports.elementAt(i) + ";\n");
      }
    }

    writer.print("\n");
  }

  /**
   * The lists are emptied in place, so a vector obtained earlier from a getter also becomes empty.
   * A list that is still null stays null.
   */
  public void clearImports() {
    if (this.imports != null) {
      this.imports.removeAllElements();
    }
    if (this.extraImports != null) {
      this.extraImports.removeAllElements();
    }
  }

  /**
   * Returns the live vector, not a copy, and it is null until addImport or setImports runs.
   */
  public Vector getImports() {
    return this.imports;
  }

  public Vector getExtraImports() {
    return this.extraImports;
  }

  public void setExtraImports(Vector extraImports) {
    this.extraImports = extraImports;
  }

  public void setImports(Vector imports) {
    this.imports = imports;
  }

  public void addExtraImport(String imprt) {
    if (this.extraImports == null) {
      this.extraImports = new Vector();
    }
    this.extraImports.addElement(imprt);
  }

  /**
   * Duplicates are not filtered out, so adding the same name twice makes it print twice.
   */
  public void addImport(String imprt) {
    if (this.imports == null) {
      this.imports = new Vector();
    }
    this.imports.addElement(imprt);
  }

  /**
   * The name of the package, not file name, the package keyword.
   */
  private String packageName;

  /**
   * Additional imports, written after the regular ones.
   */
  private Vector extraImports;

  /**
   * List of all imports available.
   */
  private Vector imports;

}
