/*
 * Enum of eight constants, from name to dict_info, with no fields or methods.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

enum DictInfoKey
{

    name, year, version, word_number, sound_number, spanish_name, copy_status, dict_info
}
