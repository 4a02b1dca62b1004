/*
 * Scans the RFC 2253 string of an X500Principal and returns the value of the first attribute whose
 * type equals a requested name, ignoring case. findAttributeValue resets the scan state and copies
 * the DN into a char array. It then alternates readAttributeName with a value reader chosen by the
 * value's first character and steps over each ',', ';' or '+' separator. All readers share pos,
 * tokenStart and tokenEnd. Unescaping writes decoded characters back into chars with tokenEnd
 * never ahead of pos, so each value is a contiguous slice of the array.
 */
package hostname;

import javax.security.auth.x500.X500Principal;

final class DistinguishedNameParser {
  private final String dn;
  private final int length;
  private int pos;
  private int tokenStart;
  private int tokenEnd;
  /**
   * End of the value before a run of trailing spaces; readUnquotedValue uses it to trim them.
   */
  private int lastNonSpace;
  private char[] chars;

  public DistinguishedNameParser(X500Principal principal) {
    this.dn = principal.getName("RFC2253");
    this.length = this.dn.length();
  }

  private String readUnquotedValue() {
    this.tokenEnd = this.tokenStart = this.pos;

    while (true) {
      if (this.pos >= this.length) {
        return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
      }

      char after = this.chars[this.pos];
      switch (after) {
        case ' ':
          // Marks where the value would end if only spaces follow. Example: for "ab  ,"
          // lastNonSpace is 2 and the result is "ab". For "a b" the 'b' continues the value, so
          // the inner space is kept.
          this.lastNonSpace = this.tokenEnd++;
          ++this.pos;
          this.chars[this.lastNonSpace] = ' ';

          while (this.pos < this.length && this.chars[this.pos] == ' ') {
            this.chars[this.tokenEnd++] = ' ';
            ++this.pos;
          }

          if (this.pos == this.length || (after = this.chars[this.pos]) == ',' || after == '+' || after == ';') {
            return new String(this.chars, this.tokenStart, this.lastNonSpace - this.tokenStart);
          }
          break;
        case '+':
        case ',':
        case ';':
          return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
        case '\\':
          this.chars[this.tokenEnd++] = this.readEscapedChar();
          ++this.pos;
          break;
        default:
          this.chars[this.tokenEnd++] = after;
          ++this.pos;
      }
    }
  }

  /**
   * Reads two hex digits starting at start. Example 'A','9': 'A'-55 is 10, shifted left by 4 to
   * 160, plus '9'-48 = 9 gives 169. Throws when fewer than two characters remain or a character is
   * not a hex digit.
   */
  private int hexPairToByte(int start) {
    int x;
    if (start + 1 >= this.length) {
      throw new IllegalStateException("Malformed DN: " + this.dn);
    } else {
      char c = this.chars[start];
      if (c >= '0' && c <= '9') {
        x = c - 48;
      } else if (c >= 'a' && c <= 'f') {
        x = c - 87;
      } else {
        if (c < 'A' || c > 'F') {
          throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        x = c - 55;
      }

      x <<= 4;
      c = this.chars[start + 1];
      if (c >= '0' && c <= '9') {
        return x + (c - 48);
      } else if (c >= 'a' && c <= 'f') {
        return x + (c - 87);
      } else if (c >= 'A' && c <= 'F') {
        return x + (c - 55);
      } else {
        throw new IllegalStateException("Malformed DN: " + this.dn);
      }
    }
  }

  private char readEscapedChar() {
    ++this.pos;
    if (this.pos == this.length) {
      throw new IllegalStateException("Unexpected end of DN: " + this.dn);
    } else {
      char c = this.chars[this.pos];
      switch (c) {
        case ' ':
        case '"':
        case '#':
        case '%':
        case '*':
        case '+':
        case ',':
        case ';':
        case '<':
        case '=':
        case '>':
        case '\\':
        case '_':
          return c;
        default:
          // Hex-encoded UTF-8 sequence
          return this.readUtf8Escape();
      }
    }
  }

  /**
   * Decodes a UTF-8 sequence written as backslash-hex pairs and leaves pos on the last hex digit
   * read, so the caller's ++pos steps past it. Example \C3\A9: 0xC3 = 195 gives bits 3 and one
   * more byte; 0xA9 = 169 is a continuation byte, and (3 << 6) + (169 & 63) = 233, the char
   * U+00E9. A lead byte outside 192..247, a missing backslash or a non-continuation byte yields
   * '?'.
   */
  private char readUtf8Escape() {
    int firstByte = this.hexPairToByte(this.pos);
    ++this.pos;
    if (firstByte < 128) {
      return (char)firstByte;
    } else if (firstByte >= 192 && firstByte <= 247) {
      int bits;
      int remainingBytes;
      if (firstByte <= 223) {
        bits = firstByte & 31;
        remainingBytes = 1;
      } else if (firstByte <= 239) {
        bits = firstByte & 15;
        remainingBytes = 2;
      } else {
        bits = firstByte & 7;
        remainingBytes = 3;
      }

      for (int i = 0; i < remainingBytes; ++i) {
        ++this.pos;
        if (this.pos == this.length || this.chars[this.pos] != '\\') {
          return '?';
        }

        ++this.pos;
        int nextByte = this.hexPairToByte(this.pos);
        ++this.pos;
        if ((nextByte & 192) != 128) {
          return '?';
        }

        bits = (bits << 6) + (nextByte & 63);
      }

      return (char)bits;
    } else {
      return '?';
    }
  }

  private String readHexValue() {
    // Requires at least four characters after the '#', enough for two hex-encoded bytes.
    if (this.pos + 4 >= this.length) {
      throw new IllegalStateException("Unexpected end of DN: " + this.dn);
    } else {
      this.tokenStart = this.pos++;

      while (true) {
        if (this.pos == this.length) {
          this.tokenEnd = this.pos;
          break;
        }

        char c = this.chars[this.pos];
        if (c == '+' || c == ',' || c == ';') {
          this.tokenEnd = this.pos;
          break;
        }

        if (c == ' ') {
          this.tokenEnd = this.pos++;

          while (this.pos < this.length && this.chars[this.pos] == ' ') {
            ++this.pos;
          }
          break;
        }

        if (c >= 'A' && c <= 'F') {
          c = (char)(c + 32);
          this.chars[this.pos] = c;
        }

        ++this.pos;
      }

      // The count includes the '#', so an odd count of at least 5 means an even number of hex
      // digits, at least four. The loop runs hexPairToByte over each pair, which throws on a
      // non-hex digit. The value returned is the '#' and the digits as text, already lowercased in
      // place.
      int hexDigitsCount = this.tokenEnd - this.tokenStart;
      if (hexDigitsCount >= 5 && (hexDigitsCount & 1) != 0) {
        byte[] hexBytes = new byte[hexDigitsCount / 2];
        int hexStart = this.tokenStart + 1;

        for (int i = 0; i < hexBytes.length; ++i) {
          hexBytes[i] = (byte)this.hexPairToByte(hexStart);
          hexStart += 2;
        }

        return new String(this.chars, this.tokenStart, hexDigitsCount);
      }

      throw new IllegalStateException("Unexpected end of DN: " + this.dn);
    }
  }

  /**
   * Returns null when only spaces remain. Otherwise it reads up to '=' or a space, requires '='
   * after any spaces, and leaves pos on the first non-space character of the value.
   */
  private String readAttributeName() {
    while (this.pos < this.length && this.chars[this.pos] == ' ') {
      ++this.pos;
    }

    if (this.pos == this.length) {
      return null;
    } else {
      this.tokenStart = this.pos++;

      while (this.pos < this.length) {
        char c = this.chars[this.pos];
        if (c == '=' || c == ' ') {
          break;
        }

        ++this.pos;
      }

      if (this.pos >= this.length) {
        throw new IllegalStateException("Unexpected end of DN: " + this.dn);
      } else {
        this.tokenEnd = this.pos;
        if (this.chars[this.pos] == ' ') {
          while (this.pos < this.length) {
            char c = this.chars[this.pos];
            if (c == '=' || c != ' ') {
              break;
            }

            ++this.pos;
          }

          if (this.chars[this.pos] != '=' || this.pos == this.length) {
            throw new IllegalStateException("Unexpected end of DN: " + this.dn);
          }
        }
        ++this.pos;

        while (this.pos < this.length && this.chars[this.pos] == ' ') {
          ++this.pos;
        }

        // Strips the first four characters from a type such as "OID.1.2", giving "1.2"; the letter
        // check ignores case.
        if (this.tokenEnd - this.tokenStart > 4 && this.chars[this.tokenStart + 3] == '.' && (this.chars[this.tokenStart] == 'O' || this.chars[this.tokenStart] == 'o') && (this.chars[this.tokenStart + 1] == 'I' || this.chars[this.tokenStart + 1] == 'i') && (this.chars[this.tokenStart + 2] == 'D' || this.chars[this.tokenStart + 2] == 'd')) {
          this.tokenStart += 4;
        }

        return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
      }
    }
  }

  /**
   * Entered with pos on the opening quote. The result excludes both quotes, and spaces after the
   * closing quote are skipped. Input that ends before the closing quote throws.
   */
  private String readQuotedValue() {
    ++this.pos;
    this.tokenStart = this.pos;
    this.tokenEnd = this.pos;

    while (true) {
      if (this.pos == this.length) {
        throw new IllegalStateException("Unexpected end of DN: " + this.dn);
      }

      char c = this.chars[this.pos];
      if (c == '"') {
        ++this.pos;

        while (this.pos < this.length && this.chars[this.pos] == ' ') {
          ++this.pos;
        }

        return new String(this.chars, this.tokenStart, this.tokenEnd - this.tokenStart);
      }

      if (c == '\\') {
        this.chars[this.tokenEnd] = this.readEscapedChar();
      } else {
        this.chars[this.tokenEnd] = c;
      }

      ++this.pos;
      ++this.tokenEnd;
    }
  }

  public String findAttributeValue(String attributeName) {
    // State is reset and chars is copied again from dn on each call, because an earlier call may
    // have overwritten chars while unescaping.
    this.pos = 0;
    this.tokenStart = 0;
    this.tokenEnd = 0;
    this.lastNonSpace = 0;
    this.chars = this.dn.toCharArray();
    String attType = this.readAttributeName();
    if (attType == null) {
      return null;
    } else {
      while (true) {
        if (this.pos == this.length) {
          return null;
        }

        String attValue;
        switch (this.chars[this.pos]) {
          case '"':
            attValue = this.readQuotedValue();
            break;
          case '#':
            attValue = this.readHexValue();
            break;
          case '+':
          case ',':
          case ';':
            attValue = "";
            break;
          default:
            attValue = this.readUnquotedValue();
        }

        // Only the first attribute with a matching type is returned, in string order; a separator
        // right after '=' gives an empty value.
        if (attributeName.equalsIgnoreCase(attType)) {
          return attValue;
        }

        if (this.pos >= this.length) {
          return null;
        }

        // After a value, pos must be at the end or on a separator; anything else is malformed.
        if (this.chars[this.pos] != ',' && this.chars[this.pos] != ';' && this.chars[this.pos] != '+') {
          throw new IllegalStateException("Malformed DN: " + this.dn);
        }

        ++this.pos;
        // A separator with no attribute name after it, such as a trailing ',', is malformed.
        if ((attType = this.readAttributeName()) == null) {
          throw new IllegalStateException("Malformed DN: " + this.dn);
        }
      }
    }
  }
}
