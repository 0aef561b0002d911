/*
 * Drives the account list inside a host Activity, which is passed in because this class is not an
 * Activity itself. The constructor adds an "add account" footer to the list, then showData binds
 * the stored users with the active one on top. A tap on the footer opens login in add-account
 * mode; a tap on a user switches the current device and restarts the home screen. A long press
 * offers removal behind a confirmation dialog, and afterwards the app goes to login if no accounts
 * remain or back to the accounts view otherwise.
 */
package com.selvovia.gafa.ui.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Configuration;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.UserStore;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;
import com.selvovia.gafa.ui.adapter.AccountAdapter;

import java.util.List;

public class AccountDataActivity {

    private View addAccountView;
    private ListView listViewAccount;

    private Activity context;
    private List<User> users;

    private static String TAG = "AccountDataActivity";

    /**
     * init runs here, before any showData call, so the footer is added before an adapter is set,
     * the order ListView requires on older Android releases.
     */
    public AccountDataActivity(Activity context) {
        this.context = context;
        init();
    }

    private void init()  {
        listViewAccount = (ListView)context.findViewById(R.id.account_listViewAccountList);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addAccountView = inflater.inflate(R.layout.list_item_account_add_account,null,false);
        ImageView addTicker = (ImageView)addAccountView.findViewById(R.id.list_item_add_account_imageViewTicker);
        // Tints the footer's ticker image with a fixed green through a colour filter.
        addTicker.setColorFilter(Color.parseColor("#4d6d18"));
        listViewAccount.addFooterView(addAccountView);
    }

    public void showData() {
        // The users field is replaced on each call, and both click handlers read it at click time,
        // so positions always match the list last bound.
        users = UserStore.instance().selectAllWithActiveOnTop(context);
        // With no users nothing is bound, and no click or context-menu listeners are attached.
        if (users == null || users.size() == 0) {
            return;
        }

        listViewAccount.setAdapter(new AccountAdapter(context, users));
        // Click handler for account rows
        listViewAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // clicked the Add Account row
                if (pos == users.size()) {
                    Log.d(TAG, "Add Account Clicked");
                    Intent intentAddAccount = new Intent(context, LoginActivity.class);
                    intentAddAccount.putExtra("ADD_ACCOUNT", 1);
                    context.startActivityForResult(intentAddAccount, HomeActivity.REQUEST_CODE_ADD_ACCOUNT);
                }
                // clicked an existing account
                else {
                    Log.d(TAG, "Select Account Clicked");
                    // Selecting an account records its device as the current device in the saved
                    // configuration before the home screen is restarted, so the new home screen
                    // starts from the saved device.
                    Configuration configuration = GAFAApplication.instance().getConfiguration();
                    configuration.setCurrentDevice(users.get(pos).getDevice());
                    configuration.save();
                    GAFAApplication.instance().trackAction("/accounts/switch");
                    Intent intentHome = new Intent(context, HomeActivity.class);
                    // CLEAR_TOP together with finish() replaces the current stack entry instead of
                    // adding another home screen on top.
                    intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentHome);
                    context.finish();
                    // Called right after finish() so the switch uses a fade instead of the default
                    // transition.
                    context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
        listViewAccount.setOnCreateContextMenuListener(new AccountContextMenuListener());
    }


    /**
     * Builds a single "remove account" menu entry for any long-pressed row, including the footer;
     * the row's position is checked only when the entry is chosen.
     */
    private class AccountContextMenuListener implements View.OnCreateContextMenuListener {

        public AccountContextMenuListener() {
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

            String titleToShow = context.getResources().getString(R.string.remove_account);

            MenuItem mi = menu.add(titleToShow);
            mi.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // The position comes from the AdapterContextMenuInfo that the list attaches to
                    // the menu item.
                    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                    final int position = menuInfo.position;

                    // the Add Account footer row has no account to remove
                    if (position >= users.size()) {
                        return true;
                    }

                    // Captured as final so the dialog's YES handler acts on the user chosen here
                    // even if the list changes before confirmation.
                    final User selectedUser = users.get(position);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                    alertDialogBuilder.setTitle("Remove Account");

                    // set dialog message
                    alertDialogBuilder
                            .setMessage("Are you sure you want to remove " + selectedUser.getEmail() + "?")
                            .setCancelable(false).setNegativeButton("NO",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();

                                    GAFAApplication.instance().trackAction("/accounts/remove/attempt");
                                    // Tracking calls bracket the delete, so "success" is recorded
                                    // only if deleteUser returns normally.
                                    GAFAApplication.instance().deleteUser(selectedUser);
                                    GAFAApplication.instance().trackAction("/accounts/remove/success");

                                    // Remaining accounts are counted from the store after the
                                    // delete, not from the in-memory users list.
                                    long numberOfUsers = UserStore.instance().count(context);
                                    // no users
                                    if (numberOfUsers == 0) {
                                        Intent loginIntent = new Intent(context, LoginActivity.class);
                                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(loginIntent);
                                        context.finish();
                                    }
                                    else {
                                        Intent intentHome = new Intent(context, HomeActivity.class);
                                        intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // The extra tells HomeActivity to reopen the accounts view
                                        // after the restart.
                                        intentHome.putExtra(HomeActivity.GOTO_ACCOUNTS_EXTRA,HomeActivity.GOTO_ACCOUNTS_EXTRA);
                                        context.startActivity(intentHome);
                                        context.finish();
                                    }
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                    return true;
                }
            });
        }
    }
}
