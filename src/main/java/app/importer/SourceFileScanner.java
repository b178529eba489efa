package app.importer;

import app.classinfo.CompilationUnit;
import app.classinfo.ClassInfo;

import app.util.Token;
import app.util.TokenStream;

import java.io.File;
import java.util.Vector;

/**
 * This class scans a source file and adds information collected in the
 * file to a vector of ClassInfo objects.
 */
public final class SourceFileScanner implements Cloneable
{

    public SourceFileScanner()
    {
        super();
        interfaceScanner = new JavaInterfaceScanner();
        classScanner = new JavaClassScanner();
        tokenizer = new TokenStream();
        nameTokens = new Vector(10);
        importTokens = new Vector(5);
    }

    /**
     * This function opens the specified source file, scans it and adds
     * the declared classes and interfaces to nres. Returns false if the file
     * cannot be opened or scanning fails.
     */
    public boolean scanFile(File jsFile, Vector nres)
    {
        // If open fails, nothing is added to nres and the import scope is left as it was.
        if(!(tokenizer.open(jsFile)))
        {
            return false;
        }
        String pkgname = null;
        // The import scope is static and shared by all scanners, so it is cleared for each file
        // and java.lang is added as the implicit import.
        importScope.clearImports();
        importScope.addImport("java.lang");
        try
        {
            pkgname = readPackageName();
            while(true)
            {
                int tokenid = readNextDeclaration();
                ClassInfo newClass = null;
                // "interface"
                if(tokenid == -1448742455)
                {
                    // startLine is passed as the modifier flags and startColumn as the line,
                    // matching how readNextDeclaration fills them.
                    newClass = interfaceScanner.scanType(tokenizer, typeName, startLine, startColumn);
                }
                // "class"
                else if(tokenid == 191149626)
                {
                    newClass = classScanner.scanClass(tokenizer, typeName, startLine, startColumn);
                }
                else
                {
                    break;
                }
                if(newClass != null)
                {
                    // Save the package information in the ClassInfo and import
                    // scope objects.
                    newClass.setPackageName(pkgname);
                    importScope.setPackageName(pkgname);

                    // Get the file information and set it into the ClassInfo.
                    newClass.setLocation(jsFile.getParent(),jsFile.getName());
                    newClass.setSize(tokenizer.getSize());
                    newClass.setTimestamp(tokenizer.getLastModified());

                    // Create a duplicate of the import scope object so that
                    // each top-level ClassInfo object has its own CompilationUnit object.
                    CompilationUnit uinfo = new CompilationUnit(importScope);
                    newClass.setHeader(uinfo);

                    // Inner classes do not have the import related information.
                    // Set it from the parent class.
                    ClassInfo innerList[] = newClass.getInnerClasses();
                    ClassInfo curInner = null;
                    if(innerList != null)
                    {
                        for (int i=0; i < innerList.length; i++)
                        {
                            curInner = innerList[i];
                            curInner.setHeader(uinfo);
                            curInner.setPackageName(pkgname);
                            curInner.setLocation(
                                jsFile.getParent(),jsFile.getName());
                            // Inner types get the outer type's kind as their outer kind.
                            curInner.setOuterKind(newClass.getKind());
                        }
                    }
                    nres.addElement(newClass);
                }
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("Caugth an exception while processing " +  jsFile.getAbsolutePath());
            return false;
        }
    }

    /**
     * Read the package declarastion from the java source file. This method
     * return's the name of the package, if it is found, or null otherwise.
     */
    public String readPackageName()
    {
        Token tkn = null;
        int tid = 0;
        String pkgname = null;
        nameTokens.removeAllElements();
        // Reading stops without consuming at the first import, modifier or type keyword, so the
        // next phase sees that token again; a file without a package statement yields null.
        while((tkn = tokenizer.next()) != null)
        {
            tid = tkn.getHash();
            // "package"
            if(tid == -2073923272)
            {
                tokenizer.readUntil(semicolonTokens, nameTokens);
                pkgname = Token.join(nameTokens, false);
                return pkgname;
            }
            // "import"
            if(tid == -1098706129)
            {
                tokenizer.pushBack();
                return null;
            }
            if(tkn.isAccessModifier())
            {
                tokenizer.pushBack();
                return null;
            }
            if(tid == 191149626 || tid == -1448742455)
            {
                tokenizer.pushBack();
                return null;
            }
        }
        return null;
    }

    /**
     * Read the file until a possible next declaration of the interface,
     * class or other statements. Import statements on the way are recorded
     * in the import scope.
     */
    public int readNextDeclaration()
    {
        int tid = 0;
        Token tkn = null;
        importTokens.removeAllElements();
        startLine = 0;
        while((tkn = tokenizer.next()) != null)
        {
            tid = tkn.getHash();
            // end of input
            if(tid == -1)
            {
                return tid;
            }
            // "import"
            if(tid == -1098706129)
            {
                importNameTokens.removeAllElements();
                int endid = tokenizer.readUntil(semicolonTokens, importNameTokens);
                if(endid == 59)
                {
                    tokenizer.next();
                }
                String qciname = Token.join(importNameTokens, false);
                // A name without '*' is a single-type import. For "a.b.*", the last two characters
                // are cut off to give the package "a.b". The wildcard import of java.lang itself
                // is skipped because it is already in the scope.
                if(qciname.lastIndexOf("*") < 0)
                {
                    importScope.addExtraImport(qciname);
                }
                else
                {
                    if(!qciname.equals("java.lang.*"))
                    {
                        String packname = qciname.substring(0, qciname.length() - 2);
                        importScope.addImport(packname);
                    }
                }
                // The loop ends when the import ran to end of input without a semicolon.
                if(endid != -1)
                {
                    continue;
                }
                break;
            }
            if(tkn.isAccessModifier())
            {
                // After a modifier, the modifiers up to "class" or "interface" are collected and
                // turned into flags; more than three is only logged.
                tokenizer.pushBack();
                tid = tokenizer.readUntil(importStopTokens, importTokens);
                if(tid == -1)
                {
                    break;
                }
                tkn = tokenizer.next();
                if(importTokens.size() > 0)
                {
                    if(importTokens.size() > 3)
                    {
                        System.out.println("Unusual case encountered in " + tokenizer.getFileName() + "@" + tokenizer.getSize());
                    }
                    startLine = Token.modifiersToFlags(importTokens);
                }
                // tid is set to the keyword's hash before that keyword is consumed, so scanFile
                // can choose the interface or class scanner; the next token is the type name.
                tkn = tokenizer.peek();
                tid = tkn.getHash();
                tkn = tokenizer.next();
                if(tkn != null)
                {
                    typeName = tkn.toString();
                    startColumn = tkn.getPosition();
                }
                break;
            }
            if(tid == 191149626 || tid == -1448742455)
            {
                tkn = tokenizer.next();
                typeName = tkn.toString();
                startColumn = tkn.getPosition();
                break;
            }
        }
        return tid;
    }

    private TokenStream tokenizer;
    private Vector nameTokens;
    private Vector importTokens;
    private JavaInterfaceScanner interfaceScanner;
    private JavaClassScanner classScanner;
    private int startLine;
    private int startColumn;
    private String typeName;
    /**
     * The stop-token arrays are filled in the static block, not where they are declared.
     */
    private final static int semicolonTokens[] = new int[1];

    private final static int importStopTokens[] = new int[2];

    private final static int openBraceTokens[] = new int[1];

    private static int commaToken = 44;

    private static int annotationStopTokens[] = new int[2];

    private static CompilationUnit importScope = new CompilationUnit();

    private static Vector importNameTokens = new Vector();


    static{
        semicolonTokens[0] = 59;
        // token hashes of "class" and "interface"
        importStopTokens[0] = 191149626;
        importStopTokens[1] = -1448742455;
        openBraceTokens[0] = 123;
        annotationStopTokens[0] = 40;
        annotationStopTokens[1] = 59;
    }
}
