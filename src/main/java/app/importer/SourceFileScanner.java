package app.importer;

import app.classinfo.CompilationUnit;
import app.classinfo.ClassInfo;

import app.util.Token;
import app.util.TokenStream;

import static app.util.KeywordHashes.*;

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
        modifierTokens = new Vector(5);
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
                if(tokenid == INTERFACE_HASH)
                {
                    newClass = interfaceScanner.scanType(tokenizer, typeName, typeModifiers, typeLine);
                }
                else if(tokenid == CLASS_HASH)
                {
                    newClass = classScanner.scanClass(tokenizer, typeName, typeModifiers, typeLine);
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
                    newClass.setSize(tokenizer.getLineCount());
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
            if(tid == PACKAGE_HASH)
            {
                tokenizer.readUntil(semicolonTokens, nameTokens);
                pkgname = Token.join(nameTokens, false);
                return pkgname;
            }
            if(tid == IMPORT_HASH)
            {
                tokenizer.pushBack();
                return null;
            }
            if(tkn.isClassModifier())
            {
                tokenizer.pushBack();
                return null;
            }
            if(tid == CLASS_HASH || tid == INTERFACE_HASH)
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
        modifierTokens.removeAllElements();
        typeModifiers = 0;
        while((tkn = tokenizer.next()) != null)
        {
            tid = tkn.getHash();
            // end of input
            if(tid == -1)
            {
                return tid;
            }
            if(tid == IMPORT_HASH)
            {
                importNameTokens.removeAllElements();
                int endid = tokenizer.readUntil(semicolonTokens, importNameTokens);
                if(endid == SEMICOLON)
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
            if(tkn.isClassModifier())
            {
                // After a modifier, the modifiers up to "class" or "interface" are collected and
                // turned into flags; more than three is only logged.
                tokenizer.pushBack();
                tid = tokenizer.readUntil(typeKeywordTokens, modifierTokens);
                if(tid == -1)
                {
                    break;
                }
                tkn = tokenizer.next();
                if(modifierTokens.size() > 0)
                {
                    if(modifierTokens.size() > 3)
                    {
                        System.out.println("Unusual case encountered in " + tokenizer.getFileName() + "@" + tokenizer.getLineCount());
                    }
                    typeModifiers = Token.modifiersToFlags(modifierTokens);
                }
                // tid is set to the keyword's hash before that keyword is consumed, so scanFile
                // can choose the interface or class scanner; the next token is the type name.
                tkn = tokenizer.lastToken();
                tid = tkn.getHash();
                tkn = tokenizer.next();
                if(tkn != null)
                {
                    typeName = tkn.toString();
                    typeLine = tkn.getPosition();
                }
                break;
            }
            if(tid == CLASS_HASH || tid == INTERFACE_HASH)
            {
                tkn = tokenizer.next();
                typeName = tkn.toString();
                typeLine = tkn.getPosition();
                break;
            }
        }
        return tid;
    }

    private TokenStream tokenizer;
    private Vector nameTokens;
    private Vector modifierTokens;
    private JavaInterfaceScanner interfaceScanner;
    private JavaClassScanner classScanner;
    private int typeModifiers;
    private int typeLine;
    private String typeName;
    /**
     * The stop-token arrays are filled in the static block, not where they are declared.
     */
    private final static int semicolonTokens[] = new int[1];

    private final static int typeKeywordTokens[] = new int[2];

    private final static int openBraceTokens[] = new int[1];

    private static int commaToken = COMMA;

    private static int annotationStopTokens[] = new int[2];

    private static CompilationUnit importScope = new CompilationUnit();

    private static Vector importNameTokens = new Vector();


    static{
        semicolonTokens[0] = SEMICOLON;
        typeKeywordTokens[0] = CLASS_HASH;
        typeKeywordTokens[1] = INTERFACE_HASH;
        openBraceTokens[0] = LEFT_BRACE;
        annotationStopTokens[0] = LEFT_PAREN;
        annotationStopTokens[1] = SEMICOLON;
    }
}
