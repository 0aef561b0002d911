/*
 * Binds the Act model to the server-side comparer base class. It supplies an empty ActResponse,
 * the JSON key, a factory for new Act objects and the shared ActSerializer.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.model.Act;
import com.selvovia.gafa.ws.response.ActResponse;
import com.selvovia.gafa.ws.serializer.ActSerializer;

public class ActComparer extends AbstractServerSideComparer<Act, ActResponse> {
	private static final
	String TAG = "ActComparer";
	private static final
	String JSON_WRAPPER = "activity";

	public ActComparer() {
		// The JSON key is "activity" even though the model class is named Act.
		super(new ActResponse(), JSON_WRAPPER);
	}

	@Override
	public Act instantiate() {
		return new Act();
	}
	
	@Override
	public AbstractJSONSerializer<Act> getSerializer() {
		return ActSerializer.instance();
	}
}
