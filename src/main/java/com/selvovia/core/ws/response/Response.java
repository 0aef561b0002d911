/*
 * Base of every web-service response. A null exception means the call succeeded, and subclasses
 * add the value.
 */
package com.selvovia.core.ws.response;

/**
 * An answer from the web service. When the call failed it carries an exception instead of a value;
 * for an HTTP error status the exception's message holds the status code.
 */
public class Response {

    /**
     * Set by ResponseHandler.fail.
     */
    private Exception exception;

    public boolean hasException() {
        return exception != null;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
