/*
 * Keeps a user's entries in step with the server and applies a free pass to one entry.
 * refreshEntries posts local compare rows as JSON, lets a comparing handler match the reply
 * against the locally stored entries and reconciles the store, then links entries that lack a park
 * id to parks by sequence. useFreePass issues a PUT for a single entry and reconciles the reply
 * the same way.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.EntryStore;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ws.parser.EntryComparer;
import com.selvovia.gafa.ws.response.EntryResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class EntryService {

	private static final String TAG = "EntryService";

	public static void refreshEntries(User user) {

        // Saved before the request so the attempt time survives a failure.
        user.setLastEntriesUpdate(new Date());
        user.save();

		JSONObject entriesCompareJson = Utilities.ListToJSON(
				(List<AbstractStore<?>.CompareInfo>) (List) EntryStore.instance().selectForCompare(user.getId(), GAFAApplication.instance()),
				"entries");
		List<Entry> entries = EntryStore.instance().selectAllByUser(GAFAApplication.instance(), user);

		try {
			HttpPost compareEntriesRequest = WebServices.postJSON(
					WebConstants.ENTRIES_COMPARE, entriesCompareJson);
			CompareResponseHandler<EntryResponse, Entry> compareHandler = new CompareResponseHandler<EntryResponse, Entry>(
					new EntryComparer(), EntryResponse.class, entries);
			EntryResponse entryResponse = WebServices.sendRequestWithAuth(compareEntriesRequest,
					compareHandler, null, GAFAApplication.instance());

			entryResponse.reconcileWithDatabase(EntryStore.instance(), user);
			user.setLastEntriesUpdateSucceeded(true);
			user.save();
			
			// Runs only after reconciliation succeeded; an exception in this repair loop still
			// lands in the catch and flips the success flag, already saved as true, back to false.
			List<Entry> fixParkIdEntries = EntryStore.instance().selectAllWithMissingParkIds(GAFAApplication.instance(), user );
			
			for(Entry fixParkIdEntry: fixParkIdEntries) {
				// Looks up the park with this user's id and the entry's location sequence, both
				// passed as strings; a null sequence throws and ends the loop.
				Park park = ParkStore.instance().selectByColumns(GAFAApplication.instance(), new String[] { "user_id", "sequence" }, new String[] { user.getId().toString(), fixParkIdEntry.getLocationSequence().toString() });
				if(park != null) {
					fixParkIdEntry.setParkId(park.getId());
					fixParkIdEntry.save();
					
					Log.d(TAG, "set Entry#"+fixParkIdEntry.getId()+"'s park_id to "+park.getId());
				} else {
					Log.d(TAG, "could not find park with sequence: "+fixParkIdEntry.getLocationSequence());
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing entry activities", e);
			user.setLastEntriesUpdateSucceeded(false);
			user.save();			
		}
	}
	
	public static void useFreePass(Entry entry) {		 
		// Locks on EntryActService.class, so a free-pass request waits for entry activity pushes
		// and blocks them while it runs.
		synchronized (EntryActService.class) {		
			try {
			    HttpRequestBase entryRequest;
			    final String freePassUrl;
			    freePassUrl = WebConstants.ENTRY_FREE_PASS.replace(":entry_id", entry.getRemoteRowId().toString());

			    entryRequest = WebServices.put(freePassUrl);
			    
				// The handler compares the reply against this single entry, not the user's whole
				// list.
				CompareResponseHandler<EntryResponse, Entry> entryResponseHandler = new CompareResponseHandler<EntryResponse, Entry>(new EntryComparer(), EntryResponse.class, entry);
				
				EntryResponse entryResponse = WebServices.sendRequestWithAuth(entryRequest, entryResponseHandler, null, GAFAApplication.instance());

				// Reconciles for the configured device's user rather than for a user passed in.
				entryResponse.reconcileWithDatabase(EntryStore.instance(), GAFAApplication.instance().getConfiguration().getCurrentDevice().getUser());
			    
				GAFAApplication.instance().getCurrentUser().setLastTeamsUpdate(new Date(0));
				GAFAApplication.instance().getCurrentUser().save();
			} catch (Exception ex) {
				Log.e(TAG, "ERROR occurred while pushing entryActs",
						  ex);
			}
			
		}
	}	
}
