/*
 * Adapts a WebServiceParser to ResponseHandler. The constructor chosen fixes whether handle calls
 * parse, which returns a new object, or parseWith, which fills the given existing one.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.ws.parser.WebServiceParser;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Handler that reads the answer body with a parser, into a new object or into an existing one.
 */
public class ParseResponseHandler<R extends Response, T> extends ResponseHandler<R> {

    private final WebServiceParser<R, ?> parser;
    private final T existing;

    public ParseResponseHandler(WebServiceParser<R, ?> parser, Class<R> responseClass) {
        super(responseClass);
        this.parser = parser;
        this.existing = null;
    }

    /**
     * The body is read into existing through the parser's parseWith.
     */
    public ParseResponseHandler(WebServiceParser<R, T> parser, Class<R> responseClass, T existing) {
        super(responseClass);
        this.parser = parser;
        this.existing = existing;
    }

    @Override
    @SuppressWarnings("unchecked")
    public R handle(String body) throws JSONException, ParseException {
        // A null existing falls back to parse, also when it was passed to the second constructor.
        if (existing == null) {
            return parser.parse(body);
        }
        // The cast holds because a non-null existing only comes from the second constructor, whose
        // parser is typed WebServiceParser<R, T>.
        return ((WebServiceParser<R, T>) parser).parseWith(body, existing);
    }
}
