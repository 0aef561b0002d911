/*
 * Hosts the signed-in user's home screen, where an action-bar dropdown switches a ViewFlipper
 * between feature pages such as parks, logged progress, teams, recipes, profile and accounts. Each
 * page has a helper object that loads its data when the page is shown. The position fields are
 * dropdown and flipper indexes; when the user's promotion lacks recipes or team competition, those
 * pages are removed and later positions shift down. A stack of earlier positions lets the back key
 * return to the previous page, and the options menu is rebuilt for whichever position is current.
 */
package com.selvovia.gafa.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ViewFlipper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Promotion;
import com.selvovia.gafa.store.TeamStore;
import com.selvovia.gafa.ui.data.AccountDataActivity;
import com.selvovia.gafa.ui.data.LogDataActivity;
import com.selvovia.gafa.ui.data.ParkDataActivity;
import com.selvovia.gafa.ui.data.ProfileDataActivity;
import com.selvovia.gafa.ui.data.RecipesDataActivity;
import com.selvovia.gafa.ui.data.TeamDataActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class HomeActivity extends SherlockActivity implements ActionBar.OnNavigationListener {
	
	private static final String TAG = "HomeActivity";
	/**
	 * Static, so it outlives one instance; 0 sorts teams A-Z and 1 by rank. onCreate resets it to
	 * 0.
	 */
	private static int TEAM_SORT_VALUE = 0;
	public static int REQUEST_CODE_ADD_ACCOUNT = 100;
	public static int REQUEST_CODE_LOG_ACT = 101;
	public static int REQUEST_CODE_REFRESH_TEAM = 102;
	public static int RESULT_CODE_REFRESH_TEAMS = 103;
	public static String GOTO_ACCOUNTS_EXTRA = "com.selvovia.gafa.HomeActivity.GOTO_ACCOUNTS_EXTRA";
	
	
	/**
	 * Index of the page now shown. The options menu builders and handlers branch on it.
	 */
	private int mPosition = 0;
	private int PARKS_POSITION = 0;
	private int LOG_PROGRESS_POSITION = 1;
	private int TEAMS_POSITION = 2;
	private int RECIPES_POSITION = 3;
	private int PROFILE_POSITION = 4;
	private int ACCOUNTS_POSITION = 5;
	/**
	 * Any position set to this -1 can never equal a dropdown index, so the checks for that page
	 * never match.
	 */
	private int FEATURE_DISABLED = -1;
	
	private ViewFlipper vflipper;
	private ParkDataActivity parkDataActivity;
	private LogDataActivity logDataActivity;
	private TeamDataActivity teamDataActivity;
	private RecipesDataActivity recipesDataActivity;
	private ProfileDataActivity profileDataActivity;
	private AccountDataActivity accountDataActivity;
	
	private Activity context;
	ArrayAdapter<String> navigationItems;
	
	Stack<Integer> backStack = new Stack<Integer>();
	/**
	 * When false, the next selection is not pushed onto backStack; the selection handler sets it
	 * back to true.
	 */
	Boolean pushToBackStack = false;
	
	
	@Override
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_MyTheme);
        super.onCreate(savedInstanceState);
        context = this;
        
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
                
        setContentView(R.layout.activity_home);
        // Must be found before initializeNavigation, which removes flipper children.
        vflipper = (ViewFlipper)findViewById(R.id.home_viewFlipper);
        
        // Builds navigationItems, so it has to run before the adapter is used on the next line.
        initializeNavigation();
        
        navigationItems.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        
		// Set up the action bar to show a dropdown list.
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(navigationItems, this);
        
        // Runs after initializeNavigation so that helpers are made only for pages that were not
        // disabled.
        initializeViews();

        
        // Resets the static sort left by any earlier instance.
        TEAM_SORT_VALUE = 0;
        
        // Set either Account or Parks data as the view.
        
		if (getIntent().hasExtra(HomeActivity.GOTO_ACCOUNTS_EXTRA))
		{
			// Show Account data
			mPosition = ACCOUNTS_POSITION;
			// mPosition is set first so the menu built below matches the accounts page.
			getSupportActionBar().setSelectedNavigationItem(ACCOUNTS_POSITION);
			Log.d("home", "going to display accounts");
			accountDataActivity.showData();
		}
		else 
		{
			// Show Parks data
			mPosition = PARKS_POSITION;
			parkDataActivity.showData();
		}
				
		// Rebuilds the action-bar menu for the starting page; this call needs API 11, hence the
		// annotation.
		invalidateOptionsMenu();
		
	}
	
	
	public void initializeNavigation() 
	{
		
		// Copied into a LinkedList because Arrays.asList gives a fixed-size list that cannot
		// remove entries.
		List<String> features = new LinkedList<String>(Arrays.asList(getResources().getStringArray(R.array.feature_type))); // this is the base navigation on the top of the screen
		
		Promotion promotion = GAFAApplication.instance().getCurrentUser().getPromotion();

		// Recipes (index 3) is removed before teams (index 2), so index 2 still points at teams.
		// With both off, PROFILE goes 4 to 3 to 2 and ACCOUNTS 5 to 4 to 3.
		if (!promotion.getHasRecipes()) 
		{
			RECIPES_POSITION = FEATURE_DISABLED;
			PROFILE_POSITION--;
			ACCOUNTS_POSITION--;
			features.remove(3);
			// The flipper child is removed too so that flipper indexes keep matching dropdown
			// indexes.
			vflipper.removeViewAt(3);
		}
		
		if (!promotion.getHasTeamCompetition())
		{
			TEAMS_POSITION = FEATURE_DISABLED;
			// Recipes only shifts when it is still shown. With teams off and recipes on, RECIPES
			// becomes 2, PROFILE 3 and ACCOUNTS 4.
			if (RECIPES_POSITION != FEATURE_DISABLED) { RECIPES_POSITION--; }
			PROFILE_POSITION--;
			ACCOUNTS_POSITION--;
			features.remove(2); 
			vflipper.removeViewAt(2);
		}
		
		navigationItems = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(), R.layout.sherlock_spinner_item, features);
		
	}
	
	
	public void initializeViews() 
	{
		
		parkDataActivity = new ParkDataActivity(context);
		logDataActivity = new LogDataActivity(context);
		
		if (RECIPES_POSITION != FEATURE_DISABLED) { recipesDataActivity = new RecipesDataActivity(context); }
		if (TEAMS_POSITION != FEATURE_DISABLED) { teamDataActivity = new TeamDataActivity(context); }
		
		profileDataActivity = new ProfileDataActivity(context);
		accountDataActivity = new AccountDataActivity(context);
		
	}
	
	
	/**
	 * With the back key and an empty stack, the default handling runs. Otherwise the last position
	 * is popped and reselected; other keys return false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
	    boolean handled = false;
	    if (KeyEvent.KEYCODE_BACK == keyCode)
	    {
	        if (backStack.isEmpty())
	        {
	            handled = super.onKeyUp(keyCode, event);
	        }
	        else
	        {
	        	// Cleared before reselecting so that going back does not push the page being left.
	        	// Trace: parks, then log, then profile pushes 0 and 1; back shows log, then parks.
	        	pushToBackStack = false;        
	        	Integer lastItem = backStack.pop();                    
	        	getSupportActionBar().setSelectedNavigationItem(lastItem);
	        	handled = true;                     
	        }           
	    }       
	    return handled;     
	}
	
	/**
	 * Goes through the selection callback, so the current page is pushed onto the back stack.
	 * LOG_PROGRESS_POSITION is never shifted, so it stays 1.
	 */
	public void showLogProgress() {
		getSupportActionBar().setSelectedNavigationItem(LOG_PROGRESS_POSITION);
	}
	
	//NAVIGATION DROPDOWN LISTENERS
	@TargetApi(11)
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		
		// should we add this screen to the back stack?
		if (pushToBackStack)
		{
			// Pushes the page being left, not the new one.
			backStack.push(mPosition); 
		}
		else
		{
			pushToBackStack = true;
		}
		
        // Valid only because flipper children and dropdown entries were removed in step.
        vflipper.setDisplayedChild(itemPosition);
             
		mPosition = itemPosition;

		// Disabled pages hold -1, so at most one of these checks matches a real index.
		if (itemPosition == PARKS_POSITION)
		{
			parkDataActivity.showData();
		}
		if (itemPosition == LOG_PROGRESS_POSITION)
		{
			logDataActivity.showData();
			GAFAApplication.instance().trackAction("/entries");
		}
		if (itemPosition == TEAMS_POSITION)
		{
			teamDataActivity.showData(TEAM_SORT_VALUE);
			GAFAApplication.instance().trackAction("/teams");
		}
		if (itemPosition == RECIPES_POSITION)
		{
			recipesDataActivity.showData();
			GAFAApplication.instance().trackAction("/recipes");
		}
		if (itemPosition == PROFILE_POSITION)
		{
			profileDataActivity.showData();
			GAFAApplication.instance().trackAction("/profile");
		}
		if (itemPosition == ACCOUNTS_POSITION)
		{
			accountDataActivity.showData();
			GAFAApplication.instance().trackAction("/accounts");
		}
		
		// Makes onCreateOptionsMenu run again for the new mPosition.
		invalidateOptionsMenu();
		return true;		
	}
	
	
	//OPTIONS MENU STUFF BEYOND HERE
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The accounts page and the recipes page get no items.
		if(mPosition == PARKS_POSITION) {
			menu.add(Menu.NONE+1, Menu.NONE+1, 0, "Refresh")
				.setIcon(R.drawable.ic_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else if(mPosition == LOG_PROGRESS_POSITION) {
			menu.add(Menu.NONE+1, Menu.NONE+1, 0, "Refresh")
				.setIcon(R.drawable.ic_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else if(mPosition == TEAMS_POSITION) {
			menu.add(Menu.NONE+1, Menu.NONE+1, 0, "Refresh")
				.setIcon(R.drawable.ic_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// Ids 1 to 4 added here are the ids onOptionsItemSelected compares against, since the
			// item ids are Menu.NONE plus 1 to 4.
			menu.add(Menu.NONE+2, Menu.NONE+2, 0, "A-Z").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menu.add(Menu.NONE+2, Menu.NONE+3, 1, "Rank").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			// "My Team" is offered only when the user has a team, which the id 4 handler relies
			// on.
			if (teamDataActivity.user.hasTeam()) { menu.add(Menu.NONE+2, Menu.NONE+4, 2, "My Team").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM); }
		}
		else if(mPosition == RECIPES_POSITION) {
			// recipes have no menu items
		}
		else if(mPosition == PROFILE_POSITION) {
			menu.add(Menu.NONE+1, Menu.NONE+1, 0, "Refresh")
				.setIcon(R.drawable.ic_refresh)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		// Always returns true, even for ids that no branch handles.
		if (mPosition==PARKS_POSITION){
			if(item.getItemId()==1){
				parkDataActivity.refreshData();
			}
		}
		else if (mPosition==LOG_PROGRESS_POSITION) {
			if(item.getItemId()==1) {
				logDataActivity.refreshData();
			}
		}
		else if (mPosition==TEAMS_POSITION) {
			if(item.getItemId()==1) {
				// Refresh keeps the sort order now in use.
				teamDataActivity.refreshData(TEAM_SORT_VALUE);
			}
			if(item.getItemId()==2) {
				// A-Z sets the sort to 0 and Rank to 1; the value is kept for later page shows and
				// refreshes.
				TEAM_SORT_VALUE = 0;
				teamDataActivity.showData(TEAM_SORT_VALUE);
				GAFAApplication.instance().trackAction("/teams/sorted");
			}
			if(item.getItemId()==3) {
				TEAM_SORT_VALUE = 1;
				teamDataActivity.showData(TEAM_SORT_VALUE);
				GAFAApplication.instance().trackAction("/teams/sorted");
			}
			if(item.getItemId()==4) {
				Intent intent = new Intent(context, TeamScreenActivity.class);
				// Opens the user's own team screen, passing its id as the TEAM_ID_EXTRA extra.
				intent.putExtra("TEAM_ID_EXTRA", TeamStore.instance().selectMyTeamForUser(context, GAFAApplication.instance().getCurrentUser()).getId());
	        	context.startActivity(intent);
	    		GAFAApplication.instance().trackAction("/teams/my_team");
			}
		}
		else if (mPosition==RECIPES_POSITION) {
			// recipes have no menu items
		}
		else if (mPosition==PROFILE_POSITION) {
			if(item.getItemId()==1) {
				profileDataActivity.refreshData();
			}
		}

		return true;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "HomeActivity.onActivityResult: " + requestCode);
		
		// A team screen started with REQUEST_CODE_REFRESH_TEAM and returning
		// RESULT_CODE_REFRESH_TEAMS makes the team list reload.
		if (requestCode == REQUEST_CODE_REFRESH_TEAM && resultCode == RESULT_CODE_REFRESH_TEAMS) {
			teamDataActivity.showData();
		}
		
		if(resultCode == RESULT_OK) {
			if(requestCode == REQUEST_CODE_ADD_ACCOUNT) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A successful account add closes this home screen.
				finish();
				
			}
			else if(requestCode == REQUEST_CODE_LOG_ACT) {
				// After a logged activity returns RESULT_OK, the log list adapter is refreshed.
				logDataActivity.refreshAdapter();
			}
		}
	}
	
}
