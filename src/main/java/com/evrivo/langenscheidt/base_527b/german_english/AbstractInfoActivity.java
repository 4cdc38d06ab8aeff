package com.evrivo.langenscheidt.base_527b.german_english;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrivo.core.Launcher;

/**
 * Base for info screens with a single list. Clicks are ignored unless a subclass overrides
 * onItemClick.
 */
public abstract class AbstractInfoActivity extends ThemeActivity implements AdapterView.OnItemClickListener {
	protected ListView listView;

	protected Launcher launcher;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);

		launcher = ((LaunchApplication) getApplicationContext()).getLauncher();

		listView = (ListView) findViewById(2131492986);
		listView.setOnItemClickListener(this);
	}


}
