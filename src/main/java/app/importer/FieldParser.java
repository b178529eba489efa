package app.importer;

import app.classinfo.FieldInfo;

import app.util.Token;

import java.util.Vector;

// begin class FieldParser
public final class FieldParser {

  /**
   * Splits one field declaration into FieldInfo entries appended to fields; a comma list such as
   * "int a, b;" yields one entry per name, all sharing type and modifiers.
   */
  public final void parseFieldDecl(Vector fieldToks, String className, Vector fields) {
    // Get and strip the modifiers

    int modifiers = Token.extractModifiers(fieldToks);

    // Nothing but modifiers was given, so no field is recorded.
    if (fieldToks.size() == 0) return;  // no tokens left

    // Break down into tokens and define relations

    Token token = null;
    Token field0 = (Token) fieldToks.elementAt(0);
    String fieldType = field0.toString();
    String fieldName = "";
    int startLine = field0.getPosition();

    int[] hashes = Token.toHashArray(fieldToks);  // hashcodes for easy tests

    int i = 1;
    // Bracket tokens after the first token join the type, so "int x[]" gives type "int[]" and name
    // "x".
    for (i = 1; i < hashes.length; i++) {
      token = (Token) fieldToks.elementAt(i);

      if (hashes[i] == '=' || hashes[i] == ';' || hashes[i] == ',') {
        break;
      } else if (hashes[i] == '[' || hashes[i] == ']') {
        fieldType += token.toString();
      } else {
        fieldName += token.toString();
      }
    }

    FieldInfo field = new FieldInfo(modifiers,startLine,fieldType,fieldName,className);
    fields.addElement(field);


    // look ahead in case of multiple field declaration
    String initCode = "";
    int depth = 0;  // parentheses open in an initializer; a comma inside them separates arguments
    // The scan resumes at the '=', ';' or ',' that ended the first scan.
    for (; i < hashes.length; i++) {
      token = (Token) fieldToks.elementAt(i);

      if (hashes[i] == '{') {
        return;

      } else if (hashes[i] == ';') {
        return;  // end of the declaration

      } else if (hashes[i] == '(') {
        depth++;

      } else if (hashes[i] == ')') {
        depth--;

      } else if (hashes[i] == ',' && depth == 0) {
        String fieldName2 = "";
        // The token right after a comma is taken as the next name; its own line becomes that
        // field's start line.
        fieldName2 += ((Token) fieldToks.elementAt(++i)).toString();
        startLine = ((Token) fieldToks.elementAt(i)).getPosition();

        field = new FieldInfo(modifiers,startLine,fieldType,fieldName2,className);
        fields.addElement(field);

      }
    }
  }
} // end class FieldParser
