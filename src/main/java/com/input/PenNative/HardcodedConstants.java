/*
 * Holds the recognizer's language ids in the crmLanguage enum. The outer class only serves as a
 * namespace.
 */
package com.input.PenNative;

/*! Constants of the handwriting recognizer. */
public final class HardcodedConstants
{
	/**
	 * The constructor is private, so the holder is never instantiated.
	 */
	private HardcodedConstants()
	{
	}

	/*! The recognizer's languages; get_value is the id it takes for a charset. */
	public enum crmLanguage
	{
		crmLanguageRussian(1),
		crmLanguageEnglish(2),
		crmLanguageGerman(3),
		crmLanguageFrench(4),
		crmLanguageSpanish(5),
		crmLanguageNorwegian(6),
		crmLanguageCzech(7),
		crmLanguagePolish(8),
		crmLanguageHungarian(9),
		crmLanguageSlovenian(10),
		crmLanguageSlovak(11),
		crmLanguageTurkish(12),
		crmLanguageCroatian(13),
		crmLanguageDutch(14),
		crmLanguageEstonian(15),
		crmLanguageFinnish(16),
		crmLanguageItalian(17),
		crmLanguageLatvian(18),
		crmLanguageLithuanian(19),
		crmLanguagePortuguese(20),
		crmLanguageSwedish(21),
		crmLanguageGreek(22),
		crmLanguageHebrew(23),
		crmLanguageRomanian(24),
		crmLanguageAlbanian(25),
		crmLanguageIcelandic(26),
		crmLanguageCatalan(27),
		crmLanguageWelsh(28),
		crmLanguageUkrainian(29),
		crmLanguageBulgarian(30),
		crmLanguageSerbian(31),
		crmLanguageBelarusian(32),
		crmLanguageArabic(33),
		crmLanguageDanish(34);

		/**
		 * Kept as a char because get_value hands it out as one. The ids 1 to 34 fit unchanged.
		 */
		private final char value;

		crmLanguage(int value)
		{
			// Narrowing cast: an int outside 0 to 65535 would wrap, but none of the ids here does.
			this.value = (char) value;
		}

		public char get_value()
		{
			return value;
		}
	}
}
