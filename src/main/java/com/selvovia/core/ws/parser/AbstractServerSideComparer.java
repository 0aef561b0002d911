/*
 * Turns a compare answer from the service into new, updated and deleted records. Objects are
 * matched to local rows through a map keyed by remote row id and filled in by the subclass's
 * serializer. All results go into the one response object given to the constructor, which compare
 * and compareSingle add to and return, so a second call adds to the same lists.
 */
package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an answer in which the service says what is new, updated and deleted relative to the local
 * rows. Each object sits under jsonWrapper and is read by the serializer.
 */
public abstract class AbstractServerSideComparer<T extends AbstractRecord, R extends ComparedResponse<T>> {

	private final R response;
	private final String jsonWrapper;

	public AbstractServerSideComparer(R emptyResponse, String jsonWrapper) {
		this.response = emptyResponse;
		this.jsonWrapper = jsonWrapper;
	}

	public abstract T instantiate();

	public abstract AbstractJSONSerializer<T> getSerializer();

	/**
	 * Reads a compare answer. An object under "new" or "updated" whose id matches a local row's
	 * remote id is merged into that row, which becomes an updated item; any other becomes a new
	 * record. An id under "deleted" that matches a local row makes it a deleted item.
	 */
	public R compare(String body, List<T> localRows) throws JSONException, ParseException {
		JSONObject json = new JSONObject(body);
		Map<Long, T> rowsByRemoteId = new HashMap<Long, T>();
		for (T row : localRows) {
			if (row.getRemoteRowId() != null) {
				// Rows without a remote id cannot be matched; when two rows share one, the later
				// row in the list wins.
				rowsByRemoteId.put(row.getRemoteRowId(), row);
			}
		}

		// Both keys are handled alike, so a "new" object that matches a local row still becomes an
		// updated item.
		for (String key : new String[] { "new", "updated" }) {
			JSONArray items = json.optJSONArray(key);
			// A missing key gives null from optJSONArray and is skipped.
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject fields = items.getJSONObject(i).getJSONObject(jsonWrapper);
				// getLong throws JSONException when the wrapped object has no id.
				T row = rowsByRemoteId.get(fields.getLong("id"));
				if (row != null) {
					response.getUpdatedItems().add(compareWith(fields, row));
				} else {
					response.getNewItems().add(compareWith(fields, instantiate()));
				}
			}
		}

		JSONArray deleted = json.optJSONArray("deleted");
		for (int i = 0; deleted != null && i < deleted.length(); i++) {
			// Deleted ids with no local row are ignored.
			T row = rowsByRemoteId.get(deleted.getLong(i));
			if (row != null) {
				response.getDeletedItems().add(row);
			}
		}
		return response;
	}

	/**
	 * Reads an answer holding one wrapped object into the local row, which becomes the one
	 * updated item.
	 */
	public R compareSingle(String body, T localRow) throws JSONException, ParseException {
		JSONObject fields = new JSONObject(body).getJSONObject(jsonWrapper);
		response.getUpdatedItems().add(compareWith(fields, localRow));
		return response;
	}

	/**
	 * Merges one unwrapped object into the record and returns the record.
	 */
	public T compareWith(JSONObject fields, T existing) throws JSONException, ParseException {
		// The record is filled in place, so an updated item is the same object as the local row
		// passed in.
		getSerializer().deserializeInto(existing, fields);
		return existing;
	}
}
