/*
 * Filter for StringListAdapter that passes the owner's whole items list through as the result,
 * creating an empty list if it is null. It then notifies the owner: changed when the result has
 * entries, invalidated when it is empty.
 */
package com.dorrafen.android.payservice.plugin.utility;

import android.widget.Filter;

import java.util.ArrayList;

class StringListFilter extends Filter {
	final StringListAdapter owner;

	StringListFilter(StringListAdapter adapter) {
		owner = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults refreshResults = new FilterResults();
		if (owner.items == null) {
			owner.items = new ArrayList();
		}
		refreshResults.values = owner.items;
		refreshResults.count = owner.items.size();
		return refreshResults;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		if (results.count > 0) {
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}

	}
}
