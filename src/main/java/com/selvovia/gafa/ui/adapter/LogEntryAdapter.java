/*
 * Binds a list of Entry objects to rows grouped under sticky month headers, through the
 * getHeaderId, getHeaderView and getView hooks of StickyListHeadersBaseAdapter. Each row shows the
 * day number and weekday of the entry's logged date, a sticker, the park name and, for logged
 * entries, the exercise minutes. Headers and rows both reuse views through holder objects stored
 * in the view tag. Every bound field is written on each call, so recycled views carry nothing
 * over.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ui.utils.CommonUtility;
import com.selvovia.gafa.ui.utils.StickyListHeadersBaseAdapter;

import java.util.List;
import java.util.Locale;

public class LogEntryAdapter extends StickyListHeadersBaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private HttpImageManager mHttpImageManager;
	private List<Entry> entries;

	public LogEntryAdapter(Context mcontext, List<Entry> mEntries) {

		super(mcontext);
		
		context = (Activity) mcontext;
		inflater = LayoutInflater.from(context);
		mHttpImageManager = ((GAFAApplication) context.getApplication())
				.getHttpImageManager();
		entries = mEntries;
	}

	class ViewHolder {
		
		TextView textViewDateDayNumber;
		TextView textViewDateDayName;		
		ImageView imgSticker;
		TextView textViewParkName;
		TextView textViewTime;		
	}
	
	class HeaderViewHolder {
		
		TextView text_header;
	}
	
	@Override
	public int getCount() {		
		return (entries != null && entries.size() > 0) ? entries.size() : 0;		
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters in this package, returns the Entry itself rather than its
		// position.
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		
		// Formats the logged date as month name and year. Entries sharing that text get the same
		// id, so the base class groups them under one header.
		String currentHeader = CommonUtility.getDateTime(
				entries.get(position).getLoggedOn(), "MMMM yyyy");
		// One header per month and year
		return currentHeader.hashCode();
	}	
	
	@Override
	public View getHeaderView(int position, View view) {		
			
		HeaderViewHolder holder;
		
		if (view == null) {
			  
			holder = new HeaderViewHolder();
			
            view = inflater.inflate(R.layout.list_item_log_header, null);
	      	
			holder.text_header = (TextView) view.findViewById(R.id.list_item_log_textViewMonthYear);
			
			view.setTag(holder);
		}
		else {
			holder = (HeaderViewHolder)view.getTag();
		}

		// Uses the same pattern as getHeaderId, so a header's label matches the grouping key of
		// its position.
		holder.text_header.setText(CommonUtility.getDateTime(
				entries.get(position).getLoggedOn(), "MMMM yyyy"));
		
	    return view;
	}	

	@Override
	protected View getView(int position, View view) {
		
		ViewHolder holder;

		if (view == null) {

			holder = new ViewHolder();

			view = inflater.inflate(R.layout.list_item_log, null);

			holder.textViewDateDayNumber = (TextView) view.findViewById(R.id.list_item_log_textViewDateDayNumber);
			holder.textViewDateDayName = (TextView) view.findViewById(R.id.list_item_log_textViewDateDayName);
			holder.imgSticker = (ImageView) view.findViewById(R.id.list_item_log_imageViewSticker);
			holder.textViewParkName = (TextView) view.findViewById(R.id.list_item_log_textViewParkName);
			holder.textViewTime = (TextView) view.findViewById(R.id.list_item_log_textViewTime);			

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Entry mEntry = entries.get(position);
		Entry.STATUS mStatus = mEntry.getStatus();

		String currentDayNumber = CommonUtility.getDateTime(
				mEntry.getLoggedOn(), "dd");
		
		// The weekday name is uppercased using the device's default locale.
		String currentDayName = CommonUtility.getDateTime(
				mEntry.getLoggedOn(), "EEE").toUpperCase(Locale.getDefault());

		holder.textViewDateDayNumber.setText(currentDayNumber);
		holder.textViewDateDayName.setText(currentDayName);
		
		// Without a park the sticker is blank; otherwise park sticker or free pass
		
		if (mEntry.hasPark()) {
		
			// Any status other than STICKER falls through to the free pass image here, whereas
			// GalleryImageAdapter hides the sticker for such statuses.
			if (mStatus.equals(Entry.STATUS.STICKER)) {

				// Only a bitmap returned at once is set here; the request carries a small square
				// placeholder.
				Bitmap bm = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
						.parse(mEntry.getPark().getStickerPath()), holder.imgSticker,
						1, R.drawable.placeholder_square_small));
				
				if (bm != null) {
					holder.imgSticker.setImageBitmap(bm);
				}

			} else {
			
				holder.imgSticker
						.setImageResource(R.drawable.ic_sticker_freepass);
			}
			
		} else {
			holder.imgSticker
			.setImageResource(R.drawable.ic_sticker_blank);
		}
				
		if (mEntry.hasPark()) {
			holder.textViewParkName.setText(entries.get(position).getParkName());	
		} else {
			// Clearing is needed because a recycled row may still hold another entry's park name.
			holder.textViewParkName.setText("");	
		}

		// getIsLogged is checked first, so getExercise is only unboxed for logged entries; a zero
		// or negative value leaves the time blank.
		if ((mEntry.getIsLogged() && mEntry.getExercise() > 0)) {
							
			// The MINUTES token in the string resource is replaced by the exercise value, so an
			// exercise of 30 puts 30 where MINUTES stood.
			String strExTime = context.getResources().getString(R.string.entry_list_item_minutes).replace("MINUTES", mEntry.getExercise().toString());

			holder.textViewTime.setText(strExTime);
			
		} else {
			holder.textViewTime.setText("");
		}
		
		return view;
	}	
}
