package app.util;

import java.io.StreamTokenizer;
import java.lang.reflect.Modifier;
import java.util.Vector;

import static app.util.KeywordHashes.*;

/**
 * This is a token to hold type information for a Java token.
 */
public final class Token {
  /**
   * Type codes: -1 unset, -2 number, -3 word; any other value is a character code, with 10 being
   * newline.
   */
  private int type = -1;
  private String text;
  /**
   * For words, hash is hashOf(text), the JDK 1.1 String hash. For single characters it is the type.
   * For numbers it is 0.
   */
  private int position, hash;
  /**
   * Links for chaining tokens in a list; they are not copied by the copy constructor or by
   * copyFrom.
   */
  public Token next;
  public Token prev;

  public Token() {
  }

  /**
   * Compares by hash only, so a word whose hash equals a listed value also matches.
   */
  public final boolean matchesAny(int[] hashes) {
    for (int index = 0; index < hashes.length; index++) {
      if (hash == hashes[index]) {
        return true;
      }
    }

    return false;
  }

  /**
   * Copies every field except next and prev, so the copy is unlinked.
   */
  public Token(Token tk) {
    type = tk.type;
    position = tk.position;
    hash = tk.hash;
    text = tk.text;
  }

  /**
   * Initializes this token with the specified token.
   *
   * @param tk  Token to be copied to this token.
   */
  public final void copyFrom(Token tk) {
    // A null source leaves this token unchanged.
    if (tk == null) {
      return;
    }

    type = tk.type;
    position = tk.position;
    hash = tk.hash;
    text = tk.text;
  }

  /**
   * Initializes this token with the specified
   * type, position and contents.
   *
   * @param type  Type of the token.
   * @param position  Position in the scanned text where the token exists.
   * @param str Contents of the token.
   */
  public final void setValue(int type, int position, String str) {
    this.type = type;
    this.position = position;
    // The hash must match the KeywordHashes constants, which are compared in the switches below;
    // they were computed with the JDK 1.1 String hash, so hashOf is used rather than
    // String.hashCode. A null str throws here.
    this.hash = hashOf(str);
    this.text = str;
  }

  /**
   * Returns the hash that JDK 1.1 String.hashCode gave for str, which the KeywordHashes constants
   * and the literal hashes in the scanners were computed with. Below 16 characters every character
   * is taken with multiplier 37; from 16 on, every (length / 8)th character with multiplier 39.
   */
  public static final int hashOf(String str) {
    int h = 0;
    int len = str.length();

    if (len < 16) {
      for (int i = 0; i < len; i++) {
        h = (h * 37) + str.charAt(i);
      }
    } else {
      int skip = len / 8;

      for (int i = len, off = 0; i > 0; i -= skip, off += skip) {
        h = (h * 39) + str.charAt(off);
      }
    }

    return h;
  }

  /**
   * Initializes this token with the specified
   * type and position; the number value is not kept.
   *
   * @param type  Type of the token.
   * @param position  Position in the scanned text where the token exists.
   * @param d Number value of the token.
   */
  public final void setValue(int type, int position, double d) {
    this.type = type;
    this.position = position;
    // Numbers all share hash 0 and keep no text, so two numbers cannot be told apart.
    this.hash = 0;
    this.text = null;
  }

  /**
   * Initializes this token with the specified
   * type and position; the type also serves as the hash.
   *
   * @param type  Type of the token.
   * @param position  Position in the scanned text where the token exists.
   */
  final void setValue(int type, int position) {
    this.type = type;
    this.position = position;
    // Using the character code as the hash lets single-character tokens match constants such as
    // LEFT_PAREN.
    this.hash = type;
    this.text = null;
  }

  /**
   * Returns the text of this token.
   */
  public final String toString() {
    // Numbers print as a placeholder because their value is not kept.
    if (type == StreamTokenizer.TT_NUMBER) {
      return "NUMBER";
    } else if (type == StreamTokenizer.TT_WORD) {
      return text;
    } else if (type == StreamTokenizer.TT_EOL) {
      return new Character('\n').toString();
    } else {
      char t = (char) type;
      return new Character(t).toString();
    }
  }


  /**
   * Prints this token to the console.
   */
  public final void print() {
    // Always starts a new line first, so each token prints on its own line.
    System.out.println("");

    if (type == StreamTokenizer.TT_NUMBER) {
      System.out.print("NUMBER");
    } else if (type == StreamTokenizer.TT_EOL) {
      System.out.println("");
    } else if (type == StreamTokenizer.TT_WORD) {
      System.out.print(text);
    } else {
      char t = (char) type;
      System.out.print(t);

      // Adds a line break after statement and block punctuation; other characters are followed by
      // a space.
      if (t == ';' || t == '{' || t == '}') {
        System.out.println("");
      } else {
        System.out.print(" ");
      }
    }

    System.out.flush();
  }

  /**
   * Extract the set of modifiers from the specified array list of tokens.
   */
  public static final int extractModifiers(Vector v) {
    // Returns the modifier flags and, if any are found, removes every modifier token from v in
    // place. Null and empty input return 0.
    if (v == null) {
      return 0;
    }

    if (v.size() == 0) {
      return 0;
    }

    int retVal = 0;
    int matchedIndex = 0;
    int nTokens = v.size();

    // Collect the leading modifiers.
    for (int index = 0; index < nTokens; index++) {
      switch (((Token) v.elementAt(index)).hash) {
        case ABSTRACT_HASH:
          retVal |= Modifier.ABSTRACT;
          break;
        case FINAL_HASH:
          retVal |= Modifier.FINAL;
          break;
        case NATIVE_HASH:
          retVal |= Modifier.NATIVE;
          break;
        case PRIVATE_HASH:
          retVal |= Modifier.PRIVATE;
          break;
        case PUBLIC_HASH:
          retVal |= Modifier.PUBLIC;
          break;
        case PROTECTED_HASH:
          retVal |= Modifier.PROTECTED;
          break;
        case STATIC_HASH:
          retVal |= Modifier.STATIC;
          break;
        case SYNCHRONIZED_HASH:
          retVal |= Modifier.SYNCHRONIZED;
          break;
        case VOLATILE_HASH:
          retVal |= Modifier.VOLATILE;
          break;
        case TRANSIENT_HASH:
          retVal |= Modifier.TRANSIENT;
          break;
        default:
          matchedIndex = index;
          // Setting index to nTokens ends the loop after this iteration.
          index = nTokens;
          break;
      }
    }

    // If no modifiers found, just return 0 as modifiers=0.
    if ((v.size() == 0) || (retVal == 0)) {
      return retVal;
    }

    // Remove modifiers from the array list of tokens.
    for (int index = v.size() - 1; index >= 0; index--) {
      switch (((Token) v.elementAt(index)).hash) {
        case ABSTRACT_HASH:
        case FINAL_HASH:
        case NATIVE_HASH:
        case PRIVATE_HASH:
        case PUBLIC_HASH:
        case PROTECTED_HASH:
        case STATIC_HASH:
        case SYNCHRONIZED_HASH:
        case VOLATILE_HASH:
        case TRANSIENT_HASH:
          v.removeElementAt(index);
          break;
        default:
          break;
      }
    }

    // Return the compiled modifiers.
    return retVal;
  }

  //  Is a particular hashcode a modifier.
  public static final boolean isModifierHash(int hash) {
    switch (hash) {
      case ABSTRACT_HASH:
      case FINAL_HASH:
      case NATIVE_HASH:
      case PRIVATE_HASH:
      case PUBLIC_HASH:
      case PROTECTED_HASH:
      case STATIC_HASH:
      case SYNCHRONIZED_HASH:
      case VOLATILE_HASH:
      case TRANSIENT_HASH:
        return true;

      default:
        return false;
    }
  }

  //Is it a  modifier
  public final boolean isModifier() {
    switch (hash) {
      case ABSTRACT_HASH:
      case FINAL_HASH:
      case NATIVE_HASH:
      case PRIVATE_HASH:
      case PUBLIC_HASH:
      case PROTECTED_HASH:
      case STATIC_HASH:
      case SYNCHRONIZED_HASH:
      case VOLATILE_HASH:
      case TRANSIENT_HASH:
        return true;

      default:
        return false;
    }
  }

  //Is it one of abstract, final, private, public, protected or static
  public final boolean isClassModifier() {
    switch (hash) {
      case ABSTRACT_HASH:
      case FINAL_HASH:
      case PRIVATE_HASH:
      case PUBLIC_HASH:
      case PROTECTED_HASH:
      case STATIC_HASH:
        return true;

      default:
        return false;
    }
  }

  /**
   * Combine the array list of tokens into a string.
   */
  public static final String join(Vector v, boolean bUseWhiteSpace) {
    if (v == null) {
      return null;
    }

    Token tk;
    String str = new String();

    for (int index = 0; index < v.size(); index++) {
      tk = (Token) v.elementAt(index);

      if (bUseWhiteSpace) {
        str = str + " " + tk.toString();
      } else {
        str = str + tk.toString();
      }
    }

    return str;
  }

  /**
   * Convert the vector of strings into a string array.
   */
  public static final String[] toStringArray(Vector v) {
    // Null and empty input both yield null, not an empty array.
    if (v == null) {
      return null;
    }

    int n = v.size();

    if (n == 0) {
      return null;
    }

    String[] retVal = new String[n];

    for (int index = 0; index < n; index++) {
      retVal[index] = (String) v.elementAt(index);
    }

    return retVal;
  }


  /**
   * Convert the vector of tokens into an int array containing hashcodes
   */
  public static final int[] toHashArray(Vector a) {
    // Throws on a null vector. Empty input yields null.
    int n = a.size();

    if (n == 0) {
      return null;
    }

    int[] r = new int[n];

    for (int i = 0; i < n; i++) {
      r[i] = ((Token) a.elementAt(i)).hash;
    }

    return r;
  }

  /**
   * Extract the set of modifiers from the specified array list of tokens.
   * The static keyword is not counted.
   */
  public static final int modifiersToFlags(Vector v) {
    int n = v.size();

    // A single non-modifier token falls through to the return 0 at the end.
    if (n == 1) {
      switch (((Token) v.elementAt(0)).hash) {
        case INTERFACE_HASH:
          return Modifier.INTERFACE;

        case ABSTRACT_HASH:
          return Modifier.ABSTRACT;

        case FINAL_HASH:
          return Modifier.FINAL;

        case NATIVE_HASH:
          return Modifier.NATIVE;

        case PRIVATE_HASH:
          return Modifier.PRIVATE;

        case PUBLIC_HASH:
          return Modifier.PUBLIC;

        case PROTECTED_HASH:
          return Modifier.PROTECTED;

        case SYNCHRONIZED_HASH:
          return Modifier.SYNCHRONIZED;

        case VOLATILE_HASH:
          return Modifier.VOLATILE;

        case TRANSIENT_HASH:
          return Modifier.TRANSIENT;

        default:
          break;
      }
    } else if (n == 2) {
      int retVal = 0;

      switch (((Token) v.elementAt(0)).hash) {
        case INTERFACE_HASH:
          retVal |= Modifier.INTERFACE;
          break;
        case ABSTRACT_HASH:
          retVal |= Modifier.ABSTRACT;
          break;
        case FINAL_HASH:
          retVal |= Modifier.FINAL;
          break;
        case NATIVE_HASH:
          retVal |= Modifier.NATIVE;
          break;
        case PRIVATE_HASH:
          retVal |= Modifier.PRIVATE;
          break;
        case PUBLIC_HASH:
          retVal |= Modifier.PUBLIC;
          break;
        case PROTECTED_HASH:
          retVal |= Modifier.PROTECTED;
          break;
        case SYNCHRONIZED_HASH:
          retVal |= Modifier.SYNCHRONIZED;
          break;
        case VOLATILE_HASH:
          retVal |= Modifier.VOLATILE;
          break;
        case TRANSIENT_HASH:
          retVal |= Modifier.TRANSIENT;
          break;
        default:
          break;
      }

      switch (((Token) v.elementAt(1)).hash) {
        case INTERFACE_HASH:
          retVal |= Modifier.INTERFACE;
          break;
        case ABSTRACT_HASH:
          retVal |= Modifier.ABSTRACT;
          break;
        case FINAL_HASH:
          retVal |= Modifier.FINAL;
          break;
        case NATIVE_HASH:
          retVal |= Modifier.NATIVE;
          break;
        case PRIVATE_HASH:
          retVal |= Modifier.PRIVATE;
          break;
        case PUBLIC_HASH:
          retVal |= Modifier.PUBLIC;
          break;
        case PROTECTED_HASH:
          retVal |= Modifier.PROTECTED;
          break;
        case SYNCHRONIZED_HASH:
          retVal |= Modifier.SYNCHRONIZED;
          break;
        case VOLATILE_HASH:
          retVal |= Modifier.VOLATILE;
          break;
        case TRANSIENT_HASH:
          retVal |= Modifier.TRANSIENT;
          break;
        default:
          break;
      }

      return retVal;
    } else {
      // Check every token for a modifier.

      int retVal = 0;
      int hash = 0;

      // Scans every position, so modifiers after other tokens still count. Repeated modifiers OR
      // in harmlessly.
      for (int index = n - 1; index >= 0; ) {
        hash = ((Token) v.elementAt(index--)).hash;

        if (hash == ABSTRACT_HASH) {
          retVal |= Modifier.ABSTRACT;
        }

        if (hash == FINAL_HASH) {
          retVal |= Modifier.FINAL;
        }

        if (hash == INTERFACE_HASH) {
          retVal |= Modifier.INTERFACE;
        }

        if (hash == NATIVE_HASH) {
          retVal |= Modifier.NATIVE;
        }

        if (hash == PRIVATE_HASH) {
          retVal |= Modifier.PRIVATE;
        }

        if (hash == PROTECTED_HASH) {
          retVal |= Modifier.PROTECTED;
        }

        if (hash == PUBLIC_HASH) {
          retVal |= Modifier.PUBLIC;
        }

        if (hash == SYNCHRONIZED_HASH) {
          retVal |= Modifier.SYNCHRONIZED;
        }

        if (hash == TRANSIENT_HASH) {
          retVal |= Modifier.TRANSIENT;
        }

        if (hash == VOLATILE_HASH) {
          retVal |= Modifier.VOLATILE;
        }
      }

      return retVal;
    }

    return 0;
  }

  public final int getPosition() {
    return position;
  }

  public final String getText() {
    return text;
  }

  public final int getType() {
    return type;
  }

  //Get the hashcode for this token
  public final int getHash() {
    return hash;
  }
}
