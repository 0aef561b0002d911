/*
 * Runs a series of entry checks for the current device's user, each returning PASS or FAIL, and
 * returns those outcomes as a set to the example chain. Each check first reads the current device
 * from the application configuration and then that device's user. A missing device or user is
 * logged and leaves the check at FAIL, so device and user setup must run earlier in the chain. The
 * checks read entries and acts from the local stores, load entry activities, and compare
 * Entry.getStatus with the expected NONE, FREE_PASS or STICKER. TestSaveEntries also pushes and
 * deletes activities through the services and compares counts, but doExamples never calls it.
 */
package com.selvovia.gafa.ui.example;

import com.selvovia.core.Utilities;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.store.EntryActStore;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.ui.example.ExampleActivity.ASSERT;
import com.selvovia.gafa.ws.EntryActService;
import com.selvovia.gafa.ws.EntryService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
 * Testing entry-related stuff
 */
public class EntriesExample extends AbstractExample
{
	/**
	 * Passes null as nextInChain, so this example has nothing chained after it.
	 */
	public EntriesExample()
	{
		super(null);
	}

	/**
	 * The caller sets the chain order by what it passes here (see ExampleActivity.TestEverything).
	 */
	public EntriesExample(AbstractExample nextInChain)
	{
		super(nextInChain);
	}

	@Override
	protected Set<ASSERT> doExamples()
	{
		// Because this is a Set, repeated outcomes collapse: six checks give at most {PASS, FAIL}.
		// A single FAIL shows up, but not which check failed or how many did.
		Set<ASSERT> exitCodes = new HashSet<ASSERT>();

		// The refresh runs first, so the store reads in the checks below see whatever it stored
		// locally.
		exitCodes.add(TestRefreshEntries("getting", "gotten"));
		exitCodes.add(TestWithParks());
		exitCodes.add(TestIsAllDaysLogged());
		exitCodes.add(TestForEntriesList());
		exitCodes.add(TestEntryStatusForUnlogged());
		exitCodes.add(TestEntryStatusForLogged());
		
		return exitCodes;
	}

	/**
	 * why and done are only log text: "getting" and "gotten" print "getting entries..." and then "
	 * gotten". The result is PASS whenever a device and user exist; the refresh outcome itself is
	 * never checked.
	 */
	private ASSERT TestRefreshEntries(String why, String done)
	{
		logProgress("Testing entries:  " + why + " entries...");

		ASSERT result = ASSERT.PASS;

		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();

		if (device == null)
		{
			logProgress("  No device found.  Please pass TestCreateDevice first.");
			result = ASSERT.FAIL;
		}
		else
		{
			User user = device.getUser();
			if (user == null)
			{
				logProgress("  No user found.  Please pass TestCreateUser first.");
				result = ASSERT.FAIL;
			}
			else
			{
				EntryService.refreshEntries(user);

				// Looks up one entry by the user's id and a fixed remote row id. If no such entry
				// exists, the activity load is skipped and the check still passes.
				Entry entry = EntryStore.instance().selectByColumns(GAFAApplication.instance(), new String[] { "user_id", "remote_row_id" }, new String[] { device.getUserId().toString(), "1001193" });
				if (entry != null)
				{
					entry.getEntryActs(); // loads the entry activities
				}

				logProgress("  " + done);
			}
		}

		return result;
	}

	/*
	 * Not part of doExamples.
	 */
	private ASSERT TestSaveEntries()
	{
		// Adds random activities to two random entries through the service, then deletes one from
		// each. Along the way it logs any mismatch between the expected, in-memory and stored
		// activity counts. Mismatches are only logged, so result stays PASS whenever a device and
		// user exist.
		logProgress("Testing saving entries...");

		ASSERT result = ASSERT.PASS;

		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();

		if (device == null)
		{
			logProgress("  No device found.  Please pass TestCreateDevice first.");
			result = ASSERT.FAIL;
		}
		else
		{
			User user = device.getUser();
			if (user == null)
			{
				logProgress("  No user found.  Please pass TestCreateUser first.");
				result = ASSERT.FAIL;
			}
			else
			{
				// Both lists are filtered by the user's local id in the user_id column.
				List<Entry> entries = EntryStore.instance().selectAllByColumn(GAFAApplication.instance(), "user_id", user.getId().toString());
				List<Act> acts = ActStore.instance().selectAllByColumn(GAFAApplication.instance(), "user_id", user.getId().toString());

				// get a few entries to work on
				Entry entryA = entries.get((int) (Math.random() * (entries.size() - 1)));
				// The two picks are independent, so both can be the same entry, which is then
				// processed twice.
				Entry entryB = entries.get((int) (Math.random() * (entries.size() - 1)));
				
				Entry[] useTheseEntries = { entryA, entryB };
				
				for (Entry entry : useTheseEntries)
				{
					// figure out how many activities it already has
					int firstEntryActcount = entry.getEntryActs().size();
					int expectedEntryActCount = firstEntryActcount; // in case nothing gets added
					
					// put in a number of activities
					int times = (int) (Math.random() * 9);
					// times is (int)(Math.random() * 9), so 0 to 8 activities are added; for
					// example, 0.95 gives 8.55, which truncates to 8.
					for (int i = 0; i < times; i++)
					{
						// get a random activity from the collection
						Act act = acts.get((int) (Math.random() * (acts.size() - 1)));
						// Rounds random * 5 + 1 to a whole number from 1 to 6; for example, 0.3
						// gives 2.5, which rounds to 3 minutes.
						int exercise = (int) Math.round(Math.random() * 5 + 1);
						// The logged figure is the entry's current exercise plus the new minutes,
						// read before the act is built.
						logProgress("  saving entry#" + entry.getRemoteRowId() + " with " + (entry.getExercise() + exercise) + " exercise minutes");
						EntryAct entryAct = entry.buildEntryAct(act, exercise);
						
						// After the push, the expected count is raised and compared with both
						// getEntryActs and the rows stored for this user_id and entry_id.
						EntryActService.pushEntryAct(entryAct);
						
						expectedEntryActCount++;
						long entryActCount = EntryActStore.instance().countByColumns(GAFAApplication.instance(), new String[] { "user_id", "entry_id" }, new String[] { entry.getUserId().toString(), entry.getId().toString() });
						
						// Each of the three comparisons only logs; none of them changes result.
						if (!(entry.getEntryActs().size() == entryActCount))
							logProgress("  database count does not match entry.getEntryActs()");
						if (!(expectedEntryActCount == entry.getEntryActs().size()))
							logProgress("  expected count does not match entry.getEntryActs()");
						if (!(expectedEntryActCount == entryActCount))
							logProgress("  expected count does not match database count");

						logProgress("  entry for " + entry.getLoggedOn().toString() + " has " + entry.getEntryActs().size() + " acts.");
					}

					// delete one of the activities
					times = 1;
					// times is reset to 1, so this loop deletes at most one activity per entry.
					for (int i = 0; i < times; i++)
					{
						// The emptiness check keeps get from being called on an empty list.
						if (!(entry.getEntryActs().isEmpty()))
						{
							EntryAct entryAct = entry.getEntryActs().get(((int) Math.random() * (entry.getEntryActs().size() - 1)));
							if (entryAct != null)
							{
								logProgress("  deleting entry#" + entry.getRemoteRowId() + "'s  " + entryAct.getExercise() + " minutes of " + entryAct.getAct().getName());
								EntryActService.deleteEntryAct(entryAct);
								// The expected count drops to mirror the service deletion before
								// the three count comparisons are repeated.
								expectedEntryActCount--;
								
								long entryActCount = EntryActStore.instance().countByColumns(GAFAApplication.instance(), new String[] { "user_id", "entry_id" }, new String[] { entry.getUserId().toString(), entry.getId().toString() });
								if (!(entry.getEntryActs().size() == entryActCount))
									logProgress("  database count does not match entry.getEntryActs()");
								if (!(expectedEntryActCount == entry.getEntryActs().size()))
									logProgress("  expected count does not match entry.getEntryActs()");
								if (!(expectedEntryActCount == entryActCount))
									logProgress("  expected count does not match database count");
							}
						}
						logProgress("  entry for " + entry.getLoggedOn().toString() + " has " + entry.getEntryActs().size() + " acts.");
					}
				}
				
				// finally, use a free pass
				for (Entry entry : entries)
				{
					// Uses a free pass on the first entry in store order whose status is NONE;
					// break limits this to one entry.
					if (entry.getStatus().equals(Entry.STATUS.NONE))
					{
						logProgress("  using free pass for entry#" + entry.getRemoteRowId());
						EntryService.useFreePass(entry);
						
						break;
					}
				}
			}
		}

		return result;
	}

	private ASSERT TestIsAllDaysLogged()
	{
		logProgress("Testing isAllDaysLogged...");

		ASSERT result = ASSERT.PASS;

		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();

		if (device == null)
		{
			logProgress("  No device found.  Please pass TestCreateDevice first.");
			result = ASSERT.FAIL;
		}
		else
		{
			User user = device.getUser();
			if (user == null)
			{
				logProgress("  No user found.  Please pass TestCreateUser first.");
				result = ASSERT.FAIL;
			}
			else
			{
				// The store's answer is only logged; result stays PASS either way.
				Boolean isAllDaysLogged = EntryStore.instance().isAllDaysLogged(GAFAApplication.instance(), user);
				if (isAllDaysLogged)
				{
					logProgress("  User has logged all days.  Hooray.");
				}
				else
				{
					logProgress("  User has not logged all days.  Keep at it.");
				}
			}
		}

		return result;
	}

	private ASSERT TestWithParks()
	{
		logProgress("Testing entry-parks stuff...");

		// Starts at FAIL and becomes PASS in only two cases. One is no entries with a park and no
		// most-recent entry. The other is that the list's first entry equals the most-recent one
		// and every listed entry resolves to a park.
		ASSERT result = ASSERT.FAIL;

		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();

		if (device == null)
		{
			logProgress("  No device found.  Please pass TestCreateDevice first.");
		}
		else
		{
			User user = device.getUser();
			if (user == null)
			{
				logProgress("  No user found.  Please pass TestCreateUser first.");
			}
			else
			{
				List<Entry> entriesWithParks = EntryStore.instance().selectAllWithPark(GAFAApplication.instance(), user);
				Entry mostRecentWithPark = EntryStore.instance().selectMostRecentWithPark(GAFAApplication.instance(), user);
				
				// The list and the single lookup must agree: an empty list with a non-null
				// most-recent entry stays FAIL.
				if (entriesWithParks.isEmpty())
				{
					if (mostRecentWithPark == null)
					{
						logProgress("  No entries with parks found.  Load parks first.");
						result = ASSERT.PASS;
					}
					else
					{
						logProgress("  Empty list, but this is most recent: " + mostRecentWithPark.getPark().getName());
					}
				}
				else
				{
					// Index 0 is compared with selectMostRecentWithPark, so the check expects the
					// list to be ordered newest first.
					Entry last = entriesWithParks.get(0);
					last.getEntryActs(); // to populate the entry activities
					
					if (last.equals(mostRecentWithPark))
					{
						Park park = mostRecentWithPark.getPark();
						
						if (park != null)
						{
							logProgress("  Most recent park is: " + mostRecentWithPark.getPark().getName());
						}
						else
						{
							logProgress("  Most recent park is null.  Try refreshing parks?");
						}
						result = ASSERT.PASS;

						// Any listed entry whose park id matches no park flips result back to FAIL
						// and stops the scan.
						for (Entry entry : entriesWithParks)
						{
							if (entry.getPark() == null)
							{
								logProgress("  Entry logged on " + Utilities.formatDate(entry.getLoggedOn()) + " and remoteRowId " + entry.getRemoteRowId() + " has parkId " + entry.getParkId() + " but there is no such park");
								result = ASSERT.FAIL;
								break;
							}
						}
					}
					else
					{
						// The list head and the most-recent lookup disagree here, so result stays
						// FAIL on both branches.
						if (mostRecentWithPark == null)
						{
							logProgress("  Last park in list is: " + last.getPark().getName() + " but most recent is null");
						}
						else
						{
							logProgress("  Last park in list is: " + last.getPark().getName() + " but most recent is: " + mostRecentWithPark.getPark().getName());
						}
					}
				}
			}
		}

		return result;
	}
	
	private ASSERT TestForEntriesList() {
			logProgress("Testing for entries list...");
			ASSERT result = ASSERT.PASS;
			
			Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
			if (device == null){
				logProgress("  No device found.  Please pass TestCreateDevice first.");
				result = ASSERT.FAIL;
			} else {
				User user = device.getUser();
				if(user == null){
					logProgress("  No user found.  Please pass TestCreateUser first.");
					result = ASSERT.FAIL;
				}
				else
				{
					// Passes the current date as the cutoff. The log prints the last element as
					// the start and index 0 as the end, which treats index 0 as the newest.
					List<Entry> entriesUntilToday = EntryStore.instance().selectAllUntilDate(GAFAApplication.instance(), user, new Date());
					// An empty list is logged but does not fail the check.
					if(entriesUntilToday.isEmpty())
					{
						logProgress("  User has no entries before today. Really?");
					}
					else
					{
						Entry firstEntry = entriesUntilToday.get(0);
						Entry lastEntry = entriesUntilToday.get(entriesUntilToday.size() - 1);
						logProgress("  User has "+entriesUntilToday.size() + " entries from "+  Utilities.formatShortDate(lastEntry.getLoggedOn()) + " to " + Utilities.formatShortDate(firstEntry.getLoggedOn()));
					}
					// Going by the log text, index 0 holds passes, 1 total minutes and 2 average
					// minutes.
					Float[] stats = EntryStore.instance().getStats(GAFAApplication.instance(), user);
					logProgress("  User has "+stats[0]+" passes " + stats[1] + " total minutes and " + stats[2] + " average minutes");
					// Totals above 60 minutes are floored to whole hours; for example, 150 minutes
					// gives 2.5, which floors to 2 hours.
					if(stats[1] > 60){
						Integer hours = (int) Math.floor(stats[1]/60);
						logProgress("  User has "+ hours+" hours of exercise");
					}
					result = ASSERT.PASS;
				}
			}
			return result;
	}
	private ASSERT TestEntryStatusForLogged() {
		
		// Takes an entry with is_sticker_earned = 1 and expects STICKER. It then rebuilds the
		// entry's activities: one act of 0 minutes must give NONE, and one act of 15 minutes must
		// give FREE_PASS. Each stage runs only if the one before it matched, so the first mismatch
		// ends the check with FAIL.
		logProgress("Testing getStatus on logged entry...");
		
		ASSERT result = ASSERT.PASS;
		
		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();

		if (device == null){
			logProgress("  No device found.  Please pass TestCreateDevice first.");
			result = ASSERT.FAIL;
		} else {
			User user = device.getUser();
			if (user == null){
				logProgress("  No user found.  Please pass TestCreateUser first.");
				result = ASSERT.FAIL;
			} else {
				List<Act> acts = ActStore.instance().selectAllByColumn(GAFAApplication.instance(), "user_id", user.getId().toString());
				
				Entry entry = EntryStore.instance().selectByColumns(GAFAApplication.instance(), 
						new String[] { "user_id", "is_sticker_earned" }, 
						new String[] {  user.getId().toString(), "1" });
				
				if (entry == null)
				{
					logProgress("  No entry with is_sticker_earned = 1 found.");
					result = ASSERT.FAIL;
				}
				else if(entry.getStatus().equals(Entry.STATUS.STICKER)!=true)
				{
					logProgress("  status of entry with is_sticker_earned = 1 is not STICKER, it is: " + entry.getStatus().toString());
					result = ASSERT.FAIL;
				}
				else
				{
					// The act list is cleared before each build so the status is judged on the
					// single act added next, not on the entry's earlier acts.
					entry.getEntryActs().clear();
					Act act = acts.get((int) (Math.random() * (acts.size() - 1)));
					entry.buildEntryAct(act, 0);
					if(entry.getStatus().equals(Entry.STATUS.NONE)!=true)
					{
						logProgress("  status of sticker entry changed to 0 minutes is not NONE, it is: " + entry.getStatus().toString());
						result = ASSERT.FAIL;
					}
					else
					{
						// Cleared again so the 0-minute act no longer counts toward the 15-minute
						// case.
						entry.getEntryActs().clear();
						Act otherAct = acts.get((int) (Math.random() * (acts.size() - 1)));
						entry.buildEntryAct(otherAct, 15);
						if(entry.getStatus().equals(Entry.STATUS.FREE_PASS)!=true)
						{
							logProgress("  status of sticker entry changed to 15 minutes is not FREE_PASS, it is: " + entry.getStatus().toString());
							result = ASSERT.FAIL;
						}
						else
						{
							logProgress("  NONE, FREE_PASS, and STICKER seem to be working");
						}
					}
				}
			}
		}
		return result;
	}
	
	private ASSERT TestEntryStatusForUnlogged() {
		
		// Starts from an is_logged = 0 entry whose status must be NONE. It then changes exercise
		// minutes on one and then two acts, expecting these statuses: 15 gives FREE_PASS, 0 gives
		// NONE, 30 gives STICKER, 15 + 15 gives STICKER, 15 + 5 gives FREE_PASS, and 0 + 0 gives
		// NONE. The first mismatch ends the check with FAIL.
		logProgress("Testing getStatus on not-logged entry...");
		
		ASSERT result = ASSERT.PASS;
		
		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();

		if (device == null){
			logProgress("  No device found.  Please pass TestCreateDevice first.");
			result = ASSERT.FAIL;
		} else {
			User user = device.getUser();
			if (user == null){
				logProgress("  No user found.  Please pass TestCreateUser first.");
				result = ASSERT.FAIL;
			} else {
				List<Act> acts = ActStore.instance().selectAllByColumn(GAFAApplication.instance(), "user_id", user.getId().toString());
				
				Entry entry = EntryStore.instance().selectByColumns(GAFAApplication.instance(), 
						new String[] { "user_id", "is_logged" }, 
						new String[] {  user.getId().toString(), "0" });
				
				if (entry == null)
				{
					logProgress("  No entry with is_logged = 0 found.");
					result = ASSERT.FAIL;
				}
				else if(entry.getStatus().equals(Entry.STATUS.NONE)!=true)
				{
					logProgress("  status of not-logged entry is not NONE, it is: " + entry.getStatus().toString());
					result = ASSERT.FAIL;
				}
				else
				{
					Act act = acts.get((int) (Math.random() * (acts.size() - 1)));
					EntryAct entryAct = entry.buildEntryAct(act, 15);
					if(entry.getStatus().equals(Entry.STATUS.FREE_PASS)!=true)
					{
						logProgress("  status of entry with 15 minutes is not FREE_PASS, it is: " + entry.getStatus().toString());
						result = ASSERT.FAIL;
					}
					else
					{
						// Expects getStatus to follow minutes changed on the act object after it
						// was built, with no rebuild in between.
						entryAct.setExercise(0);
						if(entry.getStatus().equals(Entry.STATUS.NONE)!=true)
						{
							logProgress("  status of entry with 0 minutes is not NONE, it is: " + entry.getStatus().toString());
							result = ASSERT.FAIL;
						}
						else
						{
							entryAct.setExercise(30);
							if(entry.getStatus().equals(Entry.STATUS.STICKER)!=true)
							{
								logProgress("  status of entry with 30 minutes is not STICKER, it is: " + entry.getStatus().toString());
								result = ASSERT.FAIL;
							}
							else
							{
								// Reset to 15 so that adding a second 15-minute act makes a
								// 30-minute total across two acts.
								entryAct.setExercise(15);
								Act act2 = acts.get((int) (Math.random() * (acts.size() - 1)));
								EntryAct entryAct2 = entry.buildEntryAct(act2, 15);
								if(entry.getStatus().equals(Entry.STATUS.STICKER)!=true)
								{
									logProgress("  status of entry with 2 activities totaling 30 minutes is not STICKER, it is: " + entry.getStatus().toString());
									result = ASSERT.FAIL;
								}
								else
								{
									// 15 + 5 = 20, which falls between the FREE_PASS case (15) and
									// the STICKER case (30).
									entryAct2.setExercise(5);
									if(entry.getStatus().equals(Entry.STATUS.FREE_PASS)!=true)
									{
										logProgress("  status of entry with 2 activities totaling 20 minutes is not FREE_PASS, it is: " + entry.getStatus().toString());
										result = ASSERT.FAIL;
									}
									else
									{
										// Zeroing both acts checks that a total of 0 across
										// several acts gives NONE, as it did with one act.
										entryAct.setExercise(0);
										entryAct2.setExercise(0);
										
										if(entry.getStatus().equals(Entry.STATUS.NONE)!=true) {
											logProgress("  status of entry with 2 activities totaling 0 minutes is not NONE, it is: " + entry.getStatus().toString());
											result = ASSERT.FAIL;
										}
										else
										{
											logProgress("  NONE, FREE_PASS, and STICKER seem to be working");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return result;
	}
}
