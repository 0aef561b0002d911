/*
 * Base of the answer handlers. The caller passes a 2xx body to handle, or any failure to fail, and
 * both return a response of class R. Callers therefore test hasException before reading a value.
 */
package com.selvovia.core.ws.response;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Turns the body of a successful answer into a response of class R, and builds a response of that
 * class carrying the exception of a failed one. R needs an accessible no-arg constructor.
 */
public abstract class ResponseHandler<R extends Response> {

    private final Class<R> responseClass;

    protected ResponseHandler(Class<R> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Reads the body of an answer with a 2xx status.
     */
    public abstract R handle(String body) throws JSONException, ParseException;

    /**
     * Returns a new response that carries the given exception instead of a value.
     */
    public R fail(Exception exception) {
        try {
            // A missing or inaccessible no-arg constructor surfaces as an IllegalStateException
            // wrapping the reflective error.
            R response = responseClass.getDeclaredConstructor().newInstance();
            response.setException(exception);
            return response;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
