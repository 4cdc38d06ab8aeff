/*
 * Builds the info and help list for the inherited list view and reacts to taps on it. onCreate
 * adds a type 0 about entry, an entry for the first dictionary list when one exists, and one entry
 * per extra-info map pair, then installs an InfoAdapter. onItemClick reads the tapped InfoItem's
 * type, opening AboutActivity for 0 and additional translation for 2. launcher and listView are
 * not declared here, so they come from AbstractInfoActivity.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.evrivo.core.Dictionary;
import com.evrivo.core.HardcodedConstants;
import com.evrivo.core.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InfoMainActivity extends AbstractInfoActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setTitle(R.string.evrivo_infohelp);
		
		List<InfoItem> data = new ArrayList<InfoItem>(3);
		String brandName = null;
		HardcodedConstants.SupportBrands brand = HardcodedConstants.SupportBrands.fromName(this.getString(R.string.evrivo_brand_name));
		boolean isDudenOrLangenscheidt = (HardcodedConstants.SupportBrands.DUDEN == brand) ||
						(HardcodedConstants.SupportBrands.LANGENSCHEIDT == brand);
		boolean isGerman = Locale.getDefault().getLanguage().equals("de");
		boolean isMondadoriBerlitz = ((HardcodedConstants.SupportBrands.MONDADORI == brand) ||
                                      (HardcodedConstants.SupportBrands.BERLITZ == brand)) && 
									 isGerman;
		if(isDudenOrLangenscheidt){
			brandName = "Softwareinfo";
		}
		else{
			brandName = "Software-Info";
		}
		// The fixed literal title is used for the first brand pair, and for the second pair only
		// on a German device; every other case gets the localized evrivo_info_about string.
		data.add(new InfoItem((isMondadoriBerlitz || isDudenOrLangenscheidt) ? brandName : this.getString(R.string.evrivo_info_about), 0, (byte) 0));
		
		List<Integer> ids = launcher.getDictManager().getDictionaryLists();
		if (null != ids && !ids.isEmpty()) {
			Dictionary dict = launcher.getCurrentDictionary();
			// selectList must run before dictionaryInfo so the info text belongs to the first
			// list; this entry gets type 1, which onItemClick ignores.
			dict.selectList(ids.get(0));
			int langIndex = Utils.getLanguageIndex(Utils.getInterfaceLanguage(this));
			data.add(new InfoItem(dict.dictionaryInfo().getInfo(langIndex, 1), 1, (byte) 0));
		}
		
		Map<Integer, String> map = launcher.getDictManager().getExtraInfoMap();
		for (Integer id : map.keySet()) {
			data.add(new InfoItem(map.get(id), id));
		}
		
		InfoAdapter adapter = new InfoAdapter(this, data);
		listView.setAdapter(adapter);
    }

	@Override
	public void onItemClick(AdapterView av, View view, int index, long id) {
		super.onItemClick(av, view, index, id);
		InfoItem item = (InfoItem) av.getAdapter().getItem(index);
		switch (item.type) {
			case 0:
				startActivity(new Intent(this, AboutActivity.class));
				break;
				
			case 2:
				if (!launcher.hasDictionary()) {
					Log.d("DictInfo", "Launcher not init");
				} else {
					List<Integer> ids = launcher.getDictManager().getAdditionalInfoLists();
					// The first additional info list and the item's style choose what is
					// translated; without a dictionary only a debug log is written.
					Utils.startAdditionalTranslate(this, ids.get(0), item.style);
				}
				break;
				
			default:
				break;
		}
	}
}
