/*
 * Steps through DictManager's dictionary list ids, keeping a current position that starts at
 * ClientState's active list index, or at 0 if that id is absent. Every selection is written back
 * to ClientState and applied to the main dictionary with selectList.
 */
package com.evrivo.core;

import java.util.List;

public class DictionaryWrapper 
{
	private int position;
	private DictManager dictManager;
	private List dictIds;
	
	public DictionaryWrapper(DictManager dictManager)
	{
		this.dictManager = dictManager;
		dictIds = this.dictManager.getDictionaryLists();
		position = dictIds.indexOf(ClientState.getActiveListIndex());
		if (position == -1)
			position = 0;
	}
	
	public final boolean selectDictionary(int id)
	{
		int index = dictIds.indexOf(id);
		if (index != -1)
		{
			position = index;
			applyCurrent();
			return true;
		}
		return false;
	}
	
	public final boolean nextDictionary()
	{
		position++;
		// Moving past the last id wraps around to the first.
		if (position >= dictIds.size())
			position = 0;
		applyCurrent();
		return true;
	}
	
	public final int getCurrentId()
	{
		return (Integer)dictIds.get(position);
	}
	
	public final void applyCurrent()
	{
		int id = (Integer)dictIds.get(position);
    	ClientState.setActiveListIndex(id);
		dictManager.getMainDictionary().selectList(id);
	}
	
	public final Dictionary getCurrentDictionary()
	{
		// Reapplies the current id on every call before returning the main dictionary.
		applyCurrent();
		return dictManager.getMainDictionary();
	}
	
    public final String getEntryText(int languageCode)
    {
    	return getCurrentDictionary().getEntryText(languageCode);
    }
    
    public final boolean hasMultipleLists()
    {
        return getCurrentDictionary().hasMultipleDictionaries();
    }
}
