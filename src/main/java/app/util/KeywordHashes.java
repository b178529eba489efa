/*
 * Supplies the int values that Token compares a token's hash against in its switch statements and
 * modifier checks, one for each Java keyword, punctuation character and operator it recognizes.
 * Each word or multi-character operator value can be recomputed from its text with Token.hashOf.
 * Each single-character entry is simply the char code. Token brings these in with a static import,
 * so the names appear there unqualified, and a changed value takes effect in Token only after it
 * is recompiled.
 */
package app.util;

/**
 * Constants compared against Token hashes. Keyword and multi-character operator values must equal
 * the hash that Token.setValue(int, int, String) stores (the JDK 1.1 String.hashCode of the text), or the
 * switch cases in Token never match. Single-character entries are the character code itself,
 * matching Token.setValue(int, int), which stores the type as the hash.
 */
public final class KeywordHashes {
  // Precomputed hash codes of the Java keywords.
  public static final int ABSTRACT_HASH = 1923218344;
  /**
   * Java rejects two equal constants as case labels in one switch, so any new value used in
   * Token's switches must differ from every value already listed there.
   */
  public static final int BOOLEAN_HASH = 1653973912;
  public static final int BREAK_HASH = 189584185;
  public static final int BYTE_HASH = 5134036;
  public static final int CASE_HASH = 5151796;
  public static final int CATCH_HASH = 190617851;
  public static final int CHAR_HASH = 5160726;
  public static final int CLASS_HASH = 191149626;
  public static final int CONST_HASH = 191319383;
  public static final int CONTINUE_HASH = 1455959321;
  public static final int DEFAULT_HASH = 1779617549;
  /**
   * Worked example: 'd' is 100 and 'o' is 111, so hashOf gives 100 * 37 + 111 = 3811.
   */
  public static final int DO_HASH = 3811;
  public static final int DOUBLE_HASH = -1441442361;
  public static final int ELSE_HASH = 5268161;
  public static final int EXTENDS_HASH = 1394342831;
  public static final int FALSE_HASH = 196229971;
  public static final int FINAL_HASH = 196637274;
  public static final int FINALLY_HASH = -1386507425;
  public static final int FLOAT_HASH = 196790610;
  public static final int FOR_HASH = 143859;
  public static final int GOTO_HASH = 5373621;
  /**
   * 'i' is 105 and 'f' is 102, so the value is 105 * 37 + 102 = 3987.
   */
  public static final int IF_HASH = 3987;
  public static final int IMPLEMENTS_HASH = 1156593442;
  public static final int IMPORT_HASH = -1098706129;
  public static final int INSTANCEOF_HASH = 455948398;
  public static final int INT_HASH = 147931;
  public static final int INTERFACE_HASH = -1448742455;
  public static final int LONG_HASH = 5626656;
  public static final int NATIVE_HASH = -774281745;
  public static final int NEW_HASH = 154446;
  public static final int NULL_HASH = 5736107;
  public static final int PACKAGE_HASH = -2073923272;
  public static final int PRIVATE_HASH = -883273373;
  public static final int PROTECTED_HASH = 61991106;
  public static final int PUBLIC_HASH = -599018741;
  public static final int RETURN_HASH = -489392984;
  public static final int SHORT_HASH = 220952720;
  public static final int STATIC_HASH = -392900732;
  public static final int SUPER_HASH = 221612095;
  public static final int SWITCH_HASH = -386873242;
  /**
   * No keyword here reaches 16 characters (synchronized has 12), so every keyword value comes from
   * the branch of hashOf that multiplies by 37 and reads each character.
   */
  public static final int SYNCHRONIZED_HASH = 626670656;
  public static final int THIS_HASH = 6022124;
  public static final int THROW_HASH = 222830880;
  public static final int THROWS_HASH = -345191917;
  public static final int TRANSIENT_HASH = -808191540;
  public static final int TRUE_HASH = 6036244;
  public static final int TRY_HASH = 163143;
  public static final int VOID_HASH = 6132998;
  public static final int VOLATILE_HASH = 1101613560;
  public static final int WHILE_HASH = 228440913;
  /**
   * These are plain char codes, for example 40 for '('. They equal the hash of a token built by
   * setValue(int, int), because that method uses the type as the hash.
   */
  public static final int LEFT_PAREN = '(';
  public static final int RIGHT_PAREN = ')';
  public static final int LEFT_BRACE = '{';
  public static final int RIGHT_BRACE = '}';
  public static final int LEFT_BRACKET = '[';
  public static final int RIGHT_BRACKET = ']';
  public static final int SEMICOLON = ';';
  public static final int COMMA = ',';
  public static final int DOT = '.';
  public static final int EQUALS = '=';
  public static final int GREATER_THAN = '>';
  public static final int LESS_THAN = '<';
  public static final int BANG = '!';
  public static final int TILDE = '~';
  public static final int QUESTION = '?';
  public static final int COLON = ':';
  // Precomputed hash codes of the multi-character operators.
  public static final int EQUAL_EQUAL_HASH = 2318;
  /**
   * '<' is 60 and '=' is 61, so 60 * 37 + 61 = 2281. That is one above SHIFT_LEFT_HASH (2280) for
   * "<<", so neighbouring operators get close but distinct values.
   */
  public static final int LESS_EQUAL_HASH = 2281;
  public static final int GREATER_EQUAL_HASH = 2355;
  /**
   * '!' is 33, so 33 * 37 + 61 = 1282.
   */
  public static final int NOT_EQUAL_HASH = 1282;
  /**
   * '|' is 124, so 124 * 37 + 124 = 4712.
   */
  public static final int OR_OR_HASH = 4712;
  public static final int AND_AND_HASH = 1444;
  public static final int INCREMENT_HASH = 1634;
  public static final int DECREMENT_HASH = 1710;
  /**
   * The one-character arithmetic and bitwise operators are char codes, while their assigning forms
   * below are two-character hashes; for example "+=" gives 43 * 37 + 61 = 1652.
   */
  public static final int PLUS = '+';
  public static final int MINUS = '-';
  public static final int STAR = '*';
  public static final int SLASH = '/';
  public static final int AMPERSAND = '&';
  public static final int PIPE = '|';
  public static final int CARET = '^';
  public static final int PERCENT = '%';
  public static final int SHIFT_LEFT_HASH = 2280;
  public static final int SHIFT_RIGHT_HASH = 2356;
  /**
   * The three characters fold left to right: ">>" gives 62 * 37 + 62 = 2356, then 2356 * 37 + 62 =
   * 87234.
   */
  public static final int UNSIGNED_SHIFT_RIGHT_HASH = 87234;
  public static final int PLUS_ASSIGN_HASH = 1652;
  public static final int MINUS_ASSIGN_HASH = 1726;
  public static final int STAR_ASSIGN_HASH = 1615;
  public static final int SLASH_ASSIGN_HASH = 1800;
  public static final int AND_ASSIGN_HASH = 1467;
  public static final int OR_ASSIGN_HASH = 4649;
  public static final int XOR_ASSIGN_HASH = 3539;
  public static final int PERCENT_ASSIGN_HASH = 1430;
  public static final int SHIFT_LEFT_ASSIGN_HASH = 84421;
  /**
   * ">>=" continues from 2356 with '=': 2356 * 37 + 61 = 87233, one below the value for ">>>".
   */
  public static final int SHIFT_RIGHT_ASSIGN_HASH = 87233;
  /**
   * ">>>=" continues from 87234 with '=': 87234 * 37 + 61 = 3227719.
   */
  public static final int UNSIGNED_SHIFT_RIGHT_ASSIGN_HASH = 3227719;

}
