/*
 * Builds a ClassInfo for one class from its source tokens. scanClass first reads the header up to
 * '{' for the superclass and the implemented interfaces. It then loops: skip stray semicolons, let
 * readMemberKind classify the next member and gather its tokens, and hand those to the method,
 * constructor or field parser, or recurse for nested classes and interfaces. readMemberKind leaves
 * a nested type's name, modifiers and line in fields that scanClass reads right after it returns,
 * so the two must run in that order. Collected members are copied into arrays on the ClassInfo
 * once the body's closing brace ends the loop.
 */
package app.importer;

import app.classinfo.ClassInfo;
import app.classinfo.ConstructorSignature;
import app.classinfo.FieldInfo;
import app.classinfo.MethodInfo;

import app.util.Token;
import app.util.TokenStream;

import static app.util.KeywordHashes.*;

import java.util.Vector;

// begin class JavaClassScanner
public final class JavaClassScanner {

  private JavaInterfaceScanner interfaceScanner = new JavaInterfaceScanner();
  private MethodParser methodParser = new MethodParser();
  private FieldParser fieldParser = new FieldParser();
  private ConstructorParser constructorParser = new ConstructorParser();

  /**
   * Filled by parseClassHeader and copied into the ClassInfo before members are scanned.
   */
  private String[] interfaceNames;
  private String[] innerClassNames;
  private String superName;

  /**
   * Set by readMemberKind for a nested type and read by scanClass in the matching case; they hold
   * only the latest nested type.
   */
  private String interfaceName;
  private String innerClassName;
  private int modifiers;
  private int line = -1;


  private static final int MEMBER_UNKNOWN = 0;
  private static final int MEMBER_METHOD = 1;
  private static final int MEMBER_CONSTRUCTOR = 2;
  private static final int MEMBER_FIELD = 3;
  private static final int MEMBER_INTERFACE = 4;
  private static final int MEMBER_CLASS = 5;
  private static final int MEMBER_BLOCK = 6;
  private static final int MEMBER_STATIC_BLOCK = 7;
  private static final int CODE_8 = 8;
  private static final int END_OF_BODY = 9;


  private static final int[] BODY_END_TOKENS = {
    '{', ';'
  };

  private static final int[] OPEN_BRACE_TOKENS = {
    '{'
  };


  private static final int COMMA = 44;

  private static final int[] SEMICOLON_TOKENS = {
    ';'
  };

  /**
   * Ends a member header at the first '(' for a method or constructor, '=' for an initialized
   * field or ';' for a plain field.
   */
  private static final int[] DECL_END_TOKENS = {
    '(', '=', ';'
  };


  /* Member kind codes
     1: scanned method declaration
     2: scanned constructor declaration
     3: scanned field declaration
     4: scanned inner interface declaration
     5: scanned inner class declaration
     6: scanned a bare block
     7: scanned a static block
     9: complete end of scan state
  */

  public final ClassInfo scanClass(TokenStream classTokens,
                          String className, int flags, int lineNumber)
    throws Exception
    {
      // Reset so a reused scanner does not carry header data over from an earlier class.
      this.interfaceNames = null;
      this.innerClassNames = null;
      this.superName = null;

      ClassInfo classinfo = new ClassInfo(className,flags,lineNumber);

      // Consumes the header tokens through the opening '{' of the body, so the stream then stands
      // at the first member.
      boolean success = parseClassHeader(classinfo, classTokens);
      if (!success) {
        System.out.println("Failed in JavaClassScanner:scan:processExtendsAndImplements method. " +
                           "File<" + classTokens.getFileName()+">");
        throw new Exception();
      }

      // sets the info for this class
      classinfo.setInterfaceNames(interfaceNames);
      classinfo.setSuperName(superName);

      Vector constructors = new Vector();
      Vector fields = new Vector();
      Vector methods = new Vector();
      Vector innerClasses = null;
      int constCount = 0;
      MethodInfo method = null;
      ConstructorSignature constructor = null;

      Vector methodToks = new Vector();

      // Each pass handles one member; the loop ends when readMemberKind returns END_OF_BODY, at a
      // '}' or at the end of the stream.
      while (true) {
        methodToks.removeAllElements();

        // skip any extraneous semicolons
        skipSemicolons(classTokens);
        int memberKind = readMemberKind(methodToks, classTokens, className);
	if(memberKind == END_OF_BODY) break;

        switch(memberKind) {
          case MEMBER_METHOD:
            method = methodParser.parseMethodDecl(methodToks,className);
            if (method != null){
              // The collected header stops before the body, so the body is skipped here; a
              // declaration ending in ';' leaves nothing to skip.
              methodParser.skipMethodBody(method,classTokens);
              methods.addElement(method);
            }
            break;

          case MEMBER_CONSTRUCTOR:
            constructor = null;
            try {
              constructor = constructorParser.parseConstructor(methodToks, className, classTokens);
            } catch (Exception e) { e.printStackTrace(); throw e; }
            if (constructor != null) constructors.addElement(constructor);
            break;

          case MEMBER_INTERFACE:
            ClassInfo innerInterface = interfaceScanner.scanType(classTokens,interfaceName,modifiers,line);
            if (innerInterface != null) {
              innerInterface.setOuterName(className);
              if (innerClasses == null)
                innerClasses = new Vector(2);
              innerClasses.addElement(innerInterface);
            }
            break;

          case MEMBER_CLASS:
            // A fresh scanner reads the nested header and body from the same stream and stops
            // after the nested closing '}', so scanning here resumes at the next member.
            ClassInfo innerClass = (new JavaClassScanner()).scanClass(classTokens,innerClassName,modifiers,line);
            if (innerClass != null) {
              innerClass.setOuterName(className);
              if (innerClasses == null)
                innerClasses = new Vector(2);
              innerClasses.addElement(innerClass);
	    }
            break;

          case MEMBER_BLOCK:
            // Bare and static blocks were already skipped by readMemberKind, so only a flag is
            // recorded.
            classinfo.setUsesInitializerBlock(true);
            break;

          case MEMBER_STATIC_BLOCK:
            classinfo.setUsesStaticInitializerBlock(true);
            break;


          case MEMBER_FIELD:
            fieldParser.parseFieldDecl(methodToks, className, fields);
            break;
        }
      }

      // Arrays are set only when non-empty, so a class with no constructors, methods or fields
      // keeps the ClassInfo defaults.
      constCount = constructors.size();

      if (constCount > 0) {
        // Assign the constructors for this class
        ConstructorSignature[] argArray = new ConstructorSignature[constCount];
        // Filling from the top index down still puts element i at index i, so source order is
        // kept.
        for (int i = constCount - 1; i >= 0; i--) {
          argArray[i] = (ConstructorSignature)constructors.elementAt(i);
        }
        classinfo.setConstructors(argArray);
      }

      constCount = methods.size();
      if (constCount > 0) {
        // Assign the methods for this class
        MethodInfo[] argArray = new MethodInfo[constCount];
        for (int i = constCount - 1; i >= 0; i--) {
          argArray[i] = (MethodInfo)methods.elementAt(i);
        }
        classinfo.setMethods(argArray);
      }

      constCount = fields.size();
      if (constCount > 0) {
        // Assign the fields for this class
        FieldInfo[] argArray = new FieldInfo[constCount];
        for (int i = constCount - 1; i >= 0; i--) {
          argArray[i] = (FieldInfo)fields.elementAt(i);
        }
        classinfo.setFields(argArray);
      }


      if(innerClasses != null) {
	constCount = innerClasses.size();
	if (constCount > 0) {
	  // Assign the inner classes for this class
	  String[] argNameArray = new String[constCount];
	  ClassInfo[] argArray = new ClassInfo[constCount];
	  for (int i = constCount - 1; i >= 0; i--) {
	    argArray[i] = (ClassInfo)innerClasses.elementAt(i);
	    argNameArray[i] = argArray[i].getSimpleName();
	  }
          classinfo.setInnerClasses(argArray);
	  classinfo.setInnerClassNames(argNameArray);
	}
      }

      return classinfo;
    }

  /**
   * Consumes consecutive ';' tokens and pushes the first other token back so readMemberKind sees
   * it; it stops at the end of the stream.
   */
  private void skipSemicolons(TokenStream classTokens) {
    Token token = null;

    while (true) {
      token = classTokens.nextToken();
      if (token == null)
        break;
      if (token.getHash() == ';')
        continue;
      classTokens.pushBack();
      break;
    }
  }

  /**
   * Classifies the next member; the returned code tells scanClass which parser to use, and on a
   * method, constructor or field methodToks holds that member's tokens.
   */
  private final int readMemberKind(Vector methodToks, TokenStream classTokens,
                           String className) throws Exception {
    int hash = 0;

    Vector modifierTokens = null;
    Token token = null;
    Token name = null;

    token = null;

    // Tokens that cannot start a declaration are handled first: ';' is skipped, '}' closes the
    // body, and a '{' or 'static {' block is skipped whole, with depth 1 because its opening brace
    // is already consumed.
    while (true) {
      token = classTokens.nextToken();

      if (token == null) return END_OF_BODY;

      hash = token.getHash();

      if (hash == ';') { // skip over any stray semicolons
      } else if (hash == '}') {
	return END_OF_BODY;
      } else if (hash == '{') {
        classTokens.skipBlock('{', '}', 1); // skip block in case there are embedded {
	return MEMBER_BLOCK;
      } else if (hash == STATIC_HASH) {
        // check for a block introduced by this keyword
        name = classTokens.nextToken();
        if (name == null) return END_OF_BODY;

        if (name.getHash() != '{') {
          // not a block: push the token back and read the keyword as a modifier
          classTokens.pushBack();
          break;
        }
        else {
          classTokens.skipBlock('{', '}', 1); // skip it!
	  return MEMBER_STATIC_BLOCK;
        }
      } else {
        break;
      }
    }

    // Copies tokens into methodToks while they are modifiers and also keeps the modifiers in
    // modifierTokens; the loop exits on the first non-modifier, which is added as well.
    while (true) {
      methodToks.addElement(new Token(token));

      if (token.isModifier() == false) break;

      if (modifierTokens == null)
        modifierTokens = new Vector();

      modifierTokens.addElement(new Token(token));

      token = classTokens.nextToken();
      if (token == null) return END_OF_BODY;
    }

    hash = token.getHash();

    // For a nested type only its name is read; the rest of its header and its body stay in the
    // stream for the nested scan.
    if (hash == CLASS_HASH) {
      name = classTokens.nextToken();
      if (name == null) return END_OF_BODY;

      innerClassName = name.toString();
      line = name.getPosition();

      if (modifierTokens != null) {
	// Modifiers become flags here only for nested types; other members keep them as tokens in
	// methodToks.
	modifiers = Token.modifiersToFlags(modifierTokens);
      }
      else {
	modifiers = 0;
      }

      return MEMBER_CLASS;

    } else if (hash == INTERFACE_HASH) {
      name = classTokens.nextToken();
      if (name == null) return END_OF_BODY;

      interfaceName = name.toString();
      line = name.getPosition();

      if (modifierTokens != null) {
	modifiers = Token.modifiersToFlags(modifierTokens);
      }
      else {
	modifiers = 0;
      }

      return MEMBER_INTERFACE;
    }

    else {
      int endToken = classTokens.collectTo(DECL_END_TOKENS, methodToks);
      int memberKind = MEMBER_UNKNOWN;

      // The last collected token is compared with the class name: in class Foo, 'public Foo ('
      // counts as a constructor and 'void run (' as a method. The header is then gathered up to
      // '{' or ';'.
      if (endToken == '(') {
        memberKind = MEMBER_METHOD;

        String methodName = methodToks.elementAt(methodToks.size() - 1).toString();

        if (methodName.equals(className)) {
          memberKind = MEMBER_CONSTRUCTOR;
        }
	classTokens.collectTo(BODY_END_TOKENS, methodToks);
      }
      else if (endToken == '=' || endToken == ';') {
        memberKind = MEMBER_FIELD;
        // When an initializer reaches '{' before ';', as an array initializer or anonymous class
        // does, its braced block is skipped so its contents are not read as members.
        if (endToken != ';' && classTokens.collectTo(BODY_END_TOKENS, methodToks) == '{') {
          classTokens.nextToken();
          classTokens.skipBlock('{', '}', 1); // skip the block
          classTokens.nextToken();
        }
      } else if (endToken == '}') {
        token = classTokens.nextToken();
	return END_OF_BODY;
      } else {
        // Any other end result raises an exception, which scanClass passes on unchanged.
        throw new Exception();
      }

      return memberKind;
    }
  }

  private final boolean parseClassHeader(ClassInfo classInfo, TokenStream classTokens) {
    Token token = null;
    int hash = 0;

    // Reads until the body's '{'; without one, the header ends at the end of the stream.
    while (true) {
      token = classTokens.nextToken();
      if (token == null) {
        return true;
      }

      hash = token.getHash();

      if (hash == '{') {
        break;
      } else if (hash == EXTENDS_HASH) {
        token = classTokens.nextToken();
        superName = token.toString();
      }

      if (hash == IMPLEMENTS_HASH) {
        // The comma-separated names up to the opening brace are copied into interfaceNames in list
        // order.
        Vector implementsVector = classTokens.collectList(OPEN_BRACE_TOKENS, true, ',');

        int numImplements = implementsVector.size();
        if (numImplements > 0) {
	  interfaceNames = new String[numImplements];
          for (int j = numImplements - 1; j >= 0; j--) {
            token = (Token)implementsVector.elementAt(j);
	    interfaceNames[j] = token.toString();
          }
        }
      }
    }

    return true;
  }
} // end class JavaClassScanner
