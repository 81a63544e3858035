/*
 * Backs a list or dropdown with the raw items list and shows each entry as an 18sp black TextView.
 * items is public and shared with the cached StringListFilter, which may replace a null list.
 * getCount and getItem treat null items as empty, but getView does not, and each entry must be a
 * CharSequence for its cast.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StringListAdapter extends BaseAdapter implements Filterable {
	public List items;
	private Context context;
	private StringListFilter filter;

	public StringListAdapter(Context ctx) {
		context = ctx;
		items = new ArrayList();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Filter getFilter() {
		if (this.filter == null) {
			this.filter = new StringListFilter(this);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views keep the color and size set when they were built; only their text is
		// updated.
		TextView textView = (TextView) convertView;
		if (convertView == null) {
			textView = new TextView(context);
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(18);

		}
		textView.setText((CharSequence) items.get(position));
		return textView;

	}
}
