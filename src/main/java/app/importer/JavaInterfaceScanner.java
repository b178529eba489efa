/*
 * Parses the body of an interface declaration from a TokenStream positioned just after the
 * interface name, building a ClassInfo marked as an interface. scanType first reads the extends
 * list up to the opening brace, then loops over members: skipSemicolons drops stray semicolons,
 * readMemberKind gathers one member's tokens and classifies it, and those tokens go to
 * MethodParser, FieldParser or a fresh scanner for a nested interface or class. The loop ends at
 * the closing brace, at end of input or at a member it cannot classify. readMemberKind passes the
 * nested type's name, modifier flags and line to scanType through instance fields.
 */
package app.importer;

import app.classinfo.ClassInfo;
import app.classinfo.FieldInfo;
import app.classinfo.MethodInfo;

import app.util.Token;
import app.util.TokenStream;

import static app.util.KeywordHashes.*;

import java.util.Vector;

/**
 * This class analyzes the interface declarations in a source file.
 */
public final class JavaInterfaceScanner{

    /**
     * The RESULT_ codes are the values readMemberKind returns, and scanType switches on them.
     */
    private final static int RESULT_OTHER = 0;

    private final static int RESULT_PAREN = 1;

    private final static int RESULT_ASSIGN = 2;

    private final static int RESULT_CLASS = 3;

    private final static int RESULT_INTERFACE = 4;

    private final static int RESULT_END = 5;

    /**
     * readMemberKind ends a member at the first of these: '(' marks a method, '=' or ';' a field,
     * '}' the end of the body, and the class or interface keyword a nested type.
     */
    private final static int stopTokens[] =
    {
        LEFT_PAREN, EQUALS, SEMICOLON, RIGHT_BRACE,
        CLASS_HASH, INTERFACE_HASH
    };

    private final static int semicolonTokens[] =
    {
        SEMICOLON
    };

    private final static int openBraceTokens[] =
    {
        LEFT_BRACE
    };

    /**
     * Separator between the names of an extends list.
     */
    private final static int commaToken = COMMA;

    private MethodParser methodParser;

    private FieldParser fieldParser;
    /**
     * Names after extends, in source order; null when the interface extends nothing.
     */
    private String extendsNames[];
    private String implementsNames[];
    private String superName;
    /**
     * Name of the nested interface or class that readMemberKind has just reached, which scanType
     * hands to the nested scanner.
     */
    private String interfaceName;
    private String innerClassName;
    /**
     * Modifier flags and line of that nested type; lineNumber stays -1 until one is found.
     */
    private int modifierFlags;
    private int lineNumber;

    public JavaInterfaceScanner()
    {
        methodParser = new MethodParser();
        fieldParser = new FieldParser();
        lineNumber = -1;
    }


    public final ClassInfo scanType(TokenStream tstream, String cname,
        int acflags, int lineno) throws Exception{
        // Reset because one instance scans each interface of a file in turn, so the previous
        // interface's extends list would otherwise carry over.
        extendsNames = null;
        implementsNames = null;
        superName = null;
        ClassInfo clsinfo = new ClassInfo(cname, acflags, lineno);
        boolean res = processExtendsAndImplements(clsinfo, tstream);
        if(!res)
        {
            System.out.println("Failed in JavaInterfaceScanner:scan:processExtendsAndImplements method. File<" + tstream.getFileName() + ">");
            return null;
        }
        clsinfo.setInterfaceNames(extendsNames);
        clsinfo.setInnerClassNames(implementsNames);
        clsinfo.setSuperName(superName);
        clsinfo.setInterface(true);
        Vector fields = null;
        Vector methods = new Vector();
        Vector inners = null;
        Vector tvect = new Vector();
        int tkn = RESULT_OTHER;
label0:
        do
        {
            // tvect is cleared each time because readMemberKind appends to it and the
            // parsers read all of it.
            tvect.removeAllElements();
            // Consuming stray semicolons first keeps a lone ';', such as one after a nested type
            // body, from being classified as an empty field.
            skipSemicolons(tstream);
            tkn = readMemberKind(tvect, tstream);
            switch(tkn)
            {
            // RESULT_OTHER lands here: a member that matched no known stop ends the scan of the
            // body, and members after it are not collected.
            default:
                break label0;

            case RESULT_PAREN:
                // A null result from parseMethodDecl drops the member.
                MethodInfo minfo = methodParser.parseMethodDecl(tvect, cname);
                if(minfo != null)
                {
                    methods.addElement(minfo);
                }
                break;

            case RESULT_ASSIGN:
                if(fields == null)
                {
                    fields = new Vector();
                }
                // parseFieldDecl adds its results to fields itself.
                fieldParser.parseFieldDecl(tvect, cname, fields);
                break;

            case RESULT_INTERFACE:
                // A fresh scanner keeps the nested type's fields apart from this scanner's state.
                JavaInterfaceScanner iscanner = new JavaInterfaceScanner();
                ClassInfo cinfo = iscanner.scanType(tstream, interfaceName, modifierFlags, lineNumber);
                if(cinfo != null)
                {
                    cinfo.setOuterName(cname);
                    if(inners == null)
                    {
                        inners = new Vector(2);
                    }
                    inners.addElement(cinfo);
                }
                break;

            case RESULT_CLASS:
                JavaClassScanner cscanner = new JavaClassScanner();
                ClassInfo kinfo = cscanner.scanClass(tstream, innerClassName, modifierFlags, lineNumber);
                if(kinfo != null)
                {
                    kinfo.setOuterName(cname);
                    if(inners == null)
                    {
                        inners = new Vector(2);
                    }
                    inners.addElement(kinfo);
                }
                break;

            case RESULT_END:
                break label0;
            }
        } while(true);
        int mcount = methods.size();
        if(mcount > 0)
        {
            MethodInfo mnames[] = new MethodInfo[mcount];
            // The index walks downward but each element is stored at its own index, so the array
            // keeps collection order.
            for(int i = mcount - 1; i >= 0; mnames[i] = (MethodInfo)methods.elementAt(i--)) { }
            clsinfo.setMethods(mnames);
        }
        if(fields != null)
        {
            int fcount = fields.size();
            if(fcount > 0)
            {
                FieldInfo fnames[] = new FieldInfo[fcount];
                for(int i = fcount - 1; i >= 0; fnames[i] = (FieldInfo)fields.elementAt(i--)) { }
                clsinfo.setFields(fnames);
            }
        }
        if(inners != null)
        {
            int icount = inners.size();
            if(icount > 0)
            {
                String inames[] = new String[icount];
                ClassInfo cinfos[] = new ClassInfo[icount];
                for(int i = icount - 1; i >= 0; i--)
                {
                    cinfos[i] = (ClassInfo)inners.elementAt(i);
                    inames[i] = cinfos[i].getSimpleName();
                }

                clsinfo.setInnerClasses(cinfos);
                // These simple names replace whatever setInnerClassNames received before the
                // member loop.
                clsinfo.setInnerClassNames(inames);
            }
        }
        return clsinfo;
    }

    /**
     * Consumes consecutive ';' tokens and pushes back the first other token so it is read next; at
     * end of input it stops without pushing back.
     */
    private void skipSemicolons(TokenStream tstream)
    {
        do
        {
            Token tkn = tstream.next();
            if(tkn == null)
            {
                break;
            }
            if(tkn.getHash() != SEMICOLON)
            {
                tstream.pushBack();
                break;
            }
        } while(true);
    }

    /**
     * Collects one member's tokens into tvect and returns a RESULT_ code. Leading modifiers are
     * copied first; at the first non-modifier the token is pushed back and readUntil reads up to a
     * stop token whose kind picks the result. For public static final int MAX = 5; the three
     * modifiers are taken, readUntil stops at '=', the remaining tokens through ';' are appended,
     * and RESULT_ASSIGN is returned.
     */
    private final int readMemberKind(Vector tvect, TokenStream tstream){
        Vector modifiers = null;
        Token tkn = null;
        int tid = RESULT_OTHER;
        do
        {
            tkn = tstream.next();
            if(tkn == null)
            {
                tid = RESULT_END;
                break;
            }

            if(!tkn.isModifier())
            {
                tstream.pushBack();
                tid = tstream.readUntil(stopTokens, tvect);
                // '}' closes the interface body; it is consumed so the caller continues after it.
                if(tid == RIGHT_BRACE)
                {
                    tstream.next();
                    tid = RESULT_END;
                    break;
                }

                // The stop token is still unread, so the first next() takes the class keyword and
                // the second the nested class name.
                if(tid == CLASS_HASH)
                {
                    tkn = tstream.next();
                    if(tkn == null)
                    {
                        tid = RESULT_END;
                        break;
                    }

                    tkn = tstream.next();
                    if(tkn == null)
                    {
                        tid = RESULT_END;
                        break;
                    }

                    innerClassName = tkn.toString();
                    lineNumber = tkn.getPosition();
                    // Without leading modifiers the nested type gets flags 0.
                    if(modifiers != null)
                    {
                        modifierFlags = Token.modifiersToFlags(modifiers);
                    } else
                    {
                        modifierFlags = 0;
                    }
                    tid = RESULT_CLASS;
                    break;
                }

                if(tid == INTERFACE_HASH)
                {
                    tkn = tstream.next();
                    if(tkn == null)
                    {
                        tid = RESULT_END;
                        break;
                    }

                    tkn = tstream.next();
                    if(tkn == null)
                    {
                        tid = RESULT_END;
                        break;
                    }

                    interfaceName = tkn.toString();
                    lineNumber = tkn.getPosition();
                    if(modifiers != null)
                    {
                        modifierFlags = Token.modifiersToFlags(modifiers);
                    } else
                    {
                        modifierFlags = 0;
                    }
                    tid = RESULT_INTERFACE;
                    break;
                }

                // An interface method ends at ';', so the tokens up to it and the semicolon itself
                // join tvect.
                if(tid == LEFT_PAREN)
                {
                    tstream.readUntil(semicolonTokens, tvect);
                    tvect.addElement(tstream.next());
                    tid = RESULT_PAREN;
                    break;
                }

                // '=' starts a field with an initializer and ';' ends one without; either way
                // tvect runs through the closing ';'.
                if(tid == EQUALS || tid == SEMICOLON)
                {
                    tstream.readUntil(semicolonTokens, tvect);
                    tkn = tstream.next();
                    if(tkn != null)
                    {
                        tvect.addElement(tkn);
                    }
                    tid = RESULT_ASSIGN;
                    break;
                }
                // Any other value from readUntil gives RESULT_OTHER, which ends scanType's loop.
                tid = RESULT_OTHER;
                break;
            }

            // Each modifier goes into both vectors so the member parsers see it in tvect and
            // Token.modifiersToFlags can turn the list into flags for a nested type.
            tvect.addElement(new Token(tkn));
            if(modifiers == null)
            {
                modifiers = new Vector();
            }
            modifiers.addElement(new Token(tkn));
        } while(true);
        return tid;
    }

    /**
     * Reads tokens up to the '{' that opens the body, ignoring anything other than extends. On
     * extends, readUntil returns the comma-separated names before the brace and each becomes an
     * entry of extendsNames in order. It returns true whether the brace or end of input is
     * reached.
     */
    private final boolean processExtendsAndImplements(ClassInfo clsinfo, TokenStream tstream){
        Vector argtkns = null;
        int tid;
        do
        {
            Token tkn = tstream.next();
            if(tkn == null)
            {
                return true;
            }
            tid = tkn.getHash();
            if(tid == LEFT_BRACE)
            {
                break;
            }
            if(tid == EXTENDS_HASH)
            {
                argtkns = tstream.readUntil(openBraceTokens, true, commaToken);
                int argcount = argtkns.size();
                if(argcount > 0)
                {
                    extendsNames = new String[argcount];
                    Token rtkn = null;
                    for(int i = argcount - 1; i >= 0; i--)
                    {
                        rtkn = (Token)argtkns.elementAt(i);
                        extendsNames[i] = rtkn.toString();
                    }

                }
            }
        } while(true);
        return true;
    }
}
