/*
 * Binds the Entry model to the server-side comparer base class. It supplies an empty
 * EntryResponse, the "entry" JSON key, a factory for new Entry objects and the shared
 * EntrySerializer. EntryActParser also uses it to apply a nested entry.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.ws.response.EntryResponse;
import com.selvovia.gafa.ws.serializer.EntrySerializer;

/**
 * Server-side Entry comparer
 */
public class EntryComparer extends AbstractServerSideComparer<Entry, EntryResponse> {
	private static final
	String JSON_WRAPPER = "entry";

	public EntryComparer() {
		// The key must match the wrapper the server puts around each entry object.
		super(new EntryResponse(), JSON_WRAPPER);
	}

	@Override
	public Entry instantiate() {
		return new Entry();
	}
	
	@Override
	public AbstractJSONSerializer<Entry> getSerializer() {
		return EntrySerializer.instance();
	}
}
