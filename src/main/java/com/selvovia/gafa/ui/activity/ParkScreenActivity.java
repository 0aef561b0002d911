/*
 * Shows one park, loaded from ParkStore by the id in the launching Intent. The park's name is the
 * action bar title, and its images are paged in a ViewPager by ParkScreenImageAdapter. A
 * LinePageIndicator bound to the pager shows the current page.
 */
package com.selvovia.gafa.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ui.adapter.ParkScreenImageAdapter;
import com.selvovia.gafa.ui.utils.LinePageIndicator;

public class ParkScreenActivity extends SherlockActivity {

	private long PARK_ID_EXTRA;
	private Park park;

	private Activity context;

	private ParkScreenImageAdapter mAdapter;
	private ViewPager mPager;
	private LinePageIndicator mIndicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);

		super.onCreate(savedInstanceState);
		context = this;

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_park_screen);

		// The launching Intent must carry extras. A missing key yields 0.
		PARK_ID_EXTRA = getIntent().getExtras().getLong("PARK_ID_EXTRA");
		// The same park object feeds both the image adapter and the title.
		park = ParkStore.instance().selectById(context, PARK_ID_EXTRA);

		mPager = (ViewPager) findViewById(R.id.park_screen_viewPager);

		mIndicator = (LinePageIndicator) findViewById(R.id.park_screen_viewPager_indicator);

		mAdapter = new ParkScreenImageAdapter(context, park);

		actionBar.setTitle(park.getName());
		
		// The pager gets its adapter before the indicator is bound to it.
		mPager.setAdapter(mAdapter);

		mIndicator.setViewPager(mPager);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// The up arrow behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

}
