/*
 * Robolectric tests that drive the Recipes screens as a user would. Each test starts with
 * recipesPage, which logs in, opens Home, selects the Recipes entry and keeps Home in the home
 * field. tapOnPage then clicks a view on Home and opens the activity that Home asked to start.
 * Robolectric does not run started activities on its own, so the test reads the next started
 * intent from Home's shadow, checks which class it targets and opens that class with it. List rows
 * are read through the adapter with helpers borrowed from TeamsScreensTest.
 */
package com.selvovia.gafa.ui;

import static com.selvovia.gafa.ui.TeamsScreensTest.tap;
import static com.selvovia.gafa.ui.TeamsScreensTest.text;
import static com.selvovia.gafa.ui.TeamsScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.RecipeScreenActivity;
import com.selvovia.gafa.ui.activity.RecipeSearchActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The Recipes page, the Recipe search list and the Recipe screen, reached from Home's drop-down
 * as user.one.
 */
public class RecipesScreensTest extends GafaTestCase {

    /**
     * View id of the title text in each recipe row, which texts collects in row order.
     */
    private static final int TITLE = R.id.list_item_recipe_textViewName;

    /**
     * Set by recipesPage and read by tapOnPage. recipesPage must therefore run first in every
     * test, or tapOnPage hits a null Home.
     */
    private HomeActivity home;

    /** Logs in and picks Recipes in Home's drop-down. */
    private HomeActivity recipesPage() {
        logIn(EMAIL);
        home = open(HomeActivity.class, new Intent());
        select(home, 3);
        return home;
    }

    /** Taps the view on the Recipes page and opens the screen it starts. */
    private <T extends android.app.Activity> T tapOnPage(int id, Class<T> type) {
        // The click only records an intent on Home's shadow. The check below fails if that intent
        // targets any class other than the one the caller expects.
        home.findViewById(id).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The screen is opened with the recorded intent itself, so it gets whatever Home put into
        // that intent.
        return open(type, next);
    }

    private static ListView list(RecipeSearchActivity search) {
        return (ListView) search.findViewById(R.id.recipe_search_listView);
    }

    /** A course button lists that course's recipes only, by title, under the course's name. */
    @Test
    public void courseListsOnlyThatCourse() {
        recipesPage();
        // The Lunch button must lead to the search screen, whose action bar shows the course name.
        RecipeSearchActivity lunch = tapOnPage(R.id.recipes_buttonLunch, RecipeSearchActivity.class);
        assertEquals("Lunch", lunch.getSupportActionBar().getTitle());
        // The expected titles are in alphabetical order, so the list must be sorted by title. A
        // recipe from another course would change the list and fail the check.
        List<String> expected = Arrays.asList("Caprese Sandwich", "Chicken Salad", "Lentil Soup", "Minestrone",
                "Quinoa Salad", "Tuna Salad", "Turkey Wrap", "Veggie Pita");
        assertEquals(expected, texts(list(lunch), TITLE));
        // Row 0 is Caprese Sandwich. Its line joins time and servings with a comma and keeps
        // "servings" plural even for 1.
        assertEquals("10 minutes, 1 servings",
                text(list(lunch).getAdapter().getView(0, null, list(lunch)), R.id.list_item_recipe_textViewTimeAndServing));
    }

    /** All Recipes lists every recipe, and tapping one opens it in full. */
    @Test
    public void recipeOpenedFromTheList() {
        recipesPage();
        RecipeSearchActivity all = tapOnPage(R.id.recipes_textViewAllRecipes, RecipeSearchActivity.class);
        // All Recipes takes its title from the all_recipes string resource rather than from a
        // course name.
        assertEquals(home.getString(R.string.all_recipes), all.getSupportActionBar().getTitle());
        ListView list = list(all);
        // The full list has 32 rows, against the eight Lunch rows in the test above.
        assertEquals(32, list.getAdapter().getCount());
        // The row is found by title rather than by a fixed position, so the test does not depend
        // on the list order. indexOf would give -1 if the recipe were missing.
        int tuna = texts(list, TITLE).indexOf("Tuna Salad");
        tap(list, tuna);
        // The search screen, not Home, starts the recipe screen, so the intent is taken from that
        // screen's shadow.
        RecipeScreenActivity recipe = open(RecipeScreenActivity.class, shadowOf(all).getNextStartedActivity());
        // The decor view is the root of the whole window, so text can find each field by id under
        // it.
        View page = recipe.getWindow().getDecorView();
        assertEquals("Tuna Salad", recipe.getSupportActionBar().getTitle());
        assertEquals("10 minutes, 2 servings", text(page, R.id.recipe_screen_textViewTimeAndServings));
        assertEquals("Light tuna salad.", text(page, R.id.recipe_screen_textViewSummary));
        assertEquals("Mix tuna with yogurt, celery and herbs.", text(page, R.id.recipe_screen_textViewContent));
        assertEquals("Sample recipes for the stand-in", text(page, R.id.recipe_screen_textViewCopyright));
    }

    /** The page shows the recipe of the day, and tapping its photo opens that recipe. */
    @Test
    public void recipeOfTheDayOpens() {
        recipesPage();
        // The recipe of the day is not fixed by the test, so its title is read first. It must be
        // non-empty and must then match the opened screen's title.
        String title = text(home.getWindow().getDecorView(), R.id.recipes_textViewRecipe_of_day);
        assertFalse(title.isEmpty());
        // Tapping the photo, not the title text, is what starts the recipe screen.
        RecipeScreenActivity recipe = tapOnPage(R.id.recipes_imageViewRecipe_of_dayPhoto, RecipeScreenActivity.class);
        assertEquals(title, recipe.getSupportActionBar().getTitle());
    }
}
