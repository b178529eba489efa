package app.util;

import java.io.CharArrayReader;
import java.io.File;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Splits one Java source file into Tokens. Token types are the StreamTokenizer codes: -2 number,
 * -3 word, otherwise the character itself. Comments are skipped, a quoted string or character is a
 * single token whose type and hash are the quote character, and '_', '$', digits and '.' continue
 * a word, so "java.awt.Frame" is one token. End-of-line tokens are never returned, and the end of
 * input is returned as null rather than as a token.
 */
public final class TokenStream {
  private StreamTokenizer tokenizer;
  /**
   * The token last returned by next; null once the end of input has been read.
   */
  private Token current;
  /**
   * When set, next returns current again instead of reading.
   */
  private boolean pushedBack;
  private String fileName;
  private int lineCount;
  private long lastModified;

  public TokenStream() {
  }

  /**
   * Reads the whole file and makes its first token the next one returned. Returns false, leaving
   * the stream as it was, when the file cannot be read.
   */
  public final boolean open(File file) {
    char[] chars;

    try {
      // Decoded with the default charset, as a FileReader would.
      chars = new String(Files.readAllBytes(file.toPath())).toCharArray();
    } catch (IOException e) {
      return false;
    }

    // Lines are counted the way StreamTokenizer numbers them: "\r\n", "\r" and "\n" each end one
    // line, and an unterminated last line counts too.
    lineCount = 0;

    for (int i = 0; i < chars.length; i++) {
      // "a\r\nb" counts one line at the "\n" and one more for the unterminated "b", giving 2;
      // "a\r\n" gives 1.
      if (chars[i] == '\n' || (chars[i] == '\r' && (i + 1 == chars.length || chars[i + 1] != '\n'))) {
        lineCount++;
      }
    }

    // An empty file gives 0 lines.
    if (chars.length > 0 && chars[chars.length - 1] != '\n' && chars[chars.length - 1] != '\r') {
      lineCount++;
    }

    tokenizer = new StreamTokenizer(new CharArrayReader(chars));
    // '/' is made ordinary so that a lone '/' is a division rather than the start of a comment;
    // "//" and "/*" comments are still skipped.
    tokenizer.ordinaryChar('/');
    tokenizer.slashSlashComments(true);
    tokenizer.slashStarComments(true);
    // parseNumbers marks '-' as numeric, which would let it continue a word ("a-b").
    tokenizer.ordinaryChar('-');
    // Digits and '.' already continue a word because parseNumbers marks them numeric.
    tokenizer.wordChars('_', '_');
    tokenizer.wordChars('$', '$');

    fileName = file.getPath();
    lastModified = file.lastModified();
    // Until the first call to next, lastToken returns null.
    current = null;
    pushedBack = false;
    return true;
  }

  /**
   * Returns the next token, positioned at its line number, or null at the end of input.
   */
  public final Token next() {
    if (pushedBack) {
      pushedBack = false;
      // After the end of input, current is null, so a pushBack makes next return null again.
      return current;
    }

    int type;

    try {
      type = tokenizer.nextToken();
    } catch (IOException e) {
      // The text is read from memory, so this does not happen.
      type = StreamTokenizer.TT_EOF;
    }

    if (type == StreamTokenizer.TT_EOF) {
      current = null;
      return null;
    }

    // A new Token on every read, so tokens kept in a Vector are not changed by later reads.
    current = new Token();

    if (type == StreamTokenizer.TT_WORD) {
      current.setValue(type, tokenizer.lineno(), tokenizer.sval);
    } else if (type == StreamTokenizer.TT_NUMBER) {
      current.setValue(type, tokenizer.lineno(), tokenizer.nval);
    } else {
      // Quoted text is kept as its quote character, so a string such as "class" or "{" never
      // matches a keyword or a brace.
      current.setValue(type, tokenizer.lineno());
    }

    return current;
  }

  /**
   * Same as next.
   */
  public final Token nextToken() {
    return next();
  }

  /**
   * Makes the next call to next return the token last read again.
   */
  public final void pushBack() {
    pushedBack = true;
  }

  /**
   * Returns the token last read (not the one that follows it).
   */
  public final Token lastToken() {
    return current;
  }

  /**
   * Appends tokens to out up to the first one whose hash is in stops, which is left unread. Returns
   * the stop token's hash, or -1 if the input ends first.
   */
  public final int readUntil(int[] stops, Vector out) {
    Token tk;

    while ((tk = next()) != null) {
      if (tk.matchesAny(stops)) {
        // The stop token is pushed back so the caller reads it next.
        pushBack();
        return tk.getHash();
      }

      out.addElement(tk);
    }

    // Returns -1 here at the end of input, while scanTo returns 0; callers test for different
    // values.
    return -1;
  }

  /**
   * Same as readUntil(stops, out).
   */
  public final int collectTo(int[] stops, Vector out) {
    return readUntil(stops, out);
  }

  /**
   * Returns a new Vector of the tokens up to the first one whose hash is in stops, which is left
   * unread; when dropSeparator is set, tokens whose hash is separator are left out.
   */
  public final Vector readUntil(int[] stops, boolean dropSeparator, int separator) {
    Vector out = new Vector();
    Token tk;

    while ((tk = next()) != null) {
      if (tk.matchesAny(stops)) {
        pushBack();
        break;
      }

      // With dropSeparator set and separator ',', "a , b" gives the tokens a and b.
      if (!dropSeparator || tk.getHash() != separator) {
        out.addElement(tk);
      }
    }

    return out;
  }

  /**
   * Same as readUntil(stops, dropSeparator, separator).
   */
  public final Vector collectList(int[] stops, boolean dropSeparator, int separator) {
    return readUntil(stops, dropSeparator, separator);
  }

  /**
   * Consumes tokens through the close that brings depth to 0, counting each open as one level
   * deeper. Called with depth 1 after the opening token has been read.
   */
  public final void skipBlock(int open, int close, int depth) {
    Token tk;

    // depth is tested before each read, so reading stops right after the closing token. A depth of
    // 0 or less reads nothing, and at the end of input the loop stops with depth still above 0.
    while (depth > 0 && (tk = next()) != null) {
      if (tk.getHash() == open) {
        depth++;
      } else if (tk.getHash() == close) {
        depth--;
      }
    }
  }

  /**
   * Discards tokens up to the first one whose hash is in stops, which is left unread. Returns its
   * hash, or 0 if the input ends first.
   */
  public final int scanTo(int[] stops) {
    Token tk;

    while ((tk = next()) != null) {
      if (tk.matchesAny(stops)) {
        pushBack();
        return tk.getHash();
      }
    }

    return 0;
  }

  /**
   * Returns the path of the file last opened.
   */
  public final String getFileName() {
    return fileName;
  }

  /**
   * Returns the number of lines in the file last opened.
   */
  public final int getLineCount() {
    return lineCount;
  }

  /**
   * Returns the last-modified time of the file last opened.
   */
  public final long getLastModified() {
    return lastModified;
  }
}
