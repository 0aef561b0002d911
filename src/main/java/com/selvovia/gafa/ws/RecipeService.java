/*
 * Synchronises a user's recipes with the server: compare rows for the locally stored recipes are
 * posted as JSON under "recipes", a comparing handler matches the reply against those recipes, and
 * RecipeStore is reconciled. The attempt time is saved first and the success flag afterwards.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.ws.parser.RecipeComparer;
import com.selvovia.gafa.ws.response.RecipeResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class RecipeService {

	private static final String TAG = "RecipeService";

	public static void refreshRecipes(User user) {
		
        // Saved before the request so a failed attempt still updates the timestamp.
        user.setLastRecipesUpdate( new Date());
        user.save();

		JSONObject recipesCompareJson = Utilities.ListToJSON(
				(List<AbstractStore<?>.CompareInfo>) (List) RecipeStore.instance().selectForCompare(user.getId(), GAFAApplication.instance()),
				"recipes");
				
		List<Recipe> recipes = RecipeStore.instance().selectAllByUser(GAFAApplication.instance(),user);

		try {
			HttpPost compareRecipesRequest = WebServices.postJSON(
					WebConstants.RECIPES_COMPARE, recipesCompareJson);
			CompareResponseHandler<RecipeResponse, Recipe> compareHandler = new CompareResponseHandler<RecipeResponse, Recipe>(
					new RecipeComparer(), RecipeResponse.class, recipes);
			RecipeResponse recipeResponse = WebServices.sendRequestWithAuth(
					compareRecipesRequest, compareHandler, null, GAFAApplication.instance());
			// A null response makes this throw, and the catch records that as a failed update.
			recipeResponse.reconcileWithDatabase(RecipeStore.instance(), user);
			user.setLastRecipesUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			// Unlike the sibling services, the flag is saved before the error is logged; the
			// exception is not rethrown.
			user.setLastRecipesUpdateSucceeded(false);
			user.save();
			Log.e(TAG, "ERROR occurred refreshing recipes", e);
		}
	}
}
