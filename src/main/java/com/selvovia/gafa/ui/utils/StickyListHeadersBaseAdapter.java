/*
 * Turns subclass-supplied header ids, header views and row views into single vertical list rows.
 * The framework calls the final three-argument getView. That method compares this position's
 * header id with the previous one's to decide whether a group starts. It passes the wrapper's
 * current header and row back to the subclass for reuse, and swaps a child only when a different
 * view comes back. The wrapper's two fields are what let a recycled row offer its old views again.
 */
package com.selvovia.gafa.ui.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * An adapter whose rows are grouped under headers. Rows with the same header id form a group,
 * and the first row of each group shows the group's header above it. Each list row is a vertical
 * wrapper holding the header, when shown, and the row view, so list positions stay the data
 * positions.
 */
public abstract class StickyListHeadersBaseAdapter extends BaseAdapter {

	private Context context;

	public StickyListHeadersBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The id of the header the row at this position belongs to.
	 */
	public abstract long getHeaderId(int position);

	/**
	 * The header view for the group starting at this position, reusing convertView when given.
	 */
	public abstract View getHeaderView(int position, View convertView);

	/**
	 * The row view for this position, reusing convertView when given.
	 */
	protected abstract View getView(int position, View convertView);

	/**
	 * Builds or reuses the wrapper for this position: the header is shown when the position starts
	 * a group (the first position, or a header id different from the previous one's) and hidden
	 * otherwise; the row view follows it.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView
				: new WrapperView(context);

		// Example: header ids 5, 5, 7 show the header at positions 0 and 2 and hide it at 1; at
		// position 0 the short-circuit keeps position -1 from being read.
		if (position == 0 || getHeaderId(position) != getHeaderId(position - 1)) {
			View header = getHeaderView(position, wrapper.header);
			if (header != wrapper.header) {
				if (wrapper.header != null) {
					wrapper.removeView(wrapper.header);
				}
				// Index 0 keeps the header above the row, even in a wrapper whose row was added
				// first.
				wrapper.addView(header, 0);
				wrapper.header = header;
			}
			header.setVisibility(View.VISIBLE);
		} else if (wrapper.header != null) {
			// GONE keeps the header view in the wrapper, so when this recycled wrapper later
			// starts a group the view is offered back to getHeaderView.
			wrapper.header.setVisibility(View.GONE);
		}

		View row = getView(position, wrapper.row);
		if (row != wrapper.row) {
			if (wrapper.row != null) {
				wrapper.removeView(wrapper.row);
			}
			wrapper.addView(row);
			wrapper.row = row;
		}
		return wrapper;
	}

	/**
	 * The vertical list row holding a header view, when one was ever needed, and the row view.
	 */
	private static class WrapperView extends LinearLayout {

		View header;
		View row;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}
}
