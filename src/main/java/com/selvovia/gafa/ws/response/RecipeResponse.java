/*
 * Binds ComparedResponse to Recipe with no added members or overrides.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.gafa.model.Recipe;

public class RecipeResponse extends ComparedResponse<Recipe> {
}
