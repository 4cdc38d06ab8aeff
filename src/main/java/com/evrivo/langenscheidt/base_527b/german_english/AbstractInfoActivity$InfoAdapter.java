package com.evrivo.langenscheidt.base_527b.german_english;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Position 1 uses the spell_button_panel layout with its TextView cached in the tag, and every
 * other position uses the standard one-line item.
 */
public class AbstractInfoActivity$InfoAdapter extends ArrayAdapter {
	final AbstractInfoActivity activity;

	public AbstractInfoActivity$InfoAdapter(AbstractInfoActivity activity, Context context, List objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}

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
					view = activity.getLayoutInflater().inflate(R.layout.spell_button_panel, null);
					TextView text = (TextView)view.findViewById(R.id.text);
					view.setTag(text);
				} else {
					view = convertView;
				}
				TextView text = (TextView)view.getTag();
				// The item at position 1 must be an AbstractInfoActivity$InfoItem.
				AbstractInfoActivity$InfoItem item = (AbstractInfoActivity$InfoItem) getItem(position);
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
