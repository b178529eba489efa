/*
 * Imports Java type information from a single source file, a source directory tree, a compiled
 * class file, a class directory or a ZIP/Jar archive. Each method returns a Vector from the
 * scanner or loader it delegates to, or null on the failures it catches. Source files go through
 * one shared SourceFileScanner, class files and class directories through DirClassLoader, and
 * archives through ClassFileScanner. Once an import passes its checks, the path is recorded in the
 * NameCollector under its kind. The optional listener receives file counts, file names, elapsed
 * milliseconds and errors; without one, caught exceptions are printed to standard error.
 */
package app.importer;

import app.classinfo.ClassInfo;
import app.classinfo.NameCollector;

import app.util.FileTreeScanner;
import app.util.JavaSourceFilter;

import java.io.File;
import java.util.Vector;

public class ImportManager{
    /**
     * Records each imported path by its kind: source file, source directory, class file, class
     * directory or archive.
     */
    private NameCollector database;
    private JavaSourceFilter sourceFilter = new JavaSourceFilter();
    private ScanListener listener;
    /**
     * Reused for every source file this manager imports, so all source imports share its tokenizer
     * and scanners.
     */
    private SourceFileScanner fileScanner = new SourceFileScanner();

    public ImportManager(NameCollector namedb)
    {
        super();
        this.database = namedb;
    }

    public void setListener(ScanListener l){
        listener = l;
    }

    /**
     * The argument is not compared; whatever listener is set is removed.
     */
    public void clearListener(ScanListener l)
    {
        listener = null;
    }

    /**
     * Collect one Java source file for analysis.
     */
    public Vector importJavaSourceFile(File jfile){
        // Sized for one entry, though scanFile adds up to one entry per top-level type declared in
        // the file.
        Vector result = new Vector(1);

        if(listener != null)
        {
            listener.reportFileCount(1);
        }
        String fname = jfile.getAbsolutePath();
        try
        {
            if(listener != null)
            {
                listener.reportFile(fname);
            }
            // Only the scanFile call is timed; the listener calls around it are not.
            long btime = System.currentTimeMillis();
            fileScanner.scanFile(jfile, result);
            long etime = System.currentTimeMillis();
            if(listener != null)
            {
                listener.reportElapsedTime(etime - btime);
            }
        }
        catch (Exception e)
        {
            if(listener != null)
            {
                listener.reportError(jfile.getAbsolutePath(), e);
            }
            else
            {
                e.printStackTrace();
                System.err.println("ImportManager:importJavaSourceFile:: " +
                    "Caugth an exception while processing :" +
                    jfile.getAbsolutePath());
            }
            // After an exception the path is not recorded and the caller gets null instead of a
            // partly filled Vector.
            return null;
        }
        database.addSourceFile(jfile.getAbsolutePath());
        return result;
    }

    /**
     * Collect all Java source files that are below sfile in the directory
     * hierarchy and scan the classes declared in them.
     */
    public Vector importSourceDirectory(File sfile)
    {
        if(listener != null)
        {
            listener.reportStatus("Searching for Java Source Files...");
        }
        // collectFiles fills two parallel vectors: entry i of baseDirs is the directory that entry
        // i of javaFiles is resolved against, as new File(dname, fname) below shows.
        FileTreeScanner fscanner = new FileTreeScanner(
            sfile.getAbsolutePath(), sourceFilter);
        Vector baseDirs = new Vector();
        Vector javaFiles = new Vector();
        fscanner.collectFiles(baseDirs, javaFiles);
        int ecount = javaFiles.size();
        if(listener != null)
        {
            listener.reportFileCount(ecount);
        }
        long btime = System.currentTimeMillis();
        Vector result = new Vector(ecount);
        // Walks the list from its last entry to its first, so for files collected as A, B, C the
        // results come in the order C, B, A.
        for(int i = ecount - 1; i >= 0; i--)
        {
            String fname = (String)javaFiles.elementAt(i);
            String dname = (String)baseDirs.elementAt(i);
            try
            {
                if(listener != null)
                {
                    listener.reportFile(fname);
                }
                // A file that throws is reported and skipped, and the loop continues with the next
                // one.
                fileScanner.scanFile(new File(dname, fname), result);
            }
            catch (Exception e)
            {
                // The path is rebuilt from directory, separator and name because fname alone is
                // relative to dname.
                fname = ((new StringBuffer(String.valueOf(dname))).append(File.separator)).append(fname).toString();
                if(listener != null)
                    listener.reportError(fname, e);
                else
                {
                    e.printStackTrace();
                    System.err.println("ImportManager:importJavaSourceDir:: " +
                        "Caugth an exception while processing :" +
                        fname);
                }
            }
        }

        long etime = System.currentTimeMillis();
        if(listener != null)
        {
            listener.reportElapsedTime(etime - btime);
        }
        // The directory is recorded even if some of its files failed.
        database.addSourceDirectory(sfile.getAbsolutePath());
        return result;
    }

    public Vector importJavaClassFile(String fname)
    {
        Class c = null;
        try
        {
            // The class is defined from the file's bytes; the same path gives size and timestamp
            // below.
            c = new DirClassLoader(null, listener).defineClassFile(fname);
        }
        catch(Exception e)
        {
            if(listener != null)
            {
                listener.reportError(fname, e);
            }
            else
            {
                e.printStackTrace();
                System.err.println("ImportManager:importJavaClassFile:: " +
                    "Caugth an exception while processing :"+ fname);
            }
            return null;
        }
        try
        {
            File fi = new File(fname);
            // The ClassInfo gets the file length in bytes together with the file's modification
            // time.
            long fsize = fi.length();
            Vector result = new Vector();
            result.addElement(new ClassInfo(c, fsize, fi.lastModified()));
            database.addClassFile(fname);
            return result;
        }
        catch(Exception e)
        {
            if(listener != null)
            {
                listener.reportError(fname, e);
            }
            else
            {
                e.printStackTrace();
                System.err.println("ImportManager:importJavaClassFile:: " +
                    "Caugth an exception while processing :" + fname);
            }
            return null;
        }
    }

    public Vector importClassDirectory(String fname)
    {
        DirClassLoader cl = new DirClassLoader(fname, listener);
        // The directory is recorded before collectClasses runs, whatever that call then returns.
        database.addClassDirectory(fname);
        return cl.collectClasses();
    }

    /**
     * Import java classes from the ZIP/Jar archive at the given path. Returns null if
     * the path does not exist or is not a regular file.
     */
    public Vector importArchive(String fname)
    {
        File fi = new File(fname);
        if(!(fi.exists()))
        {
            // A missing path is reported on standard output, not to the listener.
            System.out.println("Input file " + fname + " does not exist.");
            return null;
        }
        if(!(fi.isFile()))
        {
            // A directory or other non-file path gives null with no message.
            return null;
        }
        ClassFileScanner cscanner = new ClassFileScanner(fname, listener);
        database.addArchive(fname);
        return cscanner.scan();
    }

    public Vector importPath(String fname)
    {
        // Every path is handed to the archive import, so a directory passed here yields null.
        return importArchive(fname);
    }
}
