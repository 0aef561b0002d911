/*
 * Activity that shows one Recipe, loaded by the local id in its launch intent. onCreate does all
 * the work in a fixed order: theme, action bar, layout, view lookups, recipe load, then filling
 * the views. The up button in the action bar acts as back.
 */
package com.selvovia.gafa.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;

/**
 * Shows one recipe: its title, photo, time and servings, summary, content and copyright.
 */
public class RecipeScreenActivity extends SherlockActivity {

	/**
	 * Holds the recipe's local id, read from the intent in onCreate.
	 */
	private long RECIPE_ID_EXTRA;
	private Recipe recipe;

	private Activity context;

	private ImageView imageViewPhoto;
	private TextView textViewTimeAndServings;
	private TextView textViewSummary;
	private TextView textViewContent;
	private TextView textViewCopyright;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate() and setContentView().
		setTheme(R.style.Theme_MyTheme);

		super.onCreate(savedInstanceState);
		context = this;

		// Set up the action bar.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The layout must be set before the findViewById calls below, which otherwise find
		// nothing.
		setContentView(R.layout.activity_recipe_screen);

		imageViewPhoto = (ImageView) findViewById(R.id.recipe_screen_imageViewPhoto);
		textViewTimeAndServings = (TextView) findViewById(R.id.recipe_screen_textViewTimeAndServings);
		textViewSummary = (TextView) findViewById(R.id.recipe_screen_textViewSummary);
		textViewContent = (TextView) findViewById(R.id.recipe_screen_textViewContent);
		textViewCopyright = (TextView) findViewById(R.id.recipe_screen_textViewCopyright);

		// The intent must carry extras with RECIPE_ID_EXTRA, the recipe's local id.
		RECIPE_ID_EXTRA = getIntent().getExtras().getLong("RECIPE_ID_EXTRA");
		recipe = RecipeStore.instance().selectById(context, RECIPE_ID_EXTRA);

		actionBar.setTitle(recipe.getTitle());

		// if recipe has photo load it
		if (!TextUtils.isEmpty(recipe.getPhotoUrl())) {
			// A non-null bitmap is shown at once. On null the view is left as it is here, and the
			// request still names imageViewPhoto.
			Bitmap bitmap = GAFAApplication.instance().getHttpImageManager().loadImage(
					new HttpImageManager.LoadRequest(Uri.parse(recipe.getPhotoUrl()), imageViewPhoto));
			if (bitmap != null)
				imageViewPhoto.setImageBitmap(bitmap);
		}

		// The resource string holds the literal tokens MINUTES and SERVINGS, filled as in the
		// search list.
		String strTimeServing = getResources().getString(R.string.time_and_servings);
		// String.replace swaps every occurrence and throws on a null replacement, so totalTime and
		// servings must be non-null. With totalTime 45 and servings 4, each MINUTES becomes 45 and
		// each SERVINGS becomes 4.
		strTimeServing = strTimeServing.replace("MINUTES", recipe.getTotalTime());
		strTimeServing = strTimeServing.replace("SERVINGS", recipe.getServings().toString());
		textViewTimeAndServings.setText(strTimeServing);

		textViewSummary.setText(recipe.getSummary());
		// The content may hold HTML markup.
		textViewContent.setText(Html.fromHtml(recipe.getContent()));
		textViewCopyright.setText(recipe.getCopyright());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// Up is handled as back, returning to the previous screen, and true marks the item as
		// consumed.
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
