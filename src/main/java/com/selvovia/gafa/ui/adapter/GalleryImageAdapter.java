/*
 * Supplies Gallery cells, each showing one Entry's park: three park photos, the park name and a
 * status sticker. Every new cell gets the width passed to the constructor and the full parent
 * height. Child views are cached in a ViewHolder kept in the view tag, so on recycled cells
 * getView only rebinds content. Images come from the application's shared HttpImageManager, and a
 * bitmap it returns at once is set directly.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

import java.util.List;

public class GalleryImageAdapter extends BaseAdapter {

	private Activity context;
	private ViewGroup.LayoutParams params;
	private List<Entry> entriesWithParks;
	private LayoutInflater inflater;

	private HttpImageManager mHttpImageManager;

	class ViewHolder {
		ImageView Photo1;
		ImageView Photo2;
		ImageView Photo3;
		ImageView Sticker;
		TextView Name;
	}

	public GalleryImageAdapter(Context mcontext, int width, List<Entry> mEntriesWithParks) {

		context = (Activity) mcontext;
		entriesWithParks = mEntriesWithParks;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Built once and shared by every inflated cell; for example, a width of 300 gives cells
		// 300 pixels wide that fill the gallery's height.
		params = new Gallery.LayoutParams(width,
				ViewGroup.LayoutParams.FILL_PARENT);
		mHttpImageManager = ((GAFAApplication) context.getApplication())
				.getHttpImageManager();

	}

	public int getCount() {
		// A null or empty list gives zero cells.
		return (entriesWithParks != null && entriesWithParks.size() > 0) ? entriesWithParks
				.size() : 0;
	}

	public Object getItem(int position) {
		// Returns the position, not the Entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder holder;

		if (view == null) {

			view = inflater.inflate(R.layout.gallery_item_profile, null);
			// Set only on fresh cells; a recycled cell keeps the params it was given here.
			view.setLayoutParams(params);

			holder = new ViewHolder();
			holder.Photo1 = (ImageView) view
					.findViewById(R.id.gallery_item_imageViewParkPhoto1);
			holder.Photo2 = (ImageView) view
					.findViewById(R.id.gallery_item_imageViewParkPhoto2);
			holder.Photo3 = (ImageView) view
					.findViewById(R.id.gallery_item_imageViewParkPhoto3);

			holder.Name = (TextView) view
					.findViewById(R.id.gallery_item_textViewParkName);
			holder.Sticker = (ImageView) view
					.findViewById(R.id.gallery_item_imageViewSticker);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Photos 0, 1 and 2 are read by index, so every entry needs a park with at least three
		// photos, or get throws IndexOutOfBoundsException.
		Bitmap photo1 = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
				.parse(entriesWithParks.get(position).getPark()
						.getParkPhotos().get(0).getPhotoPath()), holder.Photo1,
				4,
				R.drawable.placeholder_park_medium));
		if (photo1 != null) {
			holder.Photo1.setImageBitmap(photo1);
		}

		Bitmap photo2 = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
				.parse(entriesWithParks.get(position).getPark()
						.getParkPhotos().get(1).getPhotoPath()), holder.Photo2,
				8,
				R.drawable.placeholder_park_medium));
		if (photo2 != null) {
			holder.Photo2.setImageBitmap(photo2);
		}

		Bitmap photo3 = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
				.parse(entriesWithParks.get(position).getPark()
						.getParkPhotos().get(2).getPhotoPath()), holder.Photo3,
				8,
				R.drawable.placeholder_park_medium));
		if (photo3 != null) {
			holder.Photo3.setImageBitmap(photo3);
		}

		// The name is set on every call, so a recycled cell never keeps another park's name.
		holder.Name.setText(entriesWithParks.get(position).getPark().getName());

		// Status selects the park sticker, the free pass sticker, or no sticker. A recycled cell
		// may have hidden it, so it is shown again first.
		holder.Sticker.setVisibility(View.VISIBLE);
		// getStatus must be non-null, since equals is called on its result.
		if (entriesWithParks.get(position).getStatus()
				.equals(Entry.STATUS.STICKER)) {

			// This request passes no placeholder drawable, unlike the photo requests above.
			Bitmap sticker = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
					.parse(entriesWithParks.get(position).getPark()
							.getRotatedStickerPath()), holder.Sticker,
					2));
			if (sticker != null) {
				holder.Sticker.setImageBitmap(sticker);
			}
			
		} else if (entriesWithParks.get(position).getStatus()
				.equals(Entry.STATUS.FREE_PASS)) {
			
			// A bundled drawable, so free passes need no network request.
			holder.Sticker
					.setImageResource(R.drawable.ic_sticker_freepass_rotated);
			
		} else {
		
			holder.Sticker.setVisibility(View.GONE);
		}

		return view;
	}

}
