package app.util;

/**
 * Splits a byte buffer of Java source text into words, numbers, newlines and single characters.
 * Comment and string literal text is split into words as well, so it can be searched.
 */
public final class JavaLexer {
  /**
   * Text of the last word token (type -3). It is decoded with the platform default charset, the
   * same way the source view decodes the file.
   */
  public String stringValue;
  /**
   * Value of the last number token (type -2). Only digits with one optional '.' are read, so
   * "0x1F" gives 0 followed by the word "x1F".
   */
  public double numberValue;

  private byte[] buffer;
  /**
   * Number of valid bytes in buffer; the array may be longer.
   */
  private int length;
  private int position;
  /**
   * Counts '\n' only, like SourceView.selectLine, so a lone '\r' does not start a line.
   */
  private int lineNumber = 1;
  private int tokenOffset;
  private int tokenLine = 1;

  private boolean skipBlockComments;
  private boolean skipLineComments;

  // Scanning state; cleared by setBuffer.
  private boolean inBlockComment;
  private boolean inLineComment;
  /**
   * The quote character of the open string or character literal, or 0 outside of one.
   */
  private int quote;

  public JavaLexer() {
  }

  /**
   * When true, a block comment is passed over whole and gives no tokens.
   */
  public final void setSkipBlockComments(boolean skip) {
    skipBlockComments = skip;
  }

  /**
   * When true, a line comment is passed over up to its newline, which is still returned.
   */
  public final void setSkipLineComments(boolean skip) {
    skipLineComments = skip;
  }

  /**
   * Starts scanning the specified buffer from its first byte at line 1.
   *
   * @param buf  Buffer holding the text.
   * @param len  Number of valid bytes at the start of buf.
   */
  public final void setBuffer(byte[] buf, int len) {
    buffer = buf;
    length = len;
    position = 0;
    lineNumber = 1;
    tokenOffset = 0;
    tokenLine = 1;
    // The same lexer is reused for every file, so an unclosed comment or string must not carry
    // over to the next one.
    inBlockComment = false;
    inLineComment = false;
    quote = 0;
  }

  /**
   * Returns the byte offset where the last token starts.
   */
  public final int getTokenOffset() {
    return tokenOffset;
  }

  /**
   * Returns the line, counted from 1, where the last token starts. For a newline token it is the
   * line that the newline ends.
   */
  public final int getLineNumber() {
    return tokenLine;
  }

  /**
   * Tells whether the last token lies in a line comment, its "//" included.
   */
  public final boolean isInLineComment() {
    return inLineComment;
  }

  /**
   * Reads the next token.
   *
   * @return  -1 at the end of the buffer, -3 for a word (text in stringValue), -2 for a number
   *          (value in numberValue), 10 for a newline, otherwise the character code.
   *          The marks that open and close a comment come back as words.
   */
  public final int nextToken() throws Exception {
    int c;

    for (;;) {
      // Set again on every pass, so skipped spaces and skipped comments do not move a token's
      // start.
      tokenOffset = position;
      tokenLine = lineNumber;

      if (position >= length) {
        return -1;
      }

      // Masked so that bytes 0xFD..0xFF do not come back as -3, -2 or -1.
      c = buffer[position] & 0xff;

      if (c == '\n') {
        position++;
        lineNumber++;
        // A line comment ends at its newline; the newline itself is still returned.
        inLineComment = false;
        return 10;
      }

      // Spaces, tabs, '\r' and other control characters only separate tokens.
      if (c <= ' ') {
        position++;
        continue;
      }

      if ((quote == 0) && !inBlockComment && !inLineComment) {
        // Only reached outside literals and comments, so "//" inside a string or a block comment
        // stays plain text.
        if ((c == '/') && (position + 1 < length) && (buffer[position + 1] == '/')) {
          if (skipLineComments) {
            // Stop before the newline so that it is counted and returned above.
            while ((position < length) && (buffer[position] != '\n')) {
              position++;
            }
            continue;
          }

          inLineComment = true;
          position += 2;
          stringValue = "//";
          return -3;
        }

        if ((c == '/') && (position + 1 < length) && (buffer[position + 1] == '*')) {
          if (skipBlockComments) {
            position += 2;
            // An unclosed comment runs to the end of the buffer.
            while ((position < length)
                   && !((buffer[position] == '*') && (position + 1 < length)
                        && (buffer[position + 1] == '/'))) {
              if (buffer[position] == '\n') {
                lineNumber++;
              }
              position++;
            }
            // For an unclosed comment this leaves position up to 2 past length, which the >= test
            // above still treats as the end.
            position += 2;
            continue;
          }

          inBlockComment = true;
          // "/**/" is an empty comment, so its second '*' belongs to the closing "*/".
          if ((position + 2 < length) && (buffer[position + 2] == '*')
              && !((position + 3 < length) && (buffer[position + 3] == '/'))) {
            position += 3;
            stringValue = "/**";
          } else {
            position += 2;
            stringValue = "/*";
          }
          return -3;
        }

        // Quotes open a literal only outside comments, so the apostrophe in "don't" within a
        // comment starts nothing.
        if ((c == '"') || (c == '\'')) {
          quote = c;
          position++;
          return c;
        }
      }

      if (quote != 0) {
        if (c == '\\') {
          // The escaped character is passed over with the backslash, so \" does not end the
          // string and "\nfoo" gives the word "foo". An escaped newline is left to be counted.
          position++;
          if ((position < length) && (buffer[position] != '\n')) {
            position++;
          }
          continue;
        }

        if (c == quote) {
          quote = 0;
          position++;
          return c;
        }
      }

      if (inBlockComment && (c == '*') && (position + 1 < length)
          && (buffer[position + 1] == '/')) {
        inBlockComment = false;
        position += 2;
        stringValue = "*/";
        return -3;
      }

      // Word text inside a literal or comment is returned too, which is what makes it searchable.
      if (isWordStart(c)) {
        position++;
        while ((position < length)
               && (isWordStart(buffer[position] & 0xff) || isDigit(buffer[position]))) {
          position++;
        }
        stringValue = new String(buffer, tokenOffset, position - tokenOffset);
        return -3;
      }

      if (isDigit(c)) {
        position++;
        while ((position < length) && isDigit(buffer[position])) {
          position++;
        }
        // One '.' may follow, so "1.2.3" gives 1.2, '.', 3 and the text always parses.
        if ((position < length) && (buffer[position] == '.')) {
          position++;
          while ((position < length) && isDigit(buffer[position])) {
            position++;
          }
        }
        // The text is digits, an optional '.' and more digits, which Double.valueOf always
        // accepts; "12." gives 12.0.
        numberValue = Double.valueOf(new String(buffer, tokenOffset, position - tokenOffset))
                            .doubleValue();
        return -2;
      }

      // Any other byte, such as '{' or ';', is returned as its own code.
      position++;
      return c;
    }
  }

  /**
   * Letters, '_', '$' and any non-ASCII byte, so a multi-byte character stays inside its word.
   */
  private static boolean isWordStart(int c) {
    return ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || (c == '_') || (c == '$')
           || (c >= 128);
  }

  private static boolean isDigit(int c) {
    return (c >= '0') && (c <= '9');
  }
}
