/*
 * Maps an "entry_activity" JSON object onto an EntryAct, field by field, for the client-side
 * comparer base class. It also turns the server's activity id into the local act row id.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.store.ActStore;

import org.json.JSONObject;

public class EntryActComparer extends AbstractClientSideComparer<EntryAct> {
	private static final
	String TAG = "EntryActComparer";
	private static final
	String JSON_WRAPPER = "entry_activity";
	
	public EntryActComparer() {
		super(JSON_WRAPPER);
	}

	/**
	 * Each field is read with an inherited typed getter. The act id lookup reaches into the
	 * application singleton and needs a configured current device, whose user id scopes the lookup
	 * so rows of different users are not mixed.
	 */
	@Override
	public void mapJson(EntryAct obj, JSONObject json) {
		obj.setName(getString(json, "name"));
		obj.setEntryId(getLong(json, "entry_id"));
		// The server's activity_id is converted into the local act id.
		obj.setActId(ActStore.instance().selectLocalRowIdFromRemoteRowIdAndUserId(GAFAApplication.instance(), getLong(json, "activity_id"), GAFAApplication.instance().getConfiguration().getCurrentDevice().getUserId()));
		obj.setExercise(getInteger(json, "exercise"));
		obj.setCreatedAt(getLongDate(json, "created_at"));
		obj.setUpdatedAt(getLongDate(json, "updated_at"));
	}

	@Override
	public EntryAct instantiate() {
		return new EntryAct();
	}	
}
