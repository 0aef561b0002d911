/*
 * Binds the Recipe model to the server-side comparer base class. It supplies an empty
 * RecipeResponse, the "recipe" JSON key, a factory for new Recipe objects and the shared
 * RecipeSerializer.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.ws.response.RecipeResponse;
import com.selvovia.gafa.ws.serializer.RecipeSerializer;

public class RecipeComparer extends AbstractServerSideComparer<Recipe, RecipeResponse> {
	private static final
	String JSON_WRAPPER = "recipe";

	public RecipeComparer() {
		// The key names the JSON wrapper around each recipe object.
		super(new RecipeResponse(), JSON_WRAPPER);
	}

	@Override
	public Recipe instantiate() {
		return new Recipe();
	}
	
	@Override
	public AbstractJSONSerializer<Recipe> getSerializer() {
		return RecipeSerializer.instance();
	}
}
