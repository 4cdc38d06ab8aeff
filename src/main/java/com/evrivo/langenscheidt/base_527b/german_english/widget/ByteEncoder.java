package com.evrivo.langenscheidt.base_527b.german_english.widget;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an encoded form of the first len bytes of in to out; Hex ignores the returned int.
 */
interface ByteEncoder {

  /**
   * Encodes the first <var>len</var> bytes of <var>in</var> and writes
   * the result to <var>out</var>.
   *
   * @param in The array of bytes to encode.
   * @param len The number of bytes to encode
   * @param out The output stream to where the encoded data is to be written
   */
  public abstract int encodeTo(byte[] in, int len, OutputStream out) throws IOException;

}
