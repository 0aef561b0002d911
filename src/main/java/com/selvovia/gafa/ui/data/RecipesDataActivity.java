/*
 * Drives the recipes section: the recipe-of-the-day title and photo, four course buttons and an
 * all-recipes label. When the user needs fresh recipes, showData starts RecipesAsyncTask, which
 * downloads them behind a cancelable dialog and calls showData again. Otherwise showData looks up
 * today's recipe in RecipeStore and keeps it in recipeOfDay. A single onClick, shared by every
 * tappable view, reads that field to open the recipe screen, and it opens RecipeSearchActivity
 * with a course name for the buttons.
 */
package com.selvovia.gafa.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.ui.activity.RecipeScreenActivity;
import com.selvovia.gafa.ui.activity.RecipeSearchActivity;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ws.RecipeService;

import java.util.Date;

/**
 * The class is itself the click listener registered on every tappable view, and onClick tells the
 * views apart by id.
 */
public class RecipesDataActivity implements View.OnClickListener {
	private Activity context;
	private Button btnRecipesBreakFast;
	private Button btnRecipesLunch;
	private Button btnRecipesDinner;
	private Button btnRecipesSnack;
	private TextView textViewRecipeOfDayTitle;
	private TextView textViewRecipeOfDayLebel;
	private TextView textViewAllRecipesLebel;
	private ImageView imageViewRecipeOfDayPhoto;
	private User user;
	private HttpImageManager mHttpImageManager;
	private ProgressDialog pleaseWaitDialog;
	/**
	 * This is set by showData and read by onClick; it stays null until a local lookup has run, and
	 * the lookup itself may return null.
	 */
	private Recipe recipeOfDay;

	public RecipesDataActivity(Activity context) {
		this.context = context;
		init();
	}

	/**
	 * init registers listeners on the two labels and four buttons. The photo's listener is added
	 * later by showData.
	 */
	private void init() {
		imageViewRecipeOfDayPhoto = (ImageView) context
				.findViewById(R.id.recipes_imageViewRecipe_of_dayPhoto);
		textViewRecipeOfDayTitle = (TextView) context
				.findViewById(R.id.recipes_textViewRecipe_of_day);
		textViewRecipeOfDayLebel = (TextView) context
				.findViewById(R.id.recipes_textViewRecipe_of_dayLebel);
		textViewAllRecipesLebel = (TextView) context
				.findViewById(R.id.recipes_textViewAllRecipes);
		btnRecipesBreakFast = (Button) context.findViewById(R.id.recipes_buttonBreakfast);
		btnRecipesLunch = (Button) context.findViewById(R.id.recipes_buttonLunch);
		btnRecipesDinner = (Button) context.findViewById(R.id.recipes_buttonDinner);
		btnRecipesSnack = (Button) context.findViewById(R.id.recipes_buttonSnack);

		user = GAFAApplication.instance().getCurrentUser();
		mHttpImageManager = GAFAApplication.instance().getHttpImageManager();

		textViewRecipeOfDayLebel.setOnClickListener(this);
		textViewAllRecipesLebel.setOnClickListener(this);
		btnRecipesBreakFast.setOnClickListener(this);
		btnRecipesLunch.setOnClickListener(this);
		btnRecipesDinner.setOnClickListener(this);
		btnRecipesSnack.setOnClickListener(this);

		pleaseWaitDialog = new ProgressDialog(context);

	}

	/**
	 * The recipe of the day is looked up by the current date. With a null recipe, or an empty
	 * title or photo URL, the matching view keeps its previous content.
	 */
	public void showData() {
		// if need to refresh recipes file from the server
		if (user.needsToUpdateRecipes())
			refreshData();
		else {
			// get recipe of the day
			recipeOfDay = RecipeStore.instance().selectRecipeOfTheDay(
					context, user, new Date());
			// if recipe has title fill it
			if (recipeOfDay != null && !TextUtils.isEmpty(recipeOfDay.getTitle()))
				textViewRecipeOfDayTitle.setText(recipeOfDay.getTitle());
			// if recipe has photo load it
			if (recipeOfDay != null
					&& !TextUtils.isEmpty(recipeOfDay.getPhotoUrl())) {
				// Only a non-null bitmap is set; a null result leaves the previous image.
				Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri
						.parse(recipeOfDay.getPhotoUrl()),
						imageViewRecipeOfDayPhoto));
				if (bitmap != null)
					imageViewRecipeOfDayPhoto.setImageBitmap(bitmap);
			}
			// The photo becomes clickable only once this local-data branch has run, so before
			// that, taps on it do nothing.
			imageViewRecipeOfDayPhoto.setOnClickListener(this);
		}
	}

	/**
	 * Two separate steps run on every click. First, the recipe-of-day views open
	 * RecipeScreenActivity, and they match no switch case. Second, the switch handles the search
	 * views. For example, tapping Lunch starts RecipeSearchActivity with RECIPE_COURSE_EXTRA set
	 * to "Lunch" and tracks "/recipes/category".
	 */
	@Override
	public void onClick(View v) {
		// The search intent is created on every click but started only by the switch cases.
		Intent recipeSearchIntent = new Intent(context,
				RecipeSearchActivity.class);

		// While recipeOfDay is null, taps on the label or photo have no effect.
		if ((v.getId() == R.id.recipes_textViewRecipe_of_dayLebel || v.getId() == R.id.recipes_imageViewRecipe_of_dayPhoto)
				&& recipeOfDay != null) {
			Intent recipeIntent = new Intent(context, RecipeScreenActivity.class);
			recipeIntent.putExtra("RECIPE_ID_EXTRA",
					recipeOfDay.getId());
			context.startActivity(recipeIntent);

			// GA
			GAFAApplication.instance().trackAction(
					"/recipes/recipe/recipe_of_the_day");
		}

		switch (v.getId()) {
		case R.id.recipes_buttonBreakfast:
			recipeSearchIntent.putExtra("RECIPE_COURSE_EXTRA",
					"Breakfast");
			context.startActivity(recipeSearchIntent);
			// GA
			GAFAApplication.instance().trackAction("/recipes/category");
			break;
		case R.id.recipes_buttonLunch:
			recipeSearchIntent.putExtra("RECIPE_COURSE_EXTRA",
					"Lunch");
			context.startActivity(recipeSearchIntent);
			// GA
			GAFAApplication.instance().trackAction("/recipes/category");
			break;
		case R.id.recipes_buttonDinner:
			recipeSearchIntent.putExtra("RECIPE_COURSE_EXTRA",
					"Dinner");
			context.startActivity(recipeSearchIntent);
			// GA
			GAFAApplication.instance().trackAction("/recipes/category");
			break;
		case R.id.recipes_buttonSnack:
			recipeSearchIntent.putExtra("RECIPE_COURSE_EXTRA",
					"Snack");
			context.startActivity(recipeSearchIntent);
			// GA
			GAFAApplication.instance().trackAction("/recipes/category");
			break;
		// No course extra is added here, so RecipeSearchActivity receives the intent without
		// RECIPE_COURSE_EXTRA.
		case R.id.recipes_textViewAllRecipes:
			context.startActivity(recipeSearchIntent);
			// GA
			GAFAApplication.instance().trackAction("/recipes/all");
			break;
		}
	}

	public void refreshData() {
		new RecipesAsyncTask().execute();
	}
	
	/**
	 * Cancelling the dialog calls cancel(true), so onCancelled dismisses it and onPostExecute,
	 * with its showData call, never runs.
	 */
	private class RecipesAsyncTask extends AsyncTask<Void, Void, Void> {
		public RecipesAsyncTask(){}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// show please wait
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
			pleaseWaitDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
		}

		@Override
		protected Void doInBackground(Void... params) {
			// load recipes from the server
			RecipeService.refreshRecipes(user);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			showData();
			// The toast follows showData, which has already redrawn the section from the recipes
			// held locally.
			if (!user.getLastRecipesUpdateSucceeded())
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.refresh_failed), Toast.LENGTH_LONG)
						.show();
		}
	}
}
