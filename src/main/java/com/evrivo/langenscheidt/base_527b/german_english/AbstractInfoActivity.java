/*
 * Base screen that shows a ListView in the message layout, keeps the application's Launcher for
 * subclasses and registers itself as the item-click listener. Its own click handler does nothing,
 * so subclasses override it. InfoAdapter draws row 1 with a separate panel layout and every other
 * row as a plain text item. InfoItem supplies, through toString, the text that both layouts show.
 */
package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivo.core.Launcher;

import java.util.List;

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

		listView = (ListView) findViewById(R.id.infoList);
		listView.setOnItemClickListener(this);
	}

	public class InfoAdapter extends ArrayAdapter {
		final AbstractInfoActivity activity;

		public InfoAdapter(Context context, List objects) {
			super(context, android.R.layout.simple_list_item_1, objects);
			this.activity = AbstractInfoActivity.this;
		}

		/**
		 * Position 1 is the only row of view type 1. Because getViewTypeCount returns 2, the
		 * ListView hands back only a panel view as convertView for that row, which is why getView
		 * can trust its tag.
		 */
		@Override
		public int getItemViewType(int position) {
			switch (position) {
				case 1:
					return 1;
				default:
					return 0;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			switch (getItemViewType(position)) {
				case 1: {
					if (convertView == null) {
						// The TextView is kept as the tag so that a recycled panel can skip
						// findViewById.
						view = activity.getLayoutInflater().inflate(R.layout.spell_button_panel, null);
						TextView text = (TextView)view.findViewById(R.id.text);
						view.setTag(text);
					} else {
						view = convertView;
					}
					TextView text = (TextView)view.getTag();
					// The item at position 1 must be an InfoItem.
					InfoItem item = (InfoItem) getItem(position);
					String capabilities = item.toString();
					text.setText(capabilities);
				}
				break;

				case 0:
					view = super.getView(position, convertView, parent);
					break;
			}
			return view;
		}
	}

	public class InfoItem {
		final AbstractInfoActivity owner;
		int style, type;
		String text;

		/**
		 * Goes through the other constructor, which sets type to 2 and ignores its byte argument,
		 * and then stores style.
		 */
		public InfoItem(String text, int style) {
			this(text, 2, (byte) 0);
			this.style = style;
		}

		public InfoItem(String text, int type, byte unused) {
			this.owner = AbstractInfoActivity.this;
			this.text = text;
			this.type = type;
		}

		@Override
		public String toString() {
			return text;
		}

	}
}
