/*
 * Supplies a fixed array of preset names to a list widget, one row per element, with each position
 * used as the row id. A row layout is inflated only when no recycled view is passed in. The layout
 * root is cast straight to TextView, so item_preset must be a single TextView.
 */
package app.ui.preset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ric.ov.TennisScoreKeeper.R;

public final class PresetAdapter extends BaseAdapter {
	private final String[] presets;
	
	public PresetAdapter(String[] presets) {
		this.presets = presets;
	}
	
	@Override
	public final String getItem(int position) {
		return presets[position];
	}

	@Override
	public final int getCount() {
		return presets.length;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_preset, parent, false);
		}
		TextView textView = (TextView)convertView;
		textView.setText(getItem(position));
		return convertView;
	}
}
