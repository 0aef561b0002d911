/*
 * Synchronises a user's parks with the server: local compare rows are posted as JSON under
 * "parks", a comparing handler matches the reply against the stored parks, and ParkStore is
 * reconciled. On success it also refreshes the park total cached on the user's promotion.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.store.ParkStore;
import com.selvovia.gafa.ws.parser.ParkComparer;
import com.selvovia.gafa.ws.response.ParkResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class ParkService {

	private static final String TAG = "ParkService";

	/**
	 * Checks and updates current list of parks
	 */
	public static void refreshParks(User user) {

		// Recorded before the request, so the attempt time persists even when the request fails.
		user.setLastParksUpdate(new Date());
		user.save();

		JSONObject parksCompareJson = Utilities.ListToJSON((List<AbstractStore<?>.CompareInfo>) (List) ParkStore
				.instance()
				.selectForCompare(user.getId(), GAFAApplication.instance()),
				"parks");
		List<Park> parks = ParkStore.instance().selectAllByUser(GAFAApplication.instance(), user);

		try {
			HttpPost compareParksRequest = WebServices.postJSON(
					WebConstants.PARKS_COMPARE, parksCompareJson);
			CompareResponseHandler<ParkResponse, Park> compareHandler = new CompareResponseHandler<ParkResponse, Park>(
					new ParkComparer(), ParkResponse.class, parks);
			ParkResponse parkResponse = WebServices.sendRequestWithAuth(compareParksRequest,
					compareHandler, null, GAFAApplication.instance());

			parkResponse.reconcileWithDatabase(ParkStore.instance(), user);
			// Counts from the store after reconciliation, so the cached total reflects rows just
			// added or removed; the promotion is saved on its own.
			user.getPromotion().setCachedTotalParks(ParkStore.instance().countByUser(GAFAApplication.instance(),user));
			user.getPromotion().save();
			user.setLastParksUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			// Errors are logged and swallowed, and only the saved flag reports the failure.
			Log.e(TAG, "ERROR occurred refreshing parks", e);
			user.setLastParksUpdateSucceeded(false);
			user.save();
		}
	}
}
