/*
 * Provides static helpers for a desktop application: it lowercases and converts between Vectors,
 * arrays and Enumerations of strings, walks directory trees to collect or delete files, and saves
 * or loads one serialized object per file, optionally through raw deflate compression. The plain
 * read and write paths share one static raw-mode Deflater and one Inflater, and each resets it
 * before a compressed stream. A file written with compression must therefore be read with
 * compression, and with the same dictionary if one was used. Deletion runs in two passes, files
 * first and then directories deepest first, and reports to an optional ProgressListener.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class FileUtil
{
    /**
     * Shared compressor in raw mode (nowrap true, so no zlib header or checksum) at the fastest
     * level; writeObject and writeObjectWithDictionary reset it before each stream.
     */
    private static Deflater deflater = new Deflater(Deflater.BEST_SPEED, true);
    /**
     * Matching raw-mode decompressor for readObject and readObjectWithDictionary; it only decodes
     * raw deflate data, so the compress flag on read must match the one used on write.
     */
    private static Inflater inflater = new Inflater(true);


    public FileUtil()
    {
    }
    /**
     * Returns a new array of the same length with each element lowercased in the default locale; a
     * null array gives null, and a null element throws NullPointerException.
     */
    public static String[] lowerCaseArray(String array[])
    {
        if(array == null)
            return null;
        String out[] = new String[array.length];
        for(int i = 0; i < array.length; i++)
            out[i] = array[i].toLowerCase();

        return out;
    }
    /**
     * Every element must be a String or the cast throws ClassCastException; the new Vector's
     * capacity is preset to the source size.
     */
    public static Vector lowerCaseVector(Vector vector)
    {
        if(vector == null)
            return null;
        int size = vector.size();
        Vector lowerVector = new Vector(size);
        for(int i = 0; i < size; i++)
            lowerVector.addElement(((String)vector.elementAt(i)).toLowerCase());

        return lowerVector;
    }
    /**
     * Appends in place and returns vec itself, not a copy; a null others leaves vec unchanged, but
     * vec must be non-null when others has elements.
     */
    public static Vector appendAll(Vector vec, Vector others)
    {
        if(others == null)
            return vec;
        int size = others.size();
        for(int i = 0; i < size; i++)
            vec.addElement(others.elementAt(i));

        return vec;
    }
    /**
     * Removes each entry path/data/name named in repos; for example path "/app" and repo "alpha"
     * on Unix give "/app/data/alpha". The progress range equals the repo count, with one advance
     * per repo whether or not the delete worked, then one completion report.
     */
    public static void deleteDataFiles(String path, Vector repos, ProgressListener listener)
    {
        int count = repos.size();
        if(listener != null)
            listener.setProgressMax(count);
        for(int i = 0; i < count; i++)
        {
            String fpath = (new StringBuffer(String.valueOf(path))).append(File.separator).append("data").append(File.separator).append(repos.elementAt(i)).toString();
            File clearme = new File(fpath);
            // Passes a null listener so the nested file and directory passes do not reset this
            // method's progress range.
            if(clearme.exists())
                deleteRecursive(clearme, null);
            // deleteRecursive keeps its root, and a plain file entry has nothing under it.
            clearme.delete();
            if(listener != null)
                listener.advanceProgress((new StringBuffer("Removed ")).append(fpath).toString());
        }

        if(listener != null)
            listener.reportCommandComplete();
    }
    /**
     * Casts each element to String in Vector order; an empty Vector gives an empty array, and a
     * non-String element throws ClassCastException.
     */
    public static String[] toStringArray(Vector vec)
    {
        int size = vec.size();
        if(size < 0)
            return null;
        String out[] = new String[size];
        for(int i = 0; i < size; i++)
            out[i] = (String)vec.elementAt(i);

        return out;
    }
    /**
     * Depth-first walk that adds a File for every regular file under root, but not for
     * directories. root.list() returns null when root is not a readable directory, so such a root
     * adds nothing, and entries that are neither file nor directory are skipped.
     */
    public static void collectFiles(File root, Vector vec)
    {
        String list[] = root.list();
        if(list == null)
            return;
        for(int i = 0; i < list.length; i++)
        {
            // Building the child from the absolute path makes every collected File absolute, even
            // when root was relative.
            File nextElement = new File(root.getAbsolutePath(), list[i]);
            if(nextElement.isDirectory())
                collectFiles(nextElement, vec);
            else
            if(nextElement.isFile())
                vec.addElement(nextElement);
        }

    }

    /**
     * Returns null when root cannot be listed. Files directly under root and, through a call for
     * each subdirectory, the deeper files are added as absolute path strings.
     */
    public static Vector listFilePaths(File root)
    {
        String list[] = root.list();
        if(list == null)
            return null;
        Vector vec = new Vector();
        for(int i = 0; i < list.length; i++)
        {
            File nextElement = new File(root.getAbsolutePath(), list[i]);
            // A subdirectory that cannot be listed returns null, which appendAll ignores, so it
            // contributes nothing instead of failing.
            if(nextElement.isDirectory())
                appendAll(vec, listFilePaths(nextElement));
            else
            if(nextElement.isFile())
                vec.addElement(nextElement.getAbsolutePath() );
        }

        return vec;
    }
    /**
     * Adds every directory below root, but not root itself, in pre-order, so each directory comes
     * before its descendants. For example, a, a/b, c is the order deleteRecursive walks backwards
     * as c, a/b, a, removing children before parents.
     */
    public static void collectDirectories(File root, Vector vec)
    {
        String list[] = root.list();
        if(list == null)
            return;
        for(int i = 0; i < list.length; i++)
        {
            File nextElement = new File(root.getAbsolutePath(), list[i]);
            if(nextElement.isFile())
                continue;
            if(nextElement.isDirectory())
            {
                vec.addElement(nextElement);
                collectDirectories(nextElement, vec);
            }
        }

    }
    /**
     * Empties root but keeps root itself. File.delete reports failure by returning false, which is
     * ignored, so an entry that cannot be removed is passed over and its parent directory, still
     * not empty, stays too. Each pass sets its own progress maximum and ends with
     * reportCommandComplete, so a listener can see two runs.
     */
    public static void deleteRecursive(File root, ProgressListener listener)
    {
        Vector vec = new Vector();
        collectFiles(root, vec);
        int count = vec.size();

        // When root holds no files, the file pass is empty and the directory pass still runs.
        if(listener != null && count > 0)
            listener.setProgressMax(count);

        for(int i = 0; i < count; i++)
        {
            File del = (File)vec.elementAt(i);
            try
            {
                del.delete();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(listener != null)
                listener.advanceProgress((new StringBuffer("Removed ")).append(del.getName()).toString());
        }

        // Completion of the file pass is reported even when there were no files.
        if(listener != null)
            listener.reportCommandComplete();
        vec.removeAllElements();
        collectDirectories(root, vec);
        count = vec.size();
        // With no subdirectories the method returns without starting a second progress run.
        if(count < 1)
            return;
        if(listener != null)
            listener.setProgressMax(count);
        // directories are removed deepest first
        for(int i = count - 1; i >= 0; i--)
        {
            File del = (File)vec.elementAt(i);
            try
            {
                del.delete();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            if(listener != null)
                listener.advanceProgress((new StringBuffer("Removed ")).append(del.getName()).toString());
        }

        if(listener != null)
            listener.reportCommandComplete();
    }

    /**
     * Returns the index where zero-based line lim of s starts. For s="a\nb\nc", lim=1 gives 2, the
     * start of "b", and lim=5 runs out of newlines and gives 4, the start of the last line. With a
     * trailing newline, the result can equal s.length(). A negative lim never reaches zero, so
     * every newline is skipped.
     */
    public static int skipLines(String s, int lim)
    {
        int ret = 0;
        int end = 0;
        int len = s.length();
        int pos;
        for(ret = 0; ret < len; ret = pos + 1)
        {
            if(lim == 0)
                break;
            pos = s.indexOf('\n', ret);
            if(pos < 0)
                break;
            lim--;
        }

        return ret;
    }
    /**
     * Tries the working directory, then the home directory, then the Java installation directory.
     * If all are null or empty, it prints a message and exits the JVM with status 0, so callers
     * never receive null.
     */
    public static String getAppDirectory()
    {
        String dir = System.getProperty("user.dir");
        if(dir == null || dir.length() < 1)
        {
            dir = System.getProperty("user.home");
            if(dir == null || dir.length() < 1)
                dir = System.getProperty("java.home");
            if(dir == null || dir.length() < 1)
            {
                System.out.println("Failed to initialize a valid application directory.");
                System.exit(0);
            }
        }
        return dir;
    }
    /**
     * Returns the text after the last dot: "app.util.FileUtil" gives "FileUtil", a name without a
     * dot is returned whole because lastIndexOf yields -1, and a trailing dot gives an empty
     * string.
     */
    public static final String getSimpleName(String fullName)
    {
        if(fullName == null)
            return null;
        else
            return fullName.substring(fullName.lastIndexOf('.') + 1, fullName.length());
    }
    /**
     * Reads with compression on, the counterpart of the two-argument writeObject.
     */
    public static Object readObject(File file)
    {
        return readObject(file, true);
    }
    /**
     * These stream fields are static and are reassigned by readObject on each call, so they hold
     * only the streams of the latest read.
     */
    private static FileInputStream fileInput = null;
    private static ObjectInputStream objectInput = null;
    private static InflaterInputStream inflaterInput = null;
    private static BufferedInputStream bufferedInput = null;
    /**
     * Only files longer than this many bytes get the extra BufferedInputStream layer.
     */
    private static final int INPUT_BUFFER_SIZE = 4096;
    private static final int MIN_FREE_MEMORY = 10240;
    /**
     * Returns null for a missing or empty file and for any failure, after printing the stack trace
     * and the file path. Only the first serialized object is read, and closing the
     * ObjectInputStream closes the whole chain down to the file. With compress true, the shared
     * inflater is reset first so state left by an earlier stream does not carry over.
     */
    public static Object readObject(File file, boolean compress)
    {

        Object bout = null;
        if(!file.exists())
            return null;
        try
        {
            long fsize = file.length();
            if(fsize == 0L)
                return null;
            fileInput = new FileInputStream(file);
            if(compress)
                inflater.reset();
            if(fsize > (long)INPUT_BUFFER_SIZE)
            {
                // The buffer is sized to what FileInputStream reports as available, about the
                // remaining file length, so a large file is read into one buffer.
                bufferedInput = new BufferedInputStream(fileInput, fileInput.available());
                if(compress)
                {
                    inflaterInput = new InflaterInputStream(bufferedInput, inflater, fileInput.available());
                    objectInput = new ObjectInputStream(inflaterInput);
                } else
                {
                    objectInput = new ObjectInputStream(bufferedInput);
                }
            } else
            if(compress)
            {
                inflaterInput = new InflaterInputStream(fileInput, inflater, fileInput.available());
                objectInput = new ObjectInputStream(inflaterInput);
            } else
            {
                objectInput = new ObjectInputStream(fileInput);
            }
            Object inObject = objectInput.readObject();
            objectInput.close();
            bout = inObject;
            return bout;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println((new StringBuffer("util.readdata.file = ")).append(file.getAbsolutePath()).toString());
            // Closes the file handle that would stay open when an exception hits before
            // objectInput.close.
            try { if(fileInput != null) fileInput.close(); } catch(Exception ce) { }
        }

        return null;
    }
    /**
     * Static output streams, reassigned by writeObject on each call just as the input fields are.
     */
    private static FileOutputStream fileOutput = null;
    private static BufferedOutputStream bufferedOutput = null;
    private static DeflaterOutputStream deflaterOutput = null;
    private static ObjectOutputStream objectOutput = null;
    private static final int OUTPUT_BUFFER_SIZE = 4096;

    /**
     * Serializes one object into file, replacing its contents. The output is buffered only when
     * the name ends in ".dat" and more than 10240 bytes are free: "repo.dat" with plenty of memory
     * is buffered, while "repo.bin" is written straight to the file stream. Returns true on
     * success, or false after printing the stack trace and closing the file stream.
     */
    public static boolean writeObject(Object object, File file, boolean compress)
    {
        try
        {
            fileOutput = new FileOutputStream(file);
            String s = file.getName();
            Runtime runtime = Runtime.getRuntime();
            // buffered output only for .dat files when enough memory is free
            if(!s.endsWith(".dat") || runtime == null || runtime.freeMemory() <= 10240L)
            {
                if(compress)
                {
                    deflater.reset();
                    deflaterOutput = new DeflaterOutputStream(fileOutput, deflater);
                    objectOutput = new ObjectOutputStream(deflaterOutput);
                } else
                {
                    objectOutput = new ObjectOutputStream(fileOutput);
                }
            } else
            {
                // If building the buffered stream throws, the object is written through the
                // unbuffered path and the method returns early.
                try
                {
                    bufferedOutput = new BufferedOutputStream(fileOutput, OUTPUT_BUFFER_SIZE);
                }
                catch(Exception e)
                {
                    System.out.println("Failed to use buffered output stream!!!");
                    if(compress)
                    {
                        deflater.reset();
                        deflaterOutput = new DeflaterOutputStream(fileOutput, deflater);
                        objectOutput = new ObjectOutputStream(deflaterOutput);
                    } else
                    {
                        objectOutput = new ObjectOutputStream(fileOutput);
                    }
                    objectOutput.writeObject(object);
                    objectOutput.flush();
                    objectOutput.close();
                    return true;
                }
                if(compress)
                {
                    deflater.reset();
                    deflaterOutput = new DeflaterOutputStream(bufferedOutput, deflater);
                    objectOutput = new ObjectOutputStream(deflaterOutput);
                } else
                {
                    objectOutput = new ObjectOutputStream(bufferedOutput);
                }
            }
            // Closing finishes the deflate stream, writing its remaining compressed bytes, and
            // closes the file; without the close the compressed file would be cut short.
            objectOutput.writeObject(object);
            objectOutput.flush();
            objectOutput.close();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            try { if(fileOutput != null) fileOutput.close(); } catch(Exception ce) { }
        }
        return false;
    }

    /**
     * Works like readObject but always buffers, and for compressed data it installs the preset
     * dictionary on the shared raw inflater right after the reset. The dictionary must be the same
     * bytes writeObjectWithDictionary used, otherwise the data does not decode and null is
     * returned.
     */
    public static Object readObjectWithDictionary(File file, boolean compress, byte dictionary[])
    {
        Object bout = null;
        // These local variables shadow the static stream fields, so this method leaves
        // readObject's state untouched.
        FileInputStream fileInput = null;
        try
        {
            if(!file.exists())
                return null;
            if(file.length() == 0L)
                return null;
            fileInput = new FileInputStream(file);
            BufferedInputStream bufferedInput = new BufferedInputStream(fileInput, fileInput.available());
            InflaterInputStream inflaterInput = null;
            ObjectInputStream objectInput;
            if(compress)
            {
                inflater.reset();
                if(dictionary != null)
                    inflater.setDictionary(dictionary);
                inflaterInput = new InflaterInputStream(bufferedInput, inflater, fileInput.available());
                objectInput = new ObjectInputStream(inflaterInput);
            } else
            {
                objectInput = new ObjectInputStream(bufferedInput);
            }
            Object inObject = objectInput.readObject();
            objectInput.close();
            bout = inObject;
            // Only a request that the JVM collect garbage after a possibly large object graph has
            // been read.
            System.gc();
            return bout;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println((new StringBuffer("util.readdata.file = ")).append(file.getAbsolutePath()).toString());
            try { if(fileInput != null) fileInput.close(); } catch(Exception ce) { }
        }

        return null;
    }

    /**
     * Writes with compression on, the counterpart of the one-argument readObject.
     */
    public static boolean writeObject(Object object, File file)
    {
        return writeObject(object, file, true);
    }

    /**
     * Always writes through a 4096-byte buffer; with compress true, the shared deflater is reset
     * and, if given, primed with the dictionary. Returns false after printing the stack trace and
     * closing the file stream.
     */
    public static boolean writeObjectWithDictionary(Object object, File file, boolean compress, byte dictionary[])
    {
        FileOutputStream fileOutput = null;
        try
        {
            fileOutput = new FileOutputStream(file);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput, OUTPUT_BUFFER_SIZE);
            ObjectOutputStream objectOutput = null;
            if(compress)
            {
                if(dictionary != null)
                {
                    // The shared raw deflater takes the dictionary after its reset, so the file
                    // matches readObjectWithDictionary and later writes stay raw.
                    deflater.reset();
                    deflater.setDictionary(dictionary);
                } else
                {
                    deflater.reset();
                }
                DeflaterOutputStream deflaterOutput = new DeflaterOutputStream(bufferedOutput, deflater);
                objectOutput = new ObjectOutputStream(deflaterOutput);
            } else
            {
                objectOutput = new ObjectOutputStream(bufferedOutput);
            }
            objectOutput.writeObject(object);
            objectOutput.flush();
            // The close finishes the deflate stream and flushes the buffer to disk.
            objectOutput.close();
            System.gc();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            try { if(fileOutput != null) fileOutput.close(); } catch(Exception ce) { }
        }
        return false;
    }
    /**
     * A null or empty array gives null rather than an empty Vector; null elements are copied as
     * they are.
     */
    public static final Vector toVector(String sources[])
    {
        if(sources == null)
            return null;
        if(sources.length < 1)
            return null;
        Vector vec = new Vector(sources.length);
        for(int i = 0; i < sources.length; i++)
            vec.addElement(sources[i]);

        return vec;
    }
    /**
     * Copies until the enumeration ends or yields null, so the first null element ends the copy
     * and drops the rest; a null enumeration gives null, and an empty one gives an empty Vector.
     */
    public static final Vector toVector(Enumeration en)
    {
        if(en == null)
            return null;
        Vector vec = new Vector();
        Object obj = null;
        do
        {
            if(!en.hasMoreElements())
                break;
            obj = en.nextElement();
            if(obj == null)
                break;
            vec.addElement(obj);
        } while(true);
        return vec;
    }

    /**
     * Puts left in the high 32 bits and right in the low 32 bits; masking right keeps a negative
     * value from sign-extending over the high half. For example, left 1 and right -1 give
     * 0x00000001FFFFFFFF.
     */
    public static final long packInts(int left, int right)
    {
        long longLeft = left;
        long longRight = right & 0xFFFFFFFFL;
        long outValue = longLeft << 32;
        outValue |= outValue;
        outValue |= longRight;
        return outValue;
    }

    public static final int highInt(long val)
    {
        // The unsigned shift brings the high half down, and the cast restores its sign:
        // 0xFFFFFFFE00000000 gives -2.
        long out = val >>> 32;
        return (int)out;
    }

    public static final int lowInt(long val)
    {
        // The cast keeps only the low 32 bits, so 0x00000001FFFFFFFF gives -1.
        return (int)val;
    }

    /**
     * Looks for lic.dat in the working directory; with a null user.dir, File treats the name as a
     * relative path.
     */
    public static final boolean hasLicenseFile()
    {
        String path = System.getProperty("user.dir");
        File lic = new File(path, "lic.dat");
        return lic.exists();
    }

    /**
     * The caller's deflater is used as it is and is not reset here, so one already finished by an
     * earlier stream must be reset by the caller first. Returns false after printing the stack
     * trace.
     */
    public static boolean writeObjectWithDeflater(Object object, File file, Deflater deflater)
    {
        try
        {
            FileOutputStream fileOutput = new FileOutputStream(file);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput, OUTPUT_BUFFER_SIZE);
            DeflaterOutputStream deflaterOutput = new DeflaterOutputStream(bufferedOutput, deflater);
            ObjectOutputStream objectOutput = new ObjectOutputStream(deflaterOutput);
            objectOutput.writeObject(object);
            objectOutput.flush();
            objectOutput.close();
            System.gc();
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The caller's inflater is used without a reset, and its mode, raw or zlib-wrapped, must match
     * how the file was written. Returns null for a missing or empty file or any failure.
     */
    public static Object readObjectWithInflater(File file, Inflater inflater)
    {
        Object bout = null;
        FileInputStream fileInput = null;
        try
        {
            if(!file.exists())
                return null;
            if(file.length() == 0L)
                return null;
            fileInput = new FileInputStream(file);
            BufferedInputStream bufferedInput = new BufferedInputStream(fileInput, fileInput.available());
            InflaterInputStream inflaterInput = null;
            inflaterInput = new InflaterInputStream(bufferedInput, inflater, fileInput.available());
            ObjectInputStream objectInput = new ObjectInputStream(inflaterInput);
            Object inObject = objectInput.readObject();
            objectInput.close();
            bout = inObject;
            System.gc();
            return bout;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try { if(fileInput != null) fileInput.close(); } catch(Exception ce) { }
        }

        return null;
    }
}
