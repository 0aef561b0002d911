/*
 * Reads the server's "update_required" flag from a JSON body into a BooleanResponse. parseWith
 * ignores its record argument and simply calls parse.
 */
package com.selvovia.gafa.ws.parser;

import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.core.ws.response.BooleanResponse;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequiredParser implements WebServiceParser<BooleanResponse, AbstractRecord> {

	private static final
	String TAG = "UpdateRequiredParser";

	@Override
	public BooleanResponse parse(String response) {
		// The response stays null when parsing fails, so the method returns null instead of
		// throwing and callers must check for it.
		BooleanResponse booleanResponse = null;

		try {
			JSONObject json = new JSONObject(response);
			// This is logged only after the body has parsed as a JSON object.
			Log.d(TAG, "JSON response: " + response);
			booleanResponse = new BooleanResponse(json.getBoolean("update_required"));
		} catch (JSONException e) {
			// A missing or non-boolean "update_required" key also lands here, because getBoolean
			// throws JSONException.
			Log.e(TAG, "error parsing JSON: " + response, e);
		}

		return booleanResponse;
	}

	@Override
	public BooleanResponse parseWith(String response, AbstractRecord obj) throws JSONException, ParseException {
		return parse(response);
	}
}
