/*
 * Parses an entry activity response into an EntryAct and wraps it in an EntryActResponse. The
 * serializer fills the EntryAct from the "entry_activity" object and hands back that object. Any
 * nested "entry" object is then passed to an EntryComparer, so the parent Entry is updated in the
 * same pass. parse starts from a new EntryAct, while parseWith fills one the caller already holds.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.ws.response.EntryActResponse;
import com.selvovia.gafa.ws.serializer.EntryActSerializer;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryActParser extends AbstractParser implements WebServiceParser<EntryActResponse, EntryAct> {
	private static final
	String TAG = "EntryActParser";
	private static final
	String WRAPPER = "entry_activity";
	private static final
	String CHILD= "entry";

	@Override
	public EntryActResponse parse(String response) throws JSONException, ParseException {
		return parseResponse(response, new EntryAct());
	}

	@Override
	public EntryActResponse parseWith(String response, EntryAct obj) throws JSONException, ParseException {
		return parseResponse(response, obj);
	}

	public static EntryActResponse parseResponse(String response, EntryAct entryAct) throws JSONException, ParseException {
		EntryActResponse entryActResponse = new EntryActResponse();

		// The unwrapped JSON object is kept so the nested entry can be read from it after the
		// EntryAct's own fields are set.
		JSONObject entryActObject = EntryActSerializer.instance().deserializeInto(entryAct, response, WRAPPER);

		// The nested entry is optional. When it is absent, the Entry held by entryAct is left
		// untouched.
		if (entryActObject.has(CHILD)) {
			EntryComparer entryComparer = new EntryComparer();
			// This fills the Entry object that entryAct already holds rather than attaching a
			// newly created one.
			entryComparer.compareWith(entryActObject.getJSONObject(CHILD), entryAct.getEntry());
		}

		entryActResponse.setEntryAct(entryAct);
		return entryActResponse;
	}
}
