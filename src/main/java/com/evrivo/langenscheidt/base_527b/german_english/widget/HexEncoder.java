package com.evrivo.langenscheidt.base_527b.german_english.widget;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each byte as two lower-case hex digits, high nibble first; returns the count written.
 */
final class HexEncoder implements ByteEncoder {

  private static final byte[] DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

  @Override
  public int encodeTo(byte[] in, int len, OutputStream out) throws IOException {
    for (int i = 0; i < len; i++) {
      out.write(DIGITS[(in[i] >> 4) & 0x0f]);
      out.write(DIGITS[in[i] & 0x0f]);
    }
    return len * 2;
  }
}
