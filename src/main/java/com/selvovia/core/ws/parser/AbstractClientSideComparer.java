/*
 * Reconciles a JSON array from the service with records held locally. Each entry's id is matched
 * against the remote row ids of the held records, and the entry is then filled in by the
 * subclass's mapJson. The result lists matched and newly created records in array order, and its
 * deleted items hold the records that no entry matched. The typed getters forward to
 * AbstractJSONSerializer's static readers.
 */
package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.GAFAApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares a JSON array of child records, each under jsonWrapper, with the records held, matching
 * by remote id. The typed getters return null for a missing or null key and never throw.
 */
public abstract class AbstractClientSideComparer<T extends AbstractUserRecord> {

	private final String jsonWrapper;

	public AbstractClientSideComparer(String jsonWrapper) {
		this.jsonWrapper = jsonWrapper;
	}

	public abstract void mapJson(T obj, JSONObject json);

	public abstract T instantiate();

	/**
	 * Matched records are updated in place, unmatched objects become new records owned by the
	 * current device's user, and held records absent from the array become deleted items. The
	 * existing list is never changed.
	 */
	public ReconcilableList<T> compareWith(JSONArray items, List<T> existing) throws JSONException {
		ReconcilableList<T> result = new ReconcilableList<T>();
		// A copy, so matched records can be removed as they are claimed; whatever is left at the
		// end becomes the deletion set.
		List<T> unmatched = new ArrayList<T>(existing);

		for (int i = 0; i < items.length(); i++) {
			// An entry without the wrapper key throws JSONException and ends the whole comparison.
			JSONObject json = items.getJSONObject(i).getJSONObject(jsonWrapper);
			Long remoteId = getLong(json, "id");
			T item = null;
			for (Iterator<T> it = unmatched.iterator(); it.hasNext();) {
				T candidate = it.next();
				// An entry without an id never matches and becomes a new record. A held record is
				// claimed at most once, so an id that appears twice gives one updated record and
				// one new one.
				if (remoteId != null && remoteId.equals(candidate.getRemoteRowId())) {
					item = candidate;
					it.remove();
					break;
				}
			}
			if (item == null) {
				item = instantiate();
				item.setUserId(GAFAApplication.instance().getConfiguration().getCurrentDevice().getUserId());
			}
			// Set before mapJson, so mapJson sees the remote id and may still change it.
			item.setRemoteRowId(remoteId);
			mapJson(item, json);
			result.add(item);
		}

		result.getDeletedItems().addAll(unmatched);
		return result;
	}

	protected String getString(JSONObject json, String key) {
		return AbstractJSONSerializer.getString(json, key);
	}

	protected Long getLong(JSONObject json, String key) {
		return AbstractJSONSerializer.getLong(json, key);
	}

	protected Integer getInteger(JSONObject json, String key) {
		return AbstractJSONSerializer.getInteger(json, key);
	}

	protected Float getFloat(JSONObject json, String key) {
		return AbstractJSONSerializer.getFloat(json, key);
	}

	protected Date getLongDate(JSONObject json, String key) {
		return AbstractJSONSerializer.getLongDate(json, key);
	}
}
