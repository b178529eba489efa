package app.classinfo;

import app.importer.ImportManager;
import app.importer.ScanListener;
import app.util.ProgressListener;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Lookup and scanning operations over a set of loaded classes, keyed by class name.
 */
public interface ClassRepository {
    ClassInfo findBaseInterface(ClassInfo classInfo, String name);
    ClassInfo findImplementor(ClassInfo classInfo, String name);
    ClassInfo findExtender(ClassInfo classInfo, String name);
    Vector getHierarchy(ClassInfo classInfo);
    /**
     * kind picks the interfaces, exceptions or classes of the package; countFiles gives how many
     * types the package holds.
     */
    String[] getTypeNames(String packageName, int kind);
    int countFiles(String packageName);
    
    ImporterIndex getImportTable();
    ClassInfo lookupByIndex(String packageName, int index);
    ClassInfo lookupByNameAndKind(String packageName, String typeName, int kind);
    ClassInfo lookupByName(String className);
    Object getColumnValue(String packageName, int row, int column);
    DirtyStringList getHtmlImportInfo();
    ViewSettings getUserPrefs();
    ImportManager getImportManager();
    /**
     * systemLibrary records the file as a system library instead of a dynamic one; the result
     * reports whether loading succeeded.
     */
    boolean loadFile(File file, boolean systemLibrary, ProgressListener progressListener);
    boolean hasPackages();
    boolean loadAll(ProgressListener progressListener);
    boolean reimportAll(CodeEmitter codeEmitter, ScanListener scanListener);
    boolean removeAllData(ProgressListener progressListener);
    VectorMap getImportNodeInfo();
    NameCollector getImportFileInfo();
    Enumeration enumerateEntries();
    String[] getPackageNames();
    Vector getAllClassNames();
    Vector getAllInterfaceNames();
    Vector getAllExceptionNames();
    ResourceCache getPackageCache(String packageName);
    boolean commitImport(Vector nodes, String importPath, CodeEmitter codeEmitter);
    boolean saveAll();
    Vector collectReferences(String packageName, ProgressListener progressListener);
    /**
     * The three flags choose whether the interfaces, the classes and the exceptions of the
     * package are searched; searchFields takes the same set.
     */
    Vector searchMethods(String packageName, boolean inInterfaces, boolean inClasses, boolean inExceptions, ProgressListener progressListener);
    Vector searchFields(String packageName, boolean inInterfaces, boolean inClasses, boolean inExceptions, ProgressListener progressListener);
}
