/*
 * Parses a body holding only a whole number into a LongResponse.
 */
package com.selvovia.core.ws.parser;

import com.selvovia.core.ws.response.LongResponse;

/**
 * Reads an answer body that is a bare number, for example "123".
 */
public class LongParser extends AbstractParser implements WebServiceParser<LongResponse, Long> {

	@Override
	public LongResponse parse(String body) {
		// trim allows surrounding whitespace; any other text throws NumberFormatException.
		return new LongResponse(Long.valueOf(body.trim()));
	}

	@Override
	public LongResponse parseWith(String body, Long existing) {
		// The existing value is not used; the body alone decides the result.
		return parse(body);
	}
}
