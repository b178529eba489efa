package app.importer;

import app.classinfo.MethodInfo;

import app.util.Token;
import app.util.TokenStream;

import static app.util.KeywordHashes.*;

import java.util.Vector;

// begin class MethodParser
public final class MethodParser {
  private static final int[] BODY_END_TOKENS = {
    '{', ';'
  };

  private static final int[] SEMICOLON_TOKENS = {
    ';'
  };

  private static final int[] BODY_MARKER_TOKENS = {
    RETURN_HASH, '{', '}', CLASS_HASH, SYNCHRONIZED_HASH
  };

  /**
   * Builds a MethodInfo from the header tokens; the token before the first '(' is the name, and the
   * first token, with any brackets, the return type.
   */
  public final MethodInfo parseMethodDecl(Vector methodToks, String className) throws Exception {
    // Get and strip the modifiers

    int modifiers = Token.extractModifiers(methodToks);

    // ok now, we should contain
    // return_type method_name argument_list [throws_clause] [body]

    // break down into the tokens and define relations

    Token method0 = (Token)methodToks.elementAt(0);

    int startLine = method0.getPosition();
    String returnType = method0.toString();
    String methodName = null;

    int numToks = methodToks.size();
    // Checked only after elementAt(0) has already been read, so an empty vector fails earlier with
    // an index exception.
    if (numToks == 0) {
      throw new Exception();
    }

    int[] hashes = Token.toHashArray(methodToks);

    int argStart = 0;

    for (int i = 0; i < numToks; i++) {
      if(hashes[i] == '[' || hashes[i] == ']') {
        returnType += methodToks.elementAt(i).toString();
      }else if (hashes[i] == '(') {
        // Index of the token just before '('; it stays 0 when no '(' is present.
        argStart = i - 1;
        break;
      }
    }

    if (argStart >= 0) {
      methodName = (methodToks.elementAt(argStart)).toString();
    } else {
      methodName = methodToks.elementAt(0).toString();
    }

    // get the arguments types

    int argEnd = 0;

    for (int i = argStart; i < numToks; i++) {
      if (hashes[i] == ',') {
        // Commas and the token before each are zeroed so that each argument type ends at the name
        // slot; "(int a, String b)" leaves "int" and "String" as the only nonzero starts.
        hashes[i] = 0;
        hashes[i - 1] = 0;
      } else if (hashes[i] == '(') {
        argStart = i + 1;
      } else if (hashes[i] == ')') {
        if (hashes[i - 1] != '(') {
          hashes[i-1] = 0;
        }

        hashes[i] = 0;
        // argEnd is the last token inside the parentheses, i.e. the last argument's name slot.
        argEnd = i - 1;

        break;
      }
    }

    int argStop = argEnd;

    Vector argTypes = new Vector();
    String apply_type = null;

    for (int i = argStart; i < argStop; i++) {
      if (hashes[i] != 0) {
        apply_type = new String(methodToks.elementAt(i).toString());

        // A leading modifier such as final is dropped and the next token is taken as the type.
        if(Token.isModifierHash(Token.hashOf(apply_type))){
          apply_type = new String(methodToks.elementAt(++i).toString());
        }


        // Adjacent nonzero tokens are joined, so "String [ ] a" gives "String[]".
        while (i < argStop && hashes[i + 1] != 0) {
          apply_type += methodToks.elementAt(++i).toString();
        }

        argTypes.addElement(apply_type);
        apply_type = null;
      }
    }

    // Handle exceptions

    Vector exceptionVector = new Vector();

    // Each name after the marked keyword or after a comma in the tail is taken as an exception
    // type.
    for (int i = argEnd; i < numToks; i++) {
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

    // finally create a match for the MethodSignature

    return new MethodInfo(modifiers,startLine,methodName,className,
                          returnType,methodArgs,methodExceptions);
  }

  /* Skips over the method's body, counting braces and flagging the
     method when one of the marker tokens is met. */

  public final void skipMethodBody(MethodInfo method, TokenStream classTokens) {
    int lefted = 0;  // count of {
    int righted = 0;  // count of }

    Token tok = null;

    int hash = 0;

    tok = classTokens.nextToken();

    if (tok == null){
      return;
    }

    else if (tok.getHash() == ';') {
      return;
    }

    classTokens.pushBack();

    while (true) {
      // scanTo returns 0 at the end of the stream, which ends the loop.
      hash = classTokens.scanTo(BODY_MARKER_TOKENS);
      if (hash == 0) {
        break;
      }

      tok = classTokens.nextToken();
      if (hash == '{') {
        lefted++;
      } else if (hash == '}') {
        righted++;
      } else if (hash == CLASS_HASH) {
        method.setUsesLocalClass(true);
      } else if (hash == SYNCHRONIZED_HASH) {
        method.setUsesSynchBlock(true);
      }

      // Stops as soon as the braces balance, i.e. right after the body's closing '}'.
      if (lefted == righted) break;

      switch(hash) {
      case RETURN_HASH:

	int nexthash = classTokens.nextToken().getHash();
	if (nexthash != ';') {
	  if (nexthash == NEW_HASH &&
	      classTokens.scanTo(BODY_END_TOKENS) == '{')
	    {
	      // skip the body
	      classTokens.nextToken();
	      // Skips a nested block found after the marker token pair and flags the method as
	      // returning an anonymous class.
	      classTokens.skipBlock('{', '}', 1);
	      classTokens.nextToken();

	      method.setUsesAnonymousClass(true);
	    }
	}
	 break;
      }
    }
  }
} // end class MethodParser
