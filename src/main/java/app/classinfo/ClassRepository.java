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
    ClassInfo findField(ClassInfo classInfo, String name);
    ClassInfo findMethod(ClassInfo classInfo, String name);
    ClassInfo findConstructor(ClassInfo classInfo, String name);
    Vector listMembers(ClassInfo classInfo);
    /**
     * methodIndex picks one overload of the named class; countOverloads gives how many there are.
     */
    String[] getParameterNames(String className, int methodIndex);
    int countOverloads(String className);
    
    ImporterIndex getClassLoader();
    ClassInfo lookupByIndex(String className, int index);
    ClassInfo lookupByNameAndIndex(String className, String kind, int index);
    ClassInfo lookupByName(String className);
    Object resolveRange(String className, int start, int end);
    DirtyStringList getSourceFile();
    ViewSettings getProgramCounter();
    ImportManager getConstantPool();
    /**
     * recursive and progressListener are handed through by implementations; the result reports
     * whether loading succeeded.
     */
    boolean loadFile(File file, boolean recursive, ProgressListener progressListener);
    boolean isResolved();
    boolean isAccessible(ProgressListener progressListener);
    boolean isAssignable(CodeEmitter codeEmitter, ScanListener scanListener);
    boolean isValid(ProgressListener progressListener);
    VectorMap getAttributes();
    NameCollector getFields();
    Enumeration enumerateEntries();
    String[] getInterfaceNames();
    Vector getMethods();
    Vector getNestedClasses();
    Vector getSuperclasses();
    ResourceCache getClassInfo(String className);
    boolean matchesSignature(Vector keys, String signature, CodeEmitter codeEmitter);
    boolean hasSuperclass();
    Vector collectReferences(String className, ProgressListener progressListener);
    /**
     * The three flags choose whether references are resolved, whether errors throw, and whether
     * scanning descends further; scanPackage takes the same set.
     */
    Vector scanClass(String className, boolean resolve, boolean throwOnError, boolean recursive, ProgressListener progressListener);
    Vector scanPackage(String className, boolean resolve, boolean throwOnError, boolean recursive, ProgressListener progressListener);
}
