/*
 * Pages through one park's photos in a ViewPager, one page per photo. Each page shows the photo
 * with its caption and description, alongside the park's icon, name, sequence number and the
 * promotion's total park count. Pages are not recycled: instantiateItem inflates a fresh layout,
 * adds it to the pager and returns the view itself as the page key. isViewFromObject matches that
 * key by identity, and destroyItem removes the view again. saveState returns null and restoreState
 * ignores its input.
 */
package com.selvovia.gafa.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

public class ParkScreenImageAdapter extends PagerAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private Park mPark;

	private HttpImageManager mHttpImageManager;

	public ParkScreenImageAdapter(Context ctx, Park park) {
		context = (Activity) ctx;
		mPark = park;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHttpImageManager = ((GAFAApplication) context.getApplication())
				.getHttpImageManager();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {

		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View collection) {

	}

	@Override
	public int getCount() {

		// A null or empty photo list gives zero pages.
		return (mPark.getParkPhotos() != null && mPark.getParkPhotos().size() > 0) ? 
				mPark.getParkPhotos().size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {

		// Delegates to PagerAdapter, whose default reports every page unchanged, so
		// notifyDataSetChanged does not rebuild pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {

		View view = inflater.inflate(R.layout.pager_item_park_screen, null);        
	    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    
	    
		ImageView imgPhoto = (ImageView) view
				.findViewById(R.id.pager_item_park_screen_imageViewPhoto);
		
		ImageView imgIcon = (ImageView) view
			    .findViewById(R.id.pager_item_park_screen_imageViewIcon);
		
		TextView txtCaption = (TextView) view
				.findViewById(R.id.pager_item_park_screen_textViewCaption);
		
		TextView txtName = (TextView) view
				.findViewById(R.id.pager_item_park_screen_textViewName);
		
		TextView txtDescription = (TextView) view
				.findViewById(R.id.pager_item_park_screen_textViewDescription);
		
		TextView txtSequence = (TextView) view
				.findViewById(R.id.pager_item_park_screen_textViewSequence);
		
		TextView txtTotalParks = (TextView) view
				.findViewById(R.id.pager_item_park_screen_textViewTotalParks);		

		// The position indexes the photo list, matching the page count from getCount.
		final Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
				.parse(mPark.getParkPhotos().get(position).getPhotoPath()), imgPhoto, 
				1, R.drawable.placeholder_park_medium));
		
		if (bitmapPhoto != null) {
			imgPhoto.setImageBitmap(bitmapPhoto);
		}
		
		// The icon request passes no placeholder drawable, unlike the photo request.
		final Bitmap bitmapIcon = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
				.parse(mPark.getIconPath()), imgIcon));
		
		if (bitmapIcon != null) {
			imgIcon.setImageBitmap(bitmapIcon);
		}

		txtName.setText(mPark.getName());
		txtCaption.setText(mPark.getParkPhotos().get(position).getCaption());			
		txtDescription.setText(mPark.getParkPhotos().get(position).getDescription());
		txtSequence.setText(mPark.getSequence().toString());
		
		// Smaller text for longer sequence numbers so they fit, smallest for the 100th park
		if (mPark.getSequence().intValue() == 100) {
			// For example, sequence 100 gets 12sp, 42 gets 15sp and 7 gets 17sp; values above 100
			// also get 15sp.
			txtSequence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else if (mPark.getSequence().intValue() > 9 ) {
			txtSequence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else {
			txtSequence.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
		
		// TOTAL in the resource is replaced by the cached total, e.g. 100 gives "100". getCurrentUser()
		// and its promotion must be non-null.
		String strTotalParks = view.getContext().getResources().getString(R.string.of_total)
				.replace("TOTAL", GAFAApplication.instance().getCurrentUser().getPromotion().getCachedTotalParks().toString());
		
		txtTotalParks.setText(strTotalParks);

		((ViewPager) collection).addView(view, 0);		
		
		// The returned view becomes the key that the pager later passes to isViewFromObject and
		// destroyItem.
		return view;	
	}

	@Override
	public boolean isViewFromObject(View collection, Object view) {
		// Identity comparison works because instantiateItem returns the page view as its key.
		return collection == (View) view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {

		// Returning null leaves nothing for restoreState to read back.
		return null;
	}

	@Override
	public void startUpdate(View collection) {

	}

}
