/*
 * Binds the Park model to the server-side comparer base class. It supplies an empty ParkResponse,
 * the "park" JSON key, a factory for new Park objects and the shared ParkSerializer.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.model.Park;
import com.selvovia.gafa.ws.response.ParkResponse;
import com.selvovia.gafa.ws.serializer.ParkSerializer;

public class ParkComparer extends AbstractServerSideComparer<Park, ParkResponse> {
	private static final
	String JSON_WRAPPER = "park";

	public ParkComparer() {
		// The key names the JSON wrapper around each park object.
		super(new ParkResponse(), JSON_WRAPPER);
	}

	@Override
	public Park instantiate() {
		return new Park();
	}
	
	@Override
	public AbstractJSONSerializer<Park> getSerializer() {
		return ParkSerializer.instance();
	}
}
