/*
 * Wraps a native dictionary engine with Java calls that each hold the engine's monitor, and builds
 * WordItem objects from its lists, an optional morphology base and optional sound bases. Many
 * engine queries read state left by earlier calls (the current word list from selectList, the
 * current word after getWordText or findWord, the catalog from setCatalog), so steps that read
 * "current" values share one lock block. buildWordItem is the central path: text lookup, optional
 * morphology fallback, text variants, sound and picture indexes, list indexes, marks and
 * direction. Sound and morphology bases are used only when their language matches the current
 * list's source language, trying a linked base second.
 */
package com.evrivo.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import com.libsvg.SvgRaster;
import com.evrivo.engine.IDictionaryInfo;
import com.evrivo.engine.sldExceptionInternal;
import com.evrivo.engine.sldExceptionResource;
import com.evrivo.sound.SoundData;
import com.evrivo.wrappers.engine.DictionaryInfo;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.engine.ListInfo;
import com.evrivo.wrappers.sound.ISoundCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class Dictionary 
{
	/**
	 * Shared native engine and lock object; Java monitors are reentrant, so helpers that lock it
	 * again inside another synchronized(engine) block do not block themselves.
	 */
	private JNIEngine engine;
	/**
	 * Primary morphology base, possibly null; getActiveMorphoBase picks it or its linked base by
	 * language.
	 */
	private Morphology.MorphoBase morphology;
	/**
	 * Primary sound base, possibly null; getActiveSoundBase picks it or its linked base by
	 * language.
	 */
	private Sound.SoundBase sound;
	/**
	 * Source of the marked global indexes used in buildWordItem and of the list ids counted by
	 * hasMultipleDictionaries.
	 */
	private DictManager dictManager;
	Context context;
	
	/**
	 * Created on the first getResourceProvider call and reused afterwards.
	 */
	private IResourceProvider resourceProvider;
	/**
	 * Splits normalized word text at tab characters; the sound lookups try the first part, then
	 * the second.
	 */
	private Pattern tabPattern = Pattern.compile("\t");
	
	public Dictionary(Context context, JNIEngine engine, Morphology.MorphoBase morphology, Sound.SoundBase sound, DictManager dictManager)
	{
		this.context = context;
		this.engine = engine;
		this.morphology = morphology;
		this.sound = sound;
		this.dictManager = dictManager;
	}
		
	//метод возвращает индекс картинки по id словарной статьи
	private int pictureIndexOf(int wordId) {
		int pictureIndex;
		// The picture index is read right after getWordText under the same lock, so no other
		// thread can move the engine's current word between the two calls.
		synchronized(engine)
		{
			getWordText(wordId);			
			pictureIndex = engine.getCurrentWordPictureIndex();
		}
		return pictureIndex;
	}
	
	// Заполняет индекс звука для слова
	public final void fillSoundIndex(WordItem aWord)
	{
		int index;
		// getWordText and currentSoundIndex share one lock so the index belongs to this word; -1
		// means the entry has none, and the text-based search below takes over.
		synchronized(engine)
		{
			getWordText(aWord.getId());
			index = currentSoundIndex();
		}
		if (index == -1)
		{
			// Индекса у статьи нет - ищем звук по тексту слова
			index = findSoundIndex(aWord, aWord.getWord());
		}
		aWord.setSoundIndex(index);
	}

	// Проверка на принадлежность текста префиксу
    public final boolean matchesPrefix(String text, String prefixedBy)
    {
		// A null or empty text, or a null prefix, never matches.
		if (TextUtils.isEmpty(text) || prefixedBy == null) return false;
		// Пустой префикс подходит к любому тексту
		if (TextUtils.isEmpty(prefixedBy)) return true;
		int numberOfSymbols = text.length();
		
		// The text is cut from the right until the engine's case-insensitive compare finds it
		// equal to the prefix: text "Apple" with prefix "ap" tests "Apple", "Appl", "App", then
		// "Ap", which matches at length 2, giving true; with no match the length reaches 0 and the
		// result is false.
		while (numberOfSymbols > 0 && compareIgnoreCase(text.substring(0, numberOfSymbols), prefixedBy) != 0)
			numberOfSymbols--;
		return numberOfSymbols > 0;
    }
	
	// Устанавливает каталоги по списку индексов
	public final void selectCatalogs(List catalogs)
	{
		// Each element must be an Integer; they are applied one after another through setCatalog,
		// in list order.
		for (Iterator iter = catalogs.iterator(); iter.hasNext();)
		{
			setCatalog(((Integer)iter.next()).intValue());
		}
	}
	
	// Поиск по шаблону с wildcard-символами
	public final int searchWildCard(String pattern)
	{
		synchronized(engine)
		{
			return engine.doWildCardSearch(pattern);
		}
	}
	
	public final String prepareWildCard(String request, int nFlags)
    {
		synchronized(engine)
		{
			return engine.prepareWildCardQuery(request, nFlags);
		}
    };
    
	public final void selectList(int listNumber) {
    	synchronized(engine)
		{
			engine.setCurrentWordList(listNumber);
		}
	}
    
	public final int scrollIndexOf(String text)
	{
		synchronized(engine)
		{
			// The scroll index is computed within the current list.
			return engine.getScrollIndex(currentListIndex(), text);
		}
	};
    
	public final boolean isSerialValid(String code)
	{
		synchronized(engine)
		{
			return engine.isSerialCorrect(code);
		}
	};
    
	public final int getIdByLinkIn(int listIndex, int positionInList, int navigationType) {
		synchronized(engine)
		{
			// The engine takes the position first and the list index second, the reverse of this
			// method's parameter order.
			return engine.getIdByLink(positionInList, listIndex, navigationType);
		}
	}

	// Выбор направления перевода в словаре
	public final boolean switchDirection(String request)
	{
		synchronized(engine)
		{
			return engine.switchDirection(request);
		}
	};
	
	public final boolean hasSound(int id)
	{
		// An id of -1, a null sound base or an unavailable one gives false; this checks the
		// primary base only, not the language-matched one that getActiveSoundBase chooses.
		if (id != -1 && sound != null && sound.isAvailable())
		{
			return sound.hasSoundFile(id);
		}
		return false;
	}
	
	private int findSoundIndex(WordItem entry, String word) {
		// Stays -1 when no sound base matches the current language or it has no core.
		int soundId = -1;
		Sound.SoundBase activeSoundBase = getActiveSoundBase();
		if (activeSoundBase != null)
		{
			ISoundCore soundCore = activeSoundBase.getCore();
			if (soundCore != null)
			{
				String cleanWord = Utils.normalizeText(word);
				String[] iSoundDictEntries = splitTabs(cleanWord);
				
				try {
					// Tries the first tab-separated part of the normalized text, then the second
					// part if there is one; for a Chinese-source list it finally falls back to
					// findWord on the whole text, so that result is a word index from the engine.
					soundId = soundCore.findSound(iSoundDictEntries[0]);
					
					// Если не удалось - ищем по второй части, если она есть
					if ((soundId == -1) && (iSoundDictEntries.length > 1))
					{
						soundId = soundCore.findSound(iSoundDictEntries[1]);
					}
					
					if ((soundId == -1) && (currentDirection().getFrom() == Language.Chinese))
					{
						soundId = findWord(cleanWord);
					}
				} catch (IOException e) {
					// On IOException the last value found (or -1) is returned.
					e.printStackTrace();
				}
			}
			// The entry is marked as looked up whenever an active base exists, even without a
			// core; a null entry is allowed, as getSoundFileForWord passes one.
			if (entry != null)
				entry.markSoundLookedUp();
		}
		return soundId;
	}

	private File getSoundFileFor(String str) throws IOException {
		Sound.SoundBase activeSoundBase = getActiveSoundBase();
		// Null when no sound base matches the current language.
		return activeSoundBase != null
				? activeSoundBase.getSoundFile(str)
				: null;
	}
	
	public final WordItem createWordItem(String word, int id, boolean lookupMorphology)
	{
		// When id is not -1 the given word is replaced by the dictionary's own text for that id.
		return buildWordItem(word, id, lookupMorphology);
	}
	
    public final WordItem lookupWord(String request, boolean escapeSeparators)
    {
    	// Если передана пустая строка
    	if (TextUtils.isEmpty(request)) return null;
		
    	// The engine picks the list direction from the request first; escapeSeparators is passed
    	// on as needsMorphology, so true turns on the morphology lookup.
    	switchDirection(request);
		return buildWordItem(request, -1, escapeSeparators);
    }

	private String getTextAt(int wordId, int variantId)
	{
		String result = null;
		// The logical variant number is mapped to the list's real one; -1 means the list lacks
		// that variant, and null is returned without reading the engine.
		int realVariant = realVariantIndex(variantId);
		if (realVariant == -1) {
			return result;
		}
		synchronized(engine)
		{
			result = engine.getWordByIndex(realVariant, wordId);
		}
		return result;
	}

	private String getTextInList(int listIndex, int positionInlist)
	{
		String result = null;
		// Variant 6 at a list position holds the word's language code, which buildWordItem and
		// getWordLanguage read for mixed lists.
		int realVariant = realVariantIndex(6);
		if (realVariant == -1) {
			return result;
		}
		synchronized(engine)
		{
			result = engine.getWordByIndexInList(positionInlist, realVariant, listIndex);
		}
		return result;
	}
	
    // Компаратор
    private int compareWith(String a, String b)
	{
		synchronized(engine)
		{
			return engine.compareStrings(a, b);
		}
	};

    private WordItem buildWordItem(String inputWord, int inputId, boolean needsMorphology) {
		Direction wordDirection = null;
		
		// Returns null when no text can be resolved, either from inputWord or from the dictionary
		// text of inputId.
		final WordItem targetWordItem = new WordItem();
		targetWordItem.setSourceListIndex(currentListIndex());
		targetWordItem.setId(inputId);
		
    	if (inputWord != null)
		{
			targetWordItem.setWord(inputWord);
			if (-1 == inputId)
			{
				// With no id given, foundId gets the nearest position from findWord and id gets
				// the first exact match from findFirstMatch, which may be -1.
				targetWordItem.setFoundId(findWord(inputWord));
				targetWordItem.setId(findFirstMatch(inputWord));
			}
		}
    	
		// A known id replaces the caller's word with the dictionary's text for that id.
		if (targetWordItem.getId() != -1) targetWordItem.setWord(getWordText(targetWordItem.getId()));

		if (targetWordItem.getWord() != null)
		{
			if (needsMorphology)
				{
					try {
						if (false) {
							throw (sldExceptionResource) null;
						}
						if (false) {
							throw (sldExceptionInternal) null;
						}
						// If the direct lookup found no id but morphology reports a lastIndex,
						// that entry and its text are adopted.
						MorphoState morphoState = getMorphoState(targetWordItem.getWord());
						targetWordItem.setMorphoState(morphoState);
						
						if ((targetWordItem.getId() == -1)
								&& targetWordItem.getMorphoState() != null
								&& targetWordItem.getMorphoState().lastIndex != -1)
						{
							targetWordItem.setId(targetWordItem.getMorphoState().lastIndex);
							targetWordItem.setWord(getWordText(targetWordItem.getId()));
						}
						
					} catch (sldExceptionResource e) {
						e.printStackTrace();
					} catch (sldExceptionInternal e) {
						e.printStackTrace();
					}
				}
			// Variants 3, 4, 5, 1 and 6 each go through realVariantIndex, so any the list lacks
			// stay null.
			targetWordItem.setWordVariant(getTextAt(targetWordItem.getId(), 3));
			targetWordItem.setStyleVariant(getTextAt(targetWordItem.getId(), 4));
			targetWordItem.setPictureVariant(getTextAt(targetWordItem.getId(), 5));
			targetWordItem.setImageVariant(getTextAt(targetWordItem.getId(), 1));
			targetWordItem.setCodeVariant(getTextAt(targetWordItem.getId(), 6));
			
			// fillSoundIndex and pictureIndexOf each make this id the engine's current word again
			// before reading its indexes.
			fillSoundIndex(targetWordItem);
			
			targetWordItem.setPictureIndex(pictureIndexOf(targetWordItem.getId()));
			targetWordItem.setHasHierarchy(hasHierarchy(targetWordItem.getId()));
			
			targetWordItem.setPath( currentPath() );
			targetWordItem.setListType( currentListType() );
			targetWordItem.setSourceListType( currentListType() );
			// In a regular search list the id is a position in the result list; realListIndex and
			// realGlobalIndex map it back to its source list and global index.
			if (currentListType() == JNIEngine.eWordListType.eWordListType_RegularSearch) {
				int rawListIndex = targetWordItem.getId();
				targetWordItem.setListIndex( realListIndex(rawListIndex) );
				targetWordItem.setGlobalIndex(realGlobalIndex(rawListIndex));
			} else {
				targetWordItem.setGlobalIndex( currentGlobalIndex() );
				targetWordItem.setListIndex( currentListIndex() );
			}
			
			int globalIndex = targetWordItem.getGlobalIndex();
			// The item is marked when DictManager's marked set holds its global index.
			targetWordItem.setMarked( dictManager.getMarkedIndexes().contains(Integer.valueOf(globalIndex)) );

			// Если список смешанный, определить язык слова 
			int listIndex = targetWordItem.getListIndex();
			if (isMixedList(listIndex)) {
				
				int rawTextIndex = targetWordItem.getListPosition();
				String languageCode = getTextInList(listIndex, rawTextIndex);
				String listLanguages = mixedLanguages(listIndex);
				if (languageCode != null && listLanguages != null) {
					
					// For a list whose mixed languages form direction A-B, a word with code B gets
					// direction B-A, and a word with code A gets A-B.
					Direction listLanguageDirection = new Direction(mixedLanguages(listIndex));
					Language wordLanguage = Language.fromCode(languageCode);
					Language otherLanguage;
					if (listLanguageDirection.getFrom() == wordLanguage) {
						otherLanguage = listLanguageDirection.getTo();
					} else {
						otherLanguage = listLanguageDirection.getFrom();
					}
					wordDirection = new Direction(wordLanguage, otherLanguage);
				}
			}
			// Without a resolved mixed-list language, the direction is the list's own source and
			// target languages.
			targetWordItem.setDirection( wordDirection == null
					? new Direction(languageOfList(listIndex), getListLanguageTo(listIndex))
					: wordDirection );
		}
		else return null;
		return targetWordItem;
    }

	
    public final WordItem buildFromMorpho(int wordId, MorphoState morphoState)
    {
    	// wordId must name an entry with text, since buildWordItem returns null otherwise.
    	WordItem found = buildWordItem(null, wordId, false);
    	found.setFoundId(wordId);
    	found.setWord( morphoState.text );
    	// A hidden state uses its kind as the id; otherwise its lastIndex.
    	found.setId(morphoState.hidden ? morphoState.kind : morphoState.lastIndex);
    	found.setSourceListIndex(currentListIndex());
    	// selectedIndex below is set on this new MorphoState built from the argument.
    	found.setMorphoState( new MorphoState(morphoState));
		fillSoundIndex(found);
    	if (morphoState.hidden)
    	{
    		// For a hidden state the selected index is the sound index just filled for the item.
    		found.getMorphoState().selectedIndex = found.getSoundIndex();
    	}
    	else if (morphoState.lastIndex != -1)
    	{
			// Only the first form flagged translate is used; the loop stops after it.
			for (int f = 0; f < morphoState.forms.length; f++)
			{
				if (morphoState.forms[f].translate)
				{
					MorphoState foundState = found.getMorphoState();
					String formWord = Utils.normalizeText(morphoState.forms[f].word);
					int soundIndex;
					synchronized(engine)
					{
						// findWord makes the form the engine's current word, so currentSoundIndex
						// in the same lock block reads that form's index.
						findWord(formWord);
						soundIndex = currentSoundIndex();
					}
					foundState.selectedIndex = (soundIndex == -1) 
							? findSoundIndex(found, formWord)
							: soundIndex;
					break;
				}
			}
    	}
    	
		return found;
    }
    
    public final MorphoState getMorphoState(String request)
    {
    	MorphoState morphoState = null;
    	// Null when no morphology base matches the current list's language.
    	Morphology.MorphoBase activeBase = getActiveMorphoBase();
    	if (activeBase != null)
    	{
        	morphoState = activeBase.lookup(request, this);
    	}
    	return morphoState;
    }
    
    private int currentGlobalIndex()
    {
		synchronized(engine)
		{
			return engine.getCurrentGlobalIndex();
		}
    }

    private int currentSoundIndex()
    {
    	synchronized(engine)
		{
			return engine.getCurrentWordSoundIndex();
		}
    }
    
    public final JNIEngine.eWordListType currentListType()
	{
		return listTypeOf(currentListIndex());
	}
    
    private JNIEngine.eWordListType listTypeOf(int listIndex)
	{
		synchronized(engine)
		{
			return engine.getListInfo(listIndex).getType();
		}
	};
	// Получение индекса языка в списке
	public final int currentLanguage()
	{
		return languageOfList(currentListIndex());
	}
    
    public final int getListLanguageTo(int listIndex)
    {
		synchronized(engine)
		{
			// Engine language codes are turned into numeric ids by Utils.toLanguageId.
			return Utils.toLanguageId(engine.getListInfo(listIndex).getLanguageTo());
		}
    }
   
    private int languageOfList(int listIndex)
    {
		synchronized(engine)
		{
			return Utils.toLanguageId(engine.getListInfo(listIndex).getLanguageFrom());
		}
    }
   
    //метод возвращает Id словарной статьи по Id списка 
    // и индексу строки в списке
    public final int getIdByLink(int listIndex, int positionInList) 
    {
    	synchronized(engine)
		{
			return engine.getIdByLink(positionInList, listIndex, 0);
		}
	}
    
    // Текст варианта 4 текущего списка; если пуст - направление словаря
    private String getListText(int languageCode) {
    	String listText;
		synchronized(engine)
		{
			// Text index 4 in the given language; when it is null or empty, the current
			// direction's display codes joined by "-" are used instead.
			ListInfo listInfo = engine.getListInfo(currentListIndex());
			listText = listInfo.getText(languageCode, 4);
			if (TextUtils.isEmpty(listText))
				listText = currentDirection().toDisplayCode();
		}
		return listText;
	}
    
    public final String getEntryText(int languageCode)
    {
    	return getListText(languageCode);
    }
    
    // распознавание языка слова
	public final int recognizeLanguage(String word)
	{
		synchronized(engine)
		{
			return engine.recognizeLanguage(word);
		}
	}
	
	public final ArrayList currentPath()
	{
		synchronized(engine)
		{
			return engine.getCurrentPath();
		}
	}
	
	public final int realListIndex(int listIndex) {
		synchronized(engine)
		{
			return engine.getRealListIndex(listIndex);
		}
	}
	
	public final int realGlobalIndex(int id) {
		synchronized(engine)
		{
			return engine.getRealGlobalIndex(id);
		}
	}
	
	private String mixedLanguages(int listIndex)
	{
		synchronized(engine)
		{
			return engine.getMixedLanguages(listIndex);
		}
	};

	public final String getWordText(int wordId) {
		synchronized(engine)
		{
			// pictureIndexOf, fillSoundIndex and findFirstMatch read current-word values or walk
			// positions right after this call.
			return getTextAt(wordId, 0);
		}
	}

	// Направление словаря
	public final Direction currentDirection() 
	{
		synchronized(engine)
		{
			// The list index is read once under the lock, so both languages come from the same
			// list.
			int listIndex = currentListIndex();
			return new Direction(Utils.toLanguageId(engine.getListInfo(listIndex).getLanguageFrom()),
					Utils.toLanguageId(engine.getListInfo(listIndex).getLanguageTo()));
		}
	}
	
	// Язык слова; для смешанного списка определяется по коду языка в списке
	public final Language getWordLanguage(WordItem item)
	{
		Language language;
		synchronized(engine)
		{
			// A mixed list gives the language code stored at the item's position; any other list
			// gives the list's source language.
			int position = item.getListPosition();
			int listIndex = item.getListIndex();
			if (isMixedList(listIndex)) {
				language = Language.fromCode(getTextInList(listIndex, position));
			} else {
				language = Language.fromId(languageOfList(listIndex));
			}
		}
		return language;
	}
	
	// Файл с произношением по словарной статье
	public final File getSoundFileForWord(int wordId, final String aWord) throws sldExceptionResource, IOException {
		File result = null;
		
		// Если текущее направление - китайское, ищем по частям текста слова
		if (currentDirection().getFrom() == Language.Chinese && aWord != null)
		{
			// Built without morphology only to get the dictionary's text for aWord.
			WordItem dummy = buildWordItem(aWord, -1, false);
			String[] parts = splitTabs(dummy.getWord());
			
			// The second part's file is requested without first checking that it has a sound
			// index.
			if (-1 != findSoundIndex(null, parts[0]))
				result = getSoundFileFor(parts[0]);
			else if (parts.length > 1)
				result = getSoundFileFor(parts[1]);
		} else {
			Sound.SoundBase activeSoundBase = getActiveSoundBase();
			// Otherwise wordId is used directly as the sound file index.
			if ((-1 != wordId ) && activeSoundBase != null)
			{
				result = activeSoundBase.getSoundFileByIndex(wordId);
			}
		}
		return result;
	}
	
	public final byte[] readSoundData(int wordId, File file)
	{
		Sound.SoundBase activeSoundBase = getActiveSoundBase();
		// wordId only gates the read: -1 or no matching sound base gives null; otherwise
		// everything after the 44-byte header is returned, so a 1044-byte file yields 1000 bytes.
		if ((-1 != wordId) && activeSoundBase != null)
		{
			try {
				RandomAccessFile soundFile = new RandomAccessFile(file, "r");
				try {
					// пропускаем заголовок длиной 44 байта
					byte[] data = new byte[(int) soundFile.length() - 44];
					soundFile.seek(44L);
					soundFile.readFully(data);
					return data;
				} finally {
					// Closed in finally, so the file is released even when the read fails.
					soundFile.close();
				}
			} catch (IOException e) {
				// IOExceptions are printed and null is returned.
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public final SoundData getSoundData(int soundId)
	{
		Sound.SoundBase activeSoundBase = getActiveSoundBase();
		if (activeSoundBase != null)
		{
			try {
				// Null when no sound base matches the language or the base throws.
				return activeSoundBase.getSoundData(soundId);
			} catch (sldExceptionResource e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public final void setCatalog(int index) {
		synchronized(engine)
		{
			engine.setCatalog(index);
		}
	}
	
	public final void resetCatalog() {
		synchronized(engine)
		{
			engine.setCatalog(-1);
		}
	}
	
	// База звуков, язык которой совпадает с языком текущего списка
	private Sound.SoundBase getActiveSoundBase()
	{
		Sound.SoundBase activeSoundBase;
		
		// The primary base is chosen when its language equals the current list's; the linked base
		// is checked only when the primary one does not match.
		if ((sound != null) && sound.isAvailable())
		{
			if (Utils.toLanguageId(getSoundInfo(sound).getLanguageCode()) == currentLanguage())
			{
				activeSoundBase = sound;
			} else
			if (sound.getLinkedBase() != null 
				&& sound.getLinkedBase().isAvailable()
				&& Utils.toLanguageId(getSoundInfo(sound.getLinkedBase()).getLanguageCode()) == currentLanguage())
			{
				activeSoundBase = sound.getLinkedBase();
			} else {
				activeSoundBase = null;
			}
		} else {
			activeSoundBase = null;
		}
		return activeSoundBase;
	}
	
	private String[] splitTabs(String aWord)
	{
		return tabPattern.split(aWord);
	}
	
	public final int findWord(String aWord)
	{
		synchronized(engine)
		{
			// The engine's position for the text, which getPosition treats as the nearest word.
			return engine.getWordByText(aWord);
		}
	}
	// Получение IDictionaryInfo из SoundBase
	private static IDictionaryInfo getSoundInfo(Sound.SoundBase base)
	{
		IDictionaryInfo result = null;
		
		// Null for a null or unavailable base.
		if (base!=null && base.isAvailable())
		{
			result = base.getCore().getDictionaryInfo();
		}
		
		return result;
	}

	// Получение IDictionaryInfo из MorphoBase
	private static IDictionaryInfo getMorphoInfo(Morphology.MorphoBase base)
	{
		// No null check; callers pass a base already known to be usable.
		return base.getCore().getDictionaryInfo();
	}
	
	// База морфологии, язык которой совпадает с языком текущего списка
	private Morphology.MorphoBase getActiveMorphoBase()
	{
		Morphology.MorphoBase result = null;
		if (morphology != null && morphology.isUsable())
		{
			// Text index 7 with language -1 is read as a language tag and compared with the
			// current list's language.
			String morphoTag = 
					getMorphoInfo(morphology).getText(-1, 7);
			Language morphoLanguage = Language.fromTag(morphoTag);
			if (morphoLanguage.getId() == currentLanguage())
			{
				result = morphology;
			} else
			if (morphology.getLinked() != null 
				&& morphology.getLinked().isUsable())
			{
				morphoTag = 
						getMorphoInfo(morphology.getLinked()).getText(-1, 7);
				morphoLanguage = Language.fromTag(morphoTag);
				if (morphoLanguage.getId() == currentLanguage())
				{
					result = morphology.getLinked();
				}
			}
		}
		return result;
	}
	
	private BitmapDrawable getWordBitmapDrawable(int wordId)
	{
		// Id -1 returns null without taking the lock.
		if (wordId == -1)
		{
			return null;
		} else {
			synchronized(engine)
			{
				Resources res = context.getResources();
				float scale = res.getDisplayMetrics().density;
				// The icon size dimension (in pixels) and the screen density are passed to the
				// engine to size the bitmap.
				int size = (int) res.getDimension(android.R.dimen.app_icon_size);
				
				return engine.getWordBitmap(wordId, size, scale);
			}
		}
	}
    
    private int realVariantIndex(int variantIndex)
    {
		synchronized(engine)
		{
			return engine.getRealVariantIndex(variantIndex);
		}
    };
    
    public final int compareIgnoreCase(String x, String y)
	{
		synchronized(engine)
		{
			return engine.compareStringsIgnoreCase(x, y);
		}
	};
	
	public final IDictionaryInfo morphoInfo()
	{
		Morphology.MorphoBase base = getActiveMorphoBase();
		if (base != null)
			return getMorphoInfo(base);
		return null;
	}
    
	public final DictionaryInfo dictionaryInfo()
	{
		synchronized(engine)
		{
			return engine.getDictionaryInfo();
		}
	};
	
	public final IDictionaryInfo soundInfo()
	{
		IDictionaryInfo result = null;
		Sound.SoundBase base = getActiveSoundBase();
		if (base != null)
		{
			result = getSoundInfo(base);
		}
		return result;
	}
	
	public final IResourceProvider getResourceProvider()
	{
		// Created on first use and reused for this dictionary.
		if (resourceProvider == null)
			resourceProvider = new DictionaryResourceProvider(this);
		return resourceProvider;
	}
	
	public final void translate(int position)
	{
		synchronized(engine)
		{
			engine.translateWord(position);
		}
	}
	
	public final void setRegistrationMode(int paramId)
	{
		synchronized(engine)
		{
			engine.setRegistrationMode(paramId);
		}
	}
	
	public final int wordCount()
	{
		synchronized(engine)
		{
			return engine.getNumberOfWords();
		}
	}
	
	/**
	 * Holds this object's monitor, then the engine's.
	 */
	public final synchronized BitmapDrawable iconFor(int id)
	{
		return getWordBitmapDrawable(id);
	}
	
	public final synchronized byte[] wordPicture(int wordId)
	{
		// Holds this object's monitor, then the engine's.
		synchronized(engine)
		{
			return engine.getWordPicture(wordId);
		}
	}
	
	public final void setSoundBuffer(byte[] data, int count)
	{
		synchronized(engine)
		{
			engine.setSpeexBuffer(data, count);
		}
	}
	
	public final void resetSearch()
	{
		synchronized(engine)
		{
			engine.resetSearch();
		}
	}
	
	public final String prepareQuery(String request, int flags)
	{
		synchronized(engine)
		{
			return engine.prepareFullTextQuery(request, flags);
		}
	};
	
	public final int searchText(String pattern)
	{
		synchronized(engine)
		{
			return engine.doSpellingSearch(pattern);
		}
	}
    
    public final int fullTextSearch(String pattern)
    {
		synchronized(engine)
		{
			return engine.doFullTextSearch(pattern);
		}
    };
    
	public final boolean isListSorted(int listIndex)
	{
		synchronized(engine)
		{
			return engine.isListSorted(listIndex);
		}
	};
		
	public final ArrayList styleInfo()
	{
		synchronized(engine)
		{
			return engine.getStyleInfo();
		}
	}
	
	// Найти анаграмму в словаре
	public final int anagramSearch(String pattern)
	{
		synchronized(engine)
		{
			return engine.doAnagramSearch(pattern);
		}
	}
	
	// Находит слово и идёт вперёд по подходящим словам до точного совпадения;
	// если его нет - возвращает индекс найденного слова, если слово не найдено - -1
	public final int findFirstMatch(String aWord)
	{
		int firstOccurance = -1;
		synchronized(engine)
		{
			// findWord gives the nearest position; if that word differs from aWord even ignoring
			// case, the result stays -1.
			int index = findWord(aWord);
			if (index != -1)
			{
				String text = getWordText(index);
				if (compareIgnoreCase(aWord, text) == 0)
				{
					firstOccurance = index;
					boolean found;
					while (true)
					{
						// The loop walks forward over words equal to aWord ignoring case and stops
						// at one that compareWith reports as equal; e.g. with "apple" at 10 and
						// "Apple" at 11 and a request for "Apple", where compareWith tells the two
						// apart, position 10 is passed and 11 is returned.
						if (compareWith(text, aWord) == 0)
						{
							found = true;
							break;
						}
						firstOccurance++;
						if (firstOccurance < wordCount())
						{
							text = getWordText(firstOccurance);
							if (compareIgnoreCase(text, aWord) == 0)
								continue;
						}
						// Reaching the end of the list or a word that differs ignoring case ends
						// the walk without an exact match.
						found = false;
						break;
					}
					// Without an exact match the first position found by findWord is returned.
					if (!found)
						firstOccurance = index;
				}
			}
		}
		return firstOccurance;
	}
	
	public final int fuzzySearch(String pattern)
	{
		synchronized(engine)
		{
			return engine.doFuzzySearch(pattern);
		}
	}
	
    public final boolean hasHierarchy(int listId)
    {
		synchronized(engine)
		{
			return engine.hasHierarchy(listId);
		}
    };
    
	public final boolean isMixedList(int listIndex)
	{
		synchronized(engine)
		{
			return engine.isMixedList(listIndex);
		}
	};
	
	public final boolean hasSeparator(int globalIndex)
	{
		synchronized(engine)
		{
			return engine.isSeparator(globalIndex);
		}
	};
	
	public final int listCount()
	{
		synchronized(engine)
		{
			return engine.getNumberOfWordLists();
		}
	};
	
	// ---------- Текущий список -----------
	// Получение индекса активного списка
	public final int currentListIndex()
	{
		synchronized(engine)
		{
			return engine.getCurrentWordList();
		}
	};

	public final ListInfo currentListInfo()
	{
		synchronized(engine)
		{
			return engine.getListInfo(currentListIndex());
		}
	};
	
	public final boolean registerDictionary(String serial)
	{
		synchronized(engine)
		{
			return engine.registerDictionary(serial);
		}
	};
	
	/**
	 * Проверка, зарегистрировано ли несколько словарей
	 * @return true если несколько
	 */
	public final boolean hasMultipleDictionaries() {
		// True when DictManager holds more than one list id.
		return dictManager.getDictionaryLists().size() > 1;
    }
	
	public final Sound.SoundBase getSoundBase()
	{
		return sound;
	}
	
	// Является ли строка каталога с этой позицией папкой
	public final boolean isFolder(int position)
	{
		// A row is a folder exactly when the engine reports a hierarchy for that position.
		return hasHierarchy(position);
	}

	// Шаг по каталогу: -1 - в корень, иначе в папку с этой позицией
	public final void pushHistory(int position)
	{
		setCatalog(position);
	}

	public final Descriptor getNames()
	{
		// Each call returns a new Descriptor bound to this dictionary.
		return new Descriptor();
	}

	public final Descriptor getDescriptor()
	{
		// Each call returns a new Descriptor bound to this dictionary.
		return new Descriptor();
	}

	// A list that cannot be browsed by typing (not sorted) gets no direction.
	public final boolean isExcluded(int listIndex)
	{
		return !isListSorted(listIndex);
	}

	public final int getExtraCount()
	{
		return wordCount();
	}

	public final String getExtraInfo(int index)
	{
		return getWordText(index);
	}

	public final boolean isWordChar(char c)
	{
		// Letters, digits and the apostrophe count as word characters.
		return Character.isLetterOrDigit(c) || c == '\'';
	}

	// Ближайшая позиция слова в текущем списке
	public final int getPosition(String word)
	{
		return findWord(word);
	}

	// Id статьи по тексту, с учётом морфологии; -1 если не найдена
	public final int lookupIndex(String word)
	{
		// Morphology is on; -1 when no text can be resolved, so buildWordItem returns null.
		WordItem item = buildWordItem(word, -1, true);
		return item == null ? -1 : item.getId();
	}

	/**
	 * The dictionary as the screens name it: its names by language and text index, and the
	 * language of the current list.
	 */
	public final class Descriptor
	{
		public final String getName(int language, int index)
		{
			// Reads the engine's dictionary info anew on each call.
			return dictionaryInfo().getInfo(language, index);
		}

		public final Language getLanguage()
		{
			// The current list's language at call time, not when the Descriptor was made.
			return Language.fromId(currentLanguage());
		}
	}

	// Растеризует SVG в PNG; размеры заданы в dp
	static byte[] rasterizeSvg(Dictionary dictionary, byte[] data, int width, int height)
	{
		// Non-positive sizes return the input bytes unchanged.
		if (width > 0 && height > 0)
		{
			float density = dictionary.context.getResources().getDisplayMetrics().density;
			// dp are scaled by screen density: 48 dp at density 2.0 gives 96 pixels.
			int pixelWidth = (int) (width * density);
			int pixelHeight = (int) (density * height);
			String svgText = EncodingUtils.getString(data, "utf-8");
			long svgHandle = SvgRaster.svgAndroidCreate();
			if (SvgRaster.svgAndroidParseBuffer(svgHandle, svgText) != 0)
			{
				// On a parse failure the original bytes are returned.
				Log.w("EvriVo", "SvgImage cannot decode");
			} else {
				SvgRaster.svgAndroidSetAntialiasing(svgHandle, true);
				Canvas canvas = new Canvas();
				Bitmap bitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
				SvgRaster.svgAndroidRenderToArea(svgHandle, canvas, 0, 0, canvas.getWidth(), canvas.getHeight());
				if (bitmap != null)
				{
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// On success the PNG bytes at quality 100 replace the input.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					data = stream.toByteArray();
				}
			}
			// The native handle is destroyed on both the success and failure paths.
			SvgRaster.svgAndroidDestroy(svgHandle);
		}
		return data;
	}
}
