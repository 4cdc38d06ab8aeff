/*
 * Opens a dictionary from its directory, key and sounds directory.
 */
package com.evrivo.wrappers.engine;

/**
 * A dictionary engine that opens the dictionary <name> found in a directory.
 */
public interface IEngine {
  void open(String dictionaryDir, String softwareKey, String soundsDir);
}
