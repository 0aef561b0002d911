/*
 * Shows the current user's recipes in a list, loaded once in onCreate. The intent's course name
 * picks the recipes, and without one all of the user's recipes are shown. The course name, or a
 * fixed string, becomes the action bar title. The recipes list is shared by the adapter and the
 * click listener. A tap starts RecipeScreenActivity with that recipe's id and records a tracking
 * action, and the up arrow behaves like the back key.
 */
package com.selvovia.gafa.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.ui.adapter.RecipeSearchAdapter;

import java.util.List;

/**
 * Lists the current user's recipes of the course in RECIPE_COURSE_EXTRA, or all of them when the
 * extra is missing. Tapping a recipe opens it.
 */
public class RecipeSearchActivity extends SherlockActivity {

	/**
	 * Despite its name, this holds the course name read from the intent, not an extra key; null
	 * selects all recipes.
	 */
	private String RECIPE_COURSE_EXTRA;
	/**
	 * Set once in onCreate and never replaced, so the list shown and the list the click handler
	 * reads stay the same object.
	 */
	private List<Recipe> recipes;

	private Activity context;

	private ListView listViewRecipes;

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

		setContentView(R.layout.activity_recipe_search);

		listViewRecipes = (ListView) findViewById(R.id.recipe_search_listView);

		// Null when the screen was opened for all recipes.
		RECIPE_COURSE_EXTRA = getIntent().getStringExtra("RECIPE_COURSE_EXTRA");
		User user = GAFAApplication.instance().getCurrentUser();

		// Course filtering and the course-name title go together, so the title always says which
		// subset is listed.
		if (RECIPE_COURSE_EXTRA != null) {
			recipes = RecipeStore.instance().selectAllByCourse(context, user, RECIPE_COURSE_EXTRA);
			actionBar.setTitle(RECIPE_COURSE_EXTRA);
		} else {
			recipes = RecipeStore.instance().selectAllByUser(context, user);
			actionBar.setTitle(R.string.all_recipes);
		}

		// The click handler indexes this same recipes list, so adapter positions line up with it.
		listViewRecipes.setAdapter(new RecipeSearchAdapter(context, recipes));

		// recipe details on click
		listViewRecipes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
				Intent recipeIntent = new Intent(context, RecipeScreenActivity.class);
				// Only the id is passed, so the recipe screen loads its own copy rather than
				// sharing this list.
				recipeIntent.putExtra("RECIPE_ID_EXTRA", recipes.get(pos).getId());
				context.startActivity(recipeIntent);
				// GA
				GAFAApplication.instance().trackAction("/recipes/recipe");
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		// The up arrow calls onBackPressed, so it returns to whatever screen opened this one
		// instead of starting a fixed parent.
		case android.R.id.home:
			onBackPressed();
			ret = true;
			break;
		default:
			// Any other item goes to the superclass, and its answer is returned unchanged.
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

}
