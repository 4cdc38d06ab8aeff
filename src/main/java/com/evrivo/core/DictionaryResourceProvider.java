/*
 * A resource provider that only keeps the dictionary it was built with, in a package-visible
 * field.
 */
package com.evrivo.core;

/**
 * The resources of a translation come from the dictionary that translated it.
 */
class DictionaryResourceProvider implements IResourceProvider {
    final Dictionary dictionary;

    DictionaryResourceProvider(Dictionary dictionary) {
        this.dictionary = dictionary;
    }
}
