/*
 * Walks a two-account session through Home's Accounts page. It logs in, then adds a second account
 * through the list's add row and a fresh LoginActivity. It then removes accounts through the
 * long-press menu and its confirmation. Each removal finishes Home, and the test follows the
 * intent that was started: back to Home on Accounts while an account remains, and to LoginActivity
 * once none does.
 */
package com.selvovia.gafa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountsTest extends GafaTestCase {

    /** Accounts: removing the current one of two accounts makes the other current; removing the last opens Login. */
    @Test
    public void removeCurrentAccountThenTheLast() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HomeActivity home = open(HomeActivity.class, typeAndLogIn(login, EMAIL, PASSWORD));
        // The drop-down position of Accounts changes with the account count: 5 here with one
        // account, 3 below with two.
        ListView list = accounts(home, 5);
        // Row 1, after the single account row, starts the add-account screen for a result.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        // The second login runs in a LoginActivity built from that intent, and the screen it leads
        // to is opened as a new Home.
        home = open(HomeActivity.class, typeAndLogIn(open(LoginActivity.class, add), SSO_EMAIL, PASSWORD));
        assertEquals(SSO_EMAIL, GAFAApplication.instance().getCurrentUser().getEmail());

        // The new account is current and its row comes first, so removing row 0 removes the
        // current account.
        Intent next = removeFirstRow(accounts(home, 3), home);
        assertEquals(EMAIL, GAFAApplication.instance().getCurrentUser().getEmail());
        assertEquals(1L, (long) UserStore.instance().count(home));
        // The extra makes the reopened Home show Accounts directly, so the list is read without
        // calling select.
        assertTrue(next.hasExtra(HomeActivity.GOTO_ACCOUNTS_EXTRA));
        home = open(HomeActivity.class, next);
        shadowOf(Looper.getMainLooper()).idle();
        list = (ListView) home.findViewById(R.id.account_listViewAccountList);
        View row = list.getChildAt(0);
        assertEquals(EMAIL, ((TextView) row.findViewById(R.id.list_item_account_textViewEmail)).getText().toString());
        // The ticker image is visible on the only remaining row, which is now the current account.
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_account_imageViewTicker).getVisibility());

        next = removeFirstRow(list, home);
        assertNull(GAFAApplication.instance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        login = open(LoginActivity.class, next);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.login_button).isShown());
    }

    /** Shows Home's Accounts page (its drop-down position) and returns its laid-out list. */
    private static ListView accounts(HomeActivity home, int position) {
        select(home, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) home.findViewById(R.id.account_listViewAccountList);
    }

    /** Long-presses the first account, taps Remove account and confirms; returns the screen started next. */
    private static Intent removeFirstRow(ListView list, HomeActivity home) {
        // The long press opens a dialog of menu items, and item 0 must be Remove account.
        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        MenuItem remove = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals(home.getString(R.string.remove_account), remove.getTitle().toString());
        // Clicking the item opens a confirmation dialog, which becomes the latest dialog; its
        // positive button confirms the removal.
        menu.getListView().performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Home finishes on every removal, so its next started activity shows where the app goes
        // next.
        assertTrue(home.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }
}
