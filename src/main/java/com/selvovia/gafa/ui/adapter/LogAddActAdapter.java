/*
 * Adapts a list of Act objects to a ListView using the platform's one-line row layout, with each
 * row showing the act's name. The list is kept as passed, not copied, and rows follow its order.
 */
package com.selvovia.gafa.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovia.gafa.model.Act;

import java.util.List;

/**
 * Lists the activities a user can log, one row per activity showing its name, in list order.
 */
public class LogAddActAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Act> acts;

	public LogAddActAdapter(Context context, List<Act> mActs) {
		inflater = LayoutInflater.from(context);
		// Stored by reference, so getCount and getView read whatever this list holds when asked.
		acts = mActs;
	}

	@Override
	public int getCount() {
		return acts.size();
	}

	@Override
	public Object getItem(int position) {
		return acts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not tied to a particular act.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row is reused and only its text is replaced; a new row is inflated only when
		// none is given.
		if (view == null) {
			view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(acts.get(position).getName());
		return view;
	}
}
