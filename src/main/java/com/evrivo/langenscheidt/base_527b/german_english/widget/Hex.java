package com.evrivo.langenscheidt.base_527b.german_english.widget;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Hex {
  private static final ByteEncoder encoder = new HexEncoder();

  /**
   * Encodes the byte array into Hex data and returns the encoded byte
   * array.
   *
   * @param binaryData Array containing binary data to encode.
   * @return           Hex-encoded data.
   */
  public static byte[] encode(byte[] binaryData) {
      // A null array throws NullPointerException here; the whole array is always encoded.
      return encodeBytes(binaryData, binaryData.length);
  }   // end encode

  /**
   * Encodes a byte array into Hex notation.
   *
   * @param source The data to convert
   * @param len the length of data to convert
   * @return The Hex-encoded data as a array of byte chars
   */
  private static byte[] encodeBytes(byte[] source, int len) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    try {
      encoder.encodeTo(source, len, baos);
    }   // end try
    catch (IOException e) {
      // The checked IOException is rethrown unchecked, so encode needs no throws clause.
      throw new RuntimeException("exception encoding Hex string: " + e);
    }

    return baos.toByteArray();
  }   // end encodeBytes

}
