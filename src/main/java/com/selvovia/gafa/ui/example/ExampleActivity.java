/*
 * An Android activity with a button and a scrolling text view; tapping the button clears the text
 * and runs a chain of examples that report progress through appendOutput. Each chain is built back
 * to front: every example receives the one built before it as nextInChain, and only the outermost
 * one is executed. TestMultipleAccounts builds a chain for a second account and passes its head to
 * TestEverything, which links it after the main chain. Because that argument is not null, the
 * database wipe and fresh configuration in TestEverything are skipped on this path.
 */
package com.selvovia.gafa.ui.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.store.Database;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkPhotoStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.store.TeamMemberStore;
import com.selvovia.gafa.store.TeamStore;

import java.util.Set;

public class ExampleActivity extends Activity
{
	/**
	 * Joins package and simple class name, giving "com.selvovia.gafa.ui.example#ExampleActivity".
	 */
	private final String TAG = getClass().getPackage().getName() + "#" + getClass().getSimpleName();

	/**
	 * Each example check returns one of these values, and doExamples collects them into sets.
	 */
	static public enum ASSERT { PASS, FAIL };

	/**
	 * Pairs a set of outcomes with descriptive text; both final fields are set only in the
	 * constructor, which stores the given set reference.
	 */
	public static class TestResult
	{
		public final Set<ASSERT> assertions;
		public final String info;

		public TestResult(Set<ASSERT> assertions, String info)
		{
			this.assertions = assertions;
			this.info = info;
		}
	}

	private TextView output;
	private ScrollView scrollView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		Button button = new Button(this);
		button.setText("Perform Tests");
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing first means appendOutput sees empty text and adds no leading blank
				// lines before the first message.
				output.setText("");
				TestMultipleAccounts();
			}
		});
		layout.addView(button);

		scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		output = new TextView(this);
		output.setText("Welcome to the examples and tests.\n\n\nTouch Perform Tests above to perfom the tests.");

		scrollView.addView(output);
		layout.addView(scrollView);

		setContentView(layout);
	}

	private void Test(AbstractExample ex)
	{
		ex.execute(this);
	}
	
	/**
	 * Logs store counts just before each example runs, so the numbers show the state that example
	 * starts from.
	 */
	private void TestComparedLists() {

		// count parks and park photos, then run the parks example
		appendOutput(" there are this many parks: " + ParkStore.instance().count(this));
		appendOutput(" there are this many park photos: " + ParkPhotoStore.instance().count(this));
		ParksExample pex = new ParksExample();
		pex.execute(this);
		
		
		// count entries and entry activities, then run the entries example
		appendOutput(" there are this many entries: " + EntryStore.instance().count(this));
		appendOutput(" there are this many entry activities: " + EntryActStore.instance().count(this));
		EntriesExample eex = new EntriesExample();
		eex.execute(this);

		
		appendOutput(" there are this many teams: " + TeamStore.instance().count(this));
		appendOutput(" there are this many team members: " + TeamMemberStore.instance().count(this));
		TeamsExample tex = new TeamsExample();
		tex.execute(this);
	}
	
	
	private void TestEverything(AbstractExample next)
	{
		// The database wipe and new configuration happen only when no follow-on chain is passed
		// in.
		if (next == null)
		{
			(new Database(this)).deleteAll(this);
			GAFAApplication.instance().createConfiguration();
		}

		// Built from last to first, so databaseExample runs first and recipesExample last,
		// followed by next.
		AbstractExample recipesExample = new RecipesExample(next);
		AbstractExample teamsExample = new TeamsExample(recipesExample);
		AbstractExample parksExample = new ParksExample(teamsExample);
		AbstractExample entriesExample = new EntriesExample(parksExample);
		AbstractExample actsExample = new ActsExample(entriesExample);
		AbstractExample usersExample = new UsersExample(actsExample);
		AbstractExample devicesExample = new DevicesExample(usersExample, "user.one@mail.example", "PASSWORD_PLACEHOLDER");
		AbstractExample databaseExample = new DatabaseExample(devicesExample);

		databaseExample.execute(this);
	}
	
	private void TestMultipleAccounts() {
		AbstractExample recipesExample = new RecipesExample();
		AbstractExample teamsExample = new TeamsExample(recipesExample);
		AbstractExample entriesExample = new EntriesExample(teamsExample);
		AbstractExample parksExample = new ParksExample(entriesExample);		
		AbstractExample actsExample = new ActsExample(parksExample);
		AbstractExample usersExample = new UsersExample(actsExample);
		AbstractExample devicesExample = new DevicesExample(usersExample, "user.one+sso@mail.example", "PASSWORD_PLACEHOLDER");

		TestEverything(devicesExample);
	}
	
	private void TestAgain() {
		AbstractExample teams = new TeamsExample();
		teams.execute(this);
	}

	public void appendOutput(String text)
	{
		// A blank line is added between messages only when text is already present.
		if (output.getText().length() > 0)
		{
			output.append("\n\n");
		}
		output.append(text);
	}
}
