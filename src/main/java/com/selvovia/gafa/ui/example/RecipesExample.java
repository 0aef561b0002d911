/*
 * Runs the recipe examples for the current device's user. It fetches recipes through RecipeService
 * twice, then queries RecipeStore by user, by course name and for the recipe of the day, logging
 * each result. Each step fails only when the configuration has no current device or the device has
 * no user. When no step failed, doExamples also logs the total stored recipe count. The outcomes
 * are collected in a set, so repeated PASS results collapse into one entry.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Recipe;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.RecipeStore;
import com.selvovia.gafa.ws.RecipeService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecipesExample extends AbstractExample {

    public RecipesExample() {
        super(null);
    }

    public RecipesExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ExampleActivity.ASSERT> doExamples() {

        Set<ExampleActivity.ASSERT> exitCodes = new HashSet<>();

        exitCodes.add(TestRefreshRecipes("getting", "gotten"));
        // A second identical refresh with different wording exercises the service on a repeat
        // call.
        exitCodes.add(TestRefreshRecipes("refreshing", "refreshed"));
        exitCodes.add(TestRecipeSelects());

        // Only when none of the three steps failed does this block log the recipe count; selectAll
        // is given no user, so the count is not limited to the current user.
        if(!exitCodes.contains(ExampleActivity.ASSERT.FAIL)) {
            List<Recipe> all = RecipeStore.instance().selectAll(GAFAApplication.instance());
            logProgress("  there are this many recipes: "+all.size());
            // Index 9 is the tenth recipe, so this line is logged only when ten recipes are stored.
            if (all.size() >= 10) {
                logProgress("  the 10th recipe has this many characters: "+all.get(9).getContent().length());
            }
        }

        return exitCodes;
    }

    private ExampleActivity.ASSERT TestRefreshRecipes(String why, String done) {
        logProgress("Testing recipes:  "+ why +" recipes...");

        Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                // The step passes once refreshRecipes returns. FAIL comes only from the device and
                // user checks.
                RecipeService.refreshRecipes(user);
                logProgress("  "+ done);
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        return result;
    }

    private ExampleActivity.ASSERT TestRecipeSelects() {
        logProgress("Testing recipe selects...");

        Device d = GAFAApplication.instance().getConfiguration().getCurrentDevice();
        ExampleActivity.ASSERT result;
        if (d == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = d.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {

                // Each select receives the application, the user and, for the course queries, one
                // course name. The lists are only counted and logged, never compared with an
                // expected value.
                List<Recipe> all = RecipeStore.instance().selectAllByUser(GAFAApplication.instance(), user);
                logProgress("  There are this many recipes for user: "+ all.size());

                List<Recipe> breakfasts = RecipeStore.instance().selectAllByCourse(GAFAApplication.instance(), user, "Breakfast");
                logProgress("  There are this many breakfasts: "+ breakfasts.size());

                List<Recipe> lunches = RecipeStore.instance().selectAllByCourse(GAFAApplication.instance(), user, "Lunch");
                logProgress("  There are this many lunches: "+ lunches.size());

                List<Recipe> dinners = RecipeStore.instance().selectAllByCourse(GAFAApplication.instance(), user, "Dinner");
                logProgress("  There are this many dinners: "+ dinners.size());

                List<Recipe> brunches = RecipeStore.instance().selectAllByCourse(GAFAApplication.instance(), user, "Brunch");
                logProgress("  There are this many brunches: "+ brunches.size());

                List<Recipe> snacks = RecipeStore.instance().selectAllByCourse(GAFAApplication.instance(), user, "Snack");
                logProgress("  There are this many snacks: "+ snacks.size());

                List<Recipe> appetizers = RecipeStore.instance().selectAllByCourse(GAFAApplication.instance(), user, "Appetizer");
                logProgress("  There are this many appetizers: "+ appetizers.size());

                // The recipe of the day is requested for the moment of the call, given by new
                // Date().
                Recipe rod = RecipeStore.instance().selectRecipeOfTheDay(GAFAApplication.instance(), user, new Date());
                logProgress("  Today's recipe of the day is: "+ rod.getTitle());
                // String.replace substitutes every occurrence of a token in the time_and_servings
                // resource text. For a total time of "45" and 4 servings, each MINUTES becomes 45
                // and each SERVINGS becomes 4.
                logProgress("    - " +
                        GAFAApplication.instance().getResources().getString(R.string.time_and_servings)
                                .replace("MINUTES", rod.getTotalTime()).replace("SERVINGS", rod.getServings().toString()));
                // PASS here depends only on having a device and a user, since none of the logged
                // counts or recipe fields is checked.
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        return result;
    }
}
