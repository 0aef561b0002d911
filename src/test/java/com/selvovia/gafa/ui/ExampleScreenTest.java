/*
 * Runs the Examples screen end to end. The test clicks the first child of its layout and waits
 * until the output shows "RecipesExample: " twice. It then splits the output on "Testing device
 * creation for " into a store section and one section per account. Each section is checked with
 * assertInOrder, which needs the expected fragments to appear in the given order but not next to
 * each other.
 */
package com.selvovia.gafa.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.ui.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ExampleScreenTest extends GafaTestCase {

    /**
     * Prefixes of the store names. For each one, "Testing XStore..." must come before "XStore
     * passes.". Each assertInOrder call searches from index 0 again, so the order between
     * different stores is not checked.
     */
    private static final String[] STORES = { "Configuration", "Metric", "Device", "User", "Promotion", "Activity",
            "Park", "ParkPhoto", "Entry", "EntryActivity", "Team", "TeamMember", "Recipe" };

    /** Examples screen: "Perform Tests" runs the store round trips and both accounts' sync chains to the end. */
    @Test
    public void performTestsRunsTheWholeChainForBothAccounts() {
        ExampleActivity activity = open(ExampleActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), ExampleActivity.class.getName()));
        // The layout is read by position: the content's first child is a ViewGroup with the button
        // at index 0 and, at index 1, a ScrollView wrapping the output TextView.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Button button = (Button) layout.getChildAt(0);
        TextView output = (TextView) ((ScrollView) layout.getChildAt(1)).getChildAt(0);

        button.performClick();
        // The limit -1 keeps a trailing empty piece, so a length of 3 means exactly two
        // occurrences, even when the text ends right after the second marker. For example, "a
        // RecipesExample: b RecipesExample: " splits into "a ", "b " and "".
        waitFor(() -> output.getText().toString().split("RecipesExample: ", -1).length == 3);
        String[] parts = output.getText().toString().split("Testing device creation for ");
        // Three parts: the store round trips before the first account, then one part for each
        // account's sync chain.
        assertTrue(parts.length == 3);

        for (String store : STORES) {
            assertInOrder(parts[0], "Testing " + store + "Store...", store + "Store passes.");
        }
        // The store section must end exactly here, so the database summary is the last output
        // before the first device creation starts.
        assertTrue(parts[0].endsWith("DatabaseExample: PASS\n\n"));

        assertInOrder(parts[1], EMAIL, "Device saved: ", "DevicesExample: PASS", "User saved: One",
                "allUsersMeOnTop has 1 user", "UsersExample: PASS", "there are this many activities: 10",
                "ActsExample: PASS", "Testing entries:  getting entries...", "Testing entry-parks stuff...",
                "Testing getStatus on logged entry...", "EntriesExample: ", "next park is: ", "ParksExample: PASS",
                "Getting members for: ", "User's team is: Trail Blazers", "TeamsExample: PASS",
                "There are this many recipes for user: 32", "RecipesExample: PASS");
        assertInOrder(parts[2], SSO_EMAIL, "DevicesExample: PASS", "allUsersMeOnTop seems all right.",
                "UsersExample: PASS", "ActsExample: PASS", "next park is: Acadia", "ParksExample: PASS",
                "Testing entries:  getting entries...", "Most recent park is: ", "Testing getStatus on logged entry...",
                "EntriesExample: ", "Testing teams:  refreshing teams...", "TeamsExample: ",
                "Today's recipe of the day is: ", "RecipesExample: PASS");
    }

    private static void assertInOrder(String text, String... lines) {
        // The search resumes where the previous fragment was found, so each fragment must start at
        // or after the start of the one before it.
        int at = 0;
        for (String line : lines) {
            at = text.indexOf(line, at);
            assertTrue("missing or out of order: " + line + "\n" + text, at >= 0);
        }
    }
}
