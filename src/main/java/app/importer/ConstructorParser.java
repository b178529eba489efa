/*
 * Turns the tokens of one constructor header into a ConstructorSignature. The first token gives
 * the start line, and modifiers come from Token.extractModifiers. Argument types are rebuilt from
 * the token runs between '(' and ')', and exception names are taken after 'throws' or a comma. The
 * class name serves as both the constructor name and its owner.
 */
package app.importer;

import app.classinfo.ConstructorSignature;

import app.util.Token;
import app.util.TokenStream;

import static app.util.KeywordHashes.*;

import java.util.Vector;

// begin class ConstructorParser
public final class ConstructorParser {
  public final ConstructorSignature parseConstructor(Vector methodToks, String className, TokenStream classTokens) throws Exception {
    if (methodToks.size() == 0) {
      throw new Exception();
    }

    int startLine = ((Token) methodToks.elementAt(0)).getPosition();
    int methodModifiers = Token.extractModifiers(methodToks);

    int[] hashes = Token.toHashArray(methodToks);
    if (hashes == null) {
      throw new Exception();
      // internal error
    }

    // Get the arguments types
    int argEnd = 0;
    int argStart = 0;

    // Parameter names are marked by zeroing their hashes: a comma zeroes itself and the name
    // before it, and ')' zeroes the last name, so only type tokens stay nonzero. For 'Foo ( int a
    // , String [ ] b ) throws IOException', argStart is 2 and argEnd 8, the nonzero runs give
    // 'int' and 'String[]', and the exception loop finds 'IOException'.
    for (int i = 0; i < hashes.length; i++) {
      if (hashes[i] == ',') {
        hashes[i] = 0;
        hashes[i - 1] = 0;
      } else if (hashes[i] == '(') {
        argStart = i + 1;
      } else if (hashes[i] == ')') {
        // For an empty list '( )' the '(' is left intact and argEnd falls below argStart, so no
        // types are read.
        if (hashes[i - 1] != '(') {
          hashes[i-1] = 0;
        }

        hashes[i] = 0;
        if (i < 1) {
	  argEnd = 0;
	}
        else {
	  argEnd = i - 1;
	}

        break;
      }
    }

    int argStop = argEnd;
    Vector argTypes = new Vector();
    String apply_type = null;

    for (int i = argStart; i < argStop; i++) {
      if (hashes[i] != 0) {
        apply_type = new String(methodToks.elementAt(i).toString());

        while (i < argStop && hashes[i + 1] != 0) {
          apply_type += methodToks.elementAt(++i).toString();
        }

        argTypes.addElement(apply_type);
        apply_type = null;
      }
    }

    // Handle exceptions
    Vector exceptionVector = new Vector();

    for (int i = argEnd; i < hashes.length; i++) {
      if (hashes[i] == THROWS_HASH) {
        exceptionVector.addElement(methodToks.elementAt(++i).toString());
      } else if (hashes[i] == ',') {
        exceptionVector.addElement(methodToks.elementAt(++i).toString());
      }
    }

    String[] methodArgs = null;
    String[] methodExceptions = null;

    // Empty lists stay null rather than becoming empty arrays.
    if (argTypes.size() > 0) {
      methodArgs = Token.toStringArray(argTypes);
    }

    if (exceptionVector.size() > 0) {
      methodExceptions = Token.toStringArray(exceptionVector);
    }

    // create a match!
    return new ConstructorSignature(methodModifiers,startLine,className,className,
                                           methodArgs,methodExceptions);
  }
} // end class ConstructorParser
