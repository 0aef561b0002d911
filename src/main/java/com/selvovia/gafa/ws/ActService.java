/*
 * Synchronises the user's stored activities with the server: local compare rows go up as JSON, a
 * comparing handler matches the reply against the locally stored acts, and the result is
 * reconciled into ActStore. The update time is saved before the request and the success flag after
 * it.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ActStore;
import com.selvovia.gafa.ws.parser.ActComparer;
import com.selvovia.gafa.ws.response.ActResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class ActService {

	private static final String TAG = "ActService";
	
	/**
	 * Checks and updates current list of activities
	 */
	public static void refreshActivities(User user) {
		
        user.setLastActivitiesUpdate(new Date());
        user.save();
		// The raw List cast lets the store's compare rows pass as the CompareInfo list that
		// ListToJSON takes; they go under the "activities" key.
		JSONObject activitiesCompareJson = Utilities.ListToJSON((List<AbstractStore<?>.CompareInfo>) (List) ActStore.instance().selectForCompare(user.getId(), GAFAApplication.instance()), "activities");
		List<Act> acts = ActStore.instance().selectAllByUser(GAFAApplication.instance(), user);
		
		try {
			HttpPost compareActivitiesRequest = WebServices.postJSON(WebConstants.ACTIVITIES_COMPARE, activitiesCompareJson);
			CompareResponseHandler<ActResponse, Act> compareHandler = new CompareResponseHandler<ActResponse, Act>(new ActComparer(), ActResponse.class, acts);  
			ActResponse activityResponse = WebServices.sendRequestWithAuth(compareActivitiesRequest, compareHandler, null, GAFAApplication.instance());
			
			activityResponse.reconcileWithDatabase(ActStore.instance(), user);
			user.setLastActivitiesUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {	
			// Every exception, a null response included, is logged and swallowed, so callers see
			// the outcome only through the saved flag.
			Log.e(TAG, "ERROR occurred refreshing activities", e);	
			user.setLastActivitiesUpdateSucceeded(false);
			user.save();
		} 					 	
	}
	
}
