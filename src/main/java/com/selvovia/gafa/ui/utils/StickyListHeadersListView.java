/*
 * A plain ListView with only the constructor used when inflating from a layout; all grouping comes
 * from the adapter's wrapper rows.
 */
package com.selvovia.gafa.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list of rows grouped under headers, used with a StickyListHeadersBaseAdapter. The adapter's
 * rows carry their group headers, so item positions are the adapter's data positions.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
